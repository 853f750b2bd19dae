package fr.pelnenia.impact.core.utils.io;

import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.util.FullDiskException;
import fr.m2m.capture.review.platform.EProductType;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Knows one kind of data file (a file or a folder of the disk): whether a file is of that kind, its
 * display name, icon, dates, versions and state, and how to copy it.
 */
public interface IBrowseFileController {

	/**
	 * Where the data file expects to be placed in a list.
	 */
	enum EnumPositionExpected {
		UNKNOWN
	}

	String getIconName(File f);

	String getName(File f);

	String getName(File f, IFormatOptions options);

	/**
	 * @return true when the file is of the kind known by this controller
	 */
	boolean isValid(File f);

	/**
	 * @return true when the file is a folder that can be opened in the browser
	 */
	boolean isBrowsable(File f);

	boolean isCorrupt(File f);

	boolean isIncompatibleVersion(File f);

	ICompatibleVersionInfo getCompatibleCaptureVersionInfo(File f);

	boolean isLicenseAvailable(ILicenseTools loader, File f);

	boolean isIncompatiblePlatform(EProductType currentPlatform, File f);

	/**
	 * @return true when the file is valid, sound, of a compatible version and licensed
	 */
	boolean canBeLoaded(ILicenseTools loader, File f);

	String getCreationSoftwareVersion(File f);

	String getLastModificationSoftwareVersion(File f);

	String getFileVersion(File f);

	Date getCreationDate(File f);

	Date getLastModificationDate(File f);

	EnumFamilleAppType getFamilleAppType(File f);

	/**
	 * @return the name without extension, date or size
	 */
	String getNameWithoutDecoration(File f);

	/**
	 * @return the files shown inside the folder
	 */
	List<File> getFileList(File f);

	long getFileSize(File f);

	File copy(File f, File targetDirectory) throws IOException;

	File copy(File f, File targetDirectory, boolean overwritePossible) throws IOException;

	EnumPositionExpected getPositionExpected(File f);

	int getPositionIndexExpected(File f);

	boolean isDebugFile(File f);

	String getExtension(File f);

	IImpactDataFile getImpactDataFileFrom(File f);

	/**
	 * Throws a {@link FullDiskException} when the target folder's disk has less free space than
	 * the size of the file (or folder) to write there.
	 */
	default void checkFullDisk(File f, File targetDirectory) throws FullDiskException {
		// Walks up to the nearest folder that exists. File.getUsableSpace returns 0 for a path
		// that does not exist yet, so measuring a folder still to be made would always throw.
		File target = targetDirectory;
		while (target != null && !target.exists()) {
			target = target.getParentFile();
		}
		// There is no check when the source is missing, or when no ancestor of the target exists
		// (for example, a relative path with no existing parent).
		if (f == null || target == null || !f.exists()) {
			return;
		}
		// A folder's size is summed over everything it holds. The full size is required even when
		// an older copy already takes space on that disk.
		long size = f.isDirectory() ? FileUtils.sizeOfDirectory(f) : f.length();
		if (target.getUsableSpace() < size) {
			// The message holds the path that was asked for, not the ancestor that was measured.
			throw new FullDiskException(targetDirectory.getAbsolutePath());
		}
	}
}
