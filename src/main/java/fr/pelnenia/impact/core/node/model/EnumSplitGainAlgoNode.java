/*
 * Binds APropertyNode to EnumSplitGainAlgo with no extra state or behaviour; the constructor
 * passes both IRONode arguments and the enum class directly to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumSplitGainAlgo;

public class EnumSplitGainAlgoNode extends APropertyNode<EnumSplitGainAlgo> {

    public EnumSplitGainAlgoNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumSplitGainAlgo> enumClass) {
        super(node, otherNode, enumClass);
    }
}
