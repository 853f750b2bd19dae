/*
 * Tree node for settings data files: it supplies the settings-file type to the generic data-file
 * node, so each folder or file found under it becomes a settings file wrapped in another node of
 * this class.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.AASettingsDataFile;
import fr.pelnenia.impact.core.utils.io.AASettingsDataFileController;

import java.io.File;

public class AASettingsTreeNode extends AImpactDataFileTreeNode<AASettingsDataFile<AASettingsDataFileController> 	>{

	public AASettingsTreeNode(AImpactTreeNode parent, AASettingsDataFile<AASettingsDataFileController> file) {
		super(parent, file);
	}

	@Override
	public AASettingsDataFile<AASettingsDataFileController> createInstance(File file) {
		return new AASettingsDataFile<>(file);
	}

	@Override
	public AImpactDataFileTreeNode<AASettingsDataFile<AASettingsDataFileController>> createInstance(AImpactTreeNode parent,
			AASettingsDataFile<AASettingsDataFileController> file) {
		// Each child gets its own node of this class, so the whole subtree stays a settings-file
		// tree.
		return new AASettingsTreeNode(parent, file);
	}

}
