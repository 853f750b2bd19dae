/*
 * Turns the construction of a CaptureRoiSignalAccessor into a compute node. The four input nodes
 * go to the AComputeNode constructor together with the ICaptureRoiSignalAccessor type and are also
 * kept in fields. computePropertyValue reads each input's current value to build a new accessor.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;

public class CaptureRoiSignalAccessorNode extends AComputeNode<IIbstAccessor<CaptureSignalAcquisition>>{

	public final IRONode<IIBSTSrc> captureSrcNode;
	public final IRONode<ICaptureDomainDefinition> captureDomainDefNode;
	public final IRONode<Double> gainSoftNode;
	public IRONode<ICaptureProcessingSignal> processingSignalNode;

	/**
	 * Forwards to the private constructor, which makes this the only way to create the node from
	 * outside the class.
	 */
	public static CaptureRoiSignalAccessorNode buildRoiSignalAccessorNode(
			final IRONode<IIBSTSrc> captureSrcNode
			, final IRONode<ICaptureDomainDefinition> captureDomainDefNode
			, final IRONode<Double> gainSoftNode
			, final IRONode<ICaptureProcessingSignal> processingSignalNode)
	{

		return new CaptureRoiSignalAccessorNode(captureSrcNode, captureDomainDefNode, gainSoftNode,processingSignalNode);
	}

	private CaptureRoiSignalAccessorNode(
			final IRONode<IIBSTSrc> captureSrcNode
			, final IRONode<ICaptureDomainDefinition> captureDomainDefNode
			, final IRONode<Double> gainSoftNode
			, final IRONode<ICaptureProcessingSignal> processingSignalNode ) {
		// The superclass receives the accessor interface type followed by the same four nodes, in
		// the factory's parameter order.
		super(ICaptureRoiSignalAccessor.class, captureSrcNode, captureDomainDefNode, gainSoftNode, processingSignalNode);
		this.captureSrcNode = captureSrcNode;
		this.captureDomainDefNode = captureDomainDefNode;
		this.gainSoftNode = gainSoftNode;
		this.processingSignalNode = processingSignalNode;
	}

	@Override
	public ICaptureRoiSignalAccessor computePropertyValue() {
		// Reads the four input values at call time. A null or NaN gain is accepted here because
		// the accessor constructor replaces it with 1.0.
		return new CaptureRoiSignalAccessor(
				this.captureSrcNode.getValue()
				, this.captureDomainDefNode.getValue()
				, this.gainSoftNode.getValue()
				,this.processingSignalNode.getValue());
	}	
}
