/*
 * Exposes a time trajectory axis as a node with duration and step children read by name. Its step
 * feeds TrajectoryAxisNode's step switch, while the unit for time axes is fixed to seconds there.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;

public class TrajectoryTimeAxisNode extends APropertyNode<TrajectoryTimeAxis>
{

    public TrajectoryTimeAxisNode(IRONode<?> parentNode, IRONode<?> propertyNameNode, Class<TrajectoryTimeAxis> valueClass)
    {
        super(parentNode, propertyNameNode, valueClass);
    }


    public DoublePropertyNode getDurationNode()
    {
        return getDoubleNode("duration");
    }


    public DoublePropertyNode getStepNode()
    {
        return getDoubleNode("step");
    }


}
