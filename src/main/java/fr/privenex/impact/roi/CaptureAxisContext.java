/*
 * Exposes the reactive nodes that describe one axis and derives from them a node whose value is a
 * CaptureAxis. The derived node lists all six inputs as dependencies. Its computation reads each
 * input through getValue, so every result reflects the inputs' values at that moment rather than
 * copies taken at construction.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.privenex.impact.roi.math.CaptureInterval1D;

public class CaptureAxisContext implements ICaptureAxisContext {
	private final IRONode<Boolean> validNode;
	/**
	 * Held as INode, unlike the other inputs which are held as IRONode, so getIntervalNode hands
	 * callers the writable type.
	 */
	private final INode<CaptureInterval1D> intervalNode;
	private final IRONode<TypeInterval> typeIntervalNode;
	private final IRONode<Double> positionNode;
	private final IRONode<Double> fixedPositionNode;
	private final IRONode<EnumDimension> typeNode;
	/**
	 * Created on the first getAxisNode call and then reused, so every caller shares one derived
	 * node.
	 */
	private IRONode<ICaptureAxis> axisNode;
	
	public CaptureAxisContext(IRONode<Boolean> validNode, INode<CaptureInterval1D> intervalNode,
			IRONode<TypeInterval> typeIntervalNode, IRONode<Double> positionNode,
			IRONode<Double> fixedPositionNode, IRONode<EnumDimension> typeNode) {
		super();
		this.validNode = validNode;
		this.intervalNode = intervalNode;
		this.typeIntervalNode = typeIntervalNode;
		this.positionNode = positionNode;
		this.typeNode = typeNode;
		this.fixedPositionNode=fixedPositionNode;
	}
	@Override
	public IRONode<Double> getFixedPositionNode() {
		return fixedPositionNode;
	}	
	@Override
	public IRONode<ICaptureAxis> getAxisNode() {
		if(axisNode==null){
				axisNode=new AComputeNode<ICaptureAxis>(ICaptureAxis.class,validNode,intervalNode,typeIntervalNode,positionNode,fixedPositionNode,typeNode) {

                    @Override
                    public ICaptureAxis computePropertyValue() {

                        // Argument order must match the CaptureAxis constructor: validity,
                        // interval, interval type, current position, fixed position, dimension.
                        // The two positions are both doubles, so swapping them would still
                        // compile.
                        return new CaptureAxis(validNode.getValue(), intervalNode.getValue(), typeIntervalNode.getValue(), positionNode.getValue(),fixedPositionNode.getValue(), typeNode.getValue());
                    }

                };
			
		}
		return axisNode;
	}

	@Override
	public IRONode<EnumDimension> getTypeNode() {
		return typeNode;
	}

	@Override
	public IRONode<Boolean> isValidNode() {
		return validNode;
	}

	@Override
	public INode<CaptureInterval1D> getIntervalNode() {
		return intervalNode;
	}

	@Override
	public IRONode<TypeInterval> getTypeIntervalNode() {
		return typeIntervalNode;
	}

	@Override
	public IRONode<Double> getCurrentPositionNode() {
		return positionNode;
	}

}
