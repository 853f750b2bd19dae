/*
 * Turns a measured signal amplitude into a new total gain in dB and splits that gain between an
 * analogue elementary gain and a digital summed gain on a GainNode. computeGain tests for
 * saturation against the amplitude bounds, picks one of two formulas and can log its inputs and
 * result. distributeGainForAlgoPercent reads the current total from the node, calls computeGain,
 * caps each part against platform maxima, and writes the formatted values back before logging
 * them. The model is passed straight in as the signal properties, so IImmutableModelImpact must be
 * an ISignalDynamicProperties.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

public class GainUtils {
	/**
	 * Amplitude bounds used to detect saturation, and the reference amplitude that the target gain
	 * is scaled from.
	 */
	public interface ISignalDynamicProperties {
		double getAmplitudeMinValue();

		double getAmplitudeMaxValue();

		double getAmplitudeRefValue();
	}

	/**
	 * The trace starts with a line separator so its first line does not run on after any prefix
	 * the logger adds.
	 */
	private static String computeGainLog(double currentGain, double currentAmplitude, ISignalDynamicProperties signalProperties, boolean saturation, double newGain) {
		StringBuilder sb = new StringBuilder();

		sb.append(System.lineSeparator()).append("*** Signal saturation=").append(saturation ? "YES" : "no").append(System.lineSeparator());
		sb.append("*** CurrentGain=").append(currentGain).append("dB").append(System.lineSeparator());
		sb.append("*** CurrentAmplitude=").append(currentAmplitude).append(System.lineSeparator());
		sb.append("*** AmplitudeMin=").append(signalProperties.getAmplitudeMinValue()).append(System.lineSeparator());
		sb.append("*** AmplitudeMax=").append(signalProperties.getAmplitudeMaxValue()).append(System.lineSeparator());
		sb.append("*** AmplitudeRef=").append(signalProperties.getAmplitudeRefValue()).append(System.lineSeparator());
		sb.append("*** NewGain=").append(newGain).append("dB").append(System.lineSeparator());

		return sb.toString();
	}

	/**
	 * Adds a dB correction to the current gain. Unsaturated example: ref 100, amplitude -40,
	 * current 10 dB gives 10 + 20*log10(80/40), about 16.02 dB. Math.abs lets negative peaks count
	 * the same as positive ones.
	 */
	public static double computeGain(double currentGain, double currentAmplitude, ISignalDynamicProperties signalProperties, boolean logEnabled) {
		boolean saturation = isAmplitudeSaturated(currentAmplitude, signalProperties);

		double newGain;
		// The true peak of a saturated signal is unknown, so the correction uses the max bound
		// instead. It is 20*log10(ref/max) minus a further 6 dB, which is exactly -6 dB when ref
		// equals max.
		if (saturation) {
			// -6dB
			newGain = currentGain + (20 * Math.log10(signalProperties.getAmplitudeRefValue() / signalProperties.getAmplitudeMaxValue()) - 6);
		} else {
			// 80% de pleine echelle
			newGain = currentGain + 20 * Math.log10(signalProperties.getAmplitudeRefValue() * 0.8 / Math.abs(currentAmplitude));
		}

		if (logEnabled) {
			String trace = computeGainLog(currentGain, currentAmplitude, signalProperties, saturation, newGain);
			LogSettings.printLn(trace);
		}

		return newGain;
	}

	public static void distributeGainForAlgoPercent(GainNode gainNode, double currentAmplitude, IImmutableModelImpact model, boolean force) {
		// The current total counts only the analogue elementary and digital sum nodes. The
		// adjustment node is logged below but neither read into the total nor changed.
		double currentGain = gainNode.getGainAnaElementaireNode().getValue() + gainNode.getGainNumSommeNode().getValue();

		double newGain = computeGain(currentGain, currentAmplitude, model, true);

		// Both parts start at 0, so a new gain of 0 dB or less leaves both at 0, and force sets
		// the analogue part to its maximum with no digital part.
		double ga = 0, gn = 0;

		if (force) {
			ga = getGainAnaEltMax();
		} else if (newGain > getGainAnaEltMax()) {
			ga = getGainAnaEltMax();
			gn = newGain - ga;
		} else if (newGain > 0) {
			ga = newGain;
		}
		// This caps only the digital part from above. gn is never negative here, because it is set
		// only when the new gain exceeds ga.
		gn = Math.min(gn, HardwarePropertiesManager.getGainNumSumMax());

		// Values pass through each node's validator formatting before being set, so the log below
		// shows the stored, formatted values, not the raw ga and gn.
		gainNode.getGainAnaElementaireNode().setValue(gainNode.getGainAnaElementaireNode().getDefaultValidator().formatValue(ga));
		gainNode.getGainNumSommeNode().setValue(gainNode.getGainNumSommeNode().getDefaultValidator().formatValue(gn));

		StringBuilder st = new StringBuilder();
		st.append("Adjust gain values:").append(System.lineSeparator());
		st.append("*** ga=").append(gainNode.getGainAnaElementaireNode().getValue()).append(System.lineSeparator());
		st.append("*** gn=").append(gainNode.getGainNumSommeNode().getValue()).append(System.lineSeparator());
		st.append("*** gn2=").append(gainNode.getGainNumAjustementNode().getValue()).append(System.lineSeparator());

		LogSettings.printLn(st.toString());
	}

	/**
	 * Both bounds are inclusive and compare the signed amplitude, so an amplitude equal to either
	 * bound counts as saturated.
	 */
	public static boolean isAmplitudeSaturated(double currentAmplitude, ISignalDynamicProperties properties) {
		return (currentAmplitude >= properties.getAmplitudeMaxValue()
				|| currentAmplitude <= properties.getAmplitudeMinValue());
	}

	/**
	 * Read from the application's HAL platform properties on every call, not cached.
	 */
	private static double getGainAnaEltMax() {
		double gainAnaEltMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getGainAnaEltMax();
		return gainAnaEltMax;
	}
}
