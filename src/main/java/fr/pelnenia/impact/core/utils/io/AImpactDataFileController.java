package fr.pelnenia.impact.core.utils.io;

import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.m2m.capture.review.platform.EProductType;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Controller of the data files known by their extension (the current one or an older one). A
 * data file is a file or a folder of the disk named "name" + extension.
 */
public abstract class AImpactDataFileController implements IBrowseFileController {

	/** File listing the files of a folder data file found unreadable. */
	private static final String CORRUPTED_MARKER_FILE = "corrupted.lst";

	private final String extension;
	private final List<String> oldExtensions;

	protected AImpactDataFileController(String extension) {
		this(extension, Collections.<String>emptyList());
	}

	protected AImpactDataFileController(String extension, List<String> oldExtensions) {
		this.extension = extension;
		// Copied, so later changes to the caller's list have no effect; null means none.
		this.oldExtensions = oldExtensions == null ? Collections.<String>emptyList() : new ArrayList<String>(oldExtensions);
	}

	/**
	 * @return the extension given to the new files
	 */
	public String getDefaultExtension() {
		return extension;
	}

	/**
	 * @return the extension and the older extensions still read
	 */
	public List<String> getExtensions() {
		List<String> result = new ArrayList<String>();
		// The current extension comes first, so it wins when both match.
		result.add(extension);
		result.addAll(oldExtensions);
		return result;
	}

	@Override
	public String getExtension(File f) {
		if (f == null) {
			return null;
		}
		// Case-insensitive; the extension is returned as declared, not as written in the name, and
		// the first match wins.
		String name = f.getName().toLowerCase();
		for (String ext : getExtensions()) {
			if (name.endsWith(ext.toLowerCase())) {
				return ext;
			}
		}
		return null;
	}

	/**
	 * @return the file that holds the model of the data file (the file itself for a one-file
	 *         data file)
	 */
	public File getRootFile(File f) {
		return f;
	}

	@Override
	public boolean isValid(File f) {
		return f != null && f.exists() && getExtension(f) != null;
	}

	@Override
	public boolean isBrowsable(File f) {
		return false;
	}

	/**
	 * @return the file that lists the unreadable files of a folder data file, null for a one-file
	 *         data file
	 */
	public File getCorruptedMarkerFile(File f) {
		// A data file whose root file is itself is a one-file data file and has no marker.
		return getRootFile(f).equals(f) ? null : new File(f, CORRUPTED_MARKER_FILE);
	}

	/**
	 * A valid data file is corrupt when its root file is missing or a file of it was found
	 * unreadable.
	 */
	@Override
	public boolean isCorrupt(File f) {
		// An invalid file is never reported corrupt; canBeLoaded rejects it through isValid.
		if (!isValid(f)) {
			return false;
		}
		File root = getRootFile(f);
		File marker = getCorruptedMarkerFile(f);
		// A folder data file is corrupt when its root file is missing or the marker exists; a
		// valid one-file data file never is.
		return root == null || !root.exists() || (marker != null && marker.exists());
	}

	@Override
	public boolean isIncompatibleVersion(File f) {
		return false;
	}

	@Override
	public ICompatibleVersionInfo getCompatibleCaptureVersionInfo(File f) {
		return null;
	}

	@Override
	public boolean isLicenseAvailable(ILicenseTools loader, File f) {
		// Any non-null license tools count as available here.
		return loader != null;
	}

	@Override
	public boolean isIncompatiblePlatform(EProductType currentPlatform, File f) {
		return false;
	}

	@Override
	public boolean canBeLoaded(ILicenseTools loader, File f) {
		// Short-circuits in order, so the later checks only run on a valid, uncorrupted file.
		return isValid(f) && !isCorrupt(f) && !isIncompatibleVersion(f) && isLicenseAvailable(loader, f);
	}

	@Override
	public String getCreationSoftwareVersion(File f) {
		return null;
	}

	@Override
	public String getLastModificationSoftwareVersion(File f) {
		return null;
	}

	@Override
	public String getFileVersion(File f) {
		return null;
	}

	@Override
	public Date getCreationDate(File f) {
		// Without readable attributes, the last modification date stands in for the creation date.
		try {
			return FileUtil.getCreationDate(f);
		} catch (IOException e) {
			return new Date(f.lastModified());
		}
	}

	@Override
	public Date getLastModificationDate(File f) {
		return new Date(f.lastModified());
	}

	@Override
	public EnumFamilleAppType getFamilleAppType(File f) {
		return null;
	}

	@Override
	public String getIconName(File f) {
		return "file.png";
	}

	@Override
	public String getName(File f) {
		return getNameWithoutDecoration(f);
	}

	@Override
	public String getName(File f, IFormatOptions options) {
		return getName(f);
	}

	@Override
	public String getNameWithoutDecoration(File f) {
		String name = f.getName();
		String ext = getExtension(f);
		if (ext != null) {
			// Cuts the extension's length, so "A.CSV" with ".csv" gives "A".
			return name.substring(0, name.length() - ext.length());
		}
		return name;
	}

	/**
	 * @return the folders and the data files of this controller inside the folder, by name
	 */
	@Override
	public List<File> getFileList(File f) {
		List<File> result = new ArrayList<File>();
		// listFiles gives null for a missing folder, a plain file or a read error; the list is
		// then empty.
		File[] children = (f == null) ? null : f.listFiles();
		if (children != null) {
			// Sorted by path, case-sensitive on Unix but not on Windows.
			Arrays.sort(children);
			for (File child : children) {
				// Folders stay so the browser can go into them.
				if (child.isDirectory() || isValid(child)) {
					result.add(child);
				}
			}
		}
		return result;
	}

	@Override
	public long getFileSize(File f) {
		// A missing file counts as 0; a folder counts all the files under it.
		if (f == null || !f.exists()) {
			return 0L;
		}
		return f.isDirectory() ? FileUtils.sizeOfDirectory(f) : f.length();
	}

	@Override
	public File copy(File f, File targetDirectory) throws IOException {
		return copy(f, targetDirectory, false);
	}

	/**
	 * Copies the file or folder into the target folder under the same name.
	 */
	@Override
	public File copy(File f, File targetDirectory, boolean overwritePossible) throws IOException {
		File target = new File(targetDirectory, f.getName());
		// Without overwrite nothing is touched and FileAlreadyExistsException is thrown; with it
		// the old target goes first, so contents are never merged.
		if (target.exists()) {
			if (!overwritePossible) {
				throw new FileAlreadyExistsException(target.getAbsolutePath());
			}
			FileUtils.forceDelete(target);
		}
		if (f.isDirectory()) {
			FileUtils.copyDirectory(f, target);
		} else {
			FileUtils.copyFile(f, target);
		}
		return target;
	}

	@Override
	public EnumPositionExpected getPositionExpected(File f) {
		return EnumPositionExpected.UNKNOWN;
	}

	@Override
	public int getPositionIndexExpected(File f) {
		return 0;
	}

	@Override
	public boolean isDebugFile(File f) {
		return false;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		// Controllers that do not override this wrap their files as UnknownDataFile.
		return new UnknownDataFile(f);
	}
}
