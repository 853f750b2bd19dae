/*
 * Answers TFM firmware questions for one HAL: which resolution factors exist, which firmware tools
 * and properties serve each factor, and which firmware category an Impact configuration needs. It
 * also checks sampling periods, mux channels, connectors and pulse voltages. The constructor
 * collects resolution factors from the TFM and TFM_HR firmwares when they are available, sorts
 * them, maps each factor to its config, and caches the largest factor, the TOF count reference and
 * the smaller of the two max salvo counts. Those cached values do not change afterwards. The other
 * methods query the HAL on each call, and a lookup by an unknown factor falls back to a default
 * TFM config.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.EnumChannelNumber;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.tfm.IFwTFMTools;
import fr.m2m.hal.fw.tools.tfm.ITFMAreaProperties;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class HALHelper implements IHALHelper {

	/**
	 * Pairs one resolution factor with the tools, properties and category of the firmware that
	 * provides it.
	 */
	private static class FwTFMConfig {

		private final double resolutionFactor;

		private final IFwTFMTools tools;

		private final IGekkoFwTFMProperties properties;

		private final EnumFirmwareCategory firmwareCategory;

		public FwTFMConfig(double resolutionFactor, IFwTFMTools tools, IGekkoFwTFMProperties properties, EnumFirmwareCategory firmwareCategory) {
			this.resolutionFactor = resolutionFactor;
			this.tools = tools;
			this.properties = properties;
			this.firmwareCategory = firmwareCategory;
		}

		public double getResolutionFactor() {
			return resolutionFactor;
		}

		public IFwTFMTools getTools() {
			return tools;
		}

		public IGekkoFwTFMProperties getProperties() {
			return properties;
		}

		public EnumFirmwareCategory getFirmwareCategory() {
			return firmwareCategory;
		}

	}

	private final IHAL hal;

	/**
	 * Ascending and without duplicates, because it is filled from the sorted set in the
	 * constructor.
	 */
	private final List<Double> tfmResolutionFactorList;

	/**
	 * Stays 0 when neither firmware offers any factor.
	 */
	private final Double tfmResolutionFactorMax;

	/**
	 * Lookups need an exact double match. Any other factor falls back to defaultTFMConfig.
	 */
	private final Map<Double, FwTFMConfig> fwTFMConfigMap;

	/**
	 * Has factor 1 and always points at the TFM firmware. It is built before any availability
	 * check.
	 */
	private final FwTFMConfig defaultTFMConfig;

	/**
	 * TFM and TFM_HR must agree on this value, otherwise the constructor throws.
	 */
	private final int tfmTofCountRef;

	/**
	 * The smaller max salvo count among the available TFM firmwares, or 0 when neither is
	 * available.
	 */
	private final int salvoTFMCountMax;

	public HALHelper(IHAL hal) {
		this.hal = hal;

		defaultTFMConfig = new FwTFMConfig(1, hal.getFirmwareTools(EnumFirmwareCategory.TFM).asFwTFMTools(), hal.getFirmwareProperties(EnumFirmwareCategory.TFM).asFwTFMProperties(),
				EnumFirmwareCategory.TFM);

		// Ordering and equality use only the factor. When both firmwares offer the same factor,
		// TreeSet.add keeps the one added first, which is the TFM entry.
		TreeSet<FwTFMConfig> fwConfigSet = new TreeSet<>(new Comparator<FwTFMConfig>() {

			@Override
			public int compare(FwTFMConfig o1, FwTFMConfig o2) {
				return Double.compare(o1.getResolutionFactor(), o2.getResolutionFactor());
			}

		});

		if (hal.isFirmwareAvailable(EnumFirmwareCategory.TFM)) {
			IHALFirmwareProperties tfmFirmwareProperties = hal.getFirmwareProperties(EnumFirmwareCategory.TFM);

			tfmFirmwareProperties.asFwTFMProperties().getTFMResolutionFactorList().stream()
					.forEach(resolutionFactor -> {
						fwConfigSet.add(new FwTFMConfig(resolutionFactor,
								hal.getFirmwareTools(EnumFirmwareCategory.TFM).asFwTFMTools(),
								hal.getFirmwareProperties(EnumFirmwareCategory.TFM).asFwTFMProperties(),
								EnumFirmwareCategory.TFM));
					});

			// Both branches assign this final field. With no TFM firmware the reference is 0.
			tfmTofCountRef = tfmFirmwareProperties.asFwTFMProperties().getTFMTofCountRef();
		} else {
			tfmTofCountRef = 0;
		}

		if (hal.isFirmwareAvailable(EnumFirmwareCategory.TFM_HR)) {
			IHALFirmwareProperties tfmHRFirmwareProperties = hal.getFirmwareProperties(EnumFirmwareCategory.TFM_HR);

			tfmHRFirmwareProperties.asFwTFMProperties().getTFMResolutionFactorList().stream()
					.forEach(resolutionFactor -> {
						fwConfigSet.add(new FwTFMConfig(resolutionFactor,
								hal.getFirmwareTools(EnumFirmwareCategory.TFM_HR).asFwTFMTools(),
								hal.getFirmwareProperties(EnumFirmwareCategory.TFM_HR).asFwTFMProperties(),
								EnumFirmwareCategory.TFM_HR));
					});

			// Both firmwares must report the same TOF count reference. When TFM is absent,
			// TFM_HR's value is compared against 0.
			if (tfmTofCountRef != tfmHRFirmwareProperties.asFwTFMProperties().getTFMTofCountRef()) {
				// TODO: to review...
				throw new RuntimeException("Different TFM TOF count ref !");
			}
		}

		// Init data structures based on available TFM
		tfmResolutionFactorList = new ArrayList<>();
		// The lambda below cannot reassign a local variable, so a one-element array holds the
		// running maximum. It starts at 0, so an empty set yields 0.
		final Double tfmResolutionMax[] = new Double[] { 0d };
		fwTFMConfigMap = new HashMap<>();
		// forEachOrdered keeps the set's ascending order, so the list ends up sorted.
		fwConfigSet.stream().forEachOrdered(value -> {
			tfmResolutionFactorList.add(value.getResolutionFactor());
			fwTFMConfigMap.put(value.getResolutionFactor(), value);

			if (tfmResolutionMax[0] < value.getResolutionFactor()) {
				tfmResolutionMax[0] = value.getResolutionFactor();
			}
		});
		tfmResolutionFactorMax = tfmResolutionMax[0];

		Integer salvoMax = null;
		if (hal.isFirmwareAvailable(EnumFirmwareCategory.TFM)) {
			salvoMax = hal.getFirmwareProperties(EnumFirmwareCategory.TFM).asFwTFMProperties().getCountOfSalvoMax();
		}
		if (hal.isFirmwareAvailable(EnumFirmwareCategory.TFM_HR)) {
			IHALFirmwareProperties tfmHRFirmwareProperties = hal.getFirmwareProperties(EnumFirmwareCategory.TFM_HR);

			// Keeps the smaller limit. Example: TFM allows 8 and TFM_HR allows 4, so the result is
			// 4. TFM_HR's value alone is used when TFM is absent.
			if ((salvoMax != null && salvoMax > tfmHRFirmwareProperties.asFwTFMProperties().getCountOfSalvoMax()) || salvoMax == null) {
				salvoMax = tfmHRFirmwareProperties.asFwTFMProperties().getCountOfSalvoMax();
			}
		}
		if (salvoMax == null) {
			salvoMax = 0;
		}
		salvoTFMCountMax = salvoMax;
	}

	@Override
	public List<Double> getTFMResolutionFactorList() {
		return tfmResolutionFactorList;
	}

	@Override
	public Double getTFMResolutionFactorMax() {
		return tfmResolutionFactorMax;
	}

	@Override
	public int getTFMTofCountRef() {
		return tfmTofCountRef;
	}

	/**
	 * An unknown factor, including one that differs only by rounding, resolves to the TFM default
	 * config.
	 */
	private FwTFMConfig getFwTFMConfigMapValue(double resolutionFactor) {
		return fwTFMConfigMap.getOrDefault(resolutionFactor, defaultTFMConfig);
	}

	@Override
	public IFwTFMTools getTFMTools(double resolutionFactor) {
		return getFwTFMConfigMapValue(resolutionFactor).getTools();
	}

	@Override
	public IGekkoFwTFMProperties getTFMFwProperty(double resolutionFactor) {
		return getFwTFMConfigMapValue(resolutionFactor).getProperties();
	}

	@Override
	public EnumFirmwareCategory getFirmwareCategory(Impact impact, ModelMode mode) {
		switch (mode) {

		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationCodeur:
		case PrepVerif_ZeroCalibration:
		case PrepVerif_Piece:
		case PrepVerif_Sonde:
			return EnumFirmwareCategory.STANDARD;

		default: {
			Rafale rafale = impact.getCalibration().getRafales().getRafale().get(0);

			if (ImpactTools.isBalayageATFM(rafale)) {
				return EnumFirmwareCategory.ATFM;
			} else if (ImpactTools.isBalayageFTP(rafale)) {
				EnumFirmwareCategory firmwareCategory = EnumFirmwareCategory.TFM;

				PieceParametrique part = (PieceParametrique) impact.getPrepVerif().getPiece();
				// Returns TFM_HR as soon as any rafale needs it. TFM is returned only after every
				// rafale has been checked.
				for (Rafale rafale2 : impact.getCalibration().getRafales().getRafale()) {
					FTP ftp = (FTP) ((CalibrationBalayage) rafale2.getCalibTirs()).getBalayage();
					EnumFirmwareCategory firmwareCategory2;

					switch (ftp.getSizeMode()) {
					case MANUAL:
						// A manual size uses the firmware that owns the FTP's resolution. A
						// resolution not in the map resolves to TFM through the default config.
						firmwareCategory2 = getFwTFMConfigMapValue(ftp.getResolution()).getFirmwareCategory();
						break;

					case OPTIMIZED:
						// An optimized size first derives a step from the FTP mode, the part
						// material, the emission transducer and the signal form, then asks which
						// firmware can hold that area.
						double step = FTPTools.computeStepOptimized(ftp.getMode(), part.getMateriau(), rafale2.getTransducerEmission(), rafale2.getEnumSignalForm());
						firmwareCategory2 = getFirmwareCategoryFromTFMAreaOptimized(ftp.getHauteur(), ftp.getLargeur(), step);
						break;

					default:
						throw new UnsupportedOperationException();
					}

					if (firmwareCategory2 == EnumFirmwareCategory.TFM_HR) {
						return EnumFirmwareCategory.TFM_HR;
					}
				}

				return firmwareCategory;
			} else {
				return EnumFirmwareCategory.STANDARD;
			}
		}
		}
	}

	@Override
	public boolean isTFMFwSelected() {
		// Reflects the firmware the HAL currently has selected, not what a configuration would
		// require.
		switch (hal.getFirmwareCategory()) {
		case TFM:
		case TFM_HR:
			return true;

		default:
			return false;
		}
	}

	// FIXME: à revoir
	private EnumFirmwareCategory getFirmwareCategoryFromTFMAreaOptimized(double height, double width, double step) {
		// TFM wins if its optimized area is valid. Otherwise TFM_HR is chosen whenever it is
		// available, without checking its area, and TFM is the result when neither applies.
		if (hal.isFirmwareAvailable(EnumFirmwareCategory.TFM)) {
			boolean valid = hal.getFirmwareTools(EnumFirmwareCategory.TFM).asFwTFMTools()
					.computeTFMAreaOptimizedProperties(height, width, step)
					.isValid();

			if (valid) {
				return EnumFirmwareCategory.TFM;
			}
		}

		if (hal.isFirmwareAvailable(EnumFirmwareCategory.TFM_HR)) {
			return EnumFirmwareCategory.TFM_HR;
		}

		return EnumFirmwareCategory.TFM;
	}

	/**
	 * Tries TFM and then TFM_HR, returning the first valid area. If neither is valid, it returns
	 * the last one computed, which may be invalid. It throws only when neither firmware is
	 * available.
	 */
	@Override
	public ITFMAreaProperties computeTFMAreaOptimizedProperties(double height, double width, double step) {

		ITFMAreaProperties properties = null;

		if (hal.isFirmwareAvailable(EnumFirmwareCategory.TFM)) {
			properties = hal.getFirmwareTools(EnumFirmwareCategory.TFM).asFwTFMTools()
					.computeTFMAreaOptimizedProperties(height, width, step);
			if (properties.isValid()) {
				return properties;
			}
		}

		if (hal.isFirmwareAvailable(EnumFirmwareCategory.TFM_HR)) {
			properties = hal.getFirmwareTools(EnumFirmwareCategory.TFM_HR).asFwTFMTools()
					.computeTFMAreaOptimizedProperties(height, width, step);
			if (properties.isValid()) {
				return properties;
			}
		}

		if (properties != null) {
			return properties;
		} else {
			throw new UnsupportedOperationException("No compatible TFM Fw available");
		}
	}

	/**
	 * With no FTP info, returns the available factor closest to the requested one. Ties keep the
	 * lower factor, because the list is ascending and the test is strict: for factors [1, 2, 4], a
	 * request of 3 gives 2. With FTP info, the requested factor is ignored, and the factor whose
	 * X*Z pixel area is closest to the FTP's pixel count is chosen. An empty list gives NaN.
	 */
	@Override
	public double getBestEquivalentResolutionFactor(double resolutionFactor, FtpInfo ftpInfo, double height, double width) {

		// FIXME: à revoir
		if (ftpInfo == null) {
			double bestResolutionFactor = Double.NaN;
			double minError = Double.POSITIVE_INFINITY;

			for (double testedResolutionFactor : tfmResolutionFactorList) {
				double currentError = Math.abs(testedResolutionFactor - resolutionFactor);
				if (currentError < minError) {
					bestResolutionFactor = testedResolutionFactor;
					minError = currentError;
				}
			}

			return bestResolutionFactor;
		} else {
			double bestResolutionFactor = Double.NaN;
			double minError = Double.POSITIVE_INFINITY;

			int ftpCountOfPixel = ftpInfo.getCountOfPixelX();
			int ftpCountOfSamples = ftpInfo.getCountOfPixelY();

			for (double testedResolutionFactor : tfmResolutionFactorList) {
				ITFMAreaProperties fTFMAreaProperties = getTFMTools(testedResolutionFactor).computeTFMAreaProperties(height, width, testedResolutionFactor);

				// The FTP's Y pixel count is compared with the firmware's Z pixel count, matching
				// how computeFtpInfo fills FtpInfo.
				double currentError = Math.abs((fTFMAreaProperties.getPixelX() * fTFMAreaProperties.getPixelZ()) - (ftpCountOfPixel * ftpCountOfSamples));

				if (currentError < minError) {
					bestResolutionFactor = testedResolutionFactor;
					minError = currentError;
				}
			}

			return bestResolutionFactor;
		}
	}

	/**
	 * A manual size uses the FTP's own resolution and ignores the resolutionFactor argument. An
	 * optimized size uses the argument as the step and, if that area is invalid, falls back to the
	 * largest factor. The method returns null when the area is still invalid.
	 */
	@Override
	public FtpInfo computeFtpInfo(FTP ftp, double resolutionFactor) {
		ITFMAreaProperties tfmAreaProperties;

		switch (ftp.getSizeMode()) {
		case MANUAL:
			tfmAreaProperties = getTFMTools(ftp.getResolution()).computeTFMAreaProperties(ftp.getHauteur(), ftp.getLargeur(), ftp.getResolution());
			break;

		case OPTIMIZED:
			tfmAreaProperties = computeTFMAreaOptimizedProperties(ftp.getHauteur(), ftp.getLargeur(), resolutionFactor);
			if (!tfmAreaProperties.isValid()) {
				tfmAreaProperties = getTFMTools(getTFMResolutionFactorMax()).computeTFMAreaProperties(ftp.getHauteur(), ftp.getLargeur(), getTFMResolutionFactorMax());
			}
			break;

		default:
			throw new UnsupportedOperationException();
		}

		if (tfmAreaProperties.isValid()) {
			FtpInfo ftpInfo = new FtpInfo();
			ftpInfo.setCountOfPixelX(tfmAreaProperties.getPixelX());
			ftpInfo.setCountOfPixelY(tfmAreaProperties.getPixelZ());
			ftpInfo.setCountOfTofX(tfmAreaProperties.getTofX());
			ftpInfo.setCountOfTofY(tfmAreaProperties.getTofZ());
			return ftpInfo;
		} else {
			return null;
		}
	}

	@Override
	public int getSalvoTFMCountMax() {
		return salvoTFMCountMax;
	}

	/**
	 * When another firmware is used, the period is derived from the frequency. Otherwise the
	 * initial period is kept if the STANDARD list contains it, else the largest listed period
	 * below it is used, else the smallest listed one. Example with list [10, 20, 40]: 30 gives 20,
	 * and 5 gives 10. An empty list gives Integer.MAX_VALUE.
	 */
	@Override
	public int checkSamplingPeriod(int initSamplingPeriod, double computedTFMFastAreaFrequency, boolean otherFwUsed) {
		List<Integer> samplingPeriodList = hal.getFirmwareProperties(EnumFirmwareCategory.STANDARD).getSamplingPeriodList();
		int newSamplingPeriod = initSamplingPeriod;

		if (otherFwUsed) {
			newSamplingPeriod = ImpactTools.computeSamplingPeriod(samplingPeriodList, computedTFMFastAreaFrequency);
		} else {
			int lowerSamplingPeriod = Integer.MIN_VALUE;
			int minSamplingPeriod = Integer.MAX_VALUE;

			for (Integer samplingPeriod : samplingPeriodList) {
				// Comparing an Integer with an int unboxes the Integer, so this compares values,
				// not references.
				if (samplingPeriod == initSamplingPeriod) {
					return initSamplingPeriod;
				}

				if (samplingPeriod > lowerSamplingPeriod && samplingPeriod < initSamplingPeriod) {
					lowerSamplingPeriod = samplingPeriod;
				}

				if (samplingPeriod < minSamplingPeriod) {
					minSamplingPeriod = samplingPeriod;
				}
			}

			if (lowerSamplingPeriod != Integer.MIN_VALUE) {
				newSamplingPeriod = lowerSamplingPeriod;
			} else {
				newSamplingPeriod = minSamplingPeriod;
			}
		}
		return newSamplingPeriod;
	}

	/**
	 * Returns the channels that share the given channel's reception slot modulo the reception
	 * channel count, below the emission channel count, excluding the channel itself. Example: with
	 * 16 reception and 64 emission channels, channel 18 gives 2, 34 and 50.
	 */
	@Override
	public List<Integer> getOtherChannelsOnSameMux(int channel) {
		final int countOfPAChannelReceptionMax = hal.getMuxUS().getCountOfPAChannelReceptionMax();

		int firstChannel = channel % countOfPAChannelReceptionMax;

		List<Integer> channels = new ArrayList<>();
		for (int i = firstChannel; i < hal.getMuxUS().getCountOfPAChannelEmissionMax(); i += countOfPAChannelReceptionMax) {
			if (i != channel) {
				channels.add(i);
			}
		}

		return channels;
	}

	/**
	 * Replaces a connector the current platform does not use with the one it does, and resets
	 * emission and reception to that connector's channel pair. It returns false when it changed
	 * decMono and true when it left it unchanged.
	 */
	@Override
	public boolean checkConnector(DecMono decMono) {
		if (hal.getPlatform().isDesktop()) {
			if (decMono.getConnector() == EnumConnector.UT_LEMO_CHANNELS) {
				decMono.setConnector(EnumConnector.PANTHER_LEMO_CHANNELS);
				decMono.setEmissionChannel(ImpactTools.getPhysicalChannelId(EnumChannelNumber.CHANNEL_125));
				decMono.setReceptionChannel(ImpactTools.getPhysicalChannelId(EnumChannelNumber.CHANNEL_126));
				return false;
			}
		} else {
			if (decMono.getConnector() == EnumConnector.PANTHER_LEMO_CHANNELS) {
				decMono.setConnector(EnumConnector.UT_LEMO_CHANNELS);
				decMono.setEmissionChannel(ImpactTools.getPhysicalChannelId(EnumChannelNumber.CHANNEL_1));
				decMono.setReceptionChannel(ImpactTools.getPhysicalChannelId(EnumChannelNumber.CHANNEL_2));
				return false;
			}
		}

		return true;
	}

	/**
	 * Clamps the voltage into the platform's PA or conventional pulse range, depending on the
	 * mode. Example: with a max of 200, a request of 250 returns 200.
	 */
	@Override
	public double checkTension(double tension, boolean isPAMode) {
		if (isPAMode) {
			// Pour les MUX PA
			if (tension > hal.getPlatformProperties().getPaPulseTensionMax()) {
				return hal.getPlatformProperties().getPaPulseTensionMax();
			} else if (tension < hal.getPlatformProperties().getPaPulseTensionMin()) {
				return hal.getPlatformProperties().getPaPulseTensionMin();
			} else {
				return tension;
			}
		} else {
			// Pour les MUX Conv
			if (tension > hal.getPlatformProperties().getConvPulseTensionMax()) {
				return hal.getPlatformProperties().getConvPulseTensionMax();
			} else if (tension < hal.getPlatformProperties().getConvPulseTensionMin()) {
				return hal.getPlatformProperties().getConvPulseTensionMin();
			} else {
				return tension;
			}
		}
	}

}
