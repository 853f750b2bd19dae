/*
 * Lazily creates one shared controller for material files: it hands the parent .xml and no older
 * extensions, gives every file one icon, and wraps a file as a MaterialDataFile bound to this same
 * instance.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the material files (extension .xml).
 */
public class MaterialDataFileController extends AImpactDataFileController {

	/**
	 * The specimen, TCG, transducer and wedge controllers use .xml too, so the ending alone does
	 * not mark a material file.
	 */
	public static final String EXTENSION = ".xml";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "material_file.png";
	private static MaterialDataFileController SINGLETON;

	public static MaterialDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new MaterialDataFileController();
		}
		return SINGLETON;
	}

	protected MaterialDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		return new MaterialDataFile(f);
	}
}
