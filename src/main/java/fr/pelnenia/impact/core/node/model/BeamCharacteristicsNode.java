/*
 * Exposes a beam-characteristics object through a single double child node for its distance,
 * looked up by property name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.BeamCharacteristics;

public class BeamCharacteristicsNode extends APropertyNode<BeamCharacteristics>
{
    public BeamCharacteristicsNode(IRONode<?> parent, IRONode<?> root, Class<BeamCharacteristics> klass)
    {
        super(parent, root, klass);
    }

    public final DoublePropertyNode getDistanceNode() { return getDoubleNode("distance"); }
}
