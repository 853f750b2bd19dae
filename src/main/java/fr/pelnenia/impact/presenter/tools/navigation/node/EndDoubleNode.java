/*
 * Derives a window's end from two other number nodes and holds no value of its own. Reads add
 * start and range, and writes turn the new end into a range for the range node. Its limits come
 * from the range node's limits, shifted by the start read at that moment.
 */
package fr.pelnenia.impact.presenter.tools.navigation.node;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * End of a window given by its start and its range: the value is start + range, and setting an
 * end changes the range (the start stays).
 */
public class EndDoubleNode extends ANode<Double> implements INumberNode<Double> {

    /**
     * Both nodes are read at each get, set and limits query, and are registered as dependencies in
     * the constructor.
     */
    private final INumberNode<Double> startNode;
    private final INumberNode<Double> rangeNode;

    public EndDoubleNode(INumberNode<Double> startNode, INumberNode<Double> rangeNode) {
        this(startNode, rangeNode, TrueActivity.get());
    }

    public EndDoubleNode(INumberNode<Double> startNode, INumberNode<Double> rangeNode, IActivity activity) {
        super(Double.class, activity);
        this.startNode = startNode;
        this.rangeNode = rangeNode;
        addDependencies(startNode, rangeNode);
    }

    @Override
    public IPropertyManager<Double> createPropertyManager() {
        return new IPropertyManager<Double>() {

            /**
             * Null while the start or the range is unknown.
             */
            @Override
            public Double getPropertyValue() {
                final Double start = startNode.getValue();
                final Double range = rangeNode.getValue();
                if (start == null || range == null) {
                    return null;
                }
                return start + range;
            }

            @Override
            public void setPropertyValue(Double newValue) {
                final Double start = startNode.getValue();
                if (newValue == null || start == null) {
                    return;
                }
                // With start 10 and a new end of 25, the range is set to 15. A null value or an
                // unknown start drops the write without error.
                rangeNode.setValue(newValue - start);
            }
        };
    }

    /**
     * The limits of the range shifted by the current start.
     */
    @Override
    public INumberValidator<Double> getDefaultValidator() {
        final INumberValidator<Double> rangeValidator = rangeNode.getDefaultValidator();
        final Double start = startNode.getValue();
        // Without range limits or a known start there is nothing to shift, so the shared default
        // validator is returned.
        if (rangeValidator == null || start == null) {
            return BasicDoubleValidator.defaultValidator;
        }
        final Double min = rangeValidator.getMinValue();
        final Double max = rangeValidator.getMaxValue();
        final Double resolution = rangeValidator.getResolution();
        // BasicDoubleValidator takes max, min and resolution in that order. A range limited to [1,
        // 5] with start 10 gives an end in [11, 15]. A missing bound becomes infinite and a
        // missing resolution becomes 0. The validator reflects the start at this call, so one kept
        // by a caller does not follow later moves of the start.
        return new BasicDoubleValidator(max == null ? Double.POSITIVE_INFINITY : start + max,
                min == null ? Double.NEGATIVE_INFINITY : start + min,
                resolution == null ? 0d : resolution);
    }
}
