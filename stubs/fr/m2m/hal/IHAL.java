// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the device.
package fr.m2m.hal;

import java.io.File;
import java.util.List;
import java.util.Set;

import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.calibration.ICalibrationManager;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformConnection;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.implementations.base.CoderSimu;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;
import fr.pelnenia.impact.access.GeneralPlatformProperties;
import fr.pelnenia.impact.util.VersionTools;

/**
 * The device: platform, firmware, settings, acquisition engine, calibration, data files and the
 * services of the instrument.
 */
public interface IHAL {

	/** A data file to merge and the frames taken from it. */
	interface IMergeInput {
		File getFile();

		Set<Integer> getFrameList();
	}

	/** The result of a merge: the frame ids each input occupies in the merged file. */
	interface IMergeResult {
		boolean isMergeOk();

		int getFirstFrameId(File file);

		int getLastFrameId(File file);
	}

	/** The services of the instrument: name, network, drives, images. */
	interface IHCMSystem {
		String getSystemName();

		String getSystemEthernetAddress();

		String getSystemWifiAddress();

		boolean isNetAvailable();

		void startNetDetection(Runnable netAvailable, Runnable netNotAvailable);

		void stopNetDetection();

		boolean isRemovableDrive(String path);

		boolean resizeImage(String source, String destination, int width, int height, boolean keepRatio);

		void toggleApp();
	}

	/** The performance counters of the acquisitions. */
	interface IPerformanceMonitoring {
		void start();

		void stop();

		void reset();

		void exportToSdtExchangeFile();

		void exportMissedDataRateToSdtExchangeFile(double missedDataRate);

		void exportToCSV(File file);
	}

	void initialize(File settingsDir, File dataDir, File logDir, EnumPlatform platform, EnumMuxUS muxUS);

	void terminate();

	EnumPlatform getPlatform();

	EnumMuxUS getMuxUS();

	String getPlatformSN();

	IPlatformProperties getPlatformProperties();

	IPlatformTools getPlatformTools();

	IPlatformConnection getPlatformConnection();

	IHCMSystem getHCMSystem();

	IPerformanceMonitoring getPerformanceMonitoring();

	ICalibrationManager getCalibrationManager();

	boolean isSwVersionIdCompatible(VersionTools.VersionId versionId);

	long getStorageFreeSpace();

	long getStorageTotalSpace();

	void startHardwareMonitoring(File file, int periodMs);

	void stopHardwareMonitoring();

	boolean isHardwareMonitoringRunning();

	void powerOnFirmware();

	void powerOffFirmware();

	boolean isFirmwareAvailable(EnumFirmwareCategory category);

	void selectFirmware(EnumFirmwareCategory category);

	void unselectFirmware();

	boolean isFirmwareSelected();

	EnumFirmwareCategory getFirmwareCategory();

	void openFirmware();

	void closeFirmware();

	boolean isFirmwareOpened();

	IHALFirmwareProperties getFirmwareProperties();

	IHALFirmwareProperties getFirmwareProperties(EnumFirmwareCategory category);

	IHALFirmwareTools getFirmwareTools();

	IHALFirmwareTools getFirmwareTools(EnumFirmwareCategory category);

	void configure(IFullSettingsData settings);

	void configurePartial(IPartialSettingsGeneratorData partialSettings);

	void configurePartial(List<? extends IPartialSettingsGeneratorData> partialSettings);

	boolean needFullSettings();

	void invalidateFullSettings();

	void exportCurrentSettings(String directory);

	void setCoderSimu(CoderSimu coderSimu);

	IAcquisitionInformation getAcquisitionInformation(EnumFirmwareCategory category, IFullSettingsData settings);

	IAcquisitionEngine getAcquisitionEngine();

	IFrameAccess openDataFile(EnumPlatform platform, File dataFile, GeneralPlatformProperties properties);

	IFrameAccess openDataFile(File dataFile, GeneralPlatformProperties properties);

	boolean generateNewDataFiles(EnumPlatform platform, File dataFile, Set<Integer> frameIds, GeneralPlatformProperties properties);

	IMergeResult mergeDataFiles(EnumPlatform platform, File result, Iterable<IMergeInput> inputs, GeneralPlatformProperties properties);
}
