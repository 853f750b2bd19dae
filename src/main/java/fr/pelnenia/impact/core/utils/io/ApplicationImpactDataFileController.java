/*
 * Treats an application as a folder whose name ends with the current or the older extension,
 * holding its model in root.xml and its picture in Illustration.png. Because isValid rejects plain
 * files, listing, corruption checks and loading accept only such folders.
 * getApplicationImpactDataFiles scans the direct children of a folder and wraps each valid one as
 * an ApplicationImpactDataFile tied to the shared singleton.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Controller of the applications: a folder named "name" + extension holding the model file
 * root.xml and the application's illustration.
 */
public class ApplicationImpactDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".capture_app";
	/**
	 * Folders named with this extension still count as applications, since getExtension tries both
	 * extensions, ignoring case.
	 */
	private static final List<String> OLD_EXTENSIONS = Arrays.asList(".gekko_app");
	private static final String ICON_FILENAME = "application_file.png";
	private static final String ROOT_FILE = "root.xml";
	private static final String ILLUSTRATION_FILE = "Illustration.png";
	private static ApplicationImpactDataFileController SINGLETON;

	public static ApplicationImpactDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new ApplicationImpactDataFileController();
		}
		return SINGLETON;
	}

	protected ApplicationImpactDataFileController() {
		this(EXTENSION, OLD_EXTENSIONS);
	}

	protected ApplicationImpactDataFileController(String extension, List<String> oldExtensions) {
		super(extension, oldExtensions);
	}

	@Override
	public boolean isValid(File f) {
		// A plain file such as demo.capture_app has the right name but fails this check.
		return super.isValid(f) && f.isDirectory();
	}

	@Override
	public File getRootFile(File f) {
		// Because this differs from f, the base controller gives the folder a corrupted.lst
		// marker, and save creates the folder itself rather than only its parent.
		return new File(f, ROOT_FILE);
	}

	/**
	 * @return the image that illustrates the application
	 */
	public File getIllustrationFile(File f) {
		return new File(f, ILLUSTRATION_FILE);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		return new ApplicationImpactDataFile(f);
	}

	/**
	 * @return the applications found in the folder (none when it is an application itself)
	 */
	public List<IImpactDataFile> getApplicationImpactDataFiles(File folder) {
		List<IImpactDataFile> result = new ArrayList<IImpactDataFile>();
		// listFiles gives null when the folder is not a directory or cannot be read, and the
		// result is then empty.
		File[] children = folder.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (isValid(child)) {
					result.add(getImpactDataFileFrom(child));
				}
			}
		}
		return result;
	}
}
