/*
 * Binds APropertyNode to EnumSens with no extra state or behaviour; the constructor passes both
 * IRONode arguments and the enum class to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumSens;

public class EnumSensNode extends APropertyNode<EnumSens> {

    public EnumSensNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumSens> enumClass) {
        super(node, otherNode, enumClass);
    }
}
