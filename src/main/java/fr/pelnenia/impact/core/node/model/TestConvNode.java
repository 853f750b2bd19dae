/*
 * Exposes the properties of a TestConv model as typed nodes: scalar settings come from the
 * inherited integer lookup, while the test type, emission channel, gate and four view scan types
 * come from getChildNode and are cast to their node classes. The transducer node is the exception,
 * held in a field and built on first request.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.EnumEmissionChannelConv;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumTypeTestConv;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.TestConv;
import fr.pelnenia.impact.uimodel.Transducer;

public class TestConvNode extends APropertyNode<TestConv> {

    /**
     * Cache for getTransducerNode; stays null until the first call.
     */
    private TransducerNode transducerNode;
    public TestConvNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<TestConv> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    public TransducerNode getTransducerNode() {
        // Built once with null parent and root arguments rather than through getChildNode, so
        // every later call returns this same instance.
        if (transducerNode == null) {
            transducerNode = new TransducerNode(null, null, Transducer.class);
        }
        return transducerNode;
    }

    public IntegerPropertyNode getTensionEmetteurNode() {
        return (IntegerPropertyNode) getIntegerNode("tensionEmetteur");
    }

    public IntegerPropertyNode getLargeurPicNode() {
        return (IntegerPropertyNode) getIntegerNode("largeurPic");
    }

    /**
     * The cast throws ClassCastException unless getChildNode returns an EnumTypeTestConvNode for
     * this key.
     */
    public final EnumTypeTestConvNode getEnumTypeTestConvNode() {
        return (EnumTypeTestConvNode) this.getChildNode("enumTypeTestConv", EnumTypeTestConv.class);
    }

    public final EnumEmissionChannelConvNode getEnumEmissionChannelNode() {
        return (EnumEmissionChannelConvNode) this.getChildNode("enumEmissionChannelConv", EnumEmissionChannelConv.class);
    }

    /**
     * No cast is needed here because the declared type of getIntegerNode already fits the return
     * type.
     */
    public IntegerPropertyNode getReceptionChannelNode() {
        return getIntegerNode("receptionChannel");
    }

    public final PorteNode getPorteNode() {
        return (PorteNode) this.getChildNode("porte", Porte.class);
    }

    /**
     * Each of the four view getters reads its own scan-type key, so every view carries its own
     * setting.
     */
    public final EnumScanTypeNode getNorthEastViewEnumScanTypeNode() {
        return (EnumScanTypeNode) this.getChildNode("northEastViewscanType", EnumScanType.class);
    }

    public final EnumScanTypeNode getNorthWestViewEnumScanTypeNode() {
        return (EnumScanTypeNode) this.getChildNode("northWestViewScanType", EnumScanType.class);
    }

    public final EnumScanTypeNode getSouthEastViewEnumScanTypeNode() {
        return (EnumScanTypeNode) this.getChildNode("southEastViewscanType", EnumScanType.class);
    }

    public final EnumScanTypeNode getSouthWestViewEnumScanTypeNode() {
        return (EnumScanTypeNode) this.getChildNode("southWestViewScanType", EnumScanType.class);
    }


}
