// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the properties of the hardware platform.
package fr.m2m.hal.platform;

import java.util.Date;

/**
 * The properties of the hardware platform: channel counts, pulse, gain, filter and PRF ranges,
 * battery and temperature levels, calibration and revisions.
 */
public interface IPlatformProperties {

	/** The hardware revisions. */
	enum ERevision {
		A, B, C, D
	}

	/** The processor board. */
	interface ICPUProperties {
		ERevision getRevision();
	}

	/** The operating system. */
	interface IOSProperties {
		/** True on the instrument itself, false on a computer. */
		boolean isRealSystem();

		ERevision getRevision();
	}

	/** The graphics card. */
	interface IGPUProperties {
		boolean hasGPUCompatible();
	}

	ERevision getRevision();

	ICPUProperties getCPUProperties();

	IOSProperties getOSProperties();

	IGPUProperties getGPUProperties();

	boolean isCalibrated();

	Date getCalibrationDate();

	int getCountOfCoderMax();

	int getCountOfConvChannelMax();

	int getCountOfConvChannelEmissionMax();

	int getCountOfConvChannelReceptionMax();

	int getCountOfPAChannelMax();

	int getCountOfPAChannelEmissionMax();

	int getCountOfPAChannelReceptionMax();

	int getCountOfMUXPAChannelReceptionMax();

	int getFrameSimulataneousUpdatedCountMax();

	double getConvPulseTensionMin();

	double getConvPulseTensionMax();

	double getPaPulseTensionMin();

	double getPaPulseTensionMax();

	double getGainAnaEltMax();

	double getGainAnaEltMaxForCalibration();

	double getMonoFIRFreqMin();

	double getMonoFIRFreqMax();

	double getPaFIRFreqMin();

	double getPaFIRFreqMax();

	double getPrfMin();

	double getPrfMax();

	boolean hasConvCrossTalk(int receptionChannel, int emissionChannel);

	int getBatteryFullLevel();

	int getBatteryWarningLevel();

	int getBatteryCriticalLevel();

	int getBatteryShutdownLevel();

	double getBatteryTemperatureWarningLevel(String batterySN);

	double getBatteryTemperatureShutdownLevel(String batterySN);

	double getSystemTemperatureWarningLevel();

	double getSystemTemperatureShutdownLevel();
}
