package fr.pelnenia.impact.presenter.tools.navigation.converter.node;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.navigation.converter.ThresholdConverter;
import org.jdesktop.beansbinding.Converter;

/**
 * Converter between a relative threshold level and the displayed threshold, rebuilt when the
 * reference amplitude changes.
 */
public class ThresholdConverterNode extends AComputeNode<Converter<Double, Double>> {

    private final IRONode<Double> ampRefNode;

    public ThresholdConverterNode(IRONode<Double> ampRefNode) {
        super(null, ampRefNode);
        this.ampRefNode = ampRefNode;
    }

    /**
     * Without a reference amplitude the value is null.
     */
    @Override
    public Converter<Double, Double> computePropertyValue() {
        // A new converter is built on each change of the reference amplitude.
        final Double ampRef = ampRefNode.getValue();
        // Bindings using this node have to accept a null converter.
        if (ampRef == null) {
            return null;
        }
        return new ThresholdConverter(ampRef);
    }
}
