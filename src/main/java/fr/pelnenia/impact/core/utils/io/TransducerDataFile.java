/*
 * Binds a file to the shared transducer controller; createInstance gives another
 * TransducerDataFile for a given file, so the new instance keeps this subclass.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * A file read by the {@link TransducerDataFileController}.
 */
public class TransducerDataFile extends AImpactDataFile<TransducerDataFileController> {

	public TransducerDataFile(File file) {
		super(file, TransducerDataFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<TransducerDataFileController> createInstance(File file) {
		return new TransducerDataFile(file);
	}
}
