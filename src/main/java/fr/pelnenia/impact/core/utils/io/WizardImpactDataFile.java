package fr.pelnenia.impact.core.utils.io;

import fr.pelnenia.impact.core.WizardProperties;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * A wizard of the disk (see {@link WizardImpactDataFileController}).
 */
public class WizardImpactDataFile extends ApplicationImpactDataFile {

	public WizardImpactDataFile(File file) {
		// Passes the wizard controller rather than the application one.
		super(file, WizardImpactDataFileController.getSingleton());
	}

	@Override
	protected AImpactDataFile<ApplicationImpactDataFileController> createInstance(File file) {
		return new WizardImpactDataFile(file);
	}

	/**
	 * @return the properties of the wizard, read from its properties file
	 */
	public WizardProperties getWizardProperties() {
		return new WizardProperties(WizardImpactDataFileController.getSingleton().getWizardPropertiesFile(getRootFolder()));
	}

	/**
	 * Makes a new application from the wizard: a copy of the wizard's model and illustration.
	 *
	 * @param folder the folder of the new application (the file to save, named by the user)
	 * @return the new application
	 */
	public ApplicationImpactDataFile createApplicationImpactData(File folder) throws IOException {
		ApplicationImpactDataFile application = new ApplicationImpactDataFile(folder);
		// The application is saved before anything is copied, so it is written even when the
		// wizard has neither file.
		application.save();
		File rootFile = getRootFile();
		// A missing model or illustration is skipped, not an error. A failed copy throws
		// IOException after the application has already been saved.
		if (rootFile.exists()) {
			FileUtils.copyFile(rootFile, application.getRootFile());
		}
		File illustration = getIllustrationFile();
		if (illustration.exists()) {
			FileUtils.copyFile(illustration, application.getIllustrationFile());
		}
		return application;
	}
}
