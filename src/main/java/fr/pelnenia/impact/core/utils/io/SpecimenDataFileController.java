/*
 * Lazily creates one shared controller for specimen files: it hands the parent .xml and no older
 * extensions, gives every file the same icon, and wraps a file as a SpecimenDataFile tied back to
 * this instance.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the specimen files (extension .xml).
 */
public class SpecimenDataFileController extends AImpactDataFileController {

	/**
	 * The material, TCG, transducer and wedge controllers use .xml too.
	 */
	public static final String EXTENSION = ".xml";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "specimen_file.png";
	private static SpecimenDataFileController SINGLETON;

	public static SpecimenDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new SpecimenDataFileController();
		}
		return SINGLETON;
	}

	protected SpecimenDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		return new SpecimenDataFile(f);
	}
}
