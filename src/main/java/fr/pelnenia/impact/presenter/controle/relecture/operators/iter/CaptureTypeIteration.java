package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

/**
 * Parcours des données d'une ROI : signal complet ou pics seulement.
 */
public enum CaptureTypeIteration {

    SIGNAL,
    PEAK;
}
