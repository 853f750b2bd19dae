/*
 * Stands for a file or folder by its own name only: every status query answers false, the position
 * is UNKNOWN at index 0, both versions and the browse controller are null, and nothing counts as
 * licensed or loadable. Its one mutable state is the wrapped file, which a successful rename
 * replaces.
 */
package fr.pelnenia.impact.core.utils.io;

import fr.m2m.capture.review.platform.EProductType;

import java.io.File;

/**
 * A file or folder that no controller knows: shown by its name, never valid.
 */
public class UnknownDataFile implements IImpactDataFile {

	/**
	 * Not final, because rename swaps it for the new path so that getName and getRootFolder follow
	 * the rename.
	 */
	private File file;

	public UnknownDataFile(File file) {
		this.file = file;
	}

	@Override
	public File getRootFolder() {
		return file;
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public String getNameWithoutDecoration() {
		return file.getName();
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public boolean isCorrupted() {
		return false;
	}

	@Override
	public boolean isIncompatibleVersion() {
		return false;
	}

	@Override
	public boolean isIncompatibleAnalysisVersion() {
		return false;
	}

	@Override
	public boolean isDebugFile() {
		return false;
	}

	@Override
	public IBrowseFileController.EnumPositionExpected getPositionExpected() {
		return IBrowseFileController.EnumPositionExpected.UNKNOWN;
	}

	@Override
	public int getPositionIndexExpected() {
		return 0;
	}

	@Override
	public String getCreationSoftwareVersion() {
		return null;
	}

	@Override
	public String getLastModificationSoftwareVersion() {
		return null;
	}

	@Override
	public boolean isLicenseAvailable(ILicenseTools licenseTools) {
		return false;
	}

	@Override
	public boolean canBeLoaded(ILicenseTools licenseTools) {
		return false;
	}

	@Override
	public boolean isIncompatiblePlatform(EProductType productType) {
		return false;
	}

	@Override
	public IBrowseFileController getBrowseFileController() {
		return null;
	}

	@Override
	public void rename(String newName) {
		// The new name stays in the same parent folder: for example, dir/a.bin renamed to "b.txt"
		// becomes dir/b.txt.
		File renamed = new File(file.getParentFile(), newName);
		// When renameTo returns false, the field keeps the old path and no exception is raised.
		if (file.renameTo(renamed)) {
			file = renamed;
		}
	}

	@Override
	public void markAsCorrupted(File file) {
		// an unknown file has nothing to mark
	}
}
