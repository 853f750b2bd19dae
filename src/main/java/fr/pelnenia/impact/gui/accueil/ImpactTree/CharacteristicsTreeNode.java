package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.CharacteristicsDataFileController;
import fr.pelnenia.impact.core.utils.io.CharacteristicsFile;

import java.io.File;

/**
 * Node of an indication characteristics file or of a folder of them; the names carry no date.
 */
public class CharacteristicsTreeNode extends EquipmentTreeNode<CharacteristicsDataFileController, CharacteristicsFile> {

	public CharacteristicsTreeNode(final AImpactTreeNode parent, final CharacteristicsFile fileReader) {
		// False: names never carry a date, for this node or for the children it creates.
		super(parent, fileReader, false);
	}

	@Override
	public CharacteristicsFile createInstance(File file) {
		return new CharacteristicsFile(file);
	}

	@Override
	public AImpactDataFileTreeNode<CharacteristicsFile> createInstance(AImpactTreeNode parent, CharacteristicsFile fileReader) {
		// Children go through the same constructor, so they show no date either.
		return new CharacteristicsTreeNode(parent, fileReader);
	}
}
