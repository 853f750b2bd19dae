package fr.pelnenia.impact.application;

import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.IHAL;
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
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.util.VersionTools;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * The HAL as the bart application sees it: every call is passed to the wrapped HAL of the
 * application, whose acquisition is run by the given acquisition controller.
 */
public class WrapperHALBart implements IHAL {

	private final IHAL hal;

	/**
	 * The acquisition controller of the application that owns the wrapped HAL.
	 */
	private final IAcquisitionController acquisitionController;

	public WrapperHALBart(IHAL hal, IAcquisitionController acquisitionController) {
		this.hal = hal;
		this.acquisitionController = acquisitionController;
	}

	@Override
	public void initialize(File settingsDir, File dataDir, File logDir, EnumPlatform platform, EnumMuxUS muxUS) {
		hal.initialize(settingsDir, dataDir, logDir, platform, muxUS);
	}

	@Override
	public void terminate() {
		hal.terminate();
	}

	@Override
	public EnumPlatform getPlatform() {
		return hal.getPlatform();
	}

	@Override
	public EnumMuxUS getMuxUS() {
		return hal.getMuxUS();
	}

	@Override
	public String getPlatformSN() {
		return hal.getPlatformSN();
	}

	@Override
	public IPlatformProperties getPlatformProperties() {
		return hal.getPlatformProperties();
	}

	@Override
	public IPlatformTools getPlatformTools() {
		return hal.getPlatformTools();
	}

	@Override
	public IPlatformConnection getPlatformConnection() {
		return hal.getPlatformConnection();
	}

	@Override
	public IHCMSystem getHCMSystem() {
		return hal.getHCMSystem();
	}

	@Override
	public IPerformanceMonitoring getPerformanceMonitoring() {
		return hal.getPerformanceMonitoring();
	}

	@Override
	public ICalibrationManager getCalibrationManager() {
		return hal.getCalibrationManager();
	}

	@Override
	public boolean isSwVersionIdCompatible(VersionTools.VersionId versionId) {
		return hal.isSwVersionIdCompatible(versionId);
	}

	@Override
	public long getStorageFreeSpace() {
		return hal.getStorageFreeSpace();
	}

	@Override
	public long getStorageTotalSpace() {
		return hal.getStorageTotalSpace();
	}

	@Override
	public void startHardwareMonitoring(File file, int periodMs) {
		hal.startHardwareMonitoring(file, periodMs);
	}

	@Override
	public void stopHardwareMonitoring() {
		hal.stopHardwareMonitoring();
	}

	@Override
	public boolean isHardwareMonitoringRunning() {
		return hal.isHardwareMonitoringRunning();
	}

	@Override
	public void powerOnFirmware() {
		hal.powerOnFirmware();
	}

	@Override
	public void powerOffFirmware() {
		hal.powerOffFirmware();
	}

	@Override
	public boolean isFirmwareAvailable(EnumFirmwareCategory category) {
		return hal.isFirmwareAvailable(category);
	}

	@Override
	public void selectFirmware(EnumFirmwareCategory category) {
		hal.selectFirmware(category);
	}

	@Override
	public void unselectFirmware() {
		hal.unselectFirmware();
	}

	@Override
	public boolean isFirmwareSelected() {
		return hal.isFirmwareSelected();
	}

	@Override
	public EnumFirmwareCategory getFirmwareCategory() {
		return hal.getFirmwareCategory();
	}

	@Override
	public void openFirmware() {
		hal.openFirmware();
	}

	@Override
	public void closeFirmware() {
		hal.closeFirmware();
	}

	@Override
	public boolean isFirmwareOpened() {
		return hal.isFirmwareOpened();
	}

	@Override
	public IHALFirmwareProperties getFirmwareProperties() {
		return hal.getFirmwareProperties();
	}

	@Override
	public IHALFirmwareProperties getFirmwareProperties(EnumFirmwareCategory category) {
		return hal.getFirmwareProperties(category);
	}

	@Override
	public IHALFirmwareTools getFirmwareTools() {
		return hal.getFirmwareTools();
	}

	@Override
	public IHALFirmwareTools getFirmwareTools(EnumFirmwareCategory category) {
		return hal.getFirmwareTools(category);
	}

	@Override
	public void configure(IFullSettingsData settings) {
		hal.configure(settings);
	}

	@Override
	public void configurePartial(IPartialSettingsGeneratorData partialSettings) {
		hal.configurePartial(partialSettings);
	}

	@Override
	public void configurePartial(List<? extends IPartialSettingsGeneratorData> partialSettings) {
		hal.configurePartial(partialSettings);
	}

	@Override
	public boolean needFullSettings() {
		return hal.needFullSettings();
	}

	@Override
	public void invalidateFullSettings() {
		hal.invalidateFullSettings();
	}

	@Override
	public void exportCurrentSettings(String directory) {
		hal.exportCurrentSettings(directory);
	}

	@Override
	public void setCoderSimu(CoderSimu coderSimu) {
		hal.setCoderSimu(coderSimu);
	}

	@Override
	public IAcquisitionInformation getAcquisitionInformation(EnumFirmwareCategory category, IFullSettingsData settings) {
		return hal.getAcquisitionInformation(category, settings);
	}

	@Override
	public IAcquisitionEngine getAcquisitionEngine() {
		return hal.getAcquisitionEngine();
	}

	@Override
	public IFrameAccess openDataFile(EnumPlatform platform, File dataFile, GeneralPlatformProperties properties) {
		return hal.openDataFile(platform, dataFile, properties);
	}

	@Override
	public IFrameAccess openDataFile(File dataFile, GeneralPlatformProperties properties) {
		return hal.openDataFile(dataFile, properties);
	}

	@Override
	public boolean generateNewDataFiles(EnumPlatform platform, File dataFile, Set<Integer> frameIds, GeneralPlatformProperties properties) {
		return hal.generateNewDataFiles(platform, dataFile, frameIds, properties);
	}

	@Override
	public IMergeResult mergeDataFiles(EnumPlatform platform, File result, Iterable<IMergeInput> inputs, GeneralPlatformProperties properties) {
		return hal.mergeDataFiles(platform, result, inputs, properties);
	}
}
