package fr.pelnenia.impact.core.utils.io;

import java.io.File;

/**
 * The copy of the current application saved in the recovery folder, to restore it after a
 * failure.
 */
public class RecoveryApplicationImpactDataFile extends ApplicationImpactDataFile {

	/**
	 * The application of the same name as the given one, in the recovery folder.
	 */
	public RecoveryApplicationImpactDataFile(ApplicationImpactDataFile application, String folder) {
		// Only the last name of the application's root folder is kept, so the copy sits directly
		// in folder.
		super(new File(folder, application.getRootFolder().getName()));
	}
}
