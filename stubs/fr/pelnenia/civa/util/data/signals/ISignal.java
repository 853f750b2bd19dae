// Replacement for the outside library fr.pelnenia.civa (data): a sampled signal (start time, sampling step, amplitudes).
package fr.pelnenia.civa.util.data.signals;

/**
 * A sampled signal: start time, sampling step and amplitudes.
 */
public interface ISignal {

	double getTStart();

	double getDt();

	int getLength();

	double getDoubleAmplitude(int index);
}
