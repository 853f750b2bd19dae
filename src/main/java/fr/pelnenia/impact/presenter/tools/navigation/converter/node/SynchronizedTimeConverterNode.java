package fr.pelnenia.impact.presenter.tools.navigation.converter.node;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.navigation.converter.NotSynchronizedTimeConverter;
import fr.pelnenia.impact.presenter.tools.navigation.converter.SynchronizedTimeConverter;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import org.jdesktop.beansbinding.Converter;

/**
 * Converter of a gate time: a synchronised gate is shifted by the synchronisation time, any
 * other gate keeps its time.
 */
public class SynchronizedTimeConverterNode extends AComputeNode<Converter<Double, Double>> {

    private final IRONode<EnumTypeSynchronisation> synchronizationNode;
    private final IRONode<Double> synchroTimeNode;

    public SynchronizedTimeConverterNode(IRONode<EnumTypeSynchronisation> synchronizationNode, IRONode<Double> synchroTimeNode) {
        super(null, synchronizationNode, synchroTimeNode);
        this.synchronizationNode = synchronizationNode;
        this.synchroTimeNode = synchroTimeNode;
    }

    @Override
    public Converter<Double, Double> computePropertyValue() {
        // Both values are read at compute time, and the dependencies are given to the constructor
        // so that a change of either one recomputes the converter.
        return build(synchronizationNode.getValue(), synchroTimeNode.getValue());
    }

    /**
     * @return the converter for the given synchronisation type and synchronisation time
     */
    public static Converter<Double, Double> build(EnumTypeSynchronisation synchronization, Double synchroTime) {
        // Only SYNCHRONISEE shifts the time. A null type or any other value gives the
        // not-synchronised converter. The list node uses this same rule for each shot.
        if (synchronization == EnumTypeSynchronisation.SYNCHRONISEE) {
            // The time may be null here. The list node passes null for a shot without a
            // synchronisation time.
            return new SynchronizedTimeConverter(synchroTime);
        }
        return NotSynchronizedTimeConverter.get();
    }
}
