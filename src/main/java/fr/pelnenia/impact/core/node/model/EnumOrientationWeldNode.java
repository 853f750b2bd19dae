/*
 * Binds APropertyNode to EnumOrientationWeld with no extra state or behaviour; the constructor
 * passes both IRONode arguments and the enum class directly to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumOrientationWeld;

public class EnumOrientationWeldNode extends APropertyNode<EnumOrientationWeld> {

    public EnumOrientationWeldNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumOrientationWeld> enumClass) {
        super(node, otherNode, enumClass);
    }
}
