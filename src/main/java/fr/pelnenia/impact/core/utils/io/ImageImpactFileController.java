/*
 * Describes images for the browser and gives them one fixed icon; everything else is inherited
 * from the base controller, which is handed .png along with the older .jpg, .jpeg, .bmp and .gif
 * extensions.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Controller of the images (extension .png).
 */
public class ImageImpactFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".png";
	private static final List<String> OLD_EXTENSIONS = Arrays.asList(".jpg", ".jpeg", ".bmp", ".gif");
	private static final String ICON_FILENAME = "image_file.png";
	private static ImageImpactFileController SINGLETON;

	public static ImageImpactFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new ImageImpactFileController();
		}
		return SINGLETON;
	}

	protected ImageImpactFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}
}
