/*
 * Node over a VerificationSabotAngleHauteur step that serves as INavigationParameterNodes through
 * its depart, profondeur, gain and PRF. It also exposes angle, height, radius, inverted and
 * calibrated properties and a porte child. Every getter looks up a named field of the value,
 * except getPRFNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.VerificationSabotAngleHauteur;

public class VerificationSabotAngleHauteurNode extends EtapeNode<VerificationSabotAngleHauteur> implements INavigationParameterNodes {
    /**
     * Set by getPRFNode on first call and kept for the life of this node.
     */
    private INumberNode<Double> prfNode;

    public VerificationSabotAngleHauteurNode(IRONode<?> parent, IRONode<?> root, Class<VerificationSabotAngleHauteur> clazz) {
        super(parent, root, clazz);
    }

    @Override
    public DoublePropertyNode getDepartNode() {
        return getDoubleNode("depart");
    }

    @Override
    public DoublePropertyNode getProfondeurNode() {
        return getDoubleNode("profondeur");
    }

    @Override
    public GainNode getGainNode() {
        return (GainNode) getChildNode("gain", Gain.class);
    }

    /**
     * Not a field of the value: created once from the factory with an initial 1000.0, then
     * returned on every call, so all callers share one number node.
     */
    @Override
    public INumberNode<Double> getPRFNode() {
        if (prfNode == null) {
            prfNode = NodeFactory.getInstance().createNumberNode(1000.0);
        }
        return prfNode;
    }

    public BooleanPropertyNode getInvertedNode() {
        return getBooleanNode("inverted");
    }

    public DoublePropertyNode getAngleNode() {
        return getDoubleNode("angle");
    }

    public BooleanPropertyNode getCalibratedNode() {
        return getBooleanNode("calibrated");
    }

    public DoublePropertyNode getHeightNode() {
        return getDoubleNode("height");
    }

    public DoublePropertyNode getRadiusNode() {
        return getDoubleNode("radius");
    }

    public PorteNode getPorteNode() {
        return (PorteNode) getChildNode("porte", Porte.class);
    }
}
