/*
 * Geometry node for an inclined SabotIncline: it exposes the wave type, the angle, the doubles a,
 * b, c, ha, hb and hc, and the reference convention as child nodes. Each getter looks its child up
 * again on every call, by the literal property name, through the lookups inherited from
 * GeometrieSabotNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.SabotIncline;

public class SabotInclineNode extends GeometrieSabotNode<SabotIncline> {
    public SabotInclineNode(IRONode<?> root, IRONode<?> parentNode, Class<SabotIncline> clazz) {
        super(root, parentNode, clazz);
    }

    // ------------------------ Enfants
    public EnumTypeOndeNode getTypeOndeNode() {
        // Enum children are fetched with their enum class and then narrowed to the specific node
        // class; the cast throws ClassCastException if a different node type was built for that
        // name.
        return (EnumTypeOndeNode) getChildNode("typeOnde", EnumTypeOnde.class);
    }

    public DoublePropertyNode getAngleNode() {
        return getDoubleNode("angle");
    }

    public DoublePropertyNode getANode() {
        return getDoubleNode("a");
    }

    public DoublePropertyNode getBNode() {
        return getDoubleNode("b");
    }

    public DoublePropertyNode getCNode() {
        return getDoubleNode("c");
    }

    public DoublePropertyNode getHaNode() {
        return getDoubleNode("ha");
    }

    public DoublePropertyNode getHbNode() {
        return getDoubleNode("hb");
    }

    public DoublePropertyNode getHcNode() {
        return getDoubleNode("hc");
    }

    public EnumRepereConventionNode getEnumRepereConventionNode() {
        return (EnumRepereConventionNode) getChildNode("repereConvention", EnumRepereConvention.class);
    }
}
