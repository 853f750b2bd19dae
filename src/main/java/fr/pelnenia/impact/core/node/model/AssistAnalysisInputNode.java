/*
 * Exposes the numeric limits of an assist-analysis input as double property nodes, one getter per
 * field. Each getter resolves its node by property name through the inherited getDoubleNode. The
 * getters hold no state of their own and can be called in any order.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.AssistAnalysisInput;

public class AssistAnalysisInputNode extends APropertyNode<AssistAnalysisInput> {

    public AssistAnalysisInputNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<AssistAnalysisInput> valueType) {
        super(parentNode, rootNode, valueType);
    }


    /**
     * The string passed keeps the model's own spelling and casing, for example "aMaxCLC" for
     * getAMaxClcNode, so renaming a getter must leave its string unchanged.
     */
    public final DoublePropertyNode getAMaxClcNode() {
        return getDoubleNode("aMaxCLC");
    }

    public final DoublePropertyNode getAMaxEopNode() {
        return getDoubleNode("aMaxEOP");
    }

    public final DoublePropertyNode getAMaxIrpVNode() {
        return getDoubleNode("aMaxIRPV");
    }

    public final DoublePropertyNode getAMaxIrpXNode() {
        return getDoubleNode("aMaxIRPX");
    }

    public final DoublePropertyNode getAMaxLifNode() {
        return getDoubleNode("aMaxLIF");
    }

    public final DoublePropertyNode getAMaxLswfNode() {
        return getDoubleNode("aMaxLSWF");
    }

    public final DoublePropertyNode getAMaxPNode() {
        return getDoubleNode("aMaxP");
    }

    public final DoublePropertyNode getAMaxSlgNode() {
        return getDoubleNode("aMaxSLG");
    }

    public final DoublePropertyNode getAMaxSnNode() {
        return getDoubleNode("aMaxSN");
    }

    public final DoublePropertyNode getAMinLifNode() {
        return getDoubleNode("aMinLIF");
    }

    public final DoublePropertyNode getAMinPNode() {
        return getDoubleNode("aMinP");
    }

    public final DoublePropertyNode getAMinSlgNode() {
        return getDoubleNode("aMinSLG");
    }

    /**
     * The lookup key is the string exactly as written, not derived from the getter name, so
     * renaming the method leaves the key untouched.
     */
    public final DoublePropertyNode getThresholdLengthNode() {
        return getDoubleNode("tresholdLength");
    }
}
