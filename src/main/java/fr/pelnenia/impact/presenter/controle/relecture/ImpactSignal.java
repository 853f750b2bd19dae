package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.tdsalgo.Signal;

/**
 * Signal read from the data with the software (review) gain applied: every sample, real and
 * imaginary, is multiplied by 10^(gain / 20), the gain being in dB.
 */
public class ImpactSignal extends Signal {

	private final double gainSoft;

	public ImpactSignal(Signal signal, double gainSoft) {
		super(signal.getTStart(), signal.getDt(), applyGain(signal.getSamples(), gainSoft), applyGain(signal.getIm(), gainSoft));
		this.gainSoft = gainSoft;
	}

	/**
	 * @return the software gain applied, in dB
	 */
	public double getGainSoft() {
		return gainSoft;
	}

	private static double[] applyGain(double[] samples, double gainDb) {
		if (samples == null) {
			return null;
		}
		final double factor = Math.pow(10., gainDb / 20.);
		final double[] result = new double[samples.length];
		for (int i = 0; i < samples.length; i++) {
			result[i] = samples[i] * factor;
		}
		return result;
	}
}
