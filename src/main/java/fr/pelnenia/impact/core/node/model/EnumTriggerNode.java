/*
 * Subclass of APropertyNode fixed to EnumTrigger that adds nothing and passes both IRONode
 * arguments and the enum class to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTrigger;

public class EnumTriggerNode extends APropertyNode<EnumTrigger> {

    public EnumTriggerNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTrigger> enumClass) {
        super(node, otherNode, enumClass);
    }
}
