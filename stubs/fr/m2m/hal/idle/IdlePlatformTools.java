// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the computations of an idle device.
package fr.m2m.hal.idle;

import java.util.Set;

import fr.m2m.hal.platform.IPlatformTools;

/**
 * The computations tied to the hardware, for an idle device: times in microseconds, frequencies in
 * MHz, pulse widths in nanoseconds.
 */
public class IdlePlatformTools implements IPlatformTools {

	/** Elements the device can fire together and listen on together. */
	private int apertureMax = 64;

	void setApertureMax(int apertureMax) {
		this.apertureMax = apertureMax;
	}

	@Override
	public int computeGateSampleCount(double samplingFrequency, double length, int decimationFactor) {
		if (samplingFrequency <= 0 || decimationFactor <= 0 || length <= 0 || Double.isNaN(length))
			return 0;
		return (int) Math.ceil(length * samplingFrequency / decimationFactor);
	}

	@Override
	public int computeDigitSampleCount(double samplingFrequency, double length) {
		return computeGateSampleCount(samplingFrequency, length, 1);
	}

	@Override
	public double[] computeDefaultFIRFreqMinMax(double centralFrequency, boolean phasedArray) {
		// a band of half an octave on each side of the central frequency
		return new double[] { centralFrequency / Math.sqrt(2), centralFrequency * Math.sqrt(2) };
	}

	@Override
	public double computeCentralFrequency(double pulseWidth) {
		// a square pulse lasts half a period of the frequency it excites
		return pulseWidth > 0 ? 1000.0 / (2 * pulseWidth) : 0;
	}

	@Override
	public boolean checkAperture(Set<Integer> emissionChannels, Set<Integer> receptionChannels) {
		return emissionChannels.size() <= apertureMax && receptionChannels.size() <= apertureMax;
	}
}
