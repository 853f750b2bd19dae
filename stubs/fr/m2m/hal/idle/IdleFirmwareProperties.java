// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the firmware of an idle device.
package fr.m2m.hal.idle;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.EHALFwPropertiesType;
import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.properties.IGekkoGenericFwStandardProperties;
import fr.m2m.hal.fw.properties.IGenericFwATFMProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.fw.tools.tfm.IFwTFMTools;
import fr.m2m.hal.fw.tools.tfm.ITFMAreaProperties;
import fr.m2m.hal.platform.IPlatformTools;

/**
 * The properties and computations of a firmware of an idle device. Amplitudes are percentages of
 * full screen height (reference 100); capacities are those of a mid-range instrument.
 */
public class IdleFirmwareProperties implements IGekkoGenericFwStandardProperties, IGekkoFwTFMProperties, IGenericFwATFMProperties, IHALFirmwareTools {

	private static final int TOF_COUNT_REF = 64;
	private static final int PIXEL_PER_TOF = 4;
	private static final int PIXEL_COUNT_MAX = 1024 * 1024;
	private static final int PIXEL_AXIS_MAX = 2048;

	private final EnumFirmwareCategory category;
	private final IPlatformTools platformTools;

	public IdleFirmwareProperties(EnumFirmwareCategory category, IPlatformTools platformTools) {
		this.category = category;
		this.platformTools = platformTools;
	}

	@Override
	public EHALFwPropertiesType type() {
		switch (category) {
		case TFM:
		case TFM_HR:
			return EHALFwPropertiesType.EHALFwTFMProperties;
		case ATFM:
			return EHALFwPropertiesType.EHALFwATFMProperties;
		default:
			return EHALFwPropertiesType.EHALFwStandardProperties;
		}
	}

	@Override
	public void load(File file, File file1) {
		// nothing to read for an idle device
	}

	@Override
	public int getFwVersion() {
		return 1;
	}

	@Override
	public int getFwTimestamp() {
		return 0;
	}

	@Override
	public int getFrameVersion() {
		return 1;
	}

	@Override
	public int getFrameSizeMax() {
		return 16 * 1024 * 1024;
	}

	@Override
	public int getCountOfSalvoMax() {
		return 16;
	}

	@Override
	public int getCountOfTimeSlotMax() {
		return 1024;
	}

	@Override
	public int getDigitWindowMinCapacity() {
		return 16;
	}

	@Override
	public int getDigitWindowMaxCapacity() {
		return 16384;
	}

	@Override
	public int getSignalGateMinCapacity() {
		return 16;
	}

	@Override
	public int getSignalGateMaxCapacity() {
		return 16384;
	}

	@Override
	public int getSignalGateCountMax() {
		return 4;
	}

	@Override
	public int getPeakGateCountMax() {
		return 8;
	}

	@Override
	public List<Integer> getSamplingPeriodList() {
		return Arrays.asList(10, 20, 40, 80);
	}

	@Override
	public double getConvPipeDelay() {
		return 0;
	}

	@Override
	public double getConvOffsetEmission_A() {
		return 0;
	}

	@Override
	public double getConvOffsetEmission_B() {
		return 0;
	}

	@Override
	public double getConvGainAnaOffset() {
		return 0;
	}

	@Override
	public double getConvGainNum1Offset() {
		return 0;
	}

	@Override
	public double getConvAmplitudeMinValue() {
		return -100;
	}

	@Override
	public double getConvAmplitudeMaxValue() {
		return 100;
	}

	@Override
	public double getConvAmplitudeRefValue() {
		return 100;
	}

	@Override
	public double getPAPipeDelay() {
		return 0;
	}

	@Override
	public double getPAOffsetEmission_A() {
		return 0;
	}

	@Override
	public double getPAOffsetEmission_B() {
		return 0;
	}

	@Override
	public double getPAGainAnaOffset() {
		return 0;
	}

	@Override
	public double getPAGainNum1Offset() {
		return 0;
	}

	@Override
	public double getPASumAmplitudeMinValue() {
		return -100;
	}

	@Override
	public double getPASumAmplitudeMaxValue() {
		return 100;
	}

	@Override
	public double getPASumAmplitudeRefValue() {
		return 100;
	}

	@Override
	public double getPAElemAmplitudeMinValue() {
		return -100;
	}

	@Override
	public double getPAElemAmplitudeMaxValue() {
		return 100;
	}

	@Override
	public double getPAElemAmplitudeRefValue() {
		return 100;
	}

	@Override
	public double getTFMAmplitudeMinValue() {
		return 0;
	}

	@Override
	public double getTFMAmplitudeMaxValue() {
		return 100;
	}

	@Override
	public double getTFMAmplitudeRefValue() {
		return 100;
	}

	@Override
	public int getTFMSampleCountMax() {
		return 4096;
	}

	@Override
	public int getTFMTofCountRef() {
		return TOF_COUNT_REF;
	}

	@Override
	public List<Double> getTFMResolutionFactorList() {
		return category == EnumFirmwareCategory.TFM_HR ? Arrays.asList(2.0, 4.0) : Arrays.asList(0.5, 1.0, 2.0);
	}

	@Override
	public double getATFMAmplitudeMinValue() {
		return 0;
	}

	@Override
	public double getATFMAmplitudeMaxValue() {
		return 100;
	}

	@Override
	public double getATFMAmplitudeRefValue() {
		return 100;
	}

	@Override
	public int getATFMSampleCountMax() {
		return 4096;
	}

	@Override
	public int getATFMTofCountRef() {
		return TOF_COUNT_REF;
	}

	@Override
	public IFwTFMTools asFwTFMTools() {
		return tfmTools;
	}

	private final IFwTFMTools tfmTools = new IFwTFMTools() {

		@Override
		public ITFMAreaProperties computeTFMAreaProperties(double height, double width, double resolutionFactor) {
			// the longer side of the area gets the reference count of times of flight, scaled by
			// the resolution factor; the other side in proportion
			double longest = Math.max(height, width);
			int count = (int) Math.round(TOF_COUNT_REF * resolutionFactor);
			int tofX = longest > 0 ? Math.max(1, (int) Math.round(count * width / longest)) : 0;
			int tofZ = longest > 0 ? Math.max(1, (int) Math.round(count * height / longest)) : 0;
			return area(tofX, tofZ);
		}

		@Override
		public ITFMAreaProperties computeTFMAreaOptimizedProperties(double height, double width, double step) {
			// one pixel each step, one time of flight every PIXEL_PER_TOF pixels
			int pixelX = step > 0 ? (int) Math.ceil(width / step) : 0;
			int pixelZ = step > 0 ? (int) Math.ceil(height / step) : 0;
			return area((int) Math.ceil((double) pixelX / PIXEL_PER_TOF), (int) Math.ceil((double) pixelZ / PIXEL_PER_TOF));
		}

		@Override
		public int getCountOfPixelForImage(int countOfTof) {
			return countOfTof * PIXEL_PER_TOF;
		}

		@Override
		public IPlatformTools getPlatformTools() {
			return platformTools;
		}
	};

	private ITFMAreaProperties area(final int tofX, final int tofZ) {
		final int pixelX = tofX * PIXEL_PER_TOF;
		final int pixelZ = tofZ * PIXEL_PER_TOF;
		final boolean valid = tofX > 0 && tofZ > 0 && pixelX <= PIXEL_AXIS_MAX && pixelZ <= PIXEL_AXIS_MAX && (long) pixelX * pixelZ <= PIXEL_COUNT_MAX;
		return new ITFMAreaProperties() {
			@Override
			public boolean isValid() {
				return valid;
			}

			@Override
			public int getPixelX() {
				return pixelX;
			}

			@Override
			public int getPixelZ() {
				return pixelZ;
			}

			@Override
			public int getTofX() {
				return tofX;
			}

			@Override
			public int getTofZ() {
				return tofZ;
			}
		};
	}
}
