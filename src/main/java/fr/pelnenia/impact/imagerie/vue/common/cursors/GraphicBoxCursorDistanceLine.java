/*
 * Shows, as one box row, the straight-line distance between (xMin, yMin) and (xMax, yMax) in a
 * unit read from a unit node. Label and formatter are cached. A change to any coordinate node
 * clears both, and so does a change to the unit node when it is not an impact unit node. Impact
 * unit nodes clear them through the invalidation trigger instead. getLabel rebuilds whichever is
 * missing, formatter first.
 */
package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IROValueNode;

public class GraphicBoxCursorDistanceLine implements GraphicBoxDesign.ILine {
    private final String name;

    private final IROValueNode<Double> xMinNode;
    private final IROValueNode<Double> xMaxNode;
    private final IROValueNode<Double> yMinNode;
    private final IROValueNode<Double> yMaxNode;
    /**
     * Clears the formatter as well, so even a coordinate-only change rebuilds it from unitNode on
     * the next getLabel call.
     */
    private final ANodeListener distanceListener = new ANodeListener() {
        @Override
        public void postProcessTransaction() throws InterruptedException {
            label = null;
            formatter = null;
        }
    };
    /**
     * Impact unit nodes are followed through this trigger rather than the node listener.
     */
    private final AMultiInvalidationTrigger unitTrigger = new AMultiInvalidationTrigger() {
        @Override
        public void invalidated() {
            label = null;
            formatter = null;
        }
    };
    private String label = null;

    private IDataNode[] dependencies = null;

    /**
     * Built from unitNode on use and cleared when a listened node or the unit changes.
     */
    private IUnitFormatter formatter = null;
    private final IROValueNode<IUnit> unitNode;

    public GraphicBoxCursorDistanceLine(String name, IROValueNode<Double> xMinNode, IROValueNode<Double> xMaxNode, IROValueNode<Double> yMinNode, IROValueNode<Double> yMaxNode, IROValueNode<IUnit> unitNode) {
        this.name = name;

        this.xMinNode = xMinNode;
        this.xMaxNode = xMaxNode;
        this.yMinNode = yMinNode;
        this.yMaxNode = yMaxNode;
        this.unitNode = unitNode;

        distanceListener.listenTo(xMinNode);
        distanceListener.listenTo(xMaxNode);
        distanceListener.listenTo(yMinNode);
        distanceListener.listenTo(yMaxNode);
        // The (Object) cast lets the generic node be cast to the impact unit node type; the
        // instanceof test guarantees the cast succeeds.
        if (unitNode instanceof IImpactUnitNode) {
            unitTrigger.addDependency((IImpactUnitNode) (Object) unitNode);
        } else {
            distanceListener.listenTo(unitNode);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        // The formatter is rebuilt from the current unit after a change.
        if (formatter == null) {
            formatter = UnitFormatterBuilder.build(unitNode.getValue());
        }
        if (label == null) {
            // Each coordinate node must hold a non-null value, since it is unboxed to double.
            final double xMinValue = xMinNode.getValue();
            final double xMaxValue = xMaxNode.getValue();
            final double yMinValue = yMinNode.getValue();
            final double yMaxValue = yMaxNode.getValue();
            // hypot gives sqrt(dx² + dy²) without intermediate overflow; for example (0, 0) to (3,
            // 4) gives 5. The result is never negative, so swapping min and max gives the same
            // label.
            label = formatter.formatWithUnit(Math.hypot(xMaxValue - xMinValue, yMaxValue - yMinValue));
        }
        return label;
    }

    @Override
    public IDataNode[] getDependencies() {
        if (dependencies == null) {
            // unitNode is included, so the enclosing box is told about unit changes through
            // this row.
            dependencies = new IDataNode[] {xMinNode, xMaxNode, yMinNode, yMaxNode, unitNode};
        }
        return dependencies;
    }
}
