package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.m2m.capture.review.data.standard.ISignalData;
import fr.pelnenia.civa.util.data.signals.ISignal;

/**
 * Traitement du signal appliqué avant la mesure.
 */
public interface ICaptureProcessingSignal {

    /**
     * Output type differs from input: an ISignal goes in, ISignalData comes out.
     */
    ISignalData processing(ISignal signal, double normalizationFactor);
}
