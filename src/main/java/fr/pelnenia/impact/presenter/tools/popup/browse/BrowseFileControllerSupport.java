/*
 * Routes each question about a file to the first controller, in a fixed ordered list of format
 * controllers, that recognises it. When none does, it falls back to plain file-system answers: a
 * generic icon, the File's own name, false, null or UNKNOWN. A one-entry cache holds the last
 * matched file object and its controller, so consecutive calls on the same File skip the scan.
 * getFileList wraps each child of a directory as a data file, drops debug and temporary entries,
 * sorts them with the shared comparator and returns their root folders. One lazily created
 * instance serves all callers.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.utils.io.AcquireImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.CIVADataFileController;
import fr.pelnenia.impact.core.utils.io.CivaLawDataFileController;
import fr.pelnenia.impact.core.utils.io.DebugDirectoryController;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.core.utils.io.ICompatibleVersionInfo;
import fr.pelnenia.impact.core.utils.io.IFormatOptions;
import fr.pelnenia.impact.core.utils.io.IImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ILicenseTools;
import fr.pelnenia.impact.core.utils.io.ImageImpactFileController;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.LicenseImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.ReportDataFileEXCELController;
import fr.pelnenia.impact.core.utils.io.ReportDataFilePDFController;
import fr.pelnenia.impact.core.utils.io.TCGFileController;
import fr.pelnenia.impact.core.utils.io.TemporaryApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.UnknownDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFileController;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.m2m.capture.review.platform.EProductType;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

public class BrowseFileControllerSupport implements IBrowseFileController {

	/** singleton **/
	private static BrowseFileControllerSupport browseFileControllerSupport;

	/**
	 * The instance is created on the first call and reused afterwards; the private constructor
	 * keeps other code from creating more.
	 */
	public static BrowseFileControllerSupport getSingleton() {
		if (browseFileControllerSupport == null)
			browseFileControllerSupport = new BrowseFileControllerSupport();
		return browseFileControllerSupport;
	}

	private BrowseFileControllerSupport() {
	}

	/**
	 * Orders entries in three groups, each sorted by name: directories whose data file is invalid,
	 * then valid directories, then every entry that is not a directory. Example: an invalid folder
	 * X, a valid folder A and a plain file B sort as X, A, B, because X comes before both others
	 * and A beats B through its valid flag.
	 */
	public static final Comparator<IImpactDataFile> comparator = new Comparator<IImpactDataFile>() {
		@Override
		public int compare(IImpactDataFile f1, IImpactDataFile f2) {
			boolean f1IsValid = false;
			boolean f1IsInvalid = false;
			boolean f2IsValid = false;
			boolean f2IsInvalid = false;

			// The valid and invalid flags are set only for entries whose root folder is a
			// directory; any other entry keeps both flags false.
			if (f1.getRootFolder().isDirectory()) {
				if (f1.isValid())
					f1IsValid = true;
				else
					f1IsInvalid = true;
			}

			if (f2.getRootFolder().isDirectory()) {
				if (f2.isValid())
					f2IsValid = true;
				else
					f2IsInvalid = true;
			}

			if (!f1IsInvalid && !f2IsInvalid) {
				if (f1IsValid || f2IsValid) {
					if (f1IsValid && !f2IsValid)
						return -1;
					else if (!f1IsValid && f2IsValid)
						return 1;
					else
						return f1.getName().compareTo(f2.getName());
				} else
					return f1.getName().compareTo(f2.getName());
			} else if (f1IsInvalid && !f2IsInvalid)
				return -11;
			else if (!f1IsInvalid && f2IsInvalid)
				return 1;
			else
				return f1.getName().compareTo(f2.getName());
		}
	};
	/** static objects **/
	private static List<IBrowseFileController> browseFileControllerList;
	static {
		// List order sets priority. getBrowseFileController takes the first controller whose
		// isValid accepts a file, so a file that several controllers accept goes to the earliest
		// one, for example the wizard controller before the application controller.
		browseFileControllerList = new ArrayList<IBrowseFileController>();
		browseFileControllerList.add(WizardImpactDataFileController.getSingleton());
		browseFileControllerList.add(ApplicationImpactDataFileController.getSingleton());
		browseFileControllerList.add(InspectionImpactDataFileController.getSingleton());
		browseFileControllerList.add(ImageImpactFileController.getSingleton());
		browseFileControllerList.add(CIVADataFileController.getSingleton());
		browseFileControllerList.add(CivaLawDataFileController.getSingleton());
		browseFileControllerList.add(AcquireImpactDataFileController.getSingleton());
		browseFileControllerList.add(DebugDirectoryController.getSingleton());
		browseFileControllerList.add(ReportDataFilePDFController.getSingleton());
		browseFileControllerList.add(ReportDataFileEXCELController.getSingleton());
		browseFileControllerList.add(LicenseImpactDataFileController.getSingleton());
		browseFileControllerList.add(TCGFileController.getSingleton());
	}

	/**
	 * One-entry cache of the last file that matched a controller, and that controller; a file with
	 * no match is never stored.
	 */
	private File lastFileValid;
	private IBrowseFileController lastBrowseFileControllerValid;

	{
		lastFileValid = null;
		lastBrowseFileControllerValid = null;
	}

	private IBrowseFileController getBrowseFileController(File f) {

		// This is an identity comparison, so only the very same File instance hits the cache; an
		// equal File built elsewhere scans the list again.
		if (f == lastFileValid)
			return lastBrowseFileControllerValid;

		for (IBrowseFileController bfc : browseFileControllerList) {
			if (bfc.isValid(f)) {
				this.lastFileValid = f;
				this.lastBrowseFileControllerValid = bfc;
				return lastBrowseFileControllerValid;
			}
		}
		return null;
	}

	/**
	 * Caches platform display names keyed by absolute path; entries stay until
	 * clearSystemDisplayName is called.
	 */
	private final Map<String, String> systemDisplayNameMap = new HashMap<String, String>();

	private String getSystemDisplayName(File f) {
		String path = f.getAbsolutePath();
		String name = systemDisplayNameMap.get(path);
		if (name == null) {
			name = FileSystemView.getFileSystemView().getSystemDisplayName(f);
			systemDisplayNameMap.put(path, name);
		}
		return name;
	}

	public void clearSystemDisplayName() {
		systemDisplayNameMap.clear();
	}

	@Override
	public String getIconName(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			final String retVal = bfc.getIconName(f);
			return retVal;
		} else if (f == null)
			return null;
		else if (f.isDirectory())
			return "folderIcon.png";
		else
			return "file.png";
	}

	@Override
	public String getName(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null)
			return bfc.getName(f);
		else {
			// File.getName is empty for roots such as "/", so the platform display name is used in
			// that case.
			final String retVal = f.getName();
			if (retVal != null && !retVal.isEmpty())
				return retVal;
			else
				return getSystemDisplayName(f);
		}
	}

	@Override
	public String getName(File f, IFormatOptions options) {
		// Unlike getName(File), the unmatched case here returns the raw File name even when it is
		// empty.
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			final String retVal = bfc.getName(f, options);
			return retVal;
		} else {
			return (f.getName());
		}
	}

	@Override
	public boolean isValid(File f) {
		// An accepted file is checked again by its own controller; a file that no controller
		// accepts counts as invalid.
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.isValid(f);
		} else {
			return false;
		}
	}

	@Override
	public boolean isBrowsable(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.isBrowsable(f);
		} else {
			return false;
		}
	}

	@Override
	public boolean isCorrupt(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.isCorrupt(f);
		} else {
			return false;
		}
	}

	@Override
	public boolean isIncompatibleVersion(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.isIncompatibleVersion(f);
		} else {
			return false;
		}
	}

	@Override
	public ICompatibleVersionInfo getCompatibleCaptureVersionInfo(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc == null)
			return null;
		return bfc.getCompatibleCaptureVersionInfo(f);
	}

	@Override
	public boolean isLicenseAvailable(ILicenseTools loader, File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.isLicenseAvailable(loader, f);
		} else {
			return false;
		}
	}

	@Override
	public boolean isIncompatiblePlatform(EProductType currentPlatform, File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.isIncompatiblePlatform(currentPlatform, f);
		} else {
			return false;
		}
	}

	@Override
	public boolean canBeLoaded(ILicenseTools loader, File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.canBeLoaded(loader, f);
		} else {
			return false;
		}
	}

	@Override
	public String getCreationSoftwareVersion(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc == null)
			return null;
		return bfc.getCreationSoftwareVersion(f);
	}

	@Override
	public String getLastModificationSoftwareVersion(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc == null)
			return null;
		return bfc.getLastModificationSoftwareVersion(f);
	}

	@Override
	public String getFileVersion(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc == null)
			return null;
		return bfc.getFileVersion(f);
	}

	@Override
	public Date getCreationDate(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc == null)
			return null;
		return bfc.getCreationDate(f);
	}

	@Override
	public Date getLastModificationDate(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc == null)
			return null;
		return bfc.getLastModificationDate(f);
	}

	@Override
	public EnumFamilleAppType getFamilleAppType(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc == null)
			return null;
		return bfc.getFamilleAppType(f);
	}

	@Override
	public String getNameWithoutDecoration(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.getNameWithoutDecoration(f);
		} else {
			return (f.getName());
		}
	}

	@Override
	public List<File> getFileList(File f) {
		ArrayList<IImpactDataFile> fileList = new ArrayList<IImpactDataFile>();
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				IImpactDataFile dataFile = null;

				// An unrecognised child is wrapped as an unknown data file so it passes through
				// the same filtering and sorting as the rest.
				IBrowseFileController bfc = getBrowseFileController(child);
				if (bfc != null)
					dataFile = bfc.getImpactDataFileFrom(child);
				else
					dataFile = new UnknownDataFile(child);

				// An entry is kept only if its root is a directory or its data file reports itself
				// valid.
				if (dataFile.getRootFolder().isDirectory() || dataFile.isValid()) {
					// The debug-display property is read for each child, so debug entries appear
					// only while it is on. Names ending with the temporary application extension
					// are left out in every case.
					boolean testDebug = (boolean) GekkoUtil.getApplication().getAppPropertyNodesProvider()
							.getShowDebugAppNode().getValue();
					if ((testDebug || !dataFile.isDebugFile()) && !dataFile.getName()
							.endsWith(TemporaryApplicationImpactDataFile.getExtension())) {
						fileList.add(dataFile);
					}
				}
			}
		}

		// Sorting works on the data file wrappers, whose names the comparator uses, before they
		// are reduced to their root folders.
		Collections.sort(fileList, comparator);

		List<File> rootFolders = new ArrayList<File>();
		for (IImpactDataFile file : fileList) {
			rootFolders.add(file.getRootFolder());
		}

		return rootFolders;
	}

	@Override
	public long getFileSize(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.getFileSize(f);
		} else {
			return f.length();
		}
	}

	@Override
	public File copy(File f, File targetDirectory) throws IOException {
		return copy(f, targetDirectory, false);
	}

	@Override
	public File copy(File f, File targetDirectory, boolean overwritePossible) throws IOException {
		// This runs before the target name is checked or anything is written.
		checkFullDisk(f, targetDirectory);
		File copyResult = new File(targetDirectory, f.getName());
		// Without overwrite permission, an existing target with the source's name stops the copy
		// with FileAlreadyExistsException before any controller is involved.
		if (!overwritePossible && copyResult.exists()) {
			throw new FileAlreadyExistsException(f.getName());
		}
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			// A recognised format is copied by its own controller, which receives the overwrite
			// flag.
			return bfc.copy(f, targetDirectory, overwritePossible);
		} else {
			// An unrecognised file is copied directly into targetDirectory under its own name.
			Files.copy(f.toPath(), copyResult.toPath());
			return copyResult;
		}
	}

	@Override
	public EnumPositionExpected getPositionExpected(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.getPositionExpected(f);
		}
		// An unmatched file gets UNKNOWN here and index 0 from getPositionIndexExpected.
		return EnumPositionExpected.UNKNOWN;
	}

	@Override
	public int getPositionIndexExpected(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.getPositionIndexExpected(f);
		}
		return 0;
	}

	@Override
	public boolean isDebugFile(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.isDebugFile(f);
		} else {
			return false;
		}
	}

	@Override
	public String getExtension(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.getExtension(f);
		} else {
			return null;
		}
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom(File f) {
		IBrowseFileController bfc = getBrowseFileController(f);
		if (bfc != null) {
			return bfc.getImpactDataFileFrom(f);
		} else {
			return null;
		}
	}

}
