/*
 * Typed APropertyNode for EnumTypeEnregistrement; its only member is a constructor that forwards
 * both IRONode arguments and the enum class unchanged to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;

public class EnumTypeEnregistrementNode extends APropertyNode<EnumTypeEnregistrement> {

    public EnumTypeEnregistrementNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTypeEnregistrement> enumClass) {
        super(node, otherNode, enumClass);
    }
}
