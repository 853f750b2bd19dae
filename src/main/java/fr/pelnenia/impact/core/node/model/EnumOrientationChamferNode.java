/*
 * Binds APropertyNode to EnumOrientationChamfer with no extra state or behaviour; the constructor
 * passes both IRONode arguments and the enum class directly to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;

public class EnumOrientationChamferNode extends APropertyNode<EnumOrientationChamfer> {

    public EnumOrientationChamferNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumOrientationChamfer> enumClass) {
        super(node, otherNode, enumClass);
    }
}
