/*
 * Typed APropertyNode for EnumOrientationSonde; its only member is a constructor that forwards
 * both IRONode arguments and the enum class unchanged to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumOrientationSonde;

public class EnumOrientationSondeNode extends APropertyNode<EnumOrientationSonde> {

    public EnumOrientationSondeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumOrientationSonde> enumClass) {
        super(node, otherNode, enumClass);
    }
}
