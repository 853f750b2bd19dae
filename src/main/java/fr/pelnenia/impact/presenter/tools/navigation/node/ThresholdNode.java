package fr.pelnenia.impact.presenter.tools.navigation.node;

import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.navigation.converter.node.ThresholdConverterNode;

/**
 * Displayed threshold of a gate: its relative level scaled by the reference amplitude; setting
 * it writes the level back.
 */
public class ThresholdNode extends ConvertedDoubleNode {

    public ThresholdNode(INumberNode<Double> levelNode, IRONode<Double> ampRefNode) {
        // Each threshold gets its own converter over the reference amplitude.
        this(levelNode, new ThresholdConverterNode(ampRefNode));
    }

    /**
     * Private, so the converter here is always the one made by the public constructor.
     */
    private ThresholdNode(INumberNode<Double> levelNode, ThresholdConverterNode converterNode) {
        super(levelNode, converterNode);
        // The converter belongs to this node.
        addToInternal(converterNode);
    }
}
