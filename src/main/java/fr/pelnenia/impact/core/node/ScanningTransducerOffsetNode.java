/*
 * Gives the probe offset that applies along a trajectory axis. An axis oriented ALONG uses the
 * reference's scan offset, and one oriented ACROSS uses its index offset. The value is recomputed
 * when the orientation or either offset changes.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.uimodel.EnumOrientation;

/**
 * Node de l'offset de la sonde
 *
 *
 */
public class ScanningTransducerOffsetNode extends AComputeNode<Double>
{
    private final TrajectoryAxisNode axisNode;
    private final ATransducerReferenceNode referenceNode;

    public ScanningTransducerOffsetNode(TrajectoryAxisNode axisNode,
                                        ATransducerReferenceNode referenceNode)
    {
        super(Double.class);
        this.axisNode = axisNode;
        this.referenceNode = referenceNode;

        addDependency(axisNode.getOrientationNode());
        addDependency(referenceNode.getScanOffsetNode());
        addDependency(referenceNode.getIndexOffsetNode());
    }

    @Override
    public Double computePropertyValue()
    {
        // The orientation value must be an EnumOrientation: anything else fails the cast, and null
        // makes the switch throw a NullPointerException.
        switch ((EnumOrientation) axisNode.getOrientationNode().getValue())
        {
            case ALONG:
                return referenceNode.getScanOffsetNode().getValue();
            case ACROSS:
                return referenceNode.getIndexOffsetNode().getValue();
            default:
                // Any other orientation constant is rejected with an exception instead of yielding
                // an offset.
                throw new UnsupportedOperationException();
        }
    }
}
