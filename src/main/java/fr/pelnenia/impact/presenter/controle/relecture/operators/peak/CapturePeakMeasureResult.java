/*
 * Immutable holder of the three peaks found in a ROI. They are set once in the constructor and
 * returned as they are.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

/**
 * Résultat figé de la recherche de pic.
 */
public class CapturePeakMeasureResult implements ICapturePeakMeasureResult {

    private final ICapturePeakMeasure measureAmpMax;
    private final ICapturePeakMeasure measureDepthMin;
    private final ICapturePeakMeasure measureDepthMax;

    /**
     * No check or copy is made here. A null for any peak is stored and returned by its getter, and
     * the measures stay shared with the caller.
     */
    public CapturePeakMeasureResult(ICapturePeakMeasure measureAmpMax, ICapturePeakMeasure measureDepthMin,
            ICapturePeakMeasure measureDepthMax) {
        this.measureAmpMax = measureAmpMax;
        this.measureDepthMin = measureDepthMin;
        this.measureDepthMax = measureDepthMax;
    }

    @Override
    public ICapturePeakMeasure getMeasureAmpMax() {
        return measureAmpMax;
    }

    @Override
    public ICapturePeakMeasure getMeasureDepthMin() {
        return measureDepthMin;
    }

    @Override
    public ICapturePeakMeasure getMeasureDepthMax() {
        return measureDepthMax;
    }
}
