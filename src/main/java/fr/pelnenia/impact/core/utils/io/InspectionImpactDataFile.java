package fr.pelnenia.impact.core.utils.io;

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

	private static final String INDICATION_FOLDER = "indications";
	private static final String CAPTURE_INDICATION_FOLDER = "captureIndications";
	private static final String CAPTURE_INDICATION_FILE = "indications.xml";
	private static final String CAPTURE_INDICATION_CHARA_FILE = "characteristics.xml";
	private static final String CACHE_FOLDER = "cache";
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
			if (!file.exists()) {
				return ids;
			}
			try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (!line.isEmpty()) {
						ids.add(Integer.valueOf(line));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return ids;
		}

		/**
		 * Writes the ids, sorted, in the file.
		 */
		public void buildFileFromList(Collection<Integer> ids) {
			try {
				FileUtils.forceMkdirParent(file);
				try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
					for (Integer id : new TreeSet<Integer>(ids)) {
						writer.write(String.valueOf(id));
						writer.newLine();
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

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
		super.save();
		FileUtils.forceMkdir(getDataFile());
		if (application != null && application.getIllustrationFile().exists() && !getIllustrationFile().exists()) {
			FileUtils.copyFile(application.getIllustrationFile(), getIllustrationFile());
		}
	}

	/**
	 * Makes an application from the inspection's model, in the folder under the name; an older
	 * temporary application of that name is replaced.
	 *
	 * @param copyIllustration true to give it the inspection's illustration too
	 * @return the application
	 */
	public TemporaryApplicationImpactDataFile createTmpApplication(String folder, String name, boolean copyIllustration) throws IOException {
		File target = new File(folder, name);
		if (target.exists()) {
			FileUtils.forceDelete(target);
		}
		TemporaryApplicationImpactDataFile tmp = new TemporaryApplicationImpactDataFile(target);
		tmp.save();
		FileUtils.copyFile(getRootFile(), tmp.getRootFile());
		if (copyIllustration && getIllustrationFile().exists()) {
			FileUtils.copyFile(getIllustrationFile(), tmp.getIllustrationFile());
		}
		return tmp;
	}

	/**
	 * @return true when the analysis was written by a newer version than this software reads
	 */
	@Override
	public boolean isIncompatibleAnalysisVersion() {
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
		return new File(getDataFile(), DATA_FRAMES_LIST_FILE);
	}

	/**
	 * @return the cache files of the data (none when there is no cache)
	 */
	public List<File> getDataCacheFiles() {
		List<File> result = new ArrayList<File>();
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
