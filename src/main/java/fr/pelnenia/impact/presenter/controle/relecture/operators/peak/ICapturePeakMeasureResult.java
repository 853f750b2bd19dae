package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

/**
 * Résultat de la recherche de pic dans une ROI : pic d'amplitude maximale et pics aux profondeurs
 * minimale et maximale (null quand absents).
 */
public interface ICapturePeakMeasureResult {

    /**
     * Check each of the three getters for null separately before reading the peak.
     */
    ICapturePeakMeasure getMeasureAmpMax();

    ICapturePeakMeasure getMeasureDepthMin();

    ICapturePeakMeasure getMeasureDepthMax();
}
