/*
 * Binds a file to the shared wedge controller; createInstance makes another WedgeDataFile for a
 * given file.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * A file read by the {@link WedgeDataFileController}.
 */
public class WedgeDataFile extends AImpactDataFile<WedgeDataFileController> {

	public WedgeDataFile(File file) {
		super(file, WedgeDataFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<WedgeDataFileController> createInstance(File file) {
		return new WedgeDataFile(file);
	}
}
