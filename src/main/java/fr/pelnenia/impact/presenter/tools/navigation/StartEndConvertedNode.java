/*
 * Number node that shows an end value relative to a start, in converted units, while its reference
 * node stores an unconverted delta from the start. Reads and writes go through the converter node
 * and the start node, and the start node is registered as a dependency.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;

import org.jdesktop.beansbinding.Converter;

public class StartEndConvertedNode extends ConvertedDoubleNode {

    private final INumberNode<Double> startNode;

    public StartEndConvertedNode(final Class<Double> nodeValueClass, final INumberNode<Double> refNode,
            final IRONode<? extends Converter<Double, Double>> converterNode, final INumberNode<Double> startNode,
            final IActivity activityNode) {
        super(refNode, converterNode, activityNode);

        this.startNode = startNode;
        this.addDependencies(new INodeBinding[]{this.startNode});
    }

    @Override
    public IPropertyManager<Double> createPropertyManager() {
        return new IPropertyManager<>() {

            @Override
            public Double getPropertyValue() {

                // Converts start back, adds the stored delta, converts the end forward and
                // subtracts start. Example with a converter that doubles forward: start 10
                // reverses to 5, adding delta 3 gives 8, forward gives 16, and the result is 6. A
                // null reference gives null.
                if (refNode.getValue() != null) {
                    Double oldStart = getConverterNode().getValue().convertReverse(startNode.getValue().doubleValue());
                    Double startFix = refNode.getValue().doubleValue() + oldStart.doubleValue();

                    Double end = getConverterNode().getValue().convertForward(startFix);

                    return end - startNode.getValue().doubleValue();
                }

                return null;
            }

            @Override
            public void setPropertyValue(final Double newValue) {

                // Inverse of the read: with the same converter, 6 plus start 10 is 16, which
                // reverses to 8, minus 5 stores 3.
                Double oldStart = getConverterNode().getValue().convertReverse(startNode.getValue().doubleValue());

                Double endConverted = newValue + startNode.getValue().doubleValue();
                Double endNoConverted = getConverterNode().getValue().convertReverse(endConverted);

                Double newDeltaConverted = endNoConverted - oldStart;

                refNode.setValue(newDeltaConverted.doubleValue());
            }
        };
    }

}
