/*
 * Feeds the thickness-loss dimension step from two upstream sources, the sizing-settings node and
 * the lazy detection result, plus a fixed processing mode. It hands out one new algorithm per
 * request.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.uimodel.Sizing;

/**
 * Builds a new dimension algorithm from the current sizing settings and the last detection
 * measure each time, so every run sees up-to-date inputs.
 */
public class SizingWTDimensionAlgoFactory implements ICaptureAlgoFactory<ICaptureSizingWTDimensionMeasure> {

    private final IRONode<Sizing> sizingNode;
    private final ILazyNode<ICaptureSizingWTDetectionMeasure> detectionNode;
    private final IFrameImpact.IProcessingMode processingMode;

    public SizingWTDimensionAlgoFactory(IRONode<Sizing> sizingNode,
                                        ILazyNode<ICaptureSizingWTDetectionMeasure> detectionNode,
                                        IFrameImpact.IProcessingMode processingMode) {
        this.sizingNode = sizingNode;
        this.detectionNode = detectionNode;
        this.processingMode = processingMode;
    }

    @Override
    public ACaptureAlgo<ICaptureSizingWTDimensionMeasure> buildNewAlgo() {
        // On each call, the settings are read first and the detection second. If either node holds
        // null, that null goes straight to the algorithm constructor, because nothing is checked
        // here.
        return new SizingWTDimensionAlgo(sizingNode.getValue(), detectionNode.getValue(), processingMode);
    }
}
