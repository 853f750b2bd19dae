package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.SegmentationAlgo.IResultSeg2DAlgo;
import fr.pelnenia.impact.segmentation.param3d.ICaptureSeg3DResult;

/**
 * Résultat de la segmentation d'une ROI : segments 2D et regroupement 3D.
 */
public interface ICaptureSegmentationMeasure {

    ICaptureSeg3DResult getCaptureSeg3DResult();

    /**
     * The 2D segments, which the 3D result groups.
     */
    IResultSeg2DAlgo getResultSeg2DAlgo();

    boolean isModeBalayageElectornic();
}
