package fr.pelnenia.impact.core.utils.io;

import fr.pelnenia.impact.access.GeneralPlatformProperties;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.PlateformProperties;
import fr.pelnenia.impact.access.dataAccess.PeakCacheDataAccess;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.exceptions.HALException;
import fr.m2m.hal.platform.EnumPlatform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;

/**
 * An inspection of the disk (see {@link InspectionImpactDataFileController}).
 */
public class InspectionImpactDataFile extends AImpactDataFile<InspectionImpactDataFileController> {

	/**
	 * Names relative to the inspection's root folder. The two indication folders sit in the root,
	 * the caption files in captureIndications.
	 */
	private static final String INDICATION_FOLDER = "indications";
	private static final String CAPTURE_INDICATION_FOLDER = "captureIndications";
	private static final String CAPTURE_INDICATION_FILE = "indications.xml";
	private static final String CAPTURE_INDICATION_CHARA_FILE = "characteristics.xml";
	private static final String CACHE_FOLDER = "cache";
	/**
	 * The builder frames list sits in the root folder, and the data frames list inside the data
	 * folder (see their getters).
	 */
	private static final String BUILDER_FRAMES_LIST_FILE = "builderFrames.lst";
	private static final String DATA_FRAMES_LIST_FILE = "dataFrames.lst";

	/**
	 * A text file listing frame ids, one a line.
	 */
	public static class FramesListFile {

		private final File file;

		public FramesListFile(File file) {
			this.file = file;
		}

		public File getFile() {
			return file;
		}

		public boolean exists() {
			return file.exists();
		}

		/**
		 * Adds the ids of the file to the set (nothing when there is no file).
		 *
		 * @return the set
		 */
		public Set<Integer> buildListFromFile(Set<Integer> ids) {
			// A missing file leaves the set untouched, so a caller can merge several lists into
			// one set.
			if (!file.exists()) {
				return ids;
			}
			try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				String line;
				while ((line = reader.readLine()) != null) {
					// Blank lines and surrounding spaces are skipped. A line that is not an
					// integer throws NumberFormatException, and the ids read before it stay in the
					// set.
					line = line.trim();
					if (!line.isEmpty()) {
						// Being a set, it collapses duplicate ids.
						ids.add(Integer.valueOf(line));
					}
				}
			} catch (IOException e) {
				// Wrapped unchecked, so callers see UncheckedIOException rather than a declared
				// IOException.
				throw new UncheckedIOException(e);
			}
			return ids;
		}

		/**
		 * Writes the ids, sorted, in the file.
		 */
		public void buildFileFromList(Collection<Integer> ids) {
			try {
				// Missing parent folders are made. newBufferedWriter then truncates any existing
				// file, so the old list is replaced, not appended to.
				FileUtils.forceMkdirParent(file);
				try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
					// The TreeSet sorts the ids and drops duplicates: [5, 2, 5] is written as "2"
					// then "5". A null id throws NullPointerException.
					for (Integer id : new TreeSet<Integer>(ids)) {
						writer.write(String.valueOf(id));
						// newLine writes the platform's line separator; readLine reads any of them
						// back.
						writer.newLine();
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Null when the inspection was built from a File, or from a folder and name without an
	 * application.
	 */
	private ApplicationImpactDataFile application;

	public InspectionImpactDataFile(File file) {
		super(file, InspectionImpactDataFileController.getSingleton());
	}

	/**
	 * The inspection named name + extension in the folder.
	 */
	public InspectionImpactDataFile(String folder, String name) {
		super(folder, name, InspectionImpactDataFileController.getSingleton());
	}

	/**
	 * The inspection named name + extension in the folder, acquired with the application.
	 */
	public InspectionImpactDataFile(ApplicationImpactDataFile application, String folder, String name) {
		this(folder, name);
		this.application = application;
	}

	@Override
	protected AImpactDataFile<InspectionImpactDataFileController> createInstance(File file) {
		InspectionImpactDataFile copy = new InspectionImpactDataFile(file);
		// The application link is carried to the copy, so a copy can still take its illustration
		// on save.
		copy.application = application;
		return copy;
	}

	/**
	 * @return the application the inspection was acquired with, when known
	 */
	public ApplicationImpactDataFile getApplicationImpactDataFile() {
		return application;
	}

	/**
	 * Makes the folders of the inspection, and copies the illustration of its application when
	 * it has none.
	 */
	@Override
	public void save() throws IOException {
		// The data folder is made after the base save. forceMkdir does nothing when the folder
		// exists, and throws when a plain file holds that name.
		super.save();
		FileUtils.forceMkdir(getDataFile());
		// The illustration is copied only when the application has one and the inspection has
		// none, so an existing illustration is never overwritten.
		if (application != null && application.getIllustrationFile().exists() && !getIllustrationFile().exists()) {
			FileUtils.copyFile(application.getIllustrationFile(), getIllustrationFile());
		}
	}

	/**
	 * Makes an application from the inspection's model, with the binary files it names (laws, ray
	 * paths), in the folder under the name; an older temporary application of that name is replaced.
	 *
	 * @param copyIllustration true to give it the inspection's illustration too
	 * @return the application
	 */
	public TemporaryApplicationImpactDataFile createTmpApplication(String folder, String name, boolean copyIllustration) throws IOException {
		File target = new File(folder, name);
		// Any older file or folder at the target is deleted first, with all it holds. A failed
		// delete throws before anything is written.
		if (target.exists()) {
			FileUtils.forceDelete(target);
		}
		TemporaryApplicationImpactDataFile tmp = new TemporaryApplicationImpactDataFile(target);
		// Saved before the copies. copyFile then overwrites any root file the save may have
		// written with the inspection's model.
		tmp.save();
		FileUtils.copyFile(getRootFile(), tmp.getRootFile());
		// The binary files, and folders, whose names start with the binary prefix, are copied into
		// the application folder itself. copyToDirectory handles both files and folders.
		for (File binary : InspectionImpactDataFileController.getSingleton().getBinaryFiles(getRootFolder())) {
			FileUtils.copyToDirectory(binary, target);
		}
		if (copyIllustration && getIllustrationFile().exists()) {
			FileUtils.copyFile(getIllustrationFile(), tmp.getIllustrationFile());
		}
		return tmp;
	}

	/**
	 * Removes the results of the analysis (the analysis file and the indications); the acquired
	 * data and the model of the inspection are kept.
	 */
	public void deleteAnalysisFiles() {
		// deleteQuietly ignores missing files and failures, so this never throws, and it can leave
		// part of the results behind.
		FileUtils.deleteQuietly(getAnalyzeFile());
		FileUtils.deleteQuietly(getIndicationFolder());
		FileUtils.deleteQuietly(getCaptureIndicationFolder());
	}

	/**
	 * Repairs a corrupt inspection. An analysis found unreadable is removed with its results; when
	 * any other file was found unreadable, the data files are read again through the device layer
	 * and written anew with the frames still readable (the peak caches are built again for them).
	 * The list of the unreadable files is then dropped. The inspection stays corrupt when its model
	 * or its data folder is missing, or when its data cannot be read or written again;
	 * {@link #isCorrupted()} tells the result.
	 */
	public void recover(IHAL hal) {
		// Nothing is done when the inspection is not corrupt, or has no model or data folder. An
		// inspection that is corrupt only because its data folder is missing therefore stays
		// corrupt.
		if (!isCorrupted() || !getRootFile().exists() || !getDataFile().exists()) {
			return;
		}
		// The marker lists one unreadable file name per line.
		File marker = getBrowseFileController().getCorruptedMarkerFile(getRootFolder());
		try {
			boolean analysisUnreadable = false;
			// Without a marker, the corruption has another cause, so the data files are rebuilt.
			boolean dataUnreadable = !marker.exists();
			if (marker.exists()) {
				for (String line : FileUtils.readLines(marker, StandardCharsets.UTF_8)) {
					// Only a line equal to the analysis file name marks the analysis. Any other
					// line, a blank one included, marks the data.
					if (line.trim().equals(getAnalyzeFile().getName())) {
						analysisUnreadable = true;
					} else {
						dataUnreadable = true;
					}
				}
			}
			// The data is rebuilt before the analysis is removed. On failure the method returns
			// with the analysis and the marker kept, so the inspection stays corrupt and can be
			// tried again.
			if (dataUnreadable && !rebuildDataFiles(hal)) {
				return;
			}
			if (analysisUnreadable) {
				deleteAnalysisFiles();
			}
			// The marker goes last, only once every repair has succeeded.
			if (marker.exists()) {
				FileUtils.forceDelete(marker);
			}
		} catch (IOException | HALException | UnsupportedOperationException e) {
			// the inspection stays corrupt
			e.printStackTrace();
		}
	}

	/**
	 * Writes the data files anew with the frames the device layer can still read from them, and
	 * builds the peak caches again for those frames.
	 *
	 * @return false when no frame could be read or the data files could not be written
	 */
	private boolean rebuildDataFiles(IHAL hal) throws IOException {
		HardwareInfoProperties hardwareInfoProperties = new HardwareInfoProperties();
		// A missing properties file leaves the default properties in place.
		if (getHardwareInfoFile().exists()) {
			hardwareInfoProperties.load(getHardwareInfoFile());
		}
		PlateformProperties plateformProperties = new PlateformProperties();
		if (getPlateformInfoFile().exists()) {
			plateformProperties.load(getPlateformInfoFile());
		}
		EnumPlatform platform = getPlatform(plateformProperties);
		GeneralPlatformProperties properties = GeneralPlatformProperties.build(hardwareInfoProperties);

		// A TreeSet, so the ids handed on are sorted and unique.
		Set<Integer> frameIds = new TreeSet<Integer>();
		// try-with-resources closes the frame access before generateNewDataFiles writes into the
		// same data folder.
		try (IFrameAccess frameAccess = hal.openDataFile(platform, getDataFile(), properties)) {
			for (int i = 0; i < frameAccess.getAvailableFrameCount(); i++) {
				frameIds.add(frameAccess.getAvailableFrameId(i));
			}
			for (File cacheFile : getDataCacheFiles()) {
				// The caches are rebuilt while the frames can still be read. This happens even
				// when the data files later fail to generate.
				PeakCacheDataAccess.reBuild(cacheFile, frameIds, frameAccess);
			}
		}
		// The && short-circuits: with no readable frame, the data files are not touched and false
		// is returned.
		return !frameIds.isEmpty() && hal.generateNewDataFiles(platform, getDataFile(), frameIds, properties);
	}

	/**
	 * @return the platform of the device the inspection was acquired with
	 */
	private static EnumPlatform getPlatform(PlateformProperties plateformProperties) {
		// Maps the product type to the device layer's platform. The 32x128 and 64x128 GEKKO models
		// map to SALAMANDER, not GEKKO.
		switch (plateformProperties.getProductType()) {
		case GEKKO_64x64:
			return EnumPlatform.GEKKO;
		case GEKKO_32x128:
		case GEKKO_64x128:
			return EnumPlatform.SALAMANDER;
		case MANTIS_16x64:
			return EnumPlatform.MANTIS;
		case PANTHER_16x64:
		case PANTHER_32x64:
		case PANTHER_32x128:
		case PANTHER_64x64:
		case PANTHER_64x128:
		case PANTHER_64x256:
		case PANTHER_128x128:
		case PANTHER_128x256:
		case PANTHER_256x256:
			return EnumPlatform.PANTHER;
		default:
			throw new UnsupportedOperationException(plateformProperties.getProductType().toString());
		}
	}

	/**
	 * @return true when the analysis was written by a newer version than this software reads
	 */
	@Override
	public boolean isIncompatibleAnalysisVersion() {
		// Answered by the controller's version check on the root folder.
		return getBrowseFileController().isIncompatibleVersion(getRootFolder());
	}

	/**
	 * @return true when the inspection is the merge of several inspections
	 */
	public boolean isInspectionMerged() {
		return getMergeFile().exists();
	}

	public File getDataFile() {
		return getBrowseFileController().getDataFile(getRootFolder());
	}

	public File getAcqInfoFile() {
		return getBrowseFileController().getAcqInfoFile(getRootFolder());
	}

	public File getHardwareInfoFile() {
		return getBrowseFileController().getHardwareInfoFile(getRootFolder());
	}

	public File getPlateformInfoFile() {
		return getBrowseFileController().getPlateformInfoFile(getRootFolder());
	}

	public File getJobDetailsFile() {
		return getBrowseFileController().getJobDetailFile(getRootFolder());
	}

	public File getAnalyzeFile() {
		return getBrowseFileController().getAnalyzeFile(getRootFolder());
	}

	public File getCleanUpFile() {
		return getBrowseFileController().getCleanUpFile(getRootFolder());
	}

	public File getMergeFile() {
		return getBrowseFileController().getMergeFile(getRootFolder());
	}

	public File getIllustrationFile() {
		return getBrowseFileController().getIllustrationFile(getRootFolder());
	}

	public File getIndicationFolder() {
		return new File(getRootFolder(), INDICATION_FOLDER);
	}

	public File getCaptureIndicationFolder() {
		return new File(getRootFolder(), CAPTURE_INDICATION_FOLDER);
	}

	public File getCaptureIndicationFile() {
		return new File(getCaptureIndicationFolder(), CAPTURE_INDICATION_FILE);
	}

	public File getCaptureIndicationCharaFile() {
		return new File(getCaptureIndicationFolder(), CAPTURE_INDICATION_CHARA_FILE);
	}

	/**
	 * @return the list of the frames kept when the data files are built again
	 */
	public FramesListFile getBuilderFramesListFile() {
		return new FramesListFile(new File(getRootFolder(), BUILDER_FRAMES_LIST_FILE));
	}

	/**
	 * @return the list of the frames of the data files
	 */
	public File getDataFramesListFile() {
		// Unlike the builder list, this list lives inside the data folder.
		return new File(getDataFile(), DATA_FRAMES_LIST_FILE);
	}

	/**
	 * @return the cache files of the data (none when there is no cache)
	 */
	public List<File> getDataCacheFiles() {
		List<File> result = new ArrayList<File>();
		// listFiles gives null when the cache folder is missing. Only plain files are kept, and
		// their order is not specified.
		File[] files = new File(getRootFolder(), CACHE_FOLDER).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					result.add(file);
				}
			}
		}
		return result;
	}

	/**
	 * @return the file of the horizontal echoes (C-scan) of a gate of a control
	 */
	public File getDataHEchoFile(Integer controlIndex, Integer gateId) {
		// Control 2, gate 1 gives data/HEcho_2_1.bin. A null index appears as "null" in the name.
		return new File(getDataFile(), "HEcho_" + controlIndex + "_" + gateId + ".bin");
	}

	/**
	 * @return the file of the vertical echoes of a gate of a control
	 */
	public File getDataVEchoFile(Integer controlIndex, Integer gateId) {
		return new File(getDataFile(), "VEcho_" + controlIndex + "_" + gateId + ".bin");
	}

	/**
	 * @return the file of the peaks of a gate of a control
	 */
	public File getDataPeaksFile(Integer controlIndex, Integer gateId) {
		return new File(getDataFile(), "Peaks_" + controlIndex + "_" + gateId + ".bin");
	}
}
