/*
 * Recognises DXF drawings by the .dxf extension in any case and gives them their own icon. The
 * base controller handles validity, names, listing and copying, and wraps each drawing as an
 * UnknownDataFile.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the DXF drawings (extension .dxf).
 */
public class DXFDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".dxf";
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "dxf_file.png";
	/**
	 * Created by the first getSingleton call.
	 */
	private static DXFDataFileController SINGLETON;

	public static DXFDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new DXFDataFileController();
		}
		return SINGLETON;
	}

	protected DXFDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}
}
