/*
 * Lazily creates one shared controller for PDF reports, which hands the parent .pdf and no older
 * extensions and names one icon for every file.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the PDF reports (extension .pdf).
 */
public class ReportDataFilePDFController extends AImpactDataFileController {

	public static final String EXTENSION = ".pdf";
	/**
	 * Empty, so unlike the Excel controller, no older ending is listed.
	 */
	private static final List<String> OLD_EXTENSIONS = Collections.<String>emptyList();
	private static final String ICON_FILENAME = "pdf_file.png";
	private static ReportDataFilePDFController SINGLETON;

	public static ReportDataFilePDFController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new ReportDataFilePDFController();
		}
		return SINGLETON;
	}

	protected ReportDataFilePDFController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}
}
