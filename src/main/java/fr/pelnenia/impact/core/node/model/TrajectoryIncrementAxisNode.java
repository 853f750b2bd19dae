/*
 * Exposes an increment trajectory axis as a node whose start, end, step, preset, resetScan and
 * unit children are read by property name. Its distance and inverted nodes reuse the encoded axis
 * builders over this node's own start and end. Each is created once and registered as an internal
 * node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;

public class TrajectoryIncrementAxisNode extends APropertyNode<TrajectoryIncrementAxis>
{

    public TrajectoryIncrementAxisNode(IRONode<?> parentNode, IRONode<?> propertyNameNode, Class<TrajectoryIncrementAxis> valueClass)
    {
        super(parentNode, propertyNameNode, valueClass);
    }


    private IRONode<Double> distanceNode;

    public IRONode<Double> getDistanceNode()
    {
        if (distanceNode == null)
        {
            distanceNode = addToInternal(TrajectoryEncodedAxisNode.buildDistanceNode(getStartNode(), getEndNode()));
        }
        return distanceNode;
    }


    public DoublePropertyNode getStartNode()
    {
        return getDoubleNode("start");
    }


    public DoublePropertyNode getEndNode()
    {
        return getDoubleNode("end");
    }


    /**
     * The step set by TrajectoryAxisNode.initStep on a newly created increment axis is read back
     * through this child.
     */
    public DoublePropertyNode getStepNode()
    {
        return getDoubleNode("step");
    }


    public DoublePropertyNode getPresetNode()
    {
        return getDoubleNode("preset");
    }


    private IRONode<Boolean> invertedNode;

    public IRONode<Boolean> getInvertedNode()
    {
        if (invertedNode == null)
        {
            invertedNode = addToInternal(TrajectoryEncodedAxisNode.buildInvertedNode(getStartNode(), getEndNode()));
        }
        return invertedNode;
    }


    public BooleanPropertyNode getResetScanNode()
    {
        return getBooleanNode("resetScan");
    }


    public EnumUnitNode getUnitNode()
    {
        // TrajectoryAxisNode's unit switch reads this child for increment axes.
        return (EnumUnitNode) getChildNode("unit", EnumUnit.class);
    }


}
