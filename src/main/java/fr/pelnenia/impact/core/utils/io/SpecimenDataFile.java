/*
 * Binds a file to the shared specimen controller; createInstance makes another SpecimenDataFile
 * for a given file, so the new instance keeps this subclass.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * A file read by the {@link SpecimenDataFileController}.
 */
public class SpecimenDataFile extends AImpactDataFile<SpecimenDataFileController> {

	public SpecimenDataFile(File file) {
		super(file, SpecimenDataFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<SpecimenDataFileController> createInstance(File file) {
		return new SpecimenDataFile(file);
	}
}
