/*
 * Binds APropertyNode to EnumTypeExtrusion with no extra state or behaviour; the constructor
 * passes both IRONode arguments and the enum class directly to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeExtrusion;

public class EnumTypeExtrusionNode extends APropertyNode<EnumTypeExtrusion> {

    public EnumTypeExtrusionNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTypeExtrusion> enumClass) {
        super(node, otherNode, enumClass);
    }
}
