/*
 * Lazily creates one shared controller for transducer files: it passes .xml and no older
 * extensions to the parent, names one icon for all of them, and wraps any file as a
 * TransducerDataFile bound to this instance.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the probe files (extension .xml).
 */
public class TransducerDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".xml";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "transducer_file.png";
	private static TransducerDataFileController SINGLETON;

	public static TransducerDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new TransducerDataFileController();
		}
		return SINGLETON;
	}

	protected TransducerDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		// A new wrapper on each call, whatever the file holds.
		return new TransducerDataFile(f);
	}
}
