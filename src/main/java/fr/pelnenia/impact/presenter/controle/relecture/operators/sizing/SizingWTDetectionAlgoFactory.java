/*
 * Builds SizingWTDetectionAlgo instances from read-only nodes. The factory keeps the nodes rather
 * than their values, and buildNewAlgo reads the accessor, sizing settings, capture domain and
 * increment step at call time, so each new algorithm sees the current values. The view type and
 * processing mode stay fixed for the factory's life.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefNode;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

public class SizingWTDetectionAlgoFactory implements ICaptureAlgoFactory<ICaptureSizingWTDetectionMeasure> {

    // inputs Ibst
    private final IRONode<IIbstAccessor<DataAcquisition>> dataAccessorNode;
    private final IRONode<Sizing> sizingNode;
    /**
     * Its Double is unboxed when an algorithm is built, so the node must hold a non-null value by
     * then.
     */
    private final IRONode<Double> stepIncrementNode;
    private final CaptureDomainDefNode domainNode;

    private final EIbstTypeView typeView;
    private final IFrameImpact.IProcessingMode processingMode;

    /**
     * The parameter order differs from the algorithm's constructor, where the domain follows the
     * sizing settings, and buildNewAlgo reorders the arguments.
     */
    public SizingWTDetectionAlgoFactory(IRONode<IIbstAccessor<DataAcquisition>> dataAccessorNode,
                                        CaptureDomainDefNode domainNode,
                                        IRONode<Sizing> sizingNode,
                                        EIbstTypeView ibstTypeView,
                                        IRONode<Double> stepIncrementNode,
                                        IFrameImpact.IProcessingMode processingMode) {
        this.dataAccessorNode = dataAccessorNode;
        this.sizingNode = sizingNode;

        this.domainNode = domainNode;
        this.typeView = ibstTypeView;
        this.stepIncrementNode = stepIncrementNode;

        this.processingMode = processingMode;
    }

    @Override
    public ACaptureAlgo<ICaptureSizingWTDetectionMeasure> buildNewAlgo() {
        final IIbstAccessor<DataAcquisition> accessor = dataAccessorNode.getValue();
        return new SizingWTDetectionAlgo(accessor, sizingNode.getValue(), domainNode.getValue(), typeView, stepIncrementNode.getValue(), processingMode);
    }
}
