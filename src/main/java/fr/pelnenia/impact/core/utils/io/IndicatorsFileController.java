/*
 * Describes indicators files (.ind, with no older extensions) for the browser: it supplies their
 * icon and wraps a matching file as an IndicatorsFile, with the rest inherited from the base
 * controller.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the indicators files (extension .ind).
 */
public class IndicatorsFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".ind";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "indicators_file.png";
	private static IndicatorsFileController SINGLETON;

	/**
	 * Built on the first call and then shared by every IndicatorsFile, whose constructor fetches
	 * it here.
	 */
	public static IndicatorsFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new IndicatorsFileController();
		}
		return SINGLETON;
	}

	protected IndicatorsFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	/**
	 * @return the extension of the indicators files
	 */
	public static String getEXTENSION() {
		return EXTENSION;
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		return new IndicatorsFile(f);
	}
}
