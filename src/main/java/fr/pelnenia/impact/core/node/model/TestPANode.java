/*
 * Wraps a TestPA model in typed property nodes: integer nodes for tensionEmetteur and largeurPic,
 * a double node for the emission delay offset, and cast child nodes for the test type, gate and
 * top and bottom view scan types. The transducer node is cached in a field on first access instead
 * of being found by key.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumTypeTest;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.TestPA;
import fr.pelnenia.impact.uimodel.Transducer;

public class TestPANode extends APropertyNode<TestPA> {

    private TransducerNode transducerNode;

    public TestPANode(IRONode<?> parentNode, IRONode<?> rootNode, Class<TestPA> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    public TransducerNode getTransducerNode() {
        // Lazily built with null parent and root arguments, then returned unchanged on every later
        // call.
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

    public final EnumTypeTestNode getEnumTypeTestNode() {
        return (EnumTypeTestNode) this.getChildNode("enumTypeTest", EnumTypeTest.class);
    }

    /**
     * The only double-valued property of this node, found by getDoubleNode under the key
     * emissionDelayOffset.
     */
    public final DoublePropertyNode getEmissionDelayOffsetNode() {
        return (DoublePropertyNode) getDoubleNode("emissionDelayOffset");
    }

    public final PorteNode getPorteNode() {
        return (PorteNode) this.getChildNode("porte", Porte.class);
    }

    public final EnumScanTypeNode getTopViewEnumScanTypeNode() {
        return (EnumScanTypeNode) this.getChildNode("topViewScanType", EnumScanType.class);
    }

    /**
     * Top and bottom views use separate keys, so each keeps its own scan type.
     */
    public final EnumScanTypeNode getBottomViewEnumScanTypeNode() {
        return (EnumScanTypeNode) this.getChildNode("bottomViewscanType", EnumScanType.class);
    }
}
