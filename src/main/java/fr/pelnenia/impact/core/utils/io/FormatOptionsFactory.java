package fr.pelnenia.impact.core.utils.io;

import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * Gives the display name options of the data files.
 */
public final class FormatOptionsFactory {

	private static FormatOptionsFactory singleton;

	/** Default options of an inspection: its name followed by its date, without its size. */
	private final IInspectionImpactDataFileOptions defaultInspectionOptions = new IInspectionImpactDataFileOptions() {

		@Override
		public boolean useDateInName() {
			return true;
		}

		@Override
		public boolean useSizeInName() {
			return false;
		}

		@Override
		public String formatDate(Date date) {
			// A new formatter is built on each call, in the default locale with short date and
			// time. DateFormat instances are not thread-safe, so no shared one is kept.
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
		}

		@Override
		public String formatSize(long size) {
			// Commons IO rounds down to whole units: 1,600,000 bytes gives "1 MB".
			return FileUtils.byteCountToDisplaySize(size);
		}
	};

	private FormatOptionsFactory() {
	}

	/**
	 * Synchronized, so concurrent first calls still make a single instance.
	 */
	public static synchronized FormatOptionsFactory getSingleton() {
		if (singleton == null) {
			singleton = new FormatOptionsFactory();
		}
		return singleton;
	}

	public IInspectionImpactDataFileOptions getDefaultInspectionImpactDataFileOptions() {
		return defaultInspectionOptions;
	}
}
