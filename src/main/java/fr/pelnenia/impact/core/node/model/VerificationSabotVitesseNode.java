/*
 * Node over a VerificationSabotVitesse step serving as INavigationParameterNodes through its
 * depart, profondeur, gain and PRF. It adds vitesse, epaisseur, nbElements and calibrated
 * properties, connector and channel settings, and porte and transducer children. Every getter
 * looks up a named field of the value, except getPRFNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.VerificationSabotVitesse;

public class VerificationSabotVitesseNode extends EtapeNode<VerificationSabotVitesse> implements INavigationParameterNodes {
    /**
     * Set by getPRFNode on first call and kept for the life of this node.
     */
    private INumberNode<Double> prfNode;

    public VerificationSabotVitesseNode(IRONode<?> parent, IRONode<?> root, Class<VerificationSabotVitesse> clazz) {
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

    public DoublePropertyNode getVitesseNode() {
        return getDoubleNode("vitesse");
    }

    public BooleanPropertyNode getCalibratedNode() {
        return getBooleanNode("calibrated");
    }

    public DoublePropertyNode getEpaisseurNode() {
        return getDoubleNode("epaisseur");
    }

    public IntegerPropertyNode getNbElementsNode() {
        return getIntegerNode("nbElements");
    }

    public EnumConnectorNode getEnumConnectorNode() {
        return (EnumConnectorNode) getChildNode("connector", EnumConnector.class);
    }

    /**
     * Emission and reception channels are separate integer fields, so they can hold different
     * values.
     */
    public IntegerPropertyNode getEmissionChannelNode() {
        return getIntegerNode("emissionChannel");
    }

    public IntegerPropertyNode getReceptionChannelNode() {
        return getIntegerNode("receptionChannel");
    }

    public PorteNode getPorteNode() {
        return (PorteNode) getChildNode("porte", Porte.class);
    }

    /**
     * The child is looked up by the field name transducer and cast to TransducerNode.
     */
    public TransducerNode getTransducerNode() {
        return (TransducerNode) getChildNode("transducer", Transducer.class);
    }
}
