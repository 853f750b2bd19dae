package fr.pelnenia.impact.core.utils.io;

import fr.m2m.capture.review.platform.EProductType;

import java.io.File;

/**
 * A data file of the program on the disk, seen through its {@link IBrowseFileController}.
 */
public interface IImpactDataFile {

	/**
	 * @return the file or folder of the disk
	 */
	File getRootFolder();

	/**
	 * This name may carry decorations such as the date or size given by the format options.
	 */
	String getName();

	/**
	 * The bare name, without extension, date or size.
	 */
	String getNameWithoutDecoration();

	boolean isValid();

	boolean isCorrupted();

	boolean isIncompatibleVersion();

	boolean isIncompatibleAnalysisVersion();

	boolean isDebugFile();

	/**
	 * The position and index tell where the data file expects to be placed in a list.
	 */
	IBrowseFileController.EnumPositionExpected getPositionExpected();

	int getPositionIndexExpected();

	String getCreationSoftwareVersion();

	String getLastModificationSoftwareVersion();

	boolean isLicenseAvailable(ILicenseTools licenseTools);

	boolean canBeLoaded(ILicenseTools licenseTools);

	/**
	 * @return true when the data file was made for another kind of platform
	 */
	boolean isIncompatiblePlatform(EProductType productType);

	/**
	 * The controller that knows this kind of data file; the same object for every file of the
	 * kind.
	 */
	IBrowseFileController getBrowseFileController();

	/**
	 * Renames the file on the disk, keeping its extension.
	 */
	void rename(String newName);

	/**
	 * Marks a file of the data file as unreadable, so that it is not offered again.
	 */
	void markAsCorrupted(File file);
}
