/*
 * Builds a new PeakAlgo each time buildNewAlgo is called, reading the data accessor, detection
 * mode and the two capture intervals from their nodes at that moment rather than at construction.
 * The detection mode is converted through CaptureTypeMeasure.transform, which sets whether the
 * algorithm's measures are typed as the amplitude peak or the shallowest or deepest depth.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.privenex.impact.roi.math.CaptureInterval1D;

/**
 * Factory for {@link ICapturePeakMeasureResult}.
 *
 */
public final class PeakAlgoFactory implements ICaptureAlgoFactory<ICapturePeakMeasureResult> {

    private final IRONode<IIbstAccessor<DataAcquisition>> dataAccessorNode;
    private final IRONode<EnumModeDetection> modeDetectionNode;
    private final INode<CaptureInterval1D> xNode;
    private final INode<CaptureInterval1D> yNode;

    /**
     * Constructor.
     *
     * @param dataAccessorNode
     *            the data accessor
     * @param modeDetectionNode
     *            the detection mode
     * @param xNode
     *            the x interval
     * @param yNode
     *            the y interval
     */
    public PeakAlgoFactory(final IRONode<IIbstAccessor<DataAcquisition>> dataAccessorNode,
            final IRONode<EnumModeDetection> modeDetectionNode,
            final INode<CaptureInterval1D> xNode,
            final INode<CaptureInterval1D> yNode) {
        super();
        this.dataAccessorNode = dataAccessorNode;
        this.modeDetectionNode = modeDetectionNode;
        this.xNode = xNode;
        this.yNode = yNode;
    }

    @Override
    public ACaptureAlgo<ICapturePeakMeasureResult> buildNewAlgo() {
        // Node values are read on every call, so a changed mode or interval applies to the next
        // algorithm built; a mode with no capture kind makes transform throw
        // UnsupportedOperationException here, before any PeakAlgo is created.
        return new PeakAlgo(this.dataAccessorNode.getValue(),
                CaptureTypeMeasure.transform(this.modeDetectionNode.getValue()),
                this.xNode.getValue(),
                this.yNode.getValue());
    }
}
