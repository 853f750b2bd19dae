/*
 * Subclass of APropertyNode fixed to EnumOrientation that adds no members and passes both IRONode
 * arguments and the enum class straight to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumOrientation;

public class EnumOrientationNode extends APropertyNode<EnumOrientation> {

    public EnumOrientationNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumOrientation> enumClass) {
        super(node, otherNode, enumClass);
    }
}
