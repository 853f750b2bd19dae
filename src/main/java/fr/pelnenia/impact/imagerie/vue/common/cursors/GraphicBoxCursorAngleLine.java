/*
 * Shows, as one box row, the angle in degrees of the segment from (xMin, yMin) to (xMax, yMax).
 * The label is computed on first request and cached, and the listener on the four coordinate nodes
 * clears it so the next getLabel call recomputes it from current values.
 */
package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IROValueNode;

public class GraphicBoxCursorAngleLine implements GraphicBoxDesign.ILine {
    /**
     * Built once for the degree unit and shared by all instances, since this row's unit never
     * changes.
     */
    private static final IUnitFormatter FORMATTER = UnitFormatterBuilder.build(DegreeUnit.get());

    private final String name;

    private final IROValueNode<Double> xMinNode;
    private final IROValueNode<Double> xMaxNode;
    private final IROValueNode<Double> yMinNode;
    private final IROValueNode<Double> yMaxNode;
    /**
     * Clearing label only marks it stale; nothing is recomputed until getLabel is next called.
     */
    private final ANodeListener distanceListener = new ANodeListener() {
        @Override
        public void postProcessTransaction() throws InterruptedException {
            label = null;
        }
    };
    private String label = null;

    private IDataNode[] dependencies = null;

    public GraphicBoxCursorAngleLine(String name, IROValueNode<Double> xMinNode, IROValueNode<Double> xMaxNode, IROValueNode<Double> yMinNode, IROValueNode<Double> yMaxNode) {
        this.name = name;

        this.xMinNode = xMinNode;
        this.xMaxNode = xMaxNode;
        this.yMinNode = yMinNode;
        this.yMaxNode = yMaxNode;

        distanceListener.listenTo(xMinNode);
        distanceListener.listenTo(xMaxNode);
        distanceListener.listenTo(yMinNode);
        distanceListener.listenTo(yMaxNode);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        if (label == null) {
            final double xMinValue = xMinNode.getValue();
            final double xMaxValue = xMaxNode.getValue();
            final double yMinValue = yMinNode.getValue();
            final double yMaxValue = yMaxNode.getValue();
            // atan2 takes dy first and returns radians in (-π, π], so the angle lies in (-180,
            // 180]; for example (0, 0) to (1, 1) gives atan2(1, 1) = π/4, shown as 45 degrees.
            label = FORMATTER.formatWithUnit(Math.toDegrees(Math.atan2(yMaxValue - yMinValue, xMaxValue - xMinValue)));
        }
        return label;
    }

    @Override
    public IDataNode[] getDependencies() {
        // Built on first call; the same array is returned on every later call.
        if (dependencies == null) {
            dependencies = new IDataNode[] {xMinNode, xMaxNode, yMinNode, yMaxNode};
        }
        return dependencies;
    }
}
