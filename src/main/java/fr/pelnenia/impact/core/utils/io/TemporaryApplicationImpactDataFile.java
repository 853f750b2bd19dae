package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * An application made for a while (from an inspection under review); its name ends with
 * {@link #getExtension()}, so it is not listed with the others.
 */
public class TemporaryApplicationImpactDataFile extends ApplicationImpactDataFile {

	/**
	 * Built on the application extension E, so a temporary application is named "name.tmp" + E and
	 * still ends with E.
	 */
	private static final String EXTENSION = ".tmp" + ApplicationImpactDataFileController.EXTENSION;

	public TemporaryApplicationImpactDataFile(File file) {
		super(file);
	}

	/**
	 * @return the end of the name of the temporary applications
	 */
	public static String getExtension() {
		return EXTENSION;
	}

	@Override
	protected AImpactDataFile<ApplicationImpactDataFileController> createInstance(File file) {
		return new TemporaryApplicationImpactDataFile(file);
	}
}
