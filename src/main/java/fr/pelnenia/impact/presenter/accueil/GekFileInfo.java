/*
 * Describes an update package file: its software version, release date and "only repository" flag.
 * These are obtained by running the external CreateArch.exe tool into a tmp folder and reading the
 * Version.properties it writes there. getVersion lists the candidate files of a directory by
 * extension, chosen from the PC-target flag or the OS revision, and builds one instance per file.
 * A file whose extraction throws is logged and left out. isMoreRecentThan orders packages by
 * numeric version id, and isUpgradeAllowed gates installation on minimum versions, hardware
 * compatibility, developer mode and the update license.
 */
package fr.pelnenia.impact.presenter.accueil;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.util.VersionTools;
import fr.m2m.capture.license.LICFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GekFileInfo {

	/**
	 * Stored when no Version property was read. isUpgradeAllowed detects it by reference, which
	 * matches because the constructor assigns this very constant.
	 */
	private static final String INVALID_VERSION = "0.0";	
	
	private final File gekFile;
	
	private final String softwareVersion;	
	
	private final String releaseDate;
		
	private final VersionTools.VersionId softVersionId;

	private final boolean isDeveloperMode;	

	/**
	 * Evaluated when the class is initialized, so GekkoUtil.getApplication() must already be
	 * available the first time this class is used.
	 */
	private static final VersionTools.VersionId currentSwVersionId  = VersionTools.getSoftwareVersionId(GekkoUtil.getApplication().getAppProperties().getSoftwareVersion());
	
	/**
	 * Lowest version accepted for PC packages; target packages use the next constant instead.
	 */
	private static final VersionTools.VersionId swPCVersionMinId    = VersionTools.getSoftwareVersionId("3.2 a15 dev");
	
	private static final VersionTools.VersionId swTargetVersionMinId= VersionTools.getSoftwareVersionId("3.1.4 b1");
	
	private final boolean onlyRepository;

	private final boolean hasValidUpdateLicense;
	
	private final boolean isPCTarget;

	
	public static final String EXTENSION_BEFORE_CAPTURE_3 = ".gek";
	
	public static final String EXTENSION_SINCE_CAPTURE_3  = ".cap";
	
	public static final String EXTENSION_PC               = ".exe";	
	
	public GekFileInfo(final boolean isDeveloperMode,
			           final File gekFile,
			           final String softwareVersion,
			           final String releaseDate,
			           final boolean onlyRepository,
			           final boolean hasValidUpdateLicense,
			           final boolean isPCTarget ) {		
	
		this.isDeveloperMode = isDeveloperMode;

		this.gekFile = gekFile;
		
		if (softwareVersion != null) {
			this.softwareVersion = softwareVersion;			
		} else {
			this.softwareVersion = INVALID_VERSION;
		}
		
		this.releaseDate = releaseDate;
		
		softVersionId = VersionTools.getSoftwareVersionId(this.softwareVersion);
		
		this.onlyRepository = onlyRepository;
		
		this.hasValidUpdateLicense = hasValidUpdateLicense;
		
		this.isPCTarget = isPCTarget;
	}

	public File getGekFile() {
		return gekFile;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public String getReleaseDate() {
		return releaseDate;
	}
	
	/**
	 * Higher version id wins. On equal ids, an "only repository" package beats one that is not;
	 * two equal packages with the same flag give false both ways.
	 */
	public boolean isMoreRecentThan(final GekFileInfo otherGekFI) {
		
		return ((softVersionId.getId() > otherGekFI.softVersionId.getId())
				 ||
				 (softVersionId.getId() == otherGekFI.softVersionId.getId() && onlyRepository && !otherGekFI.onlyRepository));
	}
	
	public boolean isUpgradeAllowed() {
		
		// Packages flagged "only repository" and packages without a readable version are never
		// upgradable.
		if (softwareVersion != INVALID_VERSION && onlyRepository == false)
		{
			if (softVersionId == currentSwVersionId) {
				return false;
			}
			
			/* Derogation */
			if (isPCTarget() && softVersionId.getId() < swPCVersionMinId.getId()) {
				return false;
			}
			
			if (!isPCTarget() && softVersionId.getId() < swTargetVersionMinId.getId()) {
				return false;
			}
			
			// The hardware layer has the final say on compatibility before the mode and license
			// checks.
			if ( !GekkoUtil.getApplication().getHAL().isSwVersionIdCompatible(softVersionId) ) {
				return false;
			}
			
			// Developer mode bypasses the update license.
			if (isDeveloperMode) {
				return true;
			}
			
			return hasValidUpdateLicense;
		}

		return false;
	}

	public boolean isOnlyRepository() {
		return onlyRepository;
	}

	public boolean isPCTarget() {
		return isPCTarget;
	}
	
	@Override
	public String toString() {
		// Calls isUpgradeAllowed, so building this string also queries the hardware layer.
		return "# "
			+ getSoftwareVersion()
			+ " [" + getReleaseDate() + "][OnlyRepo="
			+ (onlyRepository?"Yes":"No") +"]"
			+ ": Upgrade allowed: "
			+ (isUpgradeAllowed() ? "Yes" : "No")
			+ "  <" + getGekFile().getAbsolutePath() + ">";
	}

	public static GekFileInfo[] getVersion(final File gekDir, final boolean isDeveloperMode, final boolean isPCTarget) {
		
		// listFiles returns null when gekDir is not a readable directory; that case ends in an
		// empty array.
		File[] files = gekDir.listFiles(new FilenameFilter() {

			private final String[] extensions;

			{
				// The extensions are fixed when the filter is created. Revision A accepts only
				// ".gek", B accepts ".gek" and ".cap", and any other revision throws
				// RuntimeException out of getVersion.
				if (isPCTarget) {
					extensions = new String[] { EXTENSION_PC };
				} else {
					switch (APresenter.getApplication().getHAL().getPlatformProperties().getOSProperties().getRevision()) {
					case A: 
						extensions = new String[]{ EXTENSION_BEFORE_CAPTURE_3 }; break;
					case B: 
						extensions = new String[]{ EXTENSION_BEFORE_CAPTURE_3, EXTENSION_SINCE_CAPTURE_3 };  break;
					default: throw new RuntimeException(); 
					}
				}
			}
			
			@Override
			public boolean accept(File dir, String name) {
				for(final String extension : extensions) {
					// Only the name is lowercased, so it is compared with lowercase extensions;
					// "UPDATE.CAP" is accepted.
					if (name.toLowerCase().endsWith(extension)) {
						return true;
					}
				}
				return false;
			};
		});
		
		if (files != null && files.length != 0) {
			
			// The license flag is read once and shared by every entry. The cast unboxes it, so a
			// null validator value throws NullPointerException here.
			boolean hasUpGradeLicence = (boolean)GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Capture_Update).getValidatorNode().getValue();
			
			List<GekFileInfo> gekFileInfo = new ArrayList<>(files.length);

			for (int i=0; i<files.length; i++) {
				
				try {
					
					gekFileInfo.add(buildGFI(isDeveloperMode,  isPCTarget, hasUpGradeLicence, files[i]) );
					
				} catch (Throwable ex) {
					
					LogSettings.printLn("Failed to build GekFileInfo from <" + files[i].getAbsolutePath() +">");
					ex.printStackTrace();
				}
			}
			
			return gekFileInfo.toArray(new GekFileInfo[gekFileInfo.size()]);
		}		
		
		return new GekFileInfo[0];
	}

	private static GekFileInfo buildGFI(final boolean isDeveloperMode, final boolean isPCTarget,
			final boolean hasUpGradeLicence,
			File file) {
		
		// The previous Version.properties is deleted first so that a stale file is not read back
		// if the tool writes none.
		String versionFilePath = GekkoUtil.getApplication().getAppProperties().getImpactHomeDirPath() + "/tmp/Version.properties";
		File versionFile = new File(versionFilePath);
		if (versionFile.exists()) {
			versionFile.delete();
		}
		
		ProcessBuilder builder = new ProcessBuilder();
		
		// Takes the text from the last dot and lowercases it; for example, "Pkg.CAP" gives ".cap"
		// and the option "-tCAP".
		String extension = file.getName().substring(file.getName().lastIndexOf(".")).toLowerCase();
		String typeOption;
		switch (extension) {
		case EXTENSION_BEFORE_CAPTURE_3:
			typeOption = "-tGEK"; break;
		case EXTENSION_SINCE_CAPTURE_3:
			typeOption = "-tCAP"; break;
		case EXTENSION_PC:
			typeOption = "-tEXE"; break;
		default: throw new RuntimeException("Invalid extension <" + extension + ">");
		}
		
		File tmpDir = new File(GekkoUtil.getApplication().getAppProperties().getImpactHomeDirPath(), "tmp");
		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
		
		// Extract file core info : version, date and "only repository" tag
		builder.command("CreateArch.exe", "-xi", typeOption, "--", "-src", file.getAbsolutePath(), "-dst", tmpDir.getAbsolutePath());
		// The tool writes to this process's console, so no output pipe can fill up and block
		// waitFor.
		builder.inheritIO();
		
		Process process;
		try {
			process = builder.start();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		
		int retCode;
		try {
			// Blocks until the tool exits; interruption becomes a RuntimeException that getVersion
			// catches and logs.
			retCode = process.waitFor();
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
		
		String softwareVersion = null;
		String releaseDate = null;
		boolean onlyRepository = false;
		
		// On a non-zero exit, a missing file or a read error, the version and date stay null and
		// the flag stays false. The result then has the invalid version and is never upgradable.
		if (retCode == 0) {
			
			Properties prop = new Properties();
			
			if (versionFile.exists()) {
				try (FileInputStream input = new FileInputStream(versionFile);) {
					prop.load(input);
					softwareVersion = prop.getProperty("Version");						
					releaseDate = prop.getProperty("ReleaseDate");
					String strOnlyRepo = prop.getProperty("OnlyRepository");
					
					if (strOnlyRepo == null) {
						onlyRepository = false;
					}
					else {
						// Only "true", in any letter case, sets the flag.
						onlyRepository = Boolean.parseBoolean(strOnlyRepo);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					LogSettings.printLn("Failed to read Version.properties; Ignore <" + file.getAbsolutePath() + "> !");
				}
			}
			
		} else {
			LogSettings.printLn("Fail to extract info (errCode=" + retCode + ")!");
		}
		
		return new GekFileInfo(isDeveloperMode, file, softwareVersion, releaseDate, onlyRepository, hasUpGradeLicence, isPCTarget);			
	}
}
