/*
 * Shows, as one box row, the difference between a min and a max node, expressed in a unit read
 * from a third node. The label and the formatter built for the unit are both cached. A change to
 * min or max clears only the label, while a unit change clears both, so the formatter is rebuilt
 * for the new unit. Impact unit nodes are watched through an invalidation trigger, and other unit
 * nodes through a node listener.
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
import fr.m2m.resources.ILocalizedString;

public class GraphicBoxCursorDeltaLine implements GraphicBoxDesign.ILine {
    /**
     * Localized: getName reads its current value on each call instead of caching it.
     */
    private final ILocalizedString name;

    private final IROValueNode<Double> minNode;
    private final IROValueNode<Double> maxNode;
    private final ANodeListener deltaListener = new ANodeListener() {
        @Override
        public void postProcessTransaction() throws InterruptedException {
            label = null;
        }
    };

    private final IROValueNode<IUnit> unitNode;
    private final ANodeListener unitListener = new ANodeListener() {
        @Override
        public void postProcessTransaction() throws InterruptedException {
            label = null;
            formatter = null;
        }
    };
    private final AMultiInvalidationTrigger unitTrigger = new AMultiInvalidationTrigger() {
        @Override
        public void invalidated() {
            label = null;
            formatter = null;
        }
    };

    private String label = null;
    private IUnitFormatter formatter = null;

    private IDataNode[] dependencies = null;

    public GraphicBoxCursorDeltaLine(ILocalizedString name, IROValueNode<Double> minNode, IROValueNode<Double> maxNode, IROValueNode<IUnit> unitNode) {
        this.name = name;

        this.minNode = minNode;
        this.maxNode = maxNode;
        this.unitNode = unitNode;

        deltaListener.listenTo(minNode);
        deltaListener.listenTo(maxNode);
        // Only one of unitTrigger and unitListener is wired, chosen by the runtime type of
        // unitNode; the instanceof test is what lets the cast below succeed.
        if (unitNode instanceof IImpactUnitNode) {
            unitTrigger.addDependency((IImpactUnitNode) (Object) unitNode);
        } else {
            unitListener.listenTo(unitNode);
        }
    }

    @Override
    public String getName() {
        return name.getValue();
    }

    @Override
    public String getLabel() {
        // The formatter is built before the label because the label text depends on it; after a
        // unit change both are null and are rebuilt here in that order.
        if (formatter == null) {
            formatter = UnitFormatterBuilder.build(unitNode.getValue());
        }
        if (label == null) {
            final double minValue = minNode.getValue();
            final double maxValue = maxNode.getValue();
            // Joins the formatter's diff text for (min, max) and its unit suffix with a single
            // space.
            label = formatter.formatDiff(minValue, maxValue) + " " + formatter.getSuffix();
        }
        return label;
    }

    @Override
    public IDataNode[] getDependencies() {
        if (dependencies == null) {
            dependencies = new IDataNode[] {minNode, maxNode, unitNode};
        }
        return dependencies;
    }
}
