// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the computations tied to the hardware.
package fr.m2m.hal.platform;

import java.util.Set;

/**
 * The computations tied to the hardware: sample counts, filter bounds, central frequency and
 * aperture checks.
 */
public interface IPlatformTools {

	/**
	 * The number of samples of a gate of the given length (microseconds) sampled at the given
	 * frequency (MHz) and decimated by the given factor.
	 */
	int computeGateSampleCount(double samplingFrequency, double length, int decimationFactor);

	/**
	 * The number of samples of the digitizing window of the given length (microseconds) sampled at
	 * the given frequency (MHz).
	 */
	int computeDigitSampleCount(double samplingFrequency, double length);

	/** The default band of a filter centred on the given frequency (MHz): {min, max}. */
	double[] computeDefaultFIRFreqMinMax(double centralFrequency, boolean phasedArray);

	/** The central frequency (MHz) of a pulse of the given width (ns). */
	double computeCentralFrequency(double pulseWidth);

	/** True when the device can fire and listen on these channels together. */
	boolean checkAperture(Set<Integer> emissionChannels, Set<Integer> receptionChannels);
}
