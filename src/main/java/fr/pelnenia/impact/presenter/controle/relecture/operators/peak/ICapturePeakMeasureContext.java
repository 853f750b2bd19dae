/*
 * Ties one lazy peak search to three supports, for the depth-minimum, depth-maximum and
 * amplitude-maximum peaks, plus a release method that ends the context.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.impact.core.node.ILazyNode;

/**
 * Contexte de la mesure de pic.
 */
public interface ICapturePeakMeasureContext {

    ILazyNode<ICapturePeakMeasureResult> getMeasureLazyNode();

    ICapturePeakMeasureSupport getDepthMinPeakMeasureSupport();

    ICapturePeakMeasureSupport getDepthMaxPeakMeasureSupport();

    ICapturePeakMeasureSupport getAmpMaxPeakMeasureSupport();

    void release();
}
