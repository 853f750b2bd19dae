package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.IndicatorsFile;
import fr.pelnenia.impact.core.utils.io.IndicatorsFileController;

import java.io.File;

/**
 * Node of an indicators file or of a folder of them; the names carry no date.
 */
public class IndicatorsTreeNode extends EquipmentTreeNode<IndicatorsFileController, IndicatorsFile> {

	public IndicatorsTreeNode(final AImpactTreeNode parent, final IndicatorsFile fileReader) {
		super(parent, fileReader, false);
	}

	@Override
	public IndicatorsFile createInstance(File file) {
		return new IndicatorsFile(file);
	}

	/**
	 * This returns a node of this class, so nodes made through this factory stay indicators nodes.
	 */
	@Override
	public AImpactDataFileTreeNode<IndicatorsFile> createInstance(AImpactTreeNode parent, IndicatorsFile fileReader) {
		return new IndicatorsTreeNode(parent, fileReader);
	}
}
