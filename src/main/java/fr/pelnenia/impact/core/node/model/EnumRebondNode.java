/*
 * Binds APropertyNode to EnumRebond with no extra state or behaviour; the constructor passes both
 * IRONode arguments and the enum class to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumRebond;

public class EnumRebondNode extends APropertyNode<EnumRebond> {

    public EnumRebondNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumRebond> enumClass) {
        super(node, otherNode, enumClass);
    }
}
