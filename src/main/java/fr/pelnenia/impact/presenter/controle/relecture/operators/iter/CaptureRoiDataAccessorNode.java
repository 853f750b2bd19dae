/*
 * Compute node in the dependency graph that produces an ICaptureRoiDataAccessor. It is built from
 * four upstream nodes: source, domain definition, iteration type and gate peak detection. When the
 * graph recomputes, it reads the current value of each node and wraps them in a new
 * CaptureRoiDataAccessor.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;

public class CaptureRoiDataAccessorNode extends AComputeNode<IIbstAccessor<DataAcquisition>> {

	public final IRONode<IIBSTSrc> captureSrcNode;
	public final IRONode<ICaptureDomainDefinition> captureDomainDefNode;
	public final IRONode<CaptureTypeIteration> captureTypeIterationNode;
	public final IRONode<ICaptureGatePeakDetection> capturePeakGateDetectionNode;

    /**
     * The constructor is private, so this factory is the only way to create the node.
     */
    public static CaptureRoiDataAccessorNode buildRoiDataAccessorNode(
    		IRONode<IIBSTSrc> captureSrcNode,
    		IRONode<ICaptureDomainDefinition> captureDomainDefNode,
    		IRONode<CaptureTypeIteration> captureTypeIterationNode,
    		IRONode<ICaptureGatePeakDetection> capturePeakGateDetectionNode) {
	    	return new CaptureRoiDataAccessorNode(captureSrcNode, 
	    			captureDomainDefNode, 
	    			captureTypeIterationNode, 
	    			capturePeakGateDetectionNode);
	    }


	private CaptureRoiDataAccessorNode(final IRONode<IIBSTSrc> captureSrcNode,
			final IRONode<ICaptureDomainDefinition> captureDomainDefNode, 
			final IRONode<CaptureTypeIteration> captureTypeIterationNode, 
			final IRONode<ICaptureGatePeakDetection> capturePeakGateDetectionNode) {
		// Registers all four inputs with the base compute node, which is what makes a change in
		// any of them trigger recomputation. An input left out here would not refresh the
		// accessor.
		super(ICaptureRoiDataAccessor.class, captureSrcNode, captureDomainDefNode, 
				captureTypeIterationNode, 
				capturePeakGateDetectionNode);

		this.captureSrcNode = captureSrcNode;
		this.captureDomainDefNode = captureDomainDefNode;
		this.captureTypeIterationNode = captureTypeIterationNode;
		this.capturePeakGateDetectionNode = capturePeakGateDetectionNode;
	}


	@Override
	public ICaptureRoiDataAccessor computePropertyValue() {
		return new CaptureRoiDataAccessor(captureTypeIterationNode.getValue(), 
				captureSrcNode.getValue(), 
				captureDomainDefNode.getValue(), 
				capturePeakGateDetectionNode.getValue());
	}

}
