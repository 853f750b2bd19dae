/*
 * Binds APropertyNode to EnumTypePorte with no extra state or behaviour; the constructor passes
 * both IRONode arguments and the enum class directly to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypePorte;

public class EnumTypePorteNode extends APropertyNode<EnumTypePorte> {

    public EnumTypePorteNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTypePorte> enumClass) {
        super(node, otherNode, enumClass);
    }
}
