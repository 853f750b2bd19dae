/*
 * Nodes of the applications tree, each wrapping an ApplicationImpactDataFile. The two
 * createInstance overrides turn a File into that data file, and a parent plus data file into a
 * node of this same class.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;

import java.io.File;

/**
 * Node of the tree of the applications: a folder of the application library or an application.
 */
public class ApplicationImpactTreeNode extends AImpactDataFileTreeNode<ApplicationImpactDataFile> {

	/**
	 * Root node: its parent is null, so getDepth gives 0.
	 */
	public ApplicationImpactTreeNode(String pathname) {
		this(null, new ApplicationImpactDataFile(new File(pathname)));
	}

	public ApplicationImpactTreeNode(AImpactTreeNode parent, ApplicationImpactDataFile fileReader) {
		super(parent, fileReader);
	}

	@Override
	public ApplicationImpactDataFile createInstance(File file) {
		return new ApplicationImpactDataFile(file);
	}

	@Override
	public AImpactDataFileTreeNode<ApplicationImpactDataFile> createInstance(AImpactTreeNode parent, ApplicationImpactDataFile fileReader) {
		return new ApplicationImpactTreeNode(parent, fileReader);
	}
}
