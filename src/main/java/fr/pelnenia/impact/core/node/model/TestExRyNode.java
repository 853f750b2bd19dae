/*
 * Gives typed access to a TestExRy model's settings: tensionEmetteur and largeurPic as integer
 * nodes, the gate and top-view scan type as cast child nodes, and the emissionEqualReception flag
 * as a boolean node. Its transducer node is created lazily and kept in a field.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.TestExRy;
import fr.pelnenia.impact.uimodel.Transducer;

public class TestExRyNode extends APropertyNode<TestExRy> {

    private TransducerNode transducerNode;
    public TestExRyNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<TestExRy> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    public TransducerNode getTransducerNode() {
        // The first call builds the node with null parent and root arguments, and later calls
        // reuse it.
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

    public final PorteNode getPorteNode() {
        return (PorteNode) this.getChildNode("porte", Porte.class);
    }

    public final EnumScanTypeNode getTopViewEnumScanTypeNode() {
        return (EnumScanTypeNode) this.getChildNode("topViewScanType", EnumScanType.class);
    }

    /**
     * The flag is found by key through the inherited getBooleanNode, and the cast fixes the
     * returned type to BooleanPropertyNode.
     */
    public BooleanPropertyNode getEmissionEqualReceptionNode() {
        return (BooleanPropertyNode) getBooleanNode("emissionEqualReception");
    }
}
