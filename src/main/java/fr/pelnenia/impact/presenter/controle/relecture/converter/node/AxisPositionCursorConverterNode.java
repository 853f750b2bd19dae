/*
 * Wraps the current axis position accessor in an AxisPositionCursorConverter. For a snapshot it
 * uses a FixedPositionAccessor built on 0. instead.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.converter.AxisPositionCursorConverter;

public class AxisPositionCursorConverterNode extends ACursorConverterNode<Double, AxisPositionCursorConverter> {

    private final IRONode<? extends IAxisPositionAccessor> axisPositionAccessorNode;
    /**
     * Fixed at construction. When true, the accessor node's value is never read, but the node is
     * still a dependency and still triggers a recompute.
     */
    private final boolean isSnapShot;

    public AxisPositionCursorConverterNode(IRONode<? extends IAxisPositionAccessor> axisPositionAccessorNode, boolean isSnapShot) {
        super(AxisPositionCursorConverter.class);

        this.axisPositionAccessorNode = axisPositionAccessorNode;
        this.isSnapShot = isSnapShot;

        addDependency(axisPositionAccessorNode);
    }

    @Override
    public AxisPositionCursorConverter computePropertyValue() {
        if(isSnapShot) {
            return new AxisPositionCursorConverter(new FixedPositionAccessor(0.));
        }
        else {
            // Each recompute builds a new converter, so the base class index nodes pick up the
            // current accessor.
            final IAxisPositionAccessor value = axisPositionAccessorNode.getValue();
            return new AxisPositionCursorConverter(value);
        }
    }
}
