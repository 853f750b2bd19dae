/*
 * Coder node with two axes, reached by position through getAxeNode: index 0 for the first axis and
 * 1 for the second.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.TwoAxisCoder;

public class TwoAxisCoderNode extends ACodeurNode<TwoAxisCoder> {
    public TwoAxisCoderNode(IRONode<?> parent, IRONode<?> root, Class<TwoAxisCoder> clazz) {
        super(parent, root, clazz);
    }

    public AxeCodeurNode getFirstAxisNode() {
        return getAxeNode(0);
    }

    public AxeCodeurNode getSecondAxisNode() {
        return getAxeNode(1);
    }
}
