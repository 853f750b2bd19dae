/*
 * Subclass of APropertyNode fixed to EnumSignalForm that adds no members and passes both IRONode
 * arguments and the enum class to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

public class EnumSignalFormNode extends APropertyNode<EnumSignalForm> {

    public EnumSignalFormNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumSignalForm> enumClass) {
        super(node, otherNode, enumClass);
    }
}
