/*
 * Builds the signal-access chain and the segmentation measure context for one indication. A source
 * node is taken from the indication's view context, then a domain definition node over the ROI
 * view and a gain node. A compute node derived from segNode selects the processing signal type.
 * Those four nodes feed a ROI signal accessor node. The accessor and segNode then feed the
 * algorithm factory, and the accessor is also handed to the context as its data-instance node.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDoubleNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureProcessingSignal;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureRoiSignalAccessorNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSrcNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureProcessingSignal;
import fr.pelnenia.xtools.dn.IROValueNode;

public final class CaptureSegmentationMeasureContextBuilder {

    /**
     * The class only has a static method, so the private constructor prevents instances.
     */
    private CaptureSegmentationMeasureContextBuilder() {
    }

    public static ICaptureSegmentationMeasureContext buildSegmentationMeasureContext(ICaptureIndication indication,
        INode<NodeStatus> statusOperatorOfIndicationNode, INode<Boolean> forceComputeNode, IRONode<CaptureSegmentationMeasureDataIn> segNode) {

        CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
        CaptureDomainDefNode domainDefNode = CaptureDomainDefNode.buildDomainDefNode(indication.getIndicationCtrlGrObj().getRoiViewContext(), srcNode);
        // The view context's gain node is cast to IROValueNode before wrapping; any other node
        // type throws ClassCastException here.
        final CaptureDoubleNode gainNode = new CaptureDoubleNode((IROValueNode) indication.getIbstViewContext().getGainNode());

        // segNode is this node's only declared dependency, so the signal type is recomputed only
        // when the segmentation input changes. A null input value or null detection consign would
        // throw NullPointerException.
        IRONode<ICaptureProcessingSignal> processingSignalNode = new AComputeNode<ICaptureProcessingSignal>(ICaptureProcessingSignal.class, segNode) {
            @Override
            public ICaptureProcessingSignal computePropertyValue() {
                final CaptureSegmentationMeasureDataIn segDataIn = segNode.getValue();
                return new CaptureProcessingSignal(segDataIn.getDetectionConsign().getTypeSignal());
            }
        };

        CaptureRoiSignalAccessorNode accessorNode = CaptureRoiSignalAccessorNode.buildRoiSignalAccessorNode(srcNode,
            domainDefNode, gainNode, processingSignalNode);

        ICaptureAlgoFactory<ICaptureSegmentationMeasure> algoFactory = new SegmentationAlgoFactory(accessorNode, segNode);

        // The same accessor node feeds the factory and serves as the dependency that the context
        // removes on release.
        return new CaptureSegmentationMeasureContext(algoFactory, statusOperatorOfIndicationNode, accessorNode, segNode, forceComputeNode);
    }
}
