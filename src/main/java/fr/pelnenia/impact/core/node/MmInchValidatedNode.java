/*
 * Validated Double node over an MmInchNode that NodeFactory creates for the given node. It is
 * formatted by the preferences' decimal format node for the given digit counts and governed by the
 * caller's activity.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.utils.IActivity;

public class MmInchValidatedNode
        extends DfDoubleValidatedNode {

    public MmInchValidatedNode(INumberNode<Double> nodeToConvert, int intDigit, int decimalDigit, IActivity activity) {
        super(NodeFactory.getInstance().createMmInchNode(nodeToConvert),
                DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(intDigit, decimalDigit),
                activity);
    }
}
