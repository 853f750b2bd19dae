/*
 * Lazily creates one shared controller for Excel reports, giving the parent .xlsx as the current
 * extension and .xls as its single older one; every report, whatever its ending, gets the same
 * icon.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Controller of the Excel reports (extension .xlsx).
 */
public class ReportDataFileEXCELController extends AImpactDataFileController {

	public static final String EXTENSION = ".xlsx";
	private static final List<String> OLD_EXTENSIONS = Arrays.asList(".xls");
	private static final String ICON_FILENAME = "excel_file.png";
	private static ReportDataFileEXCELController SINGLETON;

	public static ReportDataFileEXCELController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new ReportDataFileEXCELController();
		}
		return SINGLETON;
	}

	protected ReportDataFileEXCELController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}
}
