package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Controller of the inspections: a folder named "name" + extension holding the model file
 * root.xml, the acquired data folder, the hardware and platform descriptions, the analysis, the
 * indications, the job details and the screenshots of the reports.
 */
public class InspectionImpactDataFileController extends AImpactDataFileController {

	public static final String EXTENSION = ".capture_acq";
	/**
	 * Inspections with this older extension are handed to the base controller too.
	 */
	private static final List<String> OLD_EXTENSIONS = Arrays.asList(".gekko_acq");
	private static final String ICON_FILENAME = "inspection_file.png";
	private static final String ROOT_FILE = "root.xml";
	private static final String DATA_FOLDER = "data";
	private static final String ACQ_INFO_FILE = "acquiInfo.xml";
	private static final String HARDWARE_INFO_FILE = "hardwareInfo.properties";
	private static final String PLATEFORM_INFO_FILE = "plateformInfo.properties";
	private static final String JOB_DETAILS_FILE = "jobDetails.xml";
	private static final String ANALYZE_FILE = "analyze.xml";
	private static final String CLEANUP_FILE = "cleanup.xml";
	private static final String MERGE_FILE = "merge.xml";
	private static final String ILLUSTRATION_FILE = "Illustration.png";
	private static final String BINARY_PREFIX = "binaryFile_";
	private static InspectionImpactDataFileController SINGLETON;

	/**
	 * The instance is created lazily without synchronization.
	 */
	public static InspectionImpactDataFileController getSingleton() {
		if (SINGLETON == null) {
			SINGLETON = new InspectionImpactDataFileController();
		}
		return SINGLETON;
	}

	protected InspectionImpactDataFileController() {
		super(EXTENSION, OLD_EXTENSIONS);
	}

	@Override
	public boolean isValid(File f) {
		// The name must also belong to a folder: a plain file with the inspection extension is not
		// an inspection.
		return super.isValid(f) && f.isDirectory();
	}

	@Override
	public File getRootFile(File f) {
		return new File(f, ROOT_FILE);
	}

	/**
	 * @return the folder of the acquired data
	 */
	public File getDataFile(File f) {
		return new File(f, DATA_FOLDER);
	}

	public File getAcqInfoFile(File f) {
		return new File(f, ACQ_INFO_FILE);
	}

	public File getHardwareInfoFile(File f) {
		return new File(f, HARDWARE_INFO_FILE);
	}

	public File getPlateformInfoFile(File f) {
		return new File(f, PLATEFORM_INFO_FILE);
	}

	public File getJobDetailFile(File f) {
		return new File(f, JOB_DETAILS_FILE);
	}

	public File getAnalyzeFile(File f) {
		return new File(f, ANALYZE_FILE);
	}

	public File getCleanUpFile(File f) {
		return new File(f, CLEANUP_FILE);
	}

	public File getMergeFile(File f) {
		return new File(f, MERGE_FILE);
	}

	public File getIllustrationFile(File f) {
		return new File(f, ILLUSTRATION_FILE);
	}

	/**
	 * @return the binary files beside the root file, that its model refers to (files and folders
	 *         that the model's adapters write), sorted by name
	 */
	public List<File> getBinaryFiles(File f) {
		List<File> result = new ArrayList<File>();
		File[] files = f.listFiles();
		if (files != null) {
			// Sorted by path, so the copy order is the same on each run. The prefix match below is
			// case-sensitive.
			Arrays.sort(files);
			for (File file : files) {
				if (file.getName().startsWith(BINARY_PREFIX)) {
					result.add(file);
				}
			}
		}
		return result;
	}

	/**
	 * A valid inspection is also corrupt when its data folder is missing.
	 */
	@Override
	public boolean isCorrupt(File f) {
		// The isValid check keeps a missing data folder from marking files of other kinds as
		// corrupt.
		return super.isCorrupt(f) || (isValid(f) && !getDataFile(f).exists());
	}

	@Override
	public String getIconName(File f) {
		return ICON_FILENAME;
	}

	/**
	 * With inspection options, the name is followed by " [date - size]" (the enabled parts).
	 */
	@Override
	public String getName(File f, IFormatOptions format) {
		String name = getNameWithoutDecoration(f);
		// Options of another kind give the bare name.
		if (!(format instanceof IInspectionImpactDataFileOptions)) {
			return name;
		}
		IInspectionImpactDataFileOptions options = (IInspectionImpactDataFileOptions) format;
		// Example: "scan" with both parts enabled gives "scan [date - size]", with size only "scan
		// [size]", and with neither "scan".
		boolean decoration = options.useDateInName() || options.useSizeInName();
		if (decoration) name += " [";
		// The date is the creation date and the size is getFileSize, each formatted by the
		// options.
		if (options.useDateInName()) name += options.formatDate(getCreationDate(f));
		if (options.useSizeInName() && options.useDateInName()) name += " - ";
		if (options.useSizeInName()) name += options.formatSize(getFileSize(f));
		if (decoration) name += "]";
		return name;
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		return new InspectionImpactDataFile(f);
	}
}
