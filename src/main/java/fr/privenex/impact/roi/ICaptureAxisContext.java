package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.privenex.impact.roi.math.CaptureInterval1D;

/**
 * Nodes of one axis of an ROI.
 */
public interface ICaptureAxisContext {

    IRONode<Double> getFixedPositionNode();

    IRONode<ICaptureAxis> getAxisNode();

    IRONode<EnumDimension> getTypeNode();

    IRONode<Boolean> isValidNode();

    /**
     * The interval node is the only writable node (INode). Every other node here is read-only.
     */
    INode<CaptureInterval1D> getIntervalNode();

    IRONode<TypeInterval> getTypeIntervalNode();

    IRONode<Double> getCurrentPositionNode();

    /**
     * How the interval of an axis is set: fixed, extensible, or following the X or Y dimension.
     */
    enum TypeInterval {
        Fixed, Extensible, dimX, dimY
    }
}
