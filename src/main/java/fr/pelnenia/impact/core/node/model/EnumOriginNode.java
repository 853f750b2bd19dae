/*
 * Subclass of APropertyNode fixed to EnumOrigin that adds nothing and passes both IRONode
 * arguments and the enum class to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumOrigin;

public class EnumOriginNode extends APropertyNode<EnumOrigin> {

    public EnumOriginNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumOrigin> enumClass) {
        super(node, otherNode, enumClass);
    }
}
