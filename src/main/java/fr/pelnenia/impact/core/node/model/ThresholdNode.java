/*
 * Implements IThresholdNode over a Threshold model, handing out its level as a double node and its
 * type as an enum child node, both found by key through the inherited lookups.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.Threshold;

public class ThresholdNode extends APropertyNode<Threshold> implements IThresholdNode {

    public ThresholdNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<Threshold> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    @Override
    public DoublePropertyNode getLevelNode() {
        return getDoubleNode("level");
    }

    @Override
    public EnumThresholdTypeNode getTypeNode() {
        // The cast throws ClassCastException unless getChildNode returns an EnumThresholdTypeNode
        // for the type key.
        return (EnumThresholdTypeNode) getChildNode("type", EnumThresholdType.class);
    }
}
