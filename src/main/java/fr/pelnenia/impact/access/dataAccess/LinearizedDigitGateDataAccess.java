package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.pelnenia.impact.access.dataAccess.base.ADataAccessWrapper;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;

import java.io.IOException;
import java.util.List;

/**
 * Full digitisation of a salvo linearised on the synchronising gate (gate 31): the signal of each
 * shot is moved in time so that the peak of the synchronising gate of that shot is at time 0, and
 * shown as its envelope (rectified) unless the recorded data already are envelopes. A shot whose
 * synchronising gate has no peak has no signal.
 */
public class LinearizedDigitGateDataAccess extends ADataAccessWrapper {

	private final IDataAccess synchroGateDataAccess;
	private final boolean envelopeDataStored;

	public LinearizedDigitGateDataAccess(IDataAccess digitDataAccess, IDataAccess synchroGateDataAccess, boolean envelopeDataStored) {
		super(digitDataAccess);
		this.synchroGateDataAccess = synchroGateDataAccess;
		this.envelopeDataStored = envelopeDataStored;
	}

	@Override
	public ISignalData getSignalData(int frameId, int shotIndex) throws IOException {
		ISampleData synchroPeak = synchroGateDataAccess.getPeakData(frameId, shotIndex);
		// Without a valid synchronising peak there is no time origin, so the shot gets no signal
		// rather than an unshifted one.
		if (synchroPeak == null || !synchroPeak.isValid()) {
			return null;
		}
		ISignalData signal = source.getSignalData(frameId, shotIndex);
		final List<ISampleData> samples = signal.getSamples();
		// The step is measured on the first two samples so it matches the source signal; a
		// one-sample signal uses the source step.
		float step = samples.size() > 1 ? samples.get(1).getTime() - samples.get(0).getTime() : source.getTimeStep();
		// Moved by the synchronising peak: a signal starting at 12 with the peak at 15 starts at
		// -3.
		return new ARegularSignalData(signal.getStartTime() - synchroPeak.getTime(), step, samples.size()) {

			@Override
			public float getSampleValue(int sampleIndex) {
				float value = samples.get(sampleIndex).getValue();
				return envelopeDataStored ? value : Math.abs(value);
			}
		};
	}

}
