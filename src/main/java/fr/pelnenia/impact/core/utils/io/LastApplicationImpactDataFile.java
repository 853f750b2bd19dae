package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * The copy of the current application kept in a folder as the last one used.
 */
public class LastApplicationImpactDataFile extends ApplicationImpactDataFile {

	/**
	 * The application of the same name as the given one, in the folder.
	 */
	public LastApplicationImpactDataFile(ApplicationImpactDataFile application, String folder) {
		// Only the folder name is taken from the given application; this constructor copies
		// nothing.
		super(new File(folder, application.getRootFolder().getName()));
	}
}
