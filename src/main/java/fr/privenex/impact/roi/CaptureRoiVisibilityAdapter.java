/*
 * Combines a view's own visibility flag with checks on its fixed axes. buildVisibilityAdapter
 * walks the axis contexts and adds a check for each axis whose interval type is Fixed. For a valid
 * axis the check is that its current position lies in its interval; for an invalid one, that the
 * position equals its fixed position. VisibilityAdapterNode reports visible only when the flag and
 * every check are true, and passes writes straight to the flag.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.math.CaptureInterval1D;

import java.util.ArrayList;
import java.util.List;

public final class CaptureRoiVisibilityAdapter {
    private CaptureRoiVisibilityAdapter() {
    }

    public static INode<Boolean> buildVisibilityAdapter(final ICaptureRoiAxisContext axisContext,
            final INode<Boolean> visibilityNode) {

        // Interval type and validity are read once here, so the set and kind of checks are fixed
        // when the adapter is built. Axes of any other type add no check.
        final List<IRONode<Boolean>> list = new ArrayList<>();
        for (final ICaptureAxisContext element : axisContext) {
            if (element.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.Fixed) {

                if (element.isValidNode().getValue()) {
                    list.add(
                            new VisibilityIntervalAdapterNode(element.getIntervalNode(), element.getCurrentPositionNode()));
                } else {
                    list.add(new VisibilityPointAdapterNode(element.getCurrentPositionNode(), element.getFixedPositionNode()));
                }
            }
        }
        return new VisibilityAdapterNode(list, visibilityNode);
    }

    public static class VisibilityAdapterNode extends ANode<Boolean> {
        private final INode<Boolean> visibilityNode;
        private final List<? extends IRONode<Boolean>> list;

        /**
         * Depends on the flag and on every check, so it is re-evaluated when any of them changes.
         */
        public VisibilityAdapterNode(final List<? extends IRONode<Boolean>> list, final INode<Boolean> visibilityNode) {
            super(Boolean.class);
            this.list = list;
            this.visibilityNode = visibilityNode;
            addDependency(visibilityNode);
            addDependencies(list);
        }

        @Override
        public IPropertyManager<Boolean> createPropertyManager() {
            return new IPropertyManager<Boolean>() {

                @Override
                public void setPropertyValue(Boolean propertyValue) {
                    // Writing sets only the underlying flag; the axis checks are not affected and
                    // still apply on read.
                    visibilityNode.setValue(propertyValue);
                }

                @Override
                public Boolean getPropertyValue() {
                    // A false flag returns at once without reading the checks; with an empty list
                    // the result is just the flag.
                    if (!visibilityNode.getValue()) {
                        return false;
                    }
                    boolean visibility = true;
                    for (final IRONode<Boolean> node : list) {
                        visibility &= node.getValue();
                    }
                    return visibility;
                }
            };
        }

    }

    public static class VisibilityPointAdapterNode extends AComputeNode<Boolean> {
        private final IRONode<Double> positionNode;
        private final IRONode<Double> fixedPositionNode;

        public VisibilityPointAdapterNode(final IRONode<Double> positionNode, final IRONode<Double> fixedPositionNode) {
            super(Boolean.class, positionNode, fixedPositionNode);
            this.positionNode = positionNode;
            this.fixedPositionNode = fixedPositionNode;
        }

        @Override
        public Boolean computePropertyValue() {
            // Uses exact double equality, so a position that differs from the fixed one by any
            // amount hides the view. A null fixed position throws on unboxing.
            final double fixedPosition = fixedPositionNode.getValue();
            if (positionNode.getValue() != fixedPosition) {
                return false;
            }
            return true;
        }

    }

    public static class VisibilityIntervalAdapterNode extends AComputeNode<Boolean> {
        private final IRONode<CaptureInterval1D> intervalNode;
        private final IRONode<Double> positionNode;

        public VisibilityIntervalAdapterNode(final IRONode<CaptureInterval1D> intervalNode, final IRONode<Double> positionNode) {
            super(Boolean.class, intervalNode, positionNode);
            this.intervalNode = intervalNode;
            this.positionNode = positionNode;
        }

        @Override
        public Boolean computePropertyValue() {
            // Visible when the current position passes the interval's isIn test.
            return intervalNode.getValue().isIn(positionNode.getValue());
        }

    }

}
