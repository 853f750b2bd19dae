/*
 * Compute node that produces a CaptureRoiTrueDataAccessor from five input nodes. The static
 * factory forwards to the private constructor. That constructor registers the
 * ICaptureRoiDataAccessor type and the inputs with the AComputeNode superclass and keeps the
 * inputs in public fields. computePropertyValue reads each input's current value and builds a new
 * accessor.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;

public class CaptureRoiTrueDataAccessorNode extends AComputeNode<IIbstAccessor<DataAcquisition>>{

	public final IRONode<IIBSTSrc> captureSrcNode;
	public final IRONode<ICaptureDomainDefinition> captureDomainDefNode;
	public final IRONode<CaptureTypeIteration> captureTypeIterationNode;
	public final IRONode<ICaptureGatePeakDetection> capturePeakGateDetectionNode;
	
	public final IRONode<CaptureMultiInterval1D> timeIntervalNode;

	/**
	 * The factory takes the iteration type node third, whereas the accessor constructor expects
	 * the type first. computePropertyValue puts the values back in the order the accessor needs.
	 */
	public static CaptureRoiTrueDataAccessorNode buildRoiTrueDataAccessorNode(
			final IRONode<IIBSTSrc> captureSrcNode, 
			final IRONode<ICaptureDomainDefinition> captureDomainDefNode,
			final IRONode<CaptureTypeIteration> captureTypeIterationNode,
			final IRONode<ICaptureGatePeakDetection> capturePeakGateDetectionNode,
			final IRONode<CaptureMultiInterval1D> timeIntervalNode)
	{

		return new CaptureRoiTrueDataAccessorNode(captureSrcNode, captureDomainDefNode, 
				captureTypeIterationNode,
				capturePeakGateDetectionNode,
				timeIntervalNode);
	}

	private CaptureRoiTrueDataAccessorNode (
			final IRONode<IIBSTSrc> captureSrcNode, 
			final IRONode<ICaptureDomainDefinition> captureDomainDefNode
			, final IRONode<CaptureTypeIteration> captureTypeIterationNode
			, final IRONode<ICaptureGatePeakDetection> capturePeakGateDetectionNode
			,final IRONode<CaptureMultiInterval1D> timeIntervalNode) {
		// The inputs are given to the superclass in the same order as the factory's parameters,
		// after the accessor interface type.
		super(ICaptureRoiDataAccessor.class,captureSrcNode, captureDomainDefNode,
				captureTypeIterationNode,
				capturePeakGateDetectionNode,
				timeIntervalNode);
		this.captureSrcNode = captureSrcNode;
		this.captureDomainDefNode = captureDomainDefNode;
		this.captureTypeIterationNode = captureTypeIterationNode;
		this.capturePeakGateDetectionNode = capturePeakGateDetectionNode;
		this.timeIntervalNode = timeIntervalNode;
	}

	@Override
	public ICaptureRoiDataAccessor computePropertyValue() {
		// A new accessor is built on each call. An iteration type other than SIGNAL is not checked
		// here; it only fails later, when the accessor's getDataIterator is called.
		return new CaptureRoiTrueDataAccessor(
				this.captureTypeIterationNode.getValue(),
				this.captureSrcNode.getValue(), 
				this.captureDomainDefNode.getValue(), 
				this.capturePeakGateDetectionNode.getValue(),
				this.timeIntervalNode.getValue()
				);
	}	
}
