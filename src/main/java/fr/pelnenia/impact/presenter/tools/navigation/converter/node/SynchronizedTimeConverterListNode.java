/*
 * Builds a list of time converters, one per shot, and recomputes it when the shot count, the
 * synchronisation type or the list of synchronisation times changes. Each entry comes from
 * SynchronizedTimeConverterNode.build, so with a synchronised gate each shot gets a
 * SynchronizedTimeConverter on its own time, and otherwise every entry is
 * NotSynchronizedTimeConverter.get().
 */
package fr.pelnenia.impact.presenter.tools.navigation.converter.node;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import org.jdesktop.beansbinding.Converter;

/**
 * One synchronisation converter per shot, each using the synchronisation time of its shot.
 */
public class SynchronizedTimeConverterListNode extends AComputeListNode<Converter<Double, Double>> {

    private final IRONode<Integer> shotCountNode;
    private final IRONode<EnumTypeSynchronisation> synchronizationNode;
    private final IListRONode<Double> synchroTimeListNode;

    public SynchronizedTimeConverterListNode(IRONode<Integer> shotCountNode,
            IRONode<EnumTypeSynchronisation> synchronizationNode, IListRONode<Double> synchroTimeListNode) {
        super();
        this.shotCountNode = shotCountNode;
        this.synchronizationNode = synchronizationNode;
        this.synchroTimeListNode = synchroTimeListNode;
        // Each node read in computePropertyValue is registered here as a dependency; a new input
        // must be added the same way.
        addDependency(shotCountNode);
        addDependency(synchronizationNode);
        addDependency(synchroTimeListNode);
    }

    /**
     * A shot without a synchronisation time gets a null time, hence a null result once converted
     * when the gate is synchronised.
     */
    @Override
    public ObservableListCore<Converter<Double, Double>> computePropertyValue() {
        final Integer shotCount = shotCountNode.getValue();
        // A null shot count counts as zero, which yields an empty list.
        final int count = shotCount == null ? 0 : shotCount;
        final ObservableListCore<Converter<Double, Double>> list = new ObservableListCore<>(count);
        // The synchronisation type is read once, before the loop, so every shot shares it and only
        // the time differs.
        final EnumTypeSynchronisation synchronization = synchronizationNode.getValue();
        for (int i = 0; i < count; i++) {
            // With 3 shots, indices 0 to 2 each read synchroTimeListNode at the same index, giving
            // 3 entries in shot order.
            list.add(SynchronizedTimeConverterNode.build(synchronization, synchroTimeListNode.getValueAt(i)));
        }
        return list;
    }
}
