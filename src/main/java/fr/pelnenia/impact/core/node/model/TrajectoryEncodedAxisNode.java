/*
 * Exposes an encoded trajectory axis as a node whose start, end, step, preset, input and unit
 * children are read by property name. It also provides two derived nodes: the distance between
 * start and end, and whether the axis runs inverted. Both are built on first access from the start
 * and end nodes and registered as internal nodes. Their static builders are shared with the
 * increment axis node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.util.ImpactReferenceTools;

public class TrajectoryEncodedAxisNode extends APropertyNode<TrajectoryEncodedAxis>
{

    public TrajectoryEncodedAxisNode(IRONode<?> parentNode, IRONode<?> propertyNameNode, Class<TrajectoryEncodedAxis> valueClass)
    {
        super(parentNode, propertyNameNode, valueClass);
    }


    private IRONode<Double> distanceNode;

    public IRONode<Double> getDistanceNode()
    {
        if (distanceNode == null)
        {
            // The distance node is registered as an internal node and cached, so later calls
            // return the same instance.
            distanceNode = addToInternal(buildDistanceNode(getStartNode(), getEndNode()));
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
     * The step is returned through the number interface; TrajectoryAxisNode's step switch
     * references it.
     */
    public INumberNode<Double> getStepNode()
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
            invertedNode = addToInternal(buildInvertedNode(getStartNode(), getEndNode()));
        }
        return invertedNode;
    }

    public static IRONode<Boolean> buildInvertedNode(IRONode<Double> startNode, IRONode<Double> endNode)
    {
        // Computes false whenever start or end is unset; otherwise the result comes from
        // ImpactReferenceTools.computeInverted.
        return new AComputeNode<Boolean>(Boolean.class, startNode, endNode)
        {
            @Override
            public Boolean computePropertyValue()
            {
                boolean inv = false;
                Double end = endNode.getValue();
                Double start = startNode.getValue();
                if ((start != null) && (end != null))
                    inv = ImpactReferenceTools.computeInverted(start, end);
                return inv;
            }
        };
    }

    public IntegerPropertyNode getInputNode()
    {
        return getIntegerNode("input");
    }


    public EnumUnitNode getUnitNode()
    {
        // The unit child is looked up by name and model type, then cast to EnumUnitNode.
        return (EnumUnitNode) getChildNode("unit", EnumUnit.class);
    }


    public static IRONode<Double> buildDistanceNode(IRONode<Double> startNode, IRONode<Double> endNode)
    {
        // Yields null rather than zero when either bound is unset, so readers must handle a
        // missing distance.
        return new AComputeNode<Double>(Double.class, startNode, endNode)
        {
            @Override
            public Double computePropertyValue()
            {
                Double dist = null;
                Double end = endNode.getValue();
                Double start = startNode.getValue();
                if ((start != null) && (end != null))
                    dist = ImpactReferenceTools.computeDistance(start, end);
                return dist;
            }
        };
    }


}
