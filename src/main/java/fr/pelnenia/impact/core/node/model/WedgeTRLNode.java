/*
 * Property node over a WedgeTRL value, exposing roof angle, gap and squint as double nodes, the
 * invertDec flag, and the numbering mode child. Each getter looks up its field by name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.WedgeTRL;

public class WedgeTRLNode extends APropertyNode<WedgeTRL> {
    public WedgeTRLNode(IRONode<?> parent, IRONode<?> root, Class<WedgeTRL> clazz) {
        super(parent, root, clazz);
    }

    public DoublePropertyNode getRoofAngleNode() {
        return getDoubleNode("roofAngle");
    }

    public DoublePropertyNode getGapNode() {
        return getDoubleNode("gap");
    }

    public DoublePropertyNode getSquintNode() {
        return getDoubleNode("squint");
    }

    public BooleanPropertyNode getInvertDecNode() {
        return getBooleanNode("invertDec");
    }

    /**
     * The child found under numberingMode for the EnumNumberingDual class is cast to
     * EnumNumberingDualNode.
     */
    public EnumNumberingDualNode getNumberingModeNode() {
        return (EnumNumberingDualNode) getChildNode("numberingMode", EnumNumberingDual.class);
    }
}
