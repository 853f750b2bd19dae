/*
 * Builds the validator for vitesseOndeT: the value must lie within the min and max bounds that the
 * node's default validator carries. A view synchro maps the boolean outcome to the VALID or
 * INVALID state.
 */
package fr.pelnenia.impact.core.node.validator.builders.calibrationTemps;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;

/**
 * Checks the value against the min/max bounds of the node's default validator.
 */
public class CalibrationTempsVitesseOndeTBuilder extends ABuilder<Double> {

    /**
     * Lazily created and then reused by every getSingleton call.
     */
    private static CalibrationTempsVitesseOndeTBuilder singleton;

    public static CalibrationTempsVitesseOndeTBuilder getSingleton() {
        if (singleton == null) {
            singleton = new CalibrationTempsVitesseOndeTBuilder();
        }
        return singleton;
    }

    /**
     * Prevent instanciation.
     */
    private CalibrationTempsVitesseOndeTBuilder() {
    }

    @Override
    public IValidatorNode<Double> create(final INode<Double> node) {
        return new AValidatorNode<Double>(node) {
            @Override
            public boolean verify(Double value) {
                // Null values pass without reading any bounds.
                if (value == null) {
                    return true;
                }

                // Assumes create received a DoublePropertyNode; for other node types the cast
                // fails at verify time.
                DoublePropertyNode n = (DoublePropertyNode) node;
                Double min = (Double) n.getDefaultValidator().getMinValue();
                Double max = (Double) n.getDefaultValidator().getMaxValue();
                // Bounds apply only when both are set, and both ends are included: with min 2000
                // and max 4000, 4000 passes and 4000.1 fails.
                if (min != null && max != null) {
                    return value >= min && value <= max;
                }
                return true;
            }
            
            @Override
            public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorSynchro(IValidityStateSupport view) {
                // Feeds the validator's result to the view's enumValidityState property,
                // converting true to VALID and false to INVALID.
                return createUniSynchro(view, "enumValidityState",
                    new ForwardConverter<Boolean, IValidityStateSupport.EnumValidityState>() {
                        @Override
                        public IValidityStateSupport.EnumValidityState convertForward(Boolean valid) {
                            return valid ? IValidityStateSupport.EnumValidityState.VALID : IValidityStateSupport.EnumValidityState.INVALID;
                        }
                    });
            }
        };
    }
}
