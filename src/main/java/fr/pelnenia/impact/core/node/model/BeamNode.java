/*
 * Exposes one beam of a balancing step as child nodes: shot id, time of flight, gain, amplitude, a
 * reference gain sub-node, and the measured and interpolated flags. BeamBalancingNode listens to
 * those two flags to keep its counts current.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.Gain;

public class BeamNode extends APropertyNode<Beam>
{
    public BeamNode(IRONode<?> parent, IRONode<?> root, Class<Beam> klass)
    {
        super(parent, root, klass);
    }

    public IntegerPropertyNode getShotIdNode() { return getIntegerNode("shotId"); }
    public DoublePropertyNode getTofNode() { return getDoubleNode("tof"); }
    public DoublePropertyNode getGainNode() { return getDoubleNode("gain"); }
    public DoublePropertyNode getAmplitudeNode() { return getDoubleNode("amplitude"); }
    /**
     * BeamBalancingNode registers this flag as a dependency of both its all-measured and
     * measured-count nodes.
     */
    public BooleanPropertyNode getMeasuredNode() { return getBooleanNode("measured"); }
    /**
     * BeamBalancingNode registers this flag as a dependency of its interpolation count.
     */
    public BooleanPropertyNode getInterpolatedNode() { return getBooleanNode("interpolated"); }
    public GainNode getGainRefNode() { return getChildNode("gainRef",Gain.class); }

}
