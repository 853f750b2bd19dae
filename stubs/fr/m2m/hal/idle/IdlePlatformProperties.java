// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the properties of an idle device.
package fr.m2m.hal.idle;

import java.util.Date;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;

/**
 * The properties of an idle device with the given multiplexer: two conventional channels, the
 * phased array channels of the multiplexer, and common ranges. It is not calibrated, has no
 * battery readings and runs on a computer.
 */
public class IdlePlatformProperties implements IPlatformProperties {

	private final EnumMuxUS muxUS;

	public IdlePlatformProperties(EnumMuxUS muxUS) {
		this.muxUS = muxUS;
	}

	@Override
	public ERevision getRevision() {
		return ERevision.A;
	}

	@Override
	public ICPUProperties getCPUProperties() {
		return () -> ERevision.A;
	}

	@Override
	public IOSProperties getOSProperties() {
		return new IOSProperties() {
			@Override
			public boolean isRealSystem() {
				return false;
			}

			@Override
			public ERevision getRevision() {
				return ERevision.A;
			}
		};
	}

	@Override
	public IGPUProperties getGPUProperties() {
		return () -> true;
	}

	@Override
	public boolean isCalibrated() {
		return false;
	}

	@Override
	public Date getCalibrationDate() {
		return null;
	}

	@Override
	public int getCountOfCoderMax() {
		return ECoderInput.values().length;
	}

	@Override
	public int getCountOfConvChannelMax() {
		return 2;
	}

	@Override
	public int getCountOfConvChannelEmissionMax() {
		return 2;
	}

	@Override
	public int getCountOfConvChannelReceptionMax() {
		return 2;
	}

	@Override
	public int getCountOfPAChannelMax() {
		return muxUS.getCountOfPAChannelReceptionMax();
	}

	@Override
	public int getCountOfPAChannelEmissionMax() {
		return muxUS.getCountOfPAChannelEmissionMax();
	}

	@Override
	public int getCountOfPAChannelReceptionMax() {
		return muxUS.getCountOfPAChannelEmissionMax();
	}

	@Override
	public int getCountOfMUXPAChannelReceptionMax() {
		return muxUS.getCountOfPAChannelReceptionMax();
	}

	@Override
	public int getFrameSimulataneousUpdatedCountMax() {
		return 16;
	}

	@Override
	public double getConvPulseTensionMin() {
		return 50;
	}

	@Override
	public double getConvPulseTensionMax() {
		return 200;
	}

	@Override
	public double getPaPulseTensionMin() {
		return 50;
	}

	@Override
	public double getPaPulseTensionMax() {
		return 100;
	}

	@Override
	public double getGainAnaEltMax() {
		return 80;
	}

	@Override
	public double getGainAnaEltMaxForCalibration() {
		return 40;
	}

	@Override
	public double getMonoFIRFreqMin() {
		return 0.5;
	}

	@Override
	public double getMonoFIRFreqMax() {
		return 20;
	}

	@Override
	public double getPaFIRFreqMin() {
		return 0.5;
	}

	@Override
	public double getPaFIRFreqMax() {
		return 15;
	}

	@Override
	public double getPrfMin() {
		return 1;
	}

	@Override
	public double getPrfMax() {
		return 20000;
	}

	@Override
	public boolean hasConvCrossTalk(int receptionChannel, int emissionChannel) {
		return false;
	}

	@Override
	public int getBatteryFullLevel() {
		return 100;
	}

	@Override
	public int getBatteryWarningLevel() {
		return 20;
	}

	@Override
	public int getBatteryCriticalLevel() {
		return 10;
	}

	@Override
	public int getBatteryShutdownLevel() {
		return 5;
	}

	@Override
	public double getBatteryTemperatureWarningLevel(String batterySN) {
		return 60;
	}

	@Override
	public double getBatteryTemperatureShutdownLevel(String batterySN) {
		return 70;
	}

	@Override
	public double getSystemTemperatureWarningLevel() {
		return 70;
	}

	@Override
	public double getSystemTemperatureShutdownLevel() {
		return 80;
	}
}
