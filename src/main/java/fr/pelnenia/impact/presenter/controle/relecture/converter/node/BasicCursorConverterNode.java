/*
 * Turns an integer count node into a BasicCursorConverter with indices 0 to count minus 1, rebuilt
 * whenever the count changes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.BasicCursorConverter;

public class BasicCursorConverterNode extends ACursorConverterNode<Double, BasicCursorConverter> {

    private final IRONode<Integer> countNode;

    public BasicCursorConverterNode(IRONode<Integer> countNode) {
        super(BasicCursorConverter.class);

        this.countNode = countNode;

        addDependency(countNode);
    }

    @Override
    public BasicCursorConverter computePropertyValue() {
        // The count is unboxed, so a null count throws NullPointerException; a count of 0 gives a
        // max index of -1.
        final int count = this.countNode.getValue();
        return new BasicCursorConverter(count);
    }
}
