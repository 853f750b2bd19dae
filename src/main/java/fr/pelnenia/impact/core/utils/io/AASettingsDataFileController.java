/*
 * Recognises analysis assistance settings files by one extension, matched in any case, with no
 * older extensions. It gives them their own icon and wraps each as an AASettingsDataFile.
 * Validity, names, listing and copying come from the base controller.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the analysis assistance settings files (extension .capture_aas).
 */
public class AASettingsDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".capture_aas";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "aasettings_file.png";
	/**
	 * Created by the first getSingleton call and reused by every later one.
	 */
	private static AASettingsDataFileController SINGLETON;

	public static AASettingsDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new AASettingsDataFileController();
		}
		return SINGLETON;
	}

	protected AASettingsDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		return new AASettingsDataFile<>(f);
	}
}
