/*
 * Subclass of APropertyNode fixed to EnumTypeOnde that adds nothing and passes both IRONode
 * arguments and the enum class to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;

public class EnumTypeOndeNode extends APropertyNode<EnumTypeOnde> {

    public EnumTypeOndeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTypeOnde> enumClass) {
        super(node, otherNode, enumClass);
    }
}
