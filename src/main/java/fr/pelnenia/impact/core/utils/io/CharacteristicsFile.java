/*
 * Ties a characteristics file of the disk to the single CharacteristicsDataFileController, which
 * answers every query about it.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * A file read by the {@link CharacteristicsDataFileController}.
 */
public class CharacteristicsFile extends AImpactDataFile<CharacteristicsDataFileController> {

	public CharacteristicsFile(File file) {
		super(file, CharacteristicsDataFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<CharacteristicsDataFileController> createInstance(File file) {
		// Lets saveAs wrap its copy the same way.
		return new CharacteristicsFile(file);
	}
}
