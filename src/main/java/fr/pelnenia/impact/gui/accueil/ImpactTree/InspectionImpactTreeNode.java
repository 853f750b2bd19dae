package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Node of the tree of the inspections: a folder of the inspection library or an inspection. The
 * size of an inspection on the disk is read the first time it is asked for.
 */
public class InspectionImpactTreeNode extends AImpactDataFileTreeNode<InspectionImpactDataFile> {

	public InspectionImpactTreeNode(String pathname) {
		// A node built from a path is a root: it has no parent.
		this(null, new InspectionImpactDataFile(new File(pathname)));
	}

	public InspectionImpactTreeNode(AImpactTreeNode parent, InspectionImpactDataFile fileReader) {
		super(parent, fileReader);
	}

	@Override
	public InspectionImpactDataFile createInstance(File file) {
		return new InspectionImpactDataFile(file);
	}

	@Override
	public AImpactDataFileTreeNode<InspectionImpactDataFile> createInstance(AImpactTreeNode parent, InspectionImpactDataFile fileReader) {
		return new InspectionImpactTreeNode(parent, fileReader);
	}

	/**
	 * @return true when the inspection has been cleaned up (its clean up file is written)
	 */
	public boolean isInspectionCleanUp() {
		return getImpactDataFile().getCleanUpFile().exists();
	}

	/**
	 * A file moved or renamed under the node is sized again.
	 */
	@Override
	public void setFile(File file) {
		super.setFile(file);
		// -1 drops the kept size, so the next getSize() measures the new path.
		setSize(-1);
	}

	/**
	 * @return the number of bytes of the inspection (all the files of its folder), 0 when it is
	 *         missing
	 */
	@Override
	public long getSize() {
		if (!isValidSize()) {
			File file = getFile();
			// For a folder, FileUtils.sizeOf adds up every file under it, at any depth. The result
			// is kept until setFile is called again.
			setSize(file.exists() ? FileUtils.sizeOf(file) : 0L);
		}
		return super.getSize();
	}
}
