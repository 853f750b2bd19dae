/*
 * Maps a processing-signal type to the signal wrapper built over a raw signal with a normalization
 * factor. The four known forms each select a different nested class of
 * CaptureRoiPeakFromSignalIterator.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.impact.uimodel.EnumProcessingSignalType;
import fr.m2m.capture.review.data.standard.ISignalData;

public class CaptureProcessingSignal implements ICaptureProcessingSignal {

	/**
	 * The signal processing type
	 */
	public final EnumProcessingSignalType	signalForm;

	public CaptureProcessingSignal(final EnumProcessingSignalType signalForm) {
		this.signalForm = signalForm;
	}

	@Override
	public ISignalData processing(ISignal signal, double normalizationFactor) {
		switch(signalForm) {
		case NORMAL:
			return new CaptureRoiPeakFromSignalIterator.CaptureSignal(signal, normalizationFactor);

		case POSITIVE_ALTERNATION:
			return new CaptureRoiPeakFromSignalIterator.CaptureSegSignalRF(signal, normalizationFactor);

		case RECTIFIED:
			return new CaptureRoiPeakFromSignalIterator.CaptureSegSignalRedress(signal, normalizationFactor);

		case ENVELOPE:
			return new CaptureRoiPeakFromSignalIterator.CaptureSegSignalEnvelope(signal, normalizationFactor);

		// Any enum constant not listed above, including one added later, throws instead of falling
		// back to a default form.
		default:
			throw new UnsupportedOperationException();
		}
	}

}
