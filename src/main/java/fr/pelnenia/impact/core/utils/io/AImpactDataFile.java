package fr.pelnenia.impact.core.utils.io;

import fr.m2m.capture.review.platform.EProductType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * A data file of the disk handled by its controller: the file (or folder) itself, named
 * "name" + extension, with the files it holds.
 */
public abstract class AImpactDataFile<T extends AImpactDataFileController> implements IImpactDataFile {

	private static final String SCREENSHOT_REPORT_FOLDER = "screenshots";

	/**
	 * Not final: rename points it at the renamed file.
	 */
	private File rootFolder;
	private final T controller;

	protected AImpactDataFile(File rootFolder, T controller) {
		this.rootFolder = rootFolder;
		this.controller = controller;
	}

	/**
	 * The data file named name + default extension in the folder.
	 */
	protected AImpactDataFile(String folder, String name, T controller) {
		// Folder "/data", name "a" and extension ".csv" give /data/a.csv.
		this(new File(folder, name + controller.getDefaultExtension()), controller);
	}

	/**
	 * @return a data file of the same kind for the file
	 */
	protected abstract AImpactDataFile<T> createInstance(File file);

	@Override
	public T getBrowseFileController() {
		return controller;
	}

	@Override
	public File getRootFolder() {
		return rootFolder;
	}

	/**
	 * @return the file holding the model of the data file
	 */
	public File getRootFile() {
		return controller.getRootFile(rootFolder);
	}

	public String getAbsolutePath() {
		return rootFolder.getAbsolutePath();
	}

	/**
	 * @return the folder of the screenshots taken for the reports
	 */
	public File getScreenshotReportFolder() {
		File folder = new File(rootFolder, SCREENSHOT_REPORT_FOLDER);
		// Only a folder data file gets the folder made; for a one-file data file the path is
		// returned as it is.
		if (rootFolder.isDirectory() && !folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	@Override
	public String getName() {
		return controller.getName(rootFolder);
	}

	@Override
	public String getNameWithoutDecoration() {
		return controller.getNameWithoutDecoration(rootFolder);
	}

	@Override
	public boolean isValid() {
		return controller.isValid(rootFolder);
	}

	@Override
	public boolean isCorrupted() {
		return controller.isCorrupt(rootFolder);
	}

	@Override
	public boolean isIncompatibleVersion() {
		return controller.isIncompatibleVersion(rootFolder);
	}

	@Override
	public boolean isIncompatibleAnalysisVersion() {
		return false;
	}

	@Override
	public boolean isDebugFile() {
		return controller.isDebugFile(rootFolder);
	}

	@Override
	public IBrowseFileController.EnumPositionExpected getPositionExpected() {
		return controller.getPositionExpected(rootFolder);
	}

	@Override
	public int getPositionIndexExpected() {
		return controller.getPositionIndexExpected(rootFolder);
	}

	@Override
	public String getCreationSoftwareVersion() {
		return controller.getCreationSoftwareVersion(rootFolder);
	}

	@Override
	public String getLastModificationSoftwareVersion() {
		return controller.getLastModificationSoftwareVersion(rootFolder);
	}

	@Override
	public boolean isLicenseAvailable(ILicenseTools licenseTools) {
		return controller.isLicenseAvailable(licenseTools, rootFolder);
	}

	@Override
	public boolean canBeLoaded(ILicenseTools licenseTools) {
		return controller.canBeLoaded(licenseTools, rootFolder);
	}

	@Override
	public boolean isIncompatiblePlatform(EProductType productType) {
		return controller.isIncompatiblePlatform(productType, rootFolder);
	}

	/**
	 * Records that a file of the data file could not be read: the data file is corrupt from then
	 * on (see {@link AImpactDataFileController#isCorrupt(File)}).
	 */
	public void markAsCorrupted(File file) {
		File marker = controller.getCorruptedMarkerFile(rootFolder);
		// One-file data files have no marker, so nothing is recorded.
		if (marker == null) {
			return;
		}
		try {
			// Appends one line per call, the file's name or an empty line for null; a write
			// failure is printed, not thrown.
			FileUtils.writeStringToFile(marker, (file == null ? "" : file.getName()) + System.lineSeparator(), StandardCharsets.UTF_8, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Date getCreationDate() {
		return controller.getCreationDate(rootFolder);
	}

	public Date getLastModificationDate() {
		return controller.getLastModificationDate(rootFolder);
	}

	public boolean exists() {
		return rootFolder.exists();
	}

	public long lastModified() {
		return rootFolder.lastModified();
	}

	/**
	 * Removes the data file from the disk.
	 *
	 * @return true when it is gone
	 */
	public boolean delete() {
		// Returns false instead of throwing when the removal fails.
		return FileUtils.deleteQuietly(rootFolder);
	}

	/**
	 * Makes the folders of the data file on the disk.
	 */
	public void save() throws IOException {
		// Identity test: the base getRootFile returns the same object, so a one-file data file
		// only gets its parent folder made, while a folder data file gets its own folder.
		if (controller.getRootFile(rootFolder) != rootFolder) {
			FileUtils.forceMkdir(rootFolder);
		} else if (rootFolder.getParentFile() != null) {
			FileUtils.forceMkdir(rootFolder.getParentFile());
		}
	}

	/**
	 * Writes a copy of the data file at the path.
	 *
	 * @return the copy
	 */
	public AImpactDataFile<T> saveAs(String path) throws IOException {
		File target = new File(path);
		// Saving onto itself copies nothing. An existing target is removed first so old contents
		// are not merged; a missing source copies nothing, but the copy is still made.
		if (!target.getAbsoluteFile().equals(rootFolder.getAbsoluteFile())) {
			if (target.exists()) {
				FileUtils.forceDelete(target);
			}
			if (rootFolder.isDirectory()) {
				FileUtils.copyDirectory(rootFolder, target);
			} else if (rootFolder.exists()) {
				FileUtils.copyFile(rootFolder, target);
			}
		}
		AImpactDataFile<T> copy = createInstance(target);
		// Makes the folders of the copy even when nothing was copied.
		copy.save();
		return copy;
	}

	@Override
	public void rename(String newName) {
		String ext = controller.getExtension(rootFolder);
		// Keeps the current extension, an older one included; with no matching extension the new
		// name is used bare. When renameTo fails the path stays unchanged.
		File renamed = new File(rootFolder.getParentFile(), newName + (ext == null ? "" : ext));
		if (rootFolder.renameTo(renamed)) {
			rootFolder = renamed;
		}
	}

	@Override
	public String toString() {
		return rootFolder.getAbsolutePath();
	}
}
