/*
 * Wraps an analysis assistance settings file of the disk, tying it to the single
 * AASettingsDataFileController, which answers every query about it.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * A file read by the {@link AASettingsDataFileController}.
 */
public class AASettingsDataFile<T extends AASettingsDataFileController> extends AImpactDataFile<T> {

	@SuppressWarnings("unchecked")
	public AASettingsDataFile(File file) {
		super(file, (T) AASettingsDataFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<T> createInstance(File file) {
		// saveAs calls this so that its copy gets the same controller.
		return new AASettingsDataFile<T>(file);
	}
}
