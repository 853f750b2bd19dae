/*
 * Wraps one layout file; the type parameter only narrows the controller type, since every instance
 * is given the single LayoutDataFileController.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * A file read by the {@link LayoutDataFileController}.
 */
public class LayoutDataFile<T extends LayoutDataFileController> extends AImpactDataFile<T> {

	@SuppressWarnings("unchecked")
	public LayoutDataFile(File file) {
		super(file, (T) LayoutDataFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<T> createInstance(File file) {
		return new LayoutDataFile<T>(file);
	}
}
