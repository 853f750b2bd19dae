/*
 * Encoder nodes built on EquipmentTreeNode. A folder lists its files through the browse file
 * controller of its data file and sorts them, and a file may show its modification date after its
 * name. CoderDataFile binds a file to the controller from CoderDataFileController.getSingleton().
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.CoderDataFileController;

import java.io.File;

/**
 * Encoder node; the date display and child handling come from EquipmentTreeNode.
 */
public class CoderTreeNode extends EquipmentTreeNode<CoderDataFileController, CoderTreeNode.CoderDataFile> {

	/**
	 * An encoder file read by the {@link CoderDataFileController}.
	 */
	public static class CoderDataFile extends AImpactDataFile<CoderDataFileController> {

		public CoderDataFile(File file) {
			super(file, CoderDataFileController.getSingleton());
		}

		@Override
		protected AImpactDataFile<CoderDataFileController> createInstance(File file) {
			return new CoderDataFile(file);
		}
	}

	/**
	 * Root node whose names show no date.
	 */
	public CoderTreeNode(String pathname) {
		this(null, new CoderDataFile(new File(pathname)), false);
	}

	public CoderTreeNode(String pathname, boolean useFormatDateTime) {
		this(null, new CoderDataFile(new File(pathname)), useFormatDateTime);
	}

	public CoderTreeNode(final AImpactTreeNode parent, final CoderDataFile fileReader, boolean useFormatDateTime) {
		super(parent, fileReader, useFormatDateTime);
	}

	@Override
	public CoderDataFile createInstance(File file) {
		return new CoderDataFile(file);
	}

	@Override
	public AImpactDataFileTreeNode<CoderDataFile> createInstance(AImpactTreeNode parent, CoderDataFile fileReader) {
		// The child takes this node's useFormatDateTime, so every node in a subtree shows or hides
		// dates the same way as its root.
		return new CoderTreeNode(parent, fileReader, useFormatDateTime);
	}
}
