/*
 * Reads the application's settings from a properties file when constructed, keeps them in fields,
 * and returns them through the IAppProperties getters. It also builds the folder and file paths
 * the application uses from the GEK_APP_HOME, GEK_LOG_HOME and GEK_CAPTURE_REPOSITORY_EXTERNAL
 * environment variables. The constructor runs in a fixed order: it builds the platform identifier,
 * runs loadPropertyFile, then builds two ExternalRepositoryPropertiesV2 objects, which create
 * their library folders straight away. loadPropertyFile itself reads the main file, works out the
 * repository paths, runs a share-update script on a real target, and then reads the system-info
 * and global files. Library getters forward to the external repository object, and internal paths
 * are built from internalRepositoryDirPath.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.util.VersionTools;
import fr.m2m.capture.license.ProductType;
import fr.m2m.capture.properties.IAutoProperty;
import fr.m2m.capture.properties.PropertiesHelper;
import fr.m2m.capture.review.CaptureReviewInformation;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class AppPropertiesManager implements IAppProperties {
	// Set the KeepFwDataSlot system property to true to allow Full FW Data Capture
	private final boolean KEEP_FW_DATA_SLOT = Boolean.parseBoolean(System.getProperty("KeepFwDataSlot", "false"));
	
	@Override
	public boolean keepFwTFMRawData() {
		return KEEP_FW_DATA_SLOT;
	}
	
	/**
	 * Filled from the StreamProtocol key by SocketType.valueOf, which matches only the exact
	 * constant names, so "tcp" in lower case throws IllegalArgumentException during construction.
	 */
	public enum SocketType {
		TCP, UDP
	}

	/**
	 * Fixed root used by the authentication, preferences, simulation, versions and scripts paths,
	 * but only when the platform identifier reports a real target.
	 */
	private static final String REAL_TARGET_ROOT_STRUCTURE = "D:/Gekko";
	private static final String REAL_TARGET_VERSION_DIRECTORY = "Versions";
	private static final String REAL_TARGET_SCRIPTS_DIRECTORY = "Scripts";
	
	/**
	 * Each constant is passed to a PropertiesHelper getter in loadPropertyFile and carries a
	 * default string that getDefaultValue returns. Every constant whose default is "auto" is read
	 * with getAutoBool, and so is ShowMemoryInfo. Adding a key here does nothing until
	 * loadPropertyFile reads it into a field.
	 */
	public enum PropertyNames {
		ShowDebugApp("auto"),
		EnableKeyboardShortcuts("auto"),
		ShowFwFPS("auto"),
		ShowMemoryInfo("false"),
		WindowDecorated("auto"),
		EnableBatteryService("auto"),
		EnableSDTServer("auto"),
		EnableRemoteServer("auto"),
		Image3dSize("256"),
		TimeOutUpdateViews("33"),
		GainSoftMin("-12"),
		GainSoftMax("24"),
		ShowFPS("false"),
		UseCivaColors("true"),
		ComplementaryLaws("false"),
		OverridingVelocityLaws("false"),
		LongAscanOtpimization("false"),
		DelayLawCorrectionE("true"),
		DelayLawCorrectionR("true"),
		FtpShowEchoDyn("false"),
		CanCancelErrorPopup("false"),
		V3dEnableContextMenu("false"),
		ShowPRFLabel("false"),
		ShowSpeed("false"),
		InternalRepositoryDirPath("InternalRepositoryDirPath"),
		CountOfSalvoMin("1"),
		CountOfSalvoMax("8"),
		CountOfTransducerMax("4"),
		CountOfTransducerTfmMax("4"),
		CountOfLayerMax("10"),
		CountOfLayerMin("2"),
		CountOfIsoSurface("6"),
		ImageFileFilter("default"),
		NbImageChooserScroll("3"),
		WedgeDensity("1.18"),
		WithoutWedgeDensity("1.0"),
		SpeedRatio("2.05"),
		IsFixedDriveAllowed("false"),
		MaxDScanSampleCount("1000"),
		MaxTCGSampleCount("500"),
		MaxCScanTotalCount("16"),
		MaxDScanBySalvoCount("1"),
		SelectionTolerance("10"),
		NbIterAlgoAngleHeightWedge("10"),
		EpsilonAlgoAngleHeightWedge("0.01"),
		MaxRadiusAlgoAngleHeightWedge("2500"),
		AngleCalibrationTolerence("1.0"),
		BartServerPort("40200"),
		EnableBartServer("auto"),
		CommandGuiServerPortFirst("40201"),
		CommandGuiServerPortLast("40204"),
		ActivateFMCDuringAcquisition("false"),
		TimeDelayMin("-3"),
		TimeDelayMax("3"),
		AlarmTime("3"),
		MDRAlarmTime("1"),
		UpgradeAllowed("true"),
		CustomToggleAppFullPath(""),
		CustomToggleAppProcessName(""),
		CountOfSkipsMax("8"),
		PortConnexion("40400"), 
		PortAsk("40401"),
		PortStream("40402"),
		StreamProtocol("TCP"),
		TofByBeamComputation("false"),
		CountOfPeakMaxEchodyn("10"),
		SystemInfoPath("SystemInfoPath"),
		TeamViewerId("TeamViewerId"),
		GlobalPropertiesPCPath("GlobalPropertiesPCPath"),
		GlobalPropertiesTargetPath("GlobalPropertiesTargetPath"),
		SupportPackageClientEmail("SupportPackageClientEmail"),
		NetworkUpdateBetaChannel("NetworkUpdateBetaChannel"),
		PrivenexSupportEmail("PrivenexSupportEmail"),
		FilteredGDisplay("false"),
		ShowAllPlatform("false"),
		ShowPantherConnection("true"),
		TriggerInhibitionActive("true"),
		ShowPCIFilter("false");

		private final String defaultValue;

		private PropertyNames(String defaultValue) {
			this.defaultValue = defaultValue;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	};
	
	/**
	 * Shared directory bootstrap for repository objects. initializeExternalRepository is final, so
	 * every subclass creates the same set of folders, and it relies on the subclass getters
	 * already returning valid paths when it is called.
	 */
	private abstract class AExternalRepositoryProperties implements IExternalRepositoryProperties {

		/**
		 * Goes through every library path and creates any that are missing. The first failure
		 * stops the sequence with a RuntimeException, and that exception propagates out of the
		 * AppPropertiesManager constructor.
		 */
		public final void initializeExternalRepository() {
			initializeDirectory(getCoderLibraryPath());
			initializeDirectory(getTransducerLibraryPath());
			initializeDirectory(getSpecimenLibraryPath());
			initializeDirectory(getWedgeLibraryPath());
			initializeDirectory(getMaterialLibraryPath());
			initializeDirectory(getColorPaletteLibraryPath());
			initializeDirectory(getScreenshotLibraryPath());
			initializeDirectory(getThumbnailLibraryPath());
			initializeDirectory(getApplicationLibraryPath());
			initializeDirectory(getInspectionLibraryPath());
			initializeDirectory(getLogoLibraryPath());
			initializeDirectory(getDefaultLogoPath());
			initializeDirectory(getDefaultWaitingIconPath());
			initializeDirectory(getTcgLibraryPath());
			initializeDirectory(getApplicationImagesLibraryPath());
			initializeDirectory(getCharacteristicsLibraryPath());
			initializeDirectory(getIndicatorsLibraryPath());
			initializeDirectory(getAssistedAnalysisLibraryPath());
			initializeDirectory(getBartExportPath());
		}

		/**
		 * A path that already exists, even as a plain file, is left alone. Otherwise mkdirs also
		 * creates missing parents, and a false return becomes a RuntimeException.
		 */
		private void initializeDirectory(String path) {
			File file = new File(path);
			if (!file.exists()) {
				boolean success = file.mkdirs();
				if (!success) {
					throw new RuntimeException("Fail to intialize external repository !");
				}
			}
		}

	}

	/**
	 * Each library path is the repository root plus a fixed subfolder name. The only exception is
	 * the screenshot path, which a system property can replace.
	 */
	private class ExternalRepositoryPropertiesV2 extends AExternalRepositoryProperties  implements IExternalRepositoryProperties {
		private final String externalRepositoryDirPath;
		private final IPlatformIdentifier platformIdentifier;

		public ExternalRepositoryPropertiesV2(String externalRepositoryDirPath, IPlatformIdentifier platformIdentifier) {
			// Removes a space that sits directly before a backslash, e.g. "C:\data \lib" becomes
			// "C:\data\lib", using the same cleanup the outer constructor applies to the
			// environment variable.
			externalRepositoryDirPath = externalRepositoryDirPath.replace(" \\", "\\");
			this.externalRepositoryDirPath = externalRepositoryDirPath;
			this.platformIdentifier = platformIdentifier;
			// Must stay after both field assignments, because the folder creation calls the
			// getters. Called earlier, the paths would start with "null/", and getDefaultLogoPath
			// would dereference a null platformIdentifier.
			initializeExternalRepository();
		}

		@Override
		public String getExternalRepositoryPath() {
			return externalRepositoryDirPath;
		}

		@Override
		public String getCoderLibraryPath() {
			return getExternalRepositoryPath() + "/scanner";
		}

		@Override
		public String getTransducerLibraryPath() {
			return getExternalRepositoryPath() + "/probe";
		}

		@Override
		public String getSpecimenLibraryPath() {
			return getExternalRepositoryPath() + "/specimen";
		}

		@Override
		public String getWedgeLibraryPath() {
			return getExternalRepositoryPath() + "/wedge";
		}

		@Override
		public String getMaterialLibraryPath() {
			return getExternalRepositoryPath() + "/material";
		}

		@Override
		public String getColorPaletteLibraryPath() {
			return getExternalRepositoryPath() + "/palette";
		}

		@Override
		public String getScreenshotLibraryPath() {
			// A non-empty SCREENSHOT_LIBRARY_DIR system property wins, and it is returned as
			// given. A null or empty value falls back to the repository subfolder, which ends in a
			// slash.
			String capture_repository_screenshot = System.getProperty("SCREENSHOT_LIBRARY_DIR");
			if(capture_repository_screenshot != null && !capture_repository_screenshot.isEmpty())
			{
				return capture_repository_screenshot;
			}
			else{
				return getExternalRepositoryPath() + "/screenshot/";
			}
		}
		
		@Override
		public String getThumbnailLibraryPath() {
			return getExternalRepositoryPath() + "/thumbnail/";
		}

		@Override
		public String getLogoLibraryPath() {
			return getExternalRepositoryPath() + "/logo";
		}

		@Override
		public String getDefaultLogoPath() {
			// The file name depends only on the short platform id, e.g. a PANTHER platform gives
			// "<internal>/logo/logo_Panther.png".
			return getInternalRepositoryPath() + "/logo/logo_" + platformIdentifier.getPlatformIdShort() + ".png";
		}

		@Override
		public String getDefaultWaitingIconPath() {
			return getInternalRepositoryPath() + "/logo/defaultWaitingScreenshot.png"; 
		}

		@Override
		public String getApplicationLibraryPath() {
			return getExternalRepositoryPath() + "/application files";
		}
		
		@Override
		public String getInspectionLibraryPath() {
			return getExternalRepositoryPath() + "/inspection files";
		}
		
		@Override
		public String getInspectionDirPath(String inspectionDir) {
			// The argument is appended without any check, e.g. "run1" gives "<root>/inspection
			// files/run1". A null argument gives ".../null".
			return getInspectionLibraryPath() + "/" + inspectionDir;
		}
		
		@Override
		public String getTcgLibraryPath() {
			return getExternalRepositoryPath() + "/TCG";
		}

		@Override
		public String getApplicationImagesLibraryPath() {
			return getExternalRepositoryPath() + "/home images";
		}

		@Override
		public String getLayoutLibraryPath() {
			return getExternalRepositoryPath() + "/Display";
		}

		@Override
		public String getCharacteristicsLibraryPath() {
			return getExternalRepositoryPath() + "/characteristics";
		}
		
		@Override
		public String getIndicatorsLibraryPath() {
			return getExternalRepositoryPath() + "/Readings";
		}

		@Override
		public String getAssistedAnalysisLibraryPath() {
			return getExternalRepositoryPath() + "/AssistedAnalysis";
		}

		@Override
		public String getBartExportPath() {
			return getExternalRepositoryPath() + "/Bart";
		}

	}

	/**
	 * Convenience constructor: passes an empty system name and a fresh external node holding
	 * PT_Undefined. With that product type, getSoftwareFullNameNode throws when its value is
	 * computed.
	 */
	public AppPropertiesManager(File file, boolean onRealTarget, EnumPlatform platform, EnumMuxUS muxUS) {
		this(file, onRealTarget, platform, muxUS, "", NodeFactory.getInstance().<ProductType>createExternalNode(ProductType.PT_Undefined));
	}
	
	public AppPropertiesManager(File file, boolean onRealTarget, EnumPlatform platform, EnumMuxUS muxUS, String systemName, IRONode<ProductType> productType) {
		this.platform = platform;
		this.systemName = systemName;
		this.productTypeNode = productType;
		// The anonymous identifier captures the constructor parameters platform, muxUS and
		// onRealTarget. Its ids are recomputed on every call, so an unsupported combination fails
		// only when an id is requested, not during construction.
		platformIdentifier = new IPlatformIdentifier() {
			@Override
			public String getPlatformId() {
				String ret = null;
				// Maps the platform, and for some platforms the mux, to an id. For example, GEKKO
				// ignores the mux and gives "Gekko_64", SALAMANDER with MUX_64x64 gives
				// "Gekko_64x64", and PANTHER with MUX_AUTO gives "Panther_128x128". A mux not
				// listed for its platform throws RuntimeException, and an unlisted platform throws
				// UnsupportedOperationException.
				switch (platform) {
				case MANTIS:
				case MANTIS_EMU:
					ret = "Mantis";
					break;
				case GEKKO_EMU:
				case GEKKO:
					ret = "Gekko_64";
					break;
				case SALAMANDER:
				case SALAMANDER_EMU:
				case PC_NO_EMU:
					switch (muxUS) {
						case MUX_32x128:
							ret = "Gekko_32x128";
							break;
						case MUX_64x128:
							ret = "Gekko_64x128";
							break;
						case MUX_64x64:
							ret = "Gekko_64x64";
							break;
						default:
							throw new RuntimeException();
					}
					break;
				case PANTHER:
				case PANTHER_EMU:
					switch (muxUS) {
						case MUX_32x128:
							ret = "Panther_32x128";
							break;
						case MUX_64x128:
							ret = "Panther_64x128";
							break;
						case MUX_64x64:
							ret = "Panther_64x64";
							break;
						case MUX_128x128:
							ret = "Panther_128x128";
							break;
						case MUX_256x256:
							ret = "Panther_256x256";
							break;
						case MUX_64x256:
							ret = "Panther_64x256";
							break;
						case MUX_128x256:
							ret = "Panther_128x256";
							break;
						case MUX_AUTO:
							// Panther is used with any mux in normal workflow
							// So by default it is considered like Panther 128x128
							ret = "Panther_128x128";
							break;
						default:
							throw new RuntimeException();
					}
					break;
				default:
					throw new UnsupportedOperationException();
				}
				return ret;
			}

			@Override
			public String getPlatformIdShort() {
				// Ignores the mux entirely. PC_NO_EMU, Salamander and Gekko variants all collapse
				// to "Gekko". Used for the default logo file name.
				String ret = "";
				switch (platform) {
				case MANTIS:
				case MANTIS_EMU:
					ret = "Mantis";
					break;
				case PC_NO_EMU:
				case SALAMANDER:
				case SALAMANDER_EMU:
				case GEKKO_EMU:
				case GEKKO:
					ret = "Gekko";
					break;
				case PANTHER:
				case PANTHER_EMU:
					ret = "Panther";
					break;
				default:
					throw new UnsupportedOperationException();
				}
				return ret;
			}

			@Override
			public boolean isRealTarget() {
				return onRealTarget;
			}
		};
		// Has to come before the repository objects are built, because it sets
		// factoryRepositoryDirPath and internalRepositoryDirPath.
		loadPropertyFile(file);

		// System.getenv returns null when the variable is unset, so the replace call then throws
		// NullPointerException and construction fails.
		String captureRepositoryExternal = System.getenv("GEK_CAPTURE_REPOSITORY_EXTERNAL").replace(" \\", "\\");

		// This object receives the cleaned but not absolutized value, so getExternalRepositoryPath
		// returns the path as the variable gives it. The externalRepositoryDirPath field, set in
		// loadPropertyFile, holds the absolute form and is used only for the mkdirs call and the
		// log line.
		externalRepositoryProperties = new ExternalRepositoryPropertiesV2(captureRepositoryExternal, platformIdentifier);

		// The factory repository is GEK_APP_HOME/FactoryRepository. Building it also creates all
		// its library subfolders, so a second full folder tree appears there.
		factoryRepositoryProperties = new ExternalRepositoryPropertiesV2(factoryRepositoryDirPath, platformIdentifier);
	}

	/**
	 * Only used to build the platform-specific constraints file name.
	 */
	private IPlatformIdentifier getPlatformIdentifier() {
		return platformIdentifier;
	}

	protected interface IPlatformIdentifier {
		public String getPlatformId();

		public String getPlatformIdShort();

		public boolean isRealTarget();

	}

	@Override
	public String getSoftwareVersion() {
		// Read from the CaptureReviewInformation singleton on every call rather than stored at
		// construction.
		return CaptureReviewInformation.get().getCaptureSoftwareVersion();
	}

	@Override
	public String getSoftwareVersionFormatted() {
		// The formatted form is what the software full-name node shows after "Capture v".
		return VersionTools.formatSoftwareVersion(getSoftwareVersion());
	}

	@Override
	public String getSoftwareDate() {
		return CaptureReviewInformation.get().getReleaseDate();
	}
	
	/**
	 * Static so it can run without an instance. It reads the environment on each call and applies
	 * the same space-before-backslash cleanup as the constructor.
	 */
	public static File getExternalRepositoryPath2(){
		String captureRepositoryExternal = System.getenv("GEK_CAPTURE_REPOSITORY_EXTERNAL").replace(" \\", "\\");
		return new File(captureRepositoryExternal);
	}

	/**
	 * Reads the main file and copies each key into its typed field. It then derives the repository
	 * paths, creates the external root, runs the share script on a real target, and loads the
	 * system-info and global files. The last two steps read fields set earlier in this method
	 * (systemInfoPath, customToggleApp*, globalProperties*), so they must stay at the end.
	 */
	private void loadPropertyFile(File fichier) {
		PropertiesHelper prop = new PropertiesHelper();
		try {
			// A missing file raises FileNotFoundException, which is an IOException, so it is
			// rethrown as a RuntimeException and aborts construction.
			prop.load(new FileInputStream(fichier));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		showDebugApp = prop.getAutoBool(PropertyNames.ShowDebugApp);
		enableKeyboardShortcuts = prop.getAutoBool(PropertyNames.EnableKeyboardShortcuts);
		enableBatteryService = prop.getAutoBool(PropertyNames.EnableBatteryService);
		enableSDTServer = prop.getAutoBool(PropertyNames.EnableSDTServer);
		enableRemoteServer = prop.getAutoBool(PropertyNames.EnableRemoteServer);

		showFwFPS = prop.getAutoBool(PropertyNames.ShowFwFPS);
		showMemoryInfo = prop.getAutoBool(PropertyNames.ShowMemoryInfo);
		windowDecorated = prop.getAutoBool(PropertyNames.WindowDecorated);
		image3dSize = prop.getInt(PropertyNames.Image3dSize);
		timeOutUpdateViews = prop.getInt(PropertyNames.TimeOutUpdateViews);
		gainSoftMin = prop.getDouble(PropertyNames.GainSoftMin);
		gainSoftMax = prop.getDouble(PropertyNames.GainSoftMax);

		showFPS = prop.getBool(PropertyNames.ShowFPS);
		longAscanOtpimization = prop.getBool(PropertyNames.LongAscanOtpimization);
		delayLawCorrectionE = prop.getBool(PropertyNames.DelayLawCorrectionE);
		delayLawCorrectionR = prop.getBool(PropertyNames.DelayLawCorrectionR);
		canCancelErrorPopup = prop.getBool(PropertyNames.CanCancelErrorPopup);
		v3dEnableContextMenu = prop.getBool(PropertyNames.V3dEnableContextMenu);
		showPRFLabel = prop.getBool(PropertyNames.ShowPRFLabel);
		showSpeed = prop.getBool(PropertyNames.ShowSpeed);
		internalRepositoryDirPath = prop.getStr(PropertyNames.InternalRepositoryDirPath);
		systemInfoPath = prop.getStr(PropertyNames.SystemInfoPath);
		globalPropertiesPCPath = prop.getStr(PropertyNames.GlobalPropertiesPCPath);
		globalPropertiesTargetPath = prop.getStr(PropertyNames.GlobalPropertiesTargetPath);
		privenexSupportEmail = prop.getStr(PropertyNames.PrivenexSupportEmail);
		countOfSalvoMin = prop.getInt(PropertyNames.CountOfSalvoMin);
		countOfSalvoMax = prop.getInt(PropertyNames.CountOfSalvoMax);
		countOfTransducerMax = prop.getInt(PropertyNames.CountOfTransducerMax);
		countOfTransducerTfmMax = prop.getInt(PropertyNames.CountOfTransducerTfmMax);
		countOfLayerMax = prop.getInt(PropertyNames.CountOfLayerMax);
		countOfLayerMin = prop.getInt(PropertyNames.CountOfLayerMin);
		countOfIsoSurface = prop.getInt(PropertyNames.CountOfIsoSurface);
		imageFileFilter = prop.getStr(PropertyNames.ImageFileFilter);
		nbImageChooserScroll = prop.getInt(PropertyNames.NbImageChooserScroll);
		WedgeDensity = prop.getDouble(PropertyNames.WedgeDensity);
		WithoutWedgeDensity = prop.getDouble(PropertyNames.WithoutWedgeDensity);
		SpeedRatio = prop.getDouble(PropertyNames.SpeedRatio);
		isFixedDriveAllowed = prop.getBool(PropertyNames.IsFixedDriveAllowed);
		maxDScanSampleCount = prop.getInt(PropertyNames.MaxDScanSampleCount);
		maxTCGSampleCount = prop.getInt(PropertyNames.MaxTCGSampleCount);
		maxDScanBySalvoCount = prop.getInt(PropertyNames.MaxDScanBySalvoCount);
		selectionTolerance = prop.getInt(PropertyNames.SelectionTolerance);

		nbIterAlgoAngleHeightWedge = prop.getInt(PropertyNames.NbIterAlgoAngleHeightWedge);
		epsilonAlgoAngleHeightWedge = prop.getDouble(PropertyNames.EpsilonAlgoAngleHeightWedge);
		maxRadiusAlgoAngleHeightWedge = prop.getDouble(PropertyNames.MaxRadiusAlgoAngleHeightWedge);
		angleCalibrationTolerence = prop.getDouble(PropertyNames.AngleCalibrationTolerence);

		bartServerPort = prop.getInt(PropertyNames.BartServerPort);
		enableBartServer = prop.getAutoBool(PropertyNames.EnableBartServer);
		commandGuiServerPortFirst = prop.getInt(PropertyNames.CommandGuiServerPortFirst);
		commandGuiServerPortLast = prop.getInt(PropertyNames.CommandGuiServerPortLast);

		commandGuiServerPortFirst = prop.getInt(PropertyNames.CommandGuiServerPortFirst);
		commandGuiServerPortLast = prop.getInt(PropertyNames.CommandGuiServerPortLast);

		timeDelayMin = prop.getDouble(PropertyNames.TimeDelayMin);
		timeDelayMax = prop.getDouble(PropertyNames.TimeDelayMax);

		alarmTime = prop.getDouble(PropertyNames.AlarmTime);
		mDRAlarmTime = prop.getDouble(PropertyNames.MDRAlarmTime);
		upgradeAllowed =  prop.getBool(PropertyNames.UpgradeAllowed);
		customToggleAppFullPath = prop.getStr(PropertyNames.CustomToggleAppFullPath);
		customToggleAppProcessName = prop.getStr(PropertyNames.CustomToggleAppProcessName);

		portConnexion = prop.getInt(PropertyNames.PortConnexion);
		portAsk = prop.getInt(PropertyNames.PortAsk);
		portStream = prop.getInt(PropertyNames.PortStream);
		// This is the only key here read with an explicit fallback string. The value must spell
		// TCP or UDP exactly, otherwise valueOf throws.
		remoteServerStreamProtocol = SocketType.valueOf(prop.getStr(PropertyNames.StreamProtocol, "TCP"));
		
		CountOfSkipsMax = prop.getInt(PropertyNames.CountOfSkipsMax);
		tofByBeamComputation = prop.getBool(PropertyNames.TofByBeamComputation);
		countOfPeakMaxEchodyn = prop.getInt(PropertyNames.CountOfPeakMaxEchodyn);
		
		filteredGDisplay = prop.getBool(PropertyNames.FilteredGDisplay);
		showAllPlatform = prop.getBool(PropertyNames.ShowAllPlatform);
		showPantherConnection = prop.getBool(PropertyNames.ShowPantherConnection);
		triggerInhibitionActive = prop.getBool(PropertyNames.TriggerInhibitionActive);
		showPCIFilter = prop.getBool(PropertyNames.ShowPCIFilter);

		// The external repository path is taken as an absolute one
		externalRepositoryDirPath = getExternalRepositoryPath2().getAbsolutePath();
		
		// Resolve the internal repository against the application home when relative
		internalRepositoryDirPath = adjustAbsoluteRelativeDirPath(internalRepositoryDirPath);
		
		// Built from GEK_APP_HOME, not from the properties file, so the factory location follows
		// the application home.
		factoryRepositoryDirPath = getImpactHomeDirPath() + "/" + "FactoryRepository";

		// Creates the external root, with any missing parents, before the repository object
		// creates its subfolders. The mkdirs result is not checked here.
		File externalRepositoryDir = new File(externalRepositoryDirPath);
		if (!externalRepositoryDir.exists()) {
			externalRepositoryDir.mkdirs();
		}
		
		// Only on a real target. The command resolves to
		// GEK_APP_HOME/scripts/usr/expert/updateCaptureFilesShare.bat because getScriptsDirPath
		// ends with a slash. The constructor blocks until the script exits, and the script's
		// output goes to this process's console through inheritIO. The exit code is ignored, while
		// a start failure or an interruption becomes a RuntimeException.
		if(platformIdentifier.isRealTarget()) {
			ProcessBuilder processBuilder = new ProcessBuilder();

			processBuilder.command(getScriptsDirPath() + "usr/expert/updateCaptureFilesShare.bat" );

			processBuilder.inheritIO();
			try {
				processBuilder.start().waitFor();
			} catch (IOException | InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		

		LogSettings.printLn("External repository <" + externalRepositoryDirPath + "> used.");

		// Runs after the custom toggle fields are set, because it may overwrite them.
		loadSystemProperties();
		
		loadGlobalProperties();
	}
	
	
	/**
	 * Does nothing when systemInfoPath is null or names a missing file. In that case teamViewerId
	 * stays null and the custom toggle values from the main file are kept.
	 */
	private void loadSystemProperties() {
		if(systemInfoPath != null) {
			File systemInfoFile = new File(systemInfoPath);
			if(systemInfoFile.exists()) {
				PropertiesHelper prop = new PropertiesHelper();
				try {
					prop.load(new FileInputStream(systemInfoFile));
				} catch (IOException e) {
					throw new RuntimeException(e);
				}

				String id = prop.getStr(PropertyNames.TeamViewerId);
				// Formats the id with spaces every three digits, e.g. "123456789" becomes "123 456
				// 789". A value that is not a valid long makes Long.parseLong throw
				// NumberFormatException out of the constructor.
				DecimalFormat df = new DecimalFormat();
				df.setGroupingSize(3);
				df.setGroupingUsed(true);

				DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
				symbols.setGroupingSeparator(' ');
				df.setDecimalFormatSymbols(symbols);
				this.teamViewerId = df.format(Long.parseLong(id));
				
				// If either toggle value from the main file is empty, both are replaced from the
				// system-info file. The process name is taken only when a path was found, so a
				// process name never survives without a path. For example, a path set in the main
				// file but with an empty process name is still discarded and re-read.
				if(customToggleAppFullPath.isEmpty() || customToggleAppProcessName.isEmpty()) {
					customToggleAppFullPath = prop.getStr(PropertyNames.CustomToggleAppFullPath, "");
					if(customToggleAppFullPath.isEmpty())
						customToggleAppProcessName = "";
					else
						customToggleAppProcessName = prop.getStr(PropertyNames.CustomToggleAppProcessName, "");
				}
			}
		}

	}
	
	/**
	 * Chooses the target or PC path depending on the platform. If that path does not exist as
	 * given, it is retried relative to GEK_APP_HOME. If the file is still missing,
	 * supportPackageClientEmail stays null and networkUpdateBetaChannel stays false.
	 */
	private void loadGlobalProperties() {
		File globalPropertiesFile;
		if(platformIdentifier.isRealTarget())
			globalPropertiesFile = new File(this.globalPropertiesTargetPath);
		else
			globalPropertiesFile = new File(this.globalPropertiesPCPath);
		if(!globalPropertiesFile.exists()) {
			globalPropertiesFile = new File(getImpactHomeDirPath(), globalPropertiesFile.getPath());
		}
		PropertiesHelper prop = new PropertiesHelper();
		if(globalPropertiesFile.exists()) {
			try {
				prop.load(globalPropertiesFile);
				supportPackageClientEmail = prop.getStr(PropertyNames.SupportPackageClientEmail, "");
				// The explicit fallbacks mean an existing file without these keys yields "" and
				// false, which differs from the missing-file case above.
				networkUpdateBetaChannel = prop.getBool(PropertyNames.NetworkUpdateBetaChannel, false);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}


	/**
	 * A path that exists as given, whether absolute or relative to the working directory, is
	 * returned unchanged. Otherwise GEK_APP_HOME/dirPath is tried and returned in absolute form if
	 * it exists. If neither exists, the original string is returned unchanged, so a later use of a
	 * missing folder fails only there.
	 */
	private static String adjustAbsoluteRelativeDirPath(String dirPath) {
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			File repositoryDir = new File(_getImpactHomeDirPath() + "/" + dirPath);
			if (repositoryDir.exists()) {
				return repositoryDir.getAbsolutePath();
			}
		}
		return dirPath;
	}

	@Override
	public String getIllustrationFilename() {
		return "Illustration.png";
	}

	@Override
	public double getGainSoftMin() {
		return this.gainSoftMin;
	}

	@Override
	public double getGainSoftMax() {
		return this.gainSoftMax;
	}

	/**
	 * Ends with a slash, so callers append sub-paths without a leading one. This is not the same
	 * folder as getScriptsFolder.
	 */
	@Override
	final public String getScriptsDirPath() {
		return getImpactHomeDirPath() + "/scripts/";
	}

	@Override
	final public String getImpactHomeDirPath() {
		return _getImpactHomeDirPath();
	}

	/**
	 * Static form for callers without an instance. It reads the environment on every call and
	 * returns null when GEK_APP_HOME is unset.
	 */
	@Deprecated
	final static public String _getImpactHomeDirPath() {
		return System.getenv("GEK_APP_HOME");
	}

	@Override
	final public String getErrorReportDirectory() {
		return getImpactHomeDirPath() + "/" + ERROR_REPORTING_DIR_NAME;
	}

	/**
	 * Shared by both error-report getters, so changing it moves the folder for both the instance
	 * and the static variant.
	 */
	private static String ERROR_REPORTING_DIR_NAME = "ErrorReporting";

	@Deprecated
	final static public String _getErrorReportDirectory() {
		return _getImpactHomeDirPath() + "/" + ERROR_REPORTING_DIR_NAME;
	}

	@Override
	public String getResultExecFile() {
		// Uses a backslash separator appended to GEK_LOG_HOME, unlike the forward slashes used
		// elsewhere.
		return getLogDirPath() + "\\result.exec";
	}

	@Override
	public String getResultErrorReportFile() {
		return getLogDirPath() + "\\resultErrorReport.log";
	}

	// =====================
	// Specific properties
	// =====================

	@Override
	public String getInternalResourcesDirPath() {
		return getInternalRepositoryPath() + "/resources";
	}

	@Override
	public boolean canCancelErrorPopup() {
		return canCancelErrorPopup;
	}

	/**
	 * Apart from softwareFullNameNode, every field is written only during construction. No setters
	 * exist, so the values stay fixed for the object's lifetime.
	 */
	private int image3dSize;
	private int timeOutUpdateViews;
	/**
	 * These keep the three-state value from getAutoBool. This class never turns them into a plain
	 * boolean, and their getters return them unchanged.
	 */
	private IAutoProperty<Boolean> showDebugApp ;
	private IAutoProperty<Boolean> enableKeyboardShortcuts ;
	private IAutoProperty<Boolean> showMemoryInfo;
	private IAutoProperty<Boolean> showFwFPS;
	private IAutoProperty<Boolean> windowDecorated;
	private IAutoProperty<Boolean> enableBatteryService;
	private IAutoProperty<Boolean> enableSDTServer;
	private IAutoProperty<Boolean> enableRemoteServer;
	private IAutoProperty<Boolean> enableBartServer;
	private double gainSoftMin;
	private double gainSoftMax;

	private boolean showFPS;
	private boolean longAscanOtpimization;
	private boolean delayLawCorrectionE;
	private boolean delayLawCorrectionR;

	private boolean canCancelErrorPopup;

	private boolean v3dEnableContextMenu;
	private boolean showPRFLabel;
	private boolean showSpeed;

	/**
	 * Absolute form of the external root. Only the directory creation and the log line use it; the
	 * path getters go through externalRepositoryProperties instead.
	 */
	private String externalRepositoryDirPath;
	private String factoryRepositoryDirPath;
	private String internalRepositoryDirPath;
	
	private String systemInfoPath;

	private int countOfSalvoMin;
	private int countOfSalvoMax;
	private int countOfTransducerMax;
	private int countOfTransducerTfmMax;
	private int countOfLayerMax;
	private int countOfLayerMin;
	private int countOfIsoSurface;
	private String imageFileFilter;
	private int nbImageChooserScroll;
	private boolean isFixedDriveAllowed;

	private double WedgeDensity;
	private double WithoutWedgeDensity;
	private double SpeedRatio;
	private int maxDScanSampleCount;
	private int maxTCGSampleCount;
	private int maxDScanBySalvoCount;
	private int selectionTolerance;

	private int bartServerPort;
	private int commandGuiServerPortFirst;
	private int commandGuiServerPortLast;

	/**
	 * Two independent repository objects with the same subfolder layout: the external one backs
	 * the library getters, and the factory one is exposed only through getFactoryRepository.
	 */
	private final IExternalRepositoryProperties externalRepositoryProperties;
	private final IExternalRepositoryProperties factoryRepositoryProperties;

	private final EnumPlatform platform;
	private int nbIterAlgoAngleHeightWedge;
	private double epsilonAlgoAngleHeightWedge;
	private double maxRadiusAlgoAngleHeightWedge;
	private double angleCalibrationTolerence;

	private double timeDelayMin;
	private double timeDelayMax;
	private double alarmTime;
	private double mDRAlarmTime;
	private boolean upgradeAllowed;
	
	private String customToggleAppFullPath;
	private String customToggleAppProcessName;

	/**
	 * Assigned once in the constructor before any other step, because loadPropertyFile already
	 * calls isRealTarget on it.
	 */
	private IPlatformIdentifier platformIdentifier;
	private int portConnexion, portAsk, portStream;
	private int CountOfSkipsMax;

	private boolean tofByBeamComputation;
	private final IRONode<ProductType> productTypeNode;
	private String globalPropertiesPCPath;
	private String globalPropertiesTargetPath;
	private boolean networkUpdateBetaChannel;
	private String supportPackageClientEmail;
	private String privenexSupportEmail;
	private String systemName;
	private String teamViewerId;
	private int countOfPeakMaxEchodyn;
	private boolean filteredGDisplay;
	private boolean showAllPlatform;
	private boolean showPantherConnection;
	private boolean triggerInhibitionActive;
	private boolean showPCIFilter;
	private SocketType remoteServerStreamProtocol;

	@Override
	public int getImage3dSize() {
		return this.image3dSize;
	}

	@Override
	public int getTimeOutUpdateViews() {
		return this.timeOutUpdateViews;
	}

	@Override
	public boolean showFPS() {
		return this.showFPS;
	}

	@Override
	public IAutoProperty<Boolean> showFwFPS() {
		return this.showFwFPS;
	}

	@Override
	public IAutoProperty<Boolean> getWindowDecorated() {
		return this.windowDecorated;
	}

	@Override
	public boolean getLongAscanOptimization() {
		return this.longAscanOtpimization;
	}

	@Override
	public boolean getDelayLawCorrectionE() {
		return delayLawCorrectionE;
	}

	@Override
	public boolean getDelayLawCorrectionR() {
		return delayLawCorrectionR;
	}

	@Override
	public IAutoProperty<Boolean> getShowDebugApp() {
		return showDebugApp;
	}

	@Override
	public boolean getV3dEnableContextMenu() {
		return v3dEnableContextMenu;
	}

	@Override
	public boolean showPRFLabel() {
		return this.showPRFLabel;
	}

	@Override
	public boolean showSpeed() {
		return this.showSpeed;
	}

	@Override
	public int getCountOfSalvoMin() {
		return this.countOfSalvoMin;
	}

	@Override
	public int getCountOfSalvoMax() {
		return this.countOfSalvoMax;
	}

	@Override
	public int getCountOfTransducerMax() {
		return this.countOfTransducerMax;
	}

	@Override
	public int getCountOfTransducerTfmMax() {
		return this.countOfTransducerTfmMax;
	}

	@Override
	public int getCountOfLayerMax() {
		return this.countOfLayerMax;
	}

	@Override
	public int getCountOfIsoSurface() {
		return countOfIsoSurface;
	}

	@Override
	public int getCountOfLayerMin() {
		return this.countOfLayerMin;
	}

	public String getThemesDirPath() {
		return getInternalRepositoryPath() + "/themes";
	}

	public String getLangDirPath() {
		return getInternalRepositoryPath() + "/lang";
	}

	@Override
	public String getFontDirPath() {
		return getInternalRepositoryPath() + "/fonts";
	}

	@Override
	public String getConstraintsFullFilename() {
		// The common constraints file and the platform-specific file live side by side. For
		// example, PANTHER with MUX_AUTO resolves to
		// "<internal>/ImpactConstraints_Panther_128x128.xml".
		return getInternalRepositoryPath() + "/" + "ImpactConstraints_Common.xml";
	}

	@Override
	public String getConstraintsPlatformSpecificFullFilename() {
		return getInternalRepositoryPath() + "/" + "ImpactConstraints_" + getPlatformIdentifier().getPlatformId()
				+ ".xml";
	}

	@Override
	public String getImageFileFilter() {
		return imageFileFilter;
	}

	@Override
	public int getNbImageChooserScroll() {
		return nbImageChooserScroll;
	}

	@Override
	public IAutoProperty<Boolean> showMemoryInfo() {
		return showMemoryInfo;
	}

	@Override
	public double getWedgeDensity() {
		return WedgeDensity;
	}

	@Override
	public double getWithoutWedgeDensity() {
		return WithoutWedgeDensity;
	}

	@Override
	public double getSpeedRatio() {
		return SpeedRatio;
	}

	@Override
	public int getMaxDScanBySalvoCount() {
		return maxDScanBySalvoCount;
	}

	@Override
	public boolean filteredGDisplay() {
		return filteredGDisplay;
	}

	@Override
	public boolean showAllPlatform() {
		return showAllPlatform;
	}
	
	@Override
	public boolean showPantherConnection() {
		return showPantherConnection;
	}
	
	@Override
	public boolean isTriggerInhibitionActive() {
		return triggerInhibitionActive;
	}

	/**
	 * Every external library getter below forwards to the external repository object, so a path
	 * change belongs in ExternalRepositoryPropertiesV2.
	 */
	@Override
	public String getExternalRepositoryPath() {
		return this.externalRepositoryProperties.getExternalRepositoryPath();
	}

	@Override
	public String getCoderLibraryPath() {
		return this.externalRepositoryProperties.getCoderLibraryPath();
	}

	@Override
	public String getTransducerLibraryPath() {
		return this.externalRepositoryProperties.getTransducerLibraryPath();
	}

	@Override
	public String getSpecimenLibraryPath() {
		return this.externalRepositoryProperties.getSpecimenLibraryPath();
	}

	@Override
	public String getWedgeLibraryPath() {
		return this.externalRepositoryProperties.getWedgeLibraryPath();
	}

	@Override
	public String getMaterialLibraryPath() {
		return this.externalRepositoryProperties.getMaterialLibraryPath();
	}

	@Override
	public String getColorPaletteLibraryPath() {
		return this.externalRepositoryProperties.getColorPaletteLibraryPath();
	}

	@Override
	public String getScreenshotLibraryPath() {
		return this.externalRepositoryProperties.getScreenshotLibraryPath();
	}

	@Override
	public String getThumbnailLibraryPath() {
		return this.externalRepositoryProperties.getThumbnailLibraryPath();
	}

	@Override
	public String getApplicationLibraryPath() {
		return this.externalRepositoryProperties.getApplicationLibraryPath();
	}
	
	@Override
	public String getInspectionLibraryPath() {
		return this.externalRepositoryProperties.getInspectionLibraryPath();
	}
	
	@Override
	public String getInspectionDirPath(String inspectionDir) {
		return this.externalRepositoryProperties.getInspectionDirPath(inspectionDir);
	}

	@Override
	public String getLogoLibraryPath() {
		return this.externalRepositoryProperties.getLogoLibraryPath();
	}

	@Override
	public String getDefaultLogoPath() {
		return this.externalRepositoryProperties.getDefaultLogoPath();
	}

	@Override
	public String getDefaultWaitingIconPath() {
		return this.externalRepositoryProperties.getDefaultWaitingIconPath();
	}

	@Override
	public String getTcgLibraryPath() {
		return this.externalRepositoryProperties.getTcgLibraryPath();
	}

	@Override
	public String getApplicationImagesLibraryPath() {
		return this.externalRepositoryProperties.getApplicationImagesLibraryPath();
	}

	@Override
	public String getLayoutLibraryPath() {
		return this.externalRepositoryProperties.getLayoutLibraryPath();
	}

	@Override
	public String getCharacteristicsLibraryPath() {
		return this.externalRepositoryProperties.getCharacteristicsLibraryPath();
	}

	@Override
	public String getInternalRepositoryPath() {
		return this.internalRepositoryDirPath;
	}

	@Override
	public String getWizardLibraryPath() {
		// The internal library folders reuse the external subfolder names (material, scanner,
		// specimen, probe, wedge, palette), but under the internal repository root.
		return getInternalRepositoryPath() + "/wizards";
	}

	@Override
	public String getInternalMaterialLibraryPath() {
		return getInternalRepositoryPath() + "/material";
	}

	@Override
	public String getInternalScannerLibraryPath() {
		return getInternalRepositoryPath() + "/scanner";
	}

	@Override
	public String getInternalSpecimenLibraryPath() {
		return getInternalRepositoryPath() + "/specimen";
	}

	@Override
	public String getInternalTransducerLibraryPath() {
		return getInternalRepositoryPath() + "/probe";
	}

	@Override
	public String getInternalWedgeLibraryPath() {
		return getInternalRepositoryPath() + "/wedge";
	}

	@Override
	public String getInternalColorPaletteLibraryPath() {
		return getInternalRepositoryPath() + "/palette";
	}

	@Override
	public boolean isFixedDriveAllowed() {
		return this.isFixedDriveAllowed;
	}

	@Override
	public int getMaxDScanSampleCount() {
		return this.maxDScanSampleCount;
	}

	@Override
	public int getMaxTCGSampleCount() {
		return this.maxTCGSampleCount;
	}

	@Override
	public double getSelectionTolerance() {
		// The int field is widened on return, e.g. a configured 10 becomes 10.0.
		return this.selectionTolerance;
	}

	@Override
	public String getConfigurationFolder() {
		// Uses the platform separator after the home path, whereas other home-based paths use "/".
		return this.getImpactHomeDirPath() + File.separator + "cfg";

	}

	@Override
	public String getLogDirPath() {
		// Read from the environment on every call. The result-file getters append to this value,
		// so they change if the variable does.
		return System.getenv("GEK_LOG_HOME");
	}

	@Override
	public String getAuthentificationRoot() {
		// A real target uses the fixed root, giving "D:/Gekko/users". Other platforms use
		// GEK_APP_HOME/tmp/users.
		if (platformIdentifier.isRealTarget())
			return REAL_TARGET_ROOT_STRUCTURE + "/" + "users";
		else
			return getImpactHomeDirPath() + "/tmp/" + "users";
	}

	@Override
	public String getDefaultAdminPwd() {
		// Returns the systemName given to the constructor unchanged.
		return systemName;
	}

	@Override
	public String getUsersFileExtension() {
		return "capture_users";
	}
	
	@Override
	public IAutoProperty<Boolean> isBartServerEnabled() {
		return enableBartServer;
	}
	
	@Override
	public int getBartServerPort() {
		return bartServerPort;
	}

	@Override
	public int getCommandGuiServerPortFirst() {
		return commandGuiServerPortFirst;
	}

	@Override
	public int getCommandGuiServerPortLast() {
		return commandGuiServerPortLast;
	}

	@Override
	public String getRecoveryApplicationFolder() {
		return getInternalRepositoryPath() + "/recoveryApp";
	}

	@Override
	public String getTemporaryApplicationFolder() {
		// The application library path plus a trailing slash, so callers can append a file name
		// directly.
		return this.getApplicationLibraryPath() + "/";
	}

	@Override
	public String getTeamViewerId() {
		return teamViewerId;
	}
	
	/**
	 * Created on the first call, after which the same node is returned every time.
	 */
	private INode<String> softwareFullNameNode;
	@Override
	public IRONode<String> getSoftwareFullNameNode() {
		if(softwareFullNameNode==null)
			softwareFullNameNode = new AComputeNode<String>(null) {
				{
					// Registers the product type node as a dependency of this computed node.
					addDependency(productTypeNode);
				}
				@Override
				public String computePropertyValue() {
					// Every accepted product type leaves the name as "Capture v" followed by the
					// formatted version, so the switch only checks the type. PT_Undefined, or any
					// product type not listed, throws RuntimeException when the value is computed.
					String fullName = "Capture v" + AppPropertiesManager.this.getSoftwareVersionFormatted();
					switch(productTypeNode.getValue()) {
					case PT_Capture_Viewer: {
						break;
					}
					case PT_Capture_Companion: {
						break;
					}
					case PT_Capture_Pro: {
						break;
					}
					case PT_Mantis_Adept:
					case PT_Mantis_Basic:
					case PT_Mantis_Master:
					case PT_Mantis_RemoteOnly: {
						break;
					}
					case PT_Gekko_64x128:
					case PT_Gekko_32x128:
					case PT_Gekko_64x64:
					case PT_Gekko_64x64_RevC:
					case PT_Capture_Desktop:{
						break;
					}
					

					case PT_Undefined:
					default:
						throw new RuntimeException("Unknown Capture Mode Name !");
					}
					return fullName;
				}
			};
		return softwareFullNameNode;
	}

	@Override
	public IRONode<ProductType> getProductTypeNode() {
		// Same node that was passed to the constructor. Through the four-argument constructor it
		// holds PT_Undefined.
		return this.productTypeNode;
	}

	@Override
	public IAutoProperty<Boolean> isKeyboardShortcutEnabled() {
		return this.enableKeyboardShortcuts;
	}

	@Override
	public IAutoProperty<Boolean> isBatteryServiceEnabled() {
		return this.enableBatteryService;
	}

	@Override
	public IAutoProperty<Boolean> isSDTServerEnabled() {
		return this.enableSDTServer;
	}

	@Override
	public IAutoProperty<Boolean> isRemoteServerEnabled() {
		return this.enableRemoteServer;
	}

	@Override
	public String getPreferencesFile() {
		// On a real target the file sits at the fixed root, "D:/Gekko/Preferences.xml". Elsewhere
		// it sits at the external repository root.
		final String relativePath = "/Preferences.xml";
		if (platformIdentifier.isRealTarget())
			return REAL_TARGET_ROOT_STRUCTURE + relativePath;
		else
			return getExternalRepositoryPath() + relativePath;
	}

	@Override
	public String getSimulationFile() {
		final String relativePath = "/simulation.properties";
		if (platformIdentifier.isRealTarget())
			return REAL_TARGET_ROOT_STRUCTURE + relativePath;
		else
			return getExternalRepositoryPath() + relativePath;
	}

	@Override
	public String getFactoryRepositoryPreferencesFile() {
		final String relativePath = "/Preferences.xml";
		// Always placed in the factory repository root, whatever the platform, unlike
		// getPreferencesFile.
		return getFactoryRepository().getExternalRepositoryPath() + relativePath;
	}

	@Override
	public double getEpsilonAlgoAngleHeightWedge() {
		return this.epsilonAlgoAngleHeightWedge;
	}

	@Override
	public int getNbIterAlgoAngleHeightWedge() {
		return this.nbIterAlgoAngleHeightWedge;
	}

	@Override
	public double getMaxRadiusAlgoAngleHeightWedge() {
		return this.maxRadiusAlgoAngleHeightWedge;
	}

	@Override
	public double getAngleCalibrationTolerence() {
		return this.angleCalibrationTolerence;
	}

	@Override
	public double getTimeDelayMin() {
		return timeDelayMin;
	}

	@Override
	public double getTimeDelayMax() {
		return timeDelayMax;
	}

	@Override
	public double getAlarmTime() {
		return alarmTime;
	}

	@Override
	public double getMDRAlarmTime() {
		return mDRAlarmTime;
	}
	
	@Override
	public boolean isUpgradeAllowed() {
		return this.upgradeAllowed;
	}
	
	@Override
	public String getCustomToggleAppFullPath() {
		return this.customToggleAppFullPath;
	}

	@Override
	public String getCustomToggleAppProcessName() {
		return this.customToggleAppProcessName;
	}

	@Override
	public int getCountOfSkipsMax() {
		return this.CountOfSkipsMax;
	}

	@Override
	public IExternalRepositoryProperties getFactoryRepository() {
		return this.factoryRepositoryProperties;
	}

	@Override
	public String getIndicatorsLibraryPath() {
		return this.externalRepositoryProperties.getIndicatorsLibraryPath();
	}

	@Override
	public String getAssistedAnalysisLibraryPath() {
		return this.externalRepositoryProperties.getAssistedAnalysisLibraryPath();
	}

	@Override
	public String getBartExportPath() {
		return this.externalRepositoryProperties.getBartExportPath();
	}

	@Override
	public boolean getTofByBeamComputation() {
		return this.tofByBeamComputation;
	}

	@Override
	public int getCountOfPeakMaxEchodyn() {
		return this.countOfPeakMaxEchodyn;
	}
	
	@Override
	public int getPortConnexion() {
		return portConnexion;
	}

	@Override
	public int getPortAsk() {
		return portAsk;
	}

	@Override
	public int getPortStream() {
		return portStream;
	}
	
	@Override
	public SocketType getStreamProtocol() {
		return remoteServerStreamProtocol;
	}
	
	@Override
	public String getVersionsFolder() {
		// A real target gives "D:/Gekko/Versions". Elsewhere the folder is two levels above the
		// home directory, e.g. home "C:/app/a/b" gives canonical "C:\app\versions".
		// getCanonicalPath resolves the ".." steps and may throw IOException, which is wrapped.
		if (platformIdentifier.isRealTarget())
			return REAL_TARGET_ROOT_STRUCTURE+"/" + REAL_TARGET_VERSION_DIRECTORY;
		else {
			File file=new File(getImpactHomeDirPath()+"/../../"+"versions");
			try {
				return file.getCanonicalPath();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}		
		}
	}

	@Override
	public String getScriptsFolder() {
		// Two levels above the home directory off target, e.g. home "C:/app/a/b" gives "C:\app".
		// This is a different folder from getScriptsDirPath, which is home/scripts/.
		if (platformIdentifier.isRealTarget())
			return REAL_TARGET_ROOT_STRUCTURE+"/" + REAL_TARGET_SCRIPTS_DIRECTORY;
		else {
			File file=new File(getImpactHomeDirPath()+"/../..");
			try {
				return file.getCanonicalPath();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}		
		}
	}
	
	@Override
	public boolean isNetworkUpdateBetaChannel() {
		return this.networkUpdateBetaChannel;
	}

	
	@Override
	public String getSupportPackageClientEmail() {
		return this.supportPackageClientEmail;
	}
	
	@Override
	public String getPrivenexSupportEmail() {
		return this.privenexSupportEmail;
	}
	
	@Override
	public boolean isShowPCIFilter() {
		return showPCIFilter;
	}
}
