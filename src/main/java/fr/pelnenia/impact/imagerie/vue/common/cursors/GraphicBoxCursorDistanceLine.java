package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IROValueNode;

/**
 * One row of a cursor box showing the Euclidean length of the segment from (xMin, yMin) to (xMax,
 * yMax).
 */
public class GraphicBoxCursorDistanceLine implements GraphicBoxDesign.ILine {
    private final String name;

    private final IROValueNode<Double> xMinNode;
    private final IROValueNode<Double> xMaxNode;
    private final IROValueNode<Double> yMinNode;
    private final IROValueNode<Double> yMaxNode;
    private final ANodeListener distanceListener = new ANodeListener() {
        @Override
        public void postProcessTransaction() throws InterruptedException {
            label = null;
        }
    };
    private String label = null;

    private IDataNode[] dependencies = null;

    /**
     * Built from unitNode on first use and never cleared afterwards; unitNode has no listener
     * here.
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
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        // Only the unit at the first getLabel is used for formatting.
        if (formatter == null) {
            formatter = UnitFormatterBuilder.build(unitNode.getValue());
        }
        if (label == null) {
            final double xMinValue = xMinNode.getValue();
            final double xMaxValue = xMaxNode.getValue();
            final double yMinValue = yMinNode.getValue();
            final double yMaxValue = yMaxNode.getValue();
            // hypot avoids intermediate overflow; dx=3, dy=4 gives 5, and equal endpoints give 0.
            label = formatter.formatWithUnit(Math.hypot(xMaxValue - xMinValue, yMaxValue - yMinValue));
        }
        return label;
    }

    @Override
    public IDataNode[] getDependencies() {
        if (dependencies == null) {
            // unitNode is left out, so the enclosing box is not told about unit changes through
            // this row.
            dependencies = new IDataNode[] {xMinNode, xMaxNode, yMinNode, yMaxNode};
        }
        return dependencies;
    }
}
