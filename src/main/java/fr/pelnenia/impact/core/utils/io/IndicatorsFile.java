/*
 * Wraps one indicators file on disk, always bound to the shared indicators controller;
 * createInstance builds a copy of the same type for another file.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * A file read by the {@link IndicatorsFileController}.
 */
public class IndicatorsFile extends AImpactDataFile<IndicatorsFileController> {

	public IndicatorsFile(File file) {
		super(file, IndicatorsFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<IndicatorsFileController> createInstance(File file) {
		return new IndicatorsFile(file);
	}
}
