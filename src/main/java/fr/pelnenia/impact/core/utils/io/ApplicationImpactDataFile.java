package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * An application of the disk (see {@link ApplicationImpactDataFileController}).
 */
public class ApplicationImpactDataFile extends AImpactDataFile<ApplicationImpactDataFileController> {

	public ApplicationImpactDataFile(File file) {
		super(file, ApplicationImpactDataFileController.getSingleton());
	}

	/**
	 * The application named name + extension in the folder.
	 */
	public ApplicationImpactDataFile(String folder, String name) {
		// Folder "/apps" and name "demo" give /apps/demo.capture_app.
		super(folder, name, ApplicationImpactDataFileController.getSingleton());
	}

	protected ApplicationImpactDataFile(File file, ApplicationImpactDataFileController controller) {
		// For subclasses with their own controller; copies from saveAs still use the singleton
		// unless createInstance is overridden.
		super(file, controller);
	}

	@Override
	protected AImpactDataFile<ApplicationImpactDataFileController> createInstance(File file) {
		return new ApplicationImpactDataFile(file);
	}

	/**
	 * @return the image that illustrates the application
	 */
	public File getIllustrationFile() {
		// Only a path: the image may not exist.
		return getBrowseFileController().getIllustrationFile(getRootFolder());
	}
}
