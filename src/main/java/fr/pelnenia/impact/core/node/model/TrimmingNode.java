/*
 * Property node over a Trimming value whose three getters return its height, angle and length
 * double nodes, each looked up by field name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Trimming;

public class TrimmingNode extends APropertyNode<Trimming> {

    public TrimmingNode(IRONode<?> parent, IRONode<?> root, Class<Trimming> clazz) {
        super(parent, root, clazz);
    }

    public DoublePropertyNode getHeightNode() {
        return getDoubleNode("height");
    }

    public DoublePropertyNode getAngleNode() {
        return getDoubleNode("angle");
    }

    public DoublePropertyNode getLengthNode() {
        return getDoubleNode("length");
    }
}
