/*
 * Exposes the two double dimensions of a back strip, keyed "h" and "l", as property nodes obtained
 * through the inherited getDoubleNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.BackStrip;

public class BackStripNode extends APropertyNode<BackStrip> {

    public BackStripNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<BackStrip> valueType) {
        super(parentNode, rootNode, valueType);
    }

    public final DoublePropertyNode getHNode() {
        return getDoubleNode("h");
    }

    public final DoublePropertyNode getLNode() {
        return getDoubleNode("l");
    }
}
