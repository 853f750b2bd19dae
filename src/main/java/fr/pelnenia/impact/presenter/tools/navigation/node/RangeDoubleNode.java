/*
 * Derives a window's range as end minus start, and writes a new range back as an end. The
 * validator it hands out is one delegating object whose every answer comes from getLimits. As a
 * result, the end's limits, taken relative to the current start, stay in step as the start moves.
 */
package fr.pelnenia.impact.presenter.tools.navigation.node;

import fr.pelnenia.impact.core.node.ANumberNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * Range of a window given by its start and its end: the value is end - start, and setting a
 * range moves the end (the start stays).
 */
public class RangeDoubleNode extends ANumberNode<Double> {

    /**
     * Both nodes are read at each get, set and limits query, and are registered as dependencies in
     * the constructor.
     */
    private final INumberNode<Double> startNode;
    private final INumberNode<Double> endNode;

    /**
     * The limits read anew at each use, as the start moves: the field that holds it follows them.
     */
    private final INumberValidator<Double> validator = new INumberValidator<Double>() {

        // Each method here builds fresh limits on every call. The calls read startNode and endNode
        // only when made, so creating this object before the constructor assigns them does no
        // harm.
        @Override
        public boolean verify(Double value) {
            return getLimits().verify(value);
        }

        @Override
        public Double getMinValue() {
            return getLimits().getMinValue();
        }

        @Override
        public Double getMaxValue() {
            return getLimits().getMaxValue();
        }

        @Override
        public Double getResolution() {
            return getLimits().getResolution();
        }

        @Override
        public Double formatValue(Number value) {
            return getLimits().formatValue(value);
        }

        @Override
        public Class<? extends Double> getType() {
            // The type is fixed and needs no limits.
            return Double.class;
        }
    };

    public RangeDoubleNode(INumberNode<Double> startNode, INumberNode<Double> endNode) {
        this(startNode, endNode, TrueActivity.get());
    }

    public RangeDoubleNode(INumberNode<Double> startNode, INumberNode<Double> endNode, IActivity activity) {
        super(Double.class, activity);
        this.startNode = startNode;
        this.endNode = endNode;
        addDependencies(startNode, endNode);
    }

    @Override
    public IPropertyManager<Double> createPropertyManager() {
        return new IPropertyManager<Double>() {

            /**
             * Null while the start or the end is unknown.
             */
            @Override
            public Double getPropertyValue() {
                final Double start = startNode.getValue();
                final Double end = endNode.getValue();
                if (start == null || end == null) {
                    return null;
                }
                return end - start;
            }

            @Override
            public void setPropertyValue(Double newValue) {
                final Double start = startNode.getValue();
                if (newValue == null || start == null) {
                    return;
                }
                // With start 30 and a range of 15, the end is set to 45. A null range or an
                // unknown start drops the write.
                endNode.setValue(start + newValue);
            }
        };
    }

    @Override
    public INumberValidator<Double> getDefaultValidator() {
        // The same object is returned on every call.
        return validator;
    }

    /**
     * The limits of the end brought back by the current start.
     */
    private INumberValidator<Double> getLimits() {
        final INumberValidator<Double> endValidator = endNode.getDefaultValidator();
        final Double start = startNode.getValue();
        if (endValidator == null || start == null) {
            // Without end limits or a known start there is nothing to bring back, so the default
            // validator is used.
            return BasicDoubleValidator.defaultValidator;
        }
        final Double min = endValidator.getMinValue();
        final Double max = endValidator.getMaxValue();
        final Double resolution = endValidator.getResolution();
        // The arguments are max, min and resolution. End limits [20, 100] with start 30 give a
        // range in [-10, 70]. A missing bound becomes infinite and a missing resolution becomes 0.
        return new BasicDoubleValidator(max == null ? Double.POSITIVE_INFINITY : max - start,
                min == null ? Double.NEGATIVE_INFINITY : min - start,
                resolution == null ? 0d : resolution);
    }
}
