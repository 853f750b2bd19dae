/*
 * Builds a ConvertedDoubleNode that converts a Double node through an external node wrapping
 * MmInchConverter. It takes its resolution from the global context's preferences node and uses the
 * TrueActivity instance as activity.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;

/**
 * @see MmInchConverter
 */
public class MmInchNode
        extends ConvertedDoubleNode {

    public MmInchNode(INumberNode<Double> nodeToConvert) {
        super(nodeToConvert,
                DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(),
                NodeFactory.getInstance().createExternalNode(MmInchConverter.get()),
                TrueActivity.get());
    }

    /**
     * Same wiring, but the preferences supply a resolution node sized for the given integer and
     * decimal digit counts.
     */
    public MmInchNode(INumberNode<Double> nodeToConvert, int intDigit, int decimalDigit) {
        super(nodeToConvert,
                DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(intDigit, decimalDigit),
                NodeFactory.getInstance().createExternalNode(MmInchConverter.get()),
                TrueActivity.get());
    }
}
