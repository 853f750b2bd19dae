// Replacement for the outside library fr.m2m.hal (ultrasound device layer): an idle device, with no hardware.
package fr.m2m.hal.idle;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.ISalvoAcquisitionInformation;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.calibration.ICalibrationData;
import fr.m2m.hal.calibration.ICalibrationManager;
import fr.m2m.hal.exceptions.HALFileAccessException;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.FiberConnection;
import fr.m2m.hal.platform.IPlatformConnection;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.platform.Network;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataATFMAgregator;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataGenericAgregator;
import fr.m2m.hal.settings.data.implementations.base.CoderSimu;
import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;
import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import fr.m2m.hal.settings.data.interfaces.base.ISalvo;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;
import fr.pelnenia.impact.access.GeneralPlatformProperties;
import fr.pelnenia.impact.util.VersionTools;

/**
 * An idle device: no hardware is driven. It reports the platform it was initialized with (on a
 * computer, the emulated system of the program's simulation file, else a computer without
 * device, when none is given), takes the settings it is given and reports them
 * back, and its engine hands out frames with an empty signal while an acquisition runs. It reads
 * the data files that it wrote itself, not those of real acquisitions.
 */
public class IdleHAL implements IHAL {

	private static final int CODER_COUNT = ECoderInput.values().length;
	private static final Pattern SIMULATED = Pattern.compile("hwid_(Gekko|Salamander|Mantis|Desktop)_Rev\\w+_(\\d+x\\d+)");

	private final IdleAcquisitionEngine engine = new IdleAcquisitionEngine(this, CODER_COUNT);
	private final IdlePlatformTools platformTools = new IdlePlatformTools();
	private final Map<EnumFirmwareCategory, IdleFirmwareProperties> firmwareProperties = new EnumMap<>(EnumFirmwareCategory.class);
	private final CalibrationManager calibrationManager = new CalibrationManager();
	private EnumPlatform platform = EnumPlatform.PC_NO_EMU;
	private EnumMuxUS muxUS = EnumMuxUS.MUX_64x128;
	private IdlePlatformProperties platformProperties = new IdlePlatformProperties(muxUS);
	private File dataDir = new File(".");
	private EnumFirmwareCategory firmwareCategory;
	private boolean firmwareOpened;
	private boolean firmwarePowered;
	private boolean hardwareMonitoring;
	private IFullSettingsData settings;
	private IdleFrameLayout frameLayout;
	private CoderSimu coderSimu;

	public IdleHAL() {
		for (EnumFirmwareCategory category : EnumFirmwareCategory.values())
			firmwareProperties.put(category, new IdleFirmwareProperties(category, platformTools));
	}

	@Override
	public void initialize(File settingsDir, File dataDir, File logDir, EnumPlatform platform, EnumMuxUS muxUS) {
		// the data folder, whose disk gives the storage space, is made as a device makes it
		dataDir.mkdirs();
		this.dataDir = dataDir;
		// asked for the platform it runs on, a computer runs the emulated system that the program
		// chose in its simulation file (the hardware id of the system, e.g.
		// raw/hwid_Salamander_RevD_64x128.raw), and is a computer without device without one
		Matcher simulated = SIMULATED.matcher(platform == null || platform == EnumPlatform.AUTO ? readSimulatedHwId() : "");
		if (simulated.find()) {
			platform = EnumPlatform.valueOf(simulated.group(1).replace("Desktop", "Panther").toUpperCase() + "_EMU");
			muxUS = EnumMuxUS.valueOf("MUX_" + simulated.group(2));
		}
		this.platform = platform == null || platform == EnumPlatform.AUTO ? EnumPlatform.PC_NO_EMU : platform;
		this.muxUS = muxUS == null || muxUS == EnumMuxUS.MUX_AUTO ? EnumMuxUS.MUX_64x128 : muxUS;
		this.platformProperties = new IdlePlatformProperties(this.muxUS);
		this.platformTools.setApertureMax(this.muxUS.getCountOfPAChannelEmissionMax());
	}

	/** The hardware id of the simulation file of the user's libraries, empty without one. */
	private static String readSimulatedHwId() {
		Properties simulation = new Properties();
		try (InputStream in = new FileInputStream(new File(System.getenv("GEK_CAPTURE_REPOSITORY_EXTERNAL"), "simulation.properties"))) {
			simulation.load(in);
		} catch (IOException e) {
			return "";
		}
		return simulation.getProperty("HWID_RAW", "");
	}

	@Override
	public void terminate() {
		engine.stop();
		firmwareOpened = false;
		firmwarePowered = false;
	}

	@Override
	public EnumPlatform getPlatform() {
		return platform;
	}

	@Override
	public EnumMuxUS getMuxUS() {
		return muxUS;
	}

	@Override
	public String getPlatformSN() {
		return "0";
	}

	@Override
	public IPlatformProperties getPlatformProperties() {
		return platformProperties;
	}

	@Override
	public IPlatformTools getPlatformTools() {
		return platformTools;
	}

	@Override
	public IPlatformConnection getPlatformConnection() {
		return PLATFORM_CONNECTION;
	}

	@Override
	public IHCMSystem getHCMSystem() {
		return HCM_SYSTEM;
	}

	@Override
	public IPerformanceMonitoring getPerformanceMonitoring() {
		return PERFORMANCE_MONITORING;
	}

	@Override
	public ICalibrationManager getCalibrationManager() {
		return calibrationManager;
	}

	@Override
	public boolean isSwVersionIdCompatible(VersionTools.VersionId versionId) {
		return true;
	}

	@Override
	public long getStorageFreeSpace() {
		return dataDir.getUsableSpace();
	}

	@Override
	public long getStorageTotalSpace() {
		return dataDir.getTotalSpace();
	}

	@Override
	public void startHardwareMonitoring(File file, int periodMs) {
		hardwareMonitoring = true;
	}

	@Override
	public void stopHardwareMonitoring() {
		hardwareMonitoring = false;
	}

	@Override
	public boolean isHardwareMonitoringRunning() {
		return hardwareMonitoring;
	}

	@Override
	public void powerOnFirmware() {
		firmwarePowered = true;
	}

	@Override
	public void powerOffFirmware() {
		firmwarePowered = false;
	}

	@Override
	public boolean isFirmwareAvailable(EnumFirmwareCategory category) {
		return true;
	}

	@Override
	public void selectFirmware(EnumFirmwareCategory category) {
		firmwareCategory = category;
	}

	@Override
	public void unselectFirmware() {
		firmwareCategory = null;
		firmwareOpened = false;
	}

	@Override
	public boolean isFirmwareSelected() {
		return firmwareCategory != null;
	}

	@Override
	public EnumFirmwareCategory getFirmwareCategory() {
		return firmwareCategory;
	}

	@Override
	public void openFirmware() {
		firmwareOpened = firmwareCategory != null;
	}

	@Override
	public void closeFirmware() {
		firmwareOpened = false;
	}

	@Override
	public boolean isFirmwareOpened() {
		return firmwareOpened;
	}

	@Override
	public IHALFirmwareProperties getFirmwareProperties() {
		return getFirmwareProperties(firmwareCategory == null ? EnumFirmwareCategory.STANDARD : firmwareCategory);
	}

	@Override
	public IHALFirmwareProperties getFirmwareProperties(EnumFirmwareCategory category) {
		return firmwareProperties.get(category);
	}

	@Override
	public IHALFirmwareTools getFirmwareTools() {
		return getFirmwareTools(firmwareCategory == null ? EnumFirmwareCategory.STANDARD : firmwareCategory);
	}

	@Override
	public IHALFirmwareTools getFirmwareTools(EnumFirmwareCategory category) {
		return firmwareProperties.get(category);
	}

	@Override
	public synchronized void configure(IFullSettingsData settings) {
		if (settings instanceof IFullSettingsDataGeneric)
			this.settings = new FullSettingsDataGenericAgregator((IFullSettingsDataGeneric) settings);
		else if (settings instanceof IFullSettingsDataATFM)
			this.settings = new FullSettingsDataATFMAgregator((IFullSettingsDataATFM) settings);
		else
			this.settings = settings;
		layout();
	}

	@Override
	public synchronized void configurePartial(IPartialSettingsGeneratorData partial) {
		if (settings instanceof FullSettingsDataGenericAgregator)
			((FullSettingsDataGenericAgregator) settings).setPartialSettings(partial);
		else if (settings instanceof FullSettingsDataATFMAgregator)
			((FullSettingsDataATFMAgregator) settings).setPartialSettings(partial);
		layout();
	}

	@Override
	public synchronized void configurePartial(List<? extends IPartialSettingsGeneratorData> partials) {
		for (IPartialSettingsGeneratorData partial : partials)
			configurePartial(partial);
	}

	private void layout() {
		frameLayout = settings == null ? null : new IdleFrameLayout(settings, platformTools, CODER_COUNT);
	}

	/** The settings in force: the last full settings with the partial settings sent since. */
	public synchronized IFullSettingsData getSettings() {
		return settings;
	}

	synchronized IdleFrameLayout getFrameLayout() {
		return frameLayout;
	}

	synchronized ITrigger getTrigger() {
		return settings == null ? null : settings.getTrigger();
	}

	/** The steps a simulated coder made in the given time (s). */
	synchronized int getSimulatedCoderSteps(int coderIndex, double seconds) {
		if (coderSimu == null || coderIndex >= coderSimu.simuEnabled.length || !coderSimu.simuEnabled[coderIndex])
			return 0;
		int steps = (int) (coderSimu.freq[coderIndex] * seconds);
		return coderSimu.directionInverted[coderIndex] ? -steps : steps;
	}

	@Override
	public synchronized boolean needFullSettings() {
		return settings == null;
	}

	@Override
	public synchronized void invalidateFullSettings() {
		settings = null;
		frameLayout = null;
	}

	@Override
	public synchronized void exportCurrentSettings(String directory) {
		if (settings == null)
			return;
		File dir = new File(directory);
		if (!dir.isDirectory() && !dir.mkdirs())
			return;
		try (PrintWriter out = new PrintWriter(new File(dir, "settings.txt"), "UTF-8")) {
			out.println("settings=" + settings.getClass().getSimpleName());
			out.println("frameSize=" + (frameLayout == null ? 0 : frameLayout.getFrameSize()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void setCoderSimu(CoderSimu coderSimu) {
		this.coderSimu = coderSimu;
	}

	@Override
	public IAcquisitionInformation getAcquisitionInformation(EnumFirmwareCategory category, IFullSettingsData settings) {
		return new AcquisitionInformation(settings, new IdleFrameLayout(settings, platformTools, CODER_COUNT), platformProperties);
	}

	@Override
	public IAcquisitionEngine getAcquisitionEngine() {
		return engine;
	}

	@Override
	public IFrameAccess openDataFile(EnumPlatform platform, File dataFile, GeneralPlatformProperties properties) {
		return openDataFile(dataFile, properties);
	}

	@Override
	public IFrameAccess openDataFile(File dataFile, GeneralPlatformProperties properties) {
		try {
			return IdleDataFile.read(dataFile);
		} catch (IOException e) {
			throw new HALFileAccessException(dataFile, e);
		}
	}

	@Override
	public boolean generateNewDataFiles(EnumPlatform platform, File dataFile, Set<Integer> frameIds, GeneralPlatformProperties properties) {
		try {
			IdleDataFile.read(dataFile).keep(frameIds).write(dataFile);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public IMergeResult mergeDataFiles(EnumPlatform platform, File result, Iterable<IMergeInput> inputs, GeneralPlatformProperties properties) {
		Map<File, int[]> ranges = new HashMap<>();
		boolean ok;
		try {
			IdleDataFile merged = null;
			for (IMergeInput input : inputs) {
				IdleDataFile kept = IdleDataFile.read(input.getFile()).keep(input.getFrameList());
				if (merged == null)
					merged = new IdleDataFile((IdleFrameLayout) kept.getFrameInfo());
				ranges.put(input.getFile(), merged.append(kept));
			}
			ok = merged != null && !merged.isEmpty();
			if (ok)
				merged.write(result);
		} catch (IOException e) {
			ok = false;
		}
		boolean mergeOk = ok;
		return new IMergeResult() {
			@Override
			public boolean isMergeOk() {
				return mergeOk;
			}

			@Override
			public int getFirstFrameId(File file) {
				return ranges.getOrDefault(file, new int[] { -1, -1 })[0];
			}

			@Override
			public int getLastFrameId(File file) {
				return ranges.getOrDefault(file, new int[] { -1, -1 })[1];
			}
		};
	}

	/** What the idle device computes for settings: frame size, shots and PRF bounds. */
	private static class AcquisitionInformation implements IAcquisitionInformation {

		private final int frameSize;
		private final List<SalvoInformation> salvoes = new ArrayList<>();
		private final int shotCount;
		private final double prfMin;
		private final double prfMax;
		private final double coderStep;

		AcquisitionInformation(IFullSettingsData settings, IdleFrameLayout layout, IPlatformProperties properties) {
			this.frameSize = (int) layout.getFrameSize();
			this.prfMin = properties.getPrfMin();
			this.prfMax = properties.getPrfMax();
			int shots = 0;
			if (settings instanceof IFullSettingsDataGeneric && ((IFullSettingsDataGeneric) settings).getSalvoes() != null) {
				for (ISalvoBase salvo : ((IFullSettingsDataGeneric) settings).getSalvoes()) {
					int count = salvo instanceof ISalvo ? ((ISalvo) salvo).getTimeslotCount() : 1;
					shots += count;
					salvoes.add(new SalvoInformation(count, salvo.getPrf() * 1e6, prfMax));
				}
			} else if (settings instanceof IFullSettingsDataATFM) {
				shots = 1;
				salvoes.add(new SalvoInformation(1, ((IFullSettingsDataATFM) settings).getPrf() * 1e6, prfMax));
			}
			this.shotCount = shots;
			ITrigger trigger = settings == null ? null : settings.getTrigger();
			this.coderStep = trigger != null && trigger.getType() != ETriggerType.TIMER && trigger.getType() != ETriggerType.CONTINUE ? trigger.getCoderStep() : 0;
		}

		@Override
		public int getFrameSize() {
			return frameSize;
		}

		@Override
		public int getSalvoCount() {
			return salvoes.size();
		}

		@Override
		public ISalvoAcquisitionInformation getSalvoAcquisitonInformation(int index) {
			return salvoes.get(index);
		}

		@Override
		public int getShotCount() {
			return shotCount;
		}

		@Override
		public double getPRFShotUTMax() {
			return prfMax;
		}

		@Override
		public double getProcessTriggerDuration() {
			double duration = 0;
			for (SalvoInformation salvo : salvoes)
				duration += salvo.getProcessTriggerDuration();
			return duration;
		}

		@Override
		public double getProcessTriggerDurationFromPRF() {
			double duration = 0;
			for (SalvoInformation salvo : salvoes)
				duration += salvo.getProcessTriggerDurationFromPRF();
			return duration;
		}

		@Override
		public double getPRFOptimum() {
			double duration = getProcessTriggerDuration();
			return duration > 0 ? Math.max(prfMin, Math.min(prfMax, shotCount / duration)) : prfMax;
		}

		@Override
		public double getPRFMin() {
			return prfMin;
		}

		@Override
		public double getMechanicalSpeedMax() {
			double duration = getProcessTriggerDurationFromPRF();
			return duration > 0 ? coderStep / duration : 0;
		}
	}

	/** The timing of one salvo: its shots at the fastest rate and at its own PRF (Hz). */
	private static class SalvoInformation implements ISalvoAcquisitionInformation {

		private final int shotCount;
		private final double prf;
		private final double prfMax;

		SalvoInformation(int shotCount, double prf, double prfMax) {
			this.shotCount = shotCount;
			this.prf = prf;
			this.prfMax = prfMax;
		}

		@Override
		public double getPRFShotUTMax() {
			return prfMax;
		}

		@Override
		public double getProcessTriggerDuration() {
			return prfMax > 0 ? shotCount / prfMax : 0;
		}

		@Override
		public double getProcessTriggerDurationFromPRF() {
			return prf > 0 ? shotCount / prf : getProcessTriggerDuration();
		}
	}

	/** Calibration tables kept in memory, one per kind and index. */
	private static class CalibrationManager implements ICalibrationManager {

		private final Map<String, double[]> tables = new HashMap<>();

		@Override
		public synchronized ICalibrationData getCalibrationTable(Type type, int index) {
			double[] table = tables.get(type + "/" + index);
			final double[] data = table == null ? new double[0] : table.clone();
			return new ICalibrationData() {
				private double[] values = data;

				@Override
				public double[] getData() {
					return values;
				}

				@Override
				public void setData(double[] newData) {
					values = newData;
				}
			};
		}

		@Override
		public synchronized void setCalibrationTable(Type type, int index, ICalibrationData data, boolean reset) {
			if (reset)
				tables.remove(type + "/" + index);
			else
				tables.put(type + "/" + index, data.getData().clone());
		}

		@Override
		public synchronized boolean hasCalibration(Type type, int index) {
			return tables.containsKey(type + "/" + index);
		}

		@Override
		public synchronized void resetCalibration(Type type, int index) {
			tables.remove(type + "/" + index);
		}
	}

	/** No module is connected: USB finds none, no network is scanned, no fiber answers. */
	private static final IPlatformConnection PLATFORM_CONNECTION = new IPlatformConnection() {

		@Override
		public InetAddress getDefaultDeviceAddress() {
			return InetAddress.getLoopbackAddress();
		}

		@Override
		public int getDefaultDevicePort() {
			return 0;
		}

		@Override
		public boolean connectUSB() {
			return false;
		}

		@Override
		public List<Network> scanNetworks() {
			return new ArrayList<>();
		}

		@Override
		public Map<Integer, List<FiberConnection>> detectFiber(Network network, BooleanSupplier isCancel, Consumer<String> progress) {
			return new HashMap<>();
		}

		@Override
		public boolean connectFiber(List<FiberConnection> fibers) {
			return false;
		}

		@Override
		public void saveFiberConnection(List<FiberConnection> fibers) {
			// nothing is connected, nothing is saved
		}
	};

	/** The services of a computer: no network detection, no removable drive, images resized here. */
	private static final IHCMSystem HCM_SYSTEM = new IHCMSystem() {

		@Override
		public String getSystemName() {
			try {
				return InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				return "localhost";
			}
		}

		@Override
		public String getSystemEthernetAddress() {
			return "";
		}

		@Override
		public String getSystemWifiAddress() {
			return "";
		}

		@Override
		public boolean isNetAvailable() {
			return false;
		}

		@Override
		public void startNetDetection(Runnable netAvailable, Runnable netNotAvailable) {
			if (netNotAvailable != null)
				netNotAvailable.run();
		}

		@Override
		public void stopNetDetection() {
			// no detection runs
		}

		@Override
		public boolean isRemovableDrive(String path) {
			return false;
		}

		@Override
		public boolean resizeImage(String source, String destination, int width, int height, boolean keepRatio) {
			try {
				BufferedImage image = ImageIO.read(new File(source));
				if (image == null)
					return false;
				int w = width;
				int h = height;
				if (keepRatio) {
					double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
					w = Math.max(1, (int) Math.round(image.getWidth() * scale));
					h = Math.max(1, (int) Math.round(image.getHeight() * scale));
				}
				BufferedImage resized = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = resized.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(image, 0, 0, w, h, null);
				g.dispose();
				String name = destination.toLowerCase();
				String format = name.endsWith(".png") ? "png" : name.endsWith(".bmp") ? "bmp" : "jpg";
				return ImageIO.write(resized, format, new File(destination));
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public void toggleApp() {
			// no other application to switch to
		}
	};

	/** Counters that stay at zero: nothing is measured on an idle device. */
	private static final IPerformanceMonitoring PERFORMANCE_MONITORING = new IPerformanceMonitoring() {

		@Override
		public void start() {
		}

		@Override
		public void stop() {
		}

		@Override
		public void reset() {
		}

		@Override
		public void exportToSdtExchangeFile() {
		}

		@Override
		public void exportMissedDataRateToSdtExchangeFile(double missedDataRate) {
		}

		@Override
		public void exportToCSV(File file) {
			try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
				out.println("counter;value");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
}
