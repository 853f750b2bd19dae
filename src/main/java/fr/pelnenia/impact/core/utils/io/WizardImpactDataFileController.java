package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Controller of the wizards: application templates, folders named "name" + extension laid out
 * like the applications, with a properties file saying the hardware they fit.
 */
public class WizardImpactDataFileController extends ApplicationImpactDataFileController {

	public static final String EXTENSION = ".capture_wiz";
	private static final String ICON_FILENAME = "wizard_file.png";
	private static final String PROPERTIES_FILE = "wizard.properties";
	private static WizardImpactDataFileController SINGLETON;

	/**
	 * The instance is created lazily without synchronization.
	 */
	public static WizardImpactDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new WizardImpactDataFileController();
		}
		return SINGLETON;
	}

	protected WizardImpactDataFileController() {
		// No earlier extension is accepted for wizards.
		super(EXTENSION, Collections.<String>emptyList());
	}

	/**
	 * @return the properties file of the wizard
	 */
	public File getWizardPropertiesFile(File f) {
		// This only builds the path; the file may not exist.
		return new File(f, PROPERTIES_FILE);
	}

	/**
	 * @return the wizards found in the folder (or the folder itself when it is one)
	 */
	public List<IImpactDataFile> getWizardImpactDataFiles(File folder) {
		// Reuses the application search unchanged, run by this controller.
		return getApplicationImpactDataFiles(folder);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		return new WizardImpactDataFile(f);
	}
}
