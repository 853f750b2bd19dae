/*
 * Shows, as one box row, a single value formatted in the unit held by a unit node. A value change
 * clears only the cached label. A unit change clears both the label and the formatter, so getLabel
 * rebuilds the formatter for the new unit before formatting.
 */
package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IROValueNode;

public class GraphicBoxCursorValueLine implements GraphicBoxDesign.ILine {
    private final String name;
    private final IROValueNode<Double> valueNode;
    /**
     * Leaves the formatter in place, since the unit it was built for is unchanged.
     */
    private final ANodeListener valueListener = new ANodeListener() {
        @Override
        public void postProcessTransaction() throws InterruptedException {
            label = null;
        }
    };
    private final IUnitNode unitNode;
    private final ANodeListener unitListener = new ANodeListener() {
        @Override
        public void postProcessTransaction() throws InterruptedException {
            label = null;
            formatter = null;
        }
    };
    private String label = null;
    private IUnitFormatter formatter = null;

    private IDataNode[] dependencies = null;

    public GraphicBoxCursorValueLine(String name, IROValueNode<Double> valueNode, IUnitNode unitNode) {
        this.name = name;
        this.valueNode = valueNode;
        this.unitNode = unitNode;
        valueListener.listenTo(valueNode);
        // Here the unit node is always followed by a plain node listener, with no invalidation
        // trigger.
        unitListener.listenTo(unitNode);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        if (formatter == null) {
            // The unit node's value is cast to IUnit before being handed to the formatter builder.
            formatter = UnitFormatterBuilder.build((IUnit) unitNode.getValue());
        }
        if (label == null) {
            final double value = valueNode.getValue();
            label = formatter.formatWithUnit(value);
        }
        return label;
    }

    @Override
    public IDataNode[] getDependencies() {
        if (dependencies == null) {
            // Built once and reused; these two nodes are the ones the enclosing box subscribes to
            // for this row.
            dependencies = new IDataNode[] {valueNode, unitNode};
        }
        return dependencies;
    }
}
