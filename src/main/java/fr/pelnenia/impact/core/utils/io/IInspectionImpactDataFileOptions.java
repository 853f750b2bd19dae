package fr.pelnenia.impact.core.utils.io;

import java.util.Date;

/**
 * Display name options of an inspection: with its date and/or its size.
 */
public interface IInspectionImpactDataFileOptions extends IFormatOptions {

	boolean useDateInName();

	boolean useSizeInName();

	/**
	 * Called only when useDateInName is true.
	 */
	String formatDate(Date date);

	/**
	 * Called only when useSizeInName is true.
	 */
	String formatSize(long size);
}
