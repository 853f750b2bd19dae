/*
 * Binds APropertyNode to EnumTofdUnit with no extra state or behaviour; the constructor passes
 * both IRONode arguments and the enum class to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;

public class EnumTofdUnitNode extends APropertyNode<EnumTofdUnit> {

    public EnumTofdUnitNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTofdUnit> enumClass) {
        super(node, otherNode, enumClass);
    }
}
