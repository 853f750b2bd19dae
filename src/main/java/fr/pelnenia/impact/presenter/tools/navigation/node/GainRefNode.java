/*
 * Joins an analog and a digital gain node into one reference gain. Reads add the two parts. Writes
 * go through split, which uses the mode and the split algorithm node to decide how much goes to
 * each part, clamping each to its node's default validator. The limits offered for the sum are the
 * sums of the parts' limits.
 */
package fr.pelnenia.impact.presenter.tools.navigation.node;

import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.ANumberNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.uimodel.EnumSplitGainAlgo;

/**
 * Reference gain: analog gain plus the sum of the digital gains. A new reference gain is split
 * between the two following the split algorithm (analog first or digital first), each part kept
 * within its own limits. In review the acquired analog gain cannot change, so only the digital
 * part moves.
 */
public class GainRefNode extends ANumberNode<Double> {

    private final INumberNode<Double> gainAnaNode;
    private final INumberNode<Double> gainNumNode;
    private final IRONode<EnumSplitGainAlgo> splitAlgoNode;
    /**
     * Null until setMode is called; while it is null, split never takes the analog-locked path.
     */
    private ModelMode mode;

    public GainRefNode(INumberNode<Double> gainAnaNode, INumberNode<Double> gainNumNode,
            IRONode<EnumSplitGainAlgo> splitAlgoNode, IActivity activity) {
        super(Double.class, activity);
        this.gainAnaNode = gainAnaNode;
        this.gainNumNode = gainNumNode;
        this.splitAlgoNode = splitAlgoNode;
        addDependencies(gainAnaNode, gainNumNode, splitAlgoNode);
    }

    /**
     * Mode of the screen showing this gain.
     */
    public void setMode(ModelMode mode) {
        this.mode = mode;
    }

    public ModelMode getMode() {
        return mode;
    }

    @Override
    public IPropertyManager<Double> createPropertyManager() {
        return new IPropertyManager<Double>() {

            /**
             * Null while either part is unknown.
             */
            @Override
            public Double getPropertyValue() {
                final Double ana = gainAnaNode.getValue();
                final Double num = gainNumNode.getValue();
                if (ana == null || num == null) {
                    return null;
                }
                return ana + num;
            }

            @Override
            public void setPropertyValue(Double newValue) {
                if (newValue == null) {
                    return;
                }
                split(newValue);
            }
        };
    }

    private void split(double gainRef) {
        final Double oldAna = gainAnaNode.getValue();
        // This path needs a known analog gain. With oldAna 25, a request of 50 and a digital max
        // of 20, the digital gain becomes 20 and the sum reads 45, not 50.
        if (mode != null && mode.isRelecture() && oldAna != null) {
            gainNumNode.setValue(clamp(gainRef - oldAna, gainNumNode.getDefaultValidator()));
            return;
        }
        if (splitAlgoNode.getValue() == EnumSplitGainAlgo.DIGIT_FIRST) {
            // The digital part takes everything above the analog minimum. With analog [0, 40],
            // digital [0, 20] and a request of 30, digital gets 20.
            final double num = clamp(gainRef - minOf(gainAnaNode.getDefaultValidator()), gainNumNode.getDefaultValidator());
            gainNumNode.setValue(num);
            // Analog is computed from the clamped digital value, so in the example above it gets
            // the remaining 10. The sum matches the request whenever that remainder fits within
            // the analog limits.
            gainAnaNode.setValue(clamp(gainRef - num, gainAnaNode.getDefaultValidator()));
        } else {
            // Any other algorithm value, null included, puts analog first: the same request of 30
            // gives analog 30 and digital 0.
            final double ana = clamp(gainRef - minOf(gainNumNode.getDefaultValidator()), gainAnaNode.getDefaultValidator());
            gainAnaNode.setValue(ana);
            gainNumNode.setValue(clamp(gainRef - ana, gainNumNode.getDefaultValidator()));
        }
    }

    /**
     * This is the minimum the other part must keep, floored at 0, so a missing limit or a negative
     * minimum counts as 0.
     */
    private static double minOf(INumberValidator<Double> validator) {
        if (validator == null || validator.getMinValue() == null) {
            return 0.;
        }
        return Math.max(0., validator.getMinValue());
    }

    /**
     * Max is applied before min, so when a validator's min exceeds its max the min wins. A null
     * validator leaves the value unchanged.
     */
    private static double clamp(double value, INumberValidator<Double> validator) {
        if (validator == null) {
            return value;
        }
        double result = value;
        if (validator.getMaxValue() != null) {
            result = Math.min(result, validator.getMaxValue());
        }
        if (validator.getMinValue() != null) {
            result = Math.max(result, validator.getMinValue());
        }
        return result;
    }

    /**
     * Limits: the sum of the limits of the two parts.
     */
    @Override
    public INumberValidator<Double> getDefaultValidator() {
        final INumberValidator<Double> ana = gainAnaNode.getDefaultValidator();
        final INumberValidator<Double> num = gainNumNode.getDefaultValidator();
        if (ana == null || num == null || ana.getMinValue() == null || ana.getMaxValue() == null
                || num.getMinValue() == null || num.getMaxValue() == null) {
            return BasicDoubleValidator.defaultValidator;
        }
        // Analog [0, 40] and digital [0, 20] give [0, 60]. The resolution is taken from the
        // digital part, or 0 when it has none.
        return new BasicDoubleValidator(ana.getMaxValue() + num.getMaxValue(), ana.getMinValue() + num.getMinValue(),
                num.getResolution() == null ? 0d : num.getResolution());
    }
}
