/*
 * Subclass of APropertyNode fixed to EnumTypeSeuil that adds no members and passes both IRONode
 * arguments and the enum class to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeSeuil;

public class EnumTypeSeuilNode extends APropertyNode<EnumTypeSeuil> {

    public EnumTypeSeuilNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTypeSeuil> enumClass) {
        super(node, otherNode, enumClass);
    }
}
