/*
 * Extends the converted node for numbers so that text fields can validate, bound and format values
 * in converted units while every rule still comes from the reference number node. Its default
 * validator maps each question back to the reference: checked values are reverse-converted and
 * passed to the reference validator, and bounds are the reference bounds converted forward.
 * Formatting converts the value back, formats it in reference units, then converts it forward
 * again. An optional resolution node overrides the resolution chosen by type, and text field
 * installation attaches one of these validators and can bind colour feedback from a validator
 * node.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import org.jdesktop.beansbinding.Converter;

public class ConvertedNumberNode<S extends Number, T extends Number> extends ConvertedNode<S, T> implements INumberNode<T> {

    private INumberValidator<T> defaultValidator = null;
    private IRONode<T> resolutionNode = null;

    public ConvertedNumberNode(final Class<? extends T> type, final INumberNode<S> refNode, final IRONode<? extends Converter<S, T>> converterNode) {
        super(type, refNode, converterNode);
    }

    public ConvertedNumberNode(final Class<? extends T> type, final INumberNode<S> refNode, final IRONode<? extends Converter<S, T>> converterNode, final IActivity activity) {
        super(type, refNode, converterNode, activity);
    }

    /**
     * Constructors taking resolutionNode let callers fix the resolution; without it the validator
     * falls back to a value chosen from the node type.
     */
    public ConvertedNumberNode(final Class<? extends T> type, final INumberNode<S> refNode, final IRONode<T> resolutionNode,
                               final IRONode<? extends Converter<S, T>> converterNode) {
        super(type, refNode, converterNode);
        this.resolutionNode = resolutionNode;
    }

    public ConvertedNumberNode(final Class<? extends T> type, final INumberNode<S> refNode, final IRONode<T> resolutionNode,
                               final IRONode<? extends Converter<S, T>> converterNode, final IActivity activity) {
        super(type, refNode, converterNode, activity);
        this.resolutionNode = resolutionNode;
    }

    @Override
    public INumberValidator<T> getDefaultValidator() {
        // The validator is created once and cached. It keeps the converter node, not a converter,
        // so each call reads the converter current at that moment.
        final IRONode<? extends Converter<S, T>> converterNode = getConverterNode();
        if (defaultValidator == null) {
            defaultValidator = new INumberValidator<T>() {
                @Override
                public boolean verify(final T value) {
                    boolean verified = value == null;
                    if (!verified) {
                        verified = true;
                        if (refNode instanceof INumberNode) {
                            final INumberNode<S> refNodeNumber = (INumberNode<S>) refNode;
                            final S converted;
                            // When the checked value equals the node's current value, the
                            // reference value is used as is instead of reverse-converting. A value
                            // that does not survive a round trip exactly is then judged on what
                            // the reference actually holds.
                            if (value.equals(getValue())) {
                                converted = refNodeNumber.getValue();
                            } else {
                                converted = converterNode.getValue().convertReverse(value);
                            }
                            final INumberValidator<S> refValidator = refNodeNumber.getDefaultValidator();
                            verified = refValidator.verify(converted);
                        }
                    }
                    return verified;
                }

                @Override
                public T getMinValue() {
                    if (refNode instanceof INumberNode) {
                        final INumberNode<S> refNodeNumber = (INumberNode<S>) refNode;
                        // With an offset converter of 10 and a reference minimum of 0, the minimum
                        // reported here is 10; the maximum follows the same path.
                        return converterNode.getValue().convertForward(refNodeNumber.getDefaultValidator().getMinValue());
                    } else {
                        return null;
                    }
                }

                @Override
                public T getMaxValue() {
                    if (refNode instanceof INumberNode) {
                        final INumberNode<S> refNodeNumber = (INumberNode<S>) refNode;
                        return converterNode.getValue().convertForward(refNodeNumber.getDefaultValidator().getMaxValue());
                    } else {
                        return null;
                    }
                }

                @Override
                public T getResolution() {
                    // Without a resolution node, Double yields 0 and Integer yields 1; any other
                    // type throws UnsupportedOperationException.
                    if (resolutionNode == null) {
                        if (getType() == Double.class) {
                            // TODO trouver une solution plus élégante
                            return ((Class<T>) getType()).cast(0d);
                        } else if (getType() == Integer.class) {
                            // TODO trouver une solution plus élégante
                            return ((Class<T>) getType()).cast(1);
                        }
                        throw new UnsupportedOperationException();
                    } else {
                        return resolutionNode.getValue();
                    }
                }

                @Override
                public T formatValue(final Number value) {
                    T converted = null;
                    if (refNode instanceof INumberNode) {
                        final INumberNode<S> refNodeNumber = (INumberNode<S>) refNode;
                        S refValue;
                        // Formatting happens in reference units. Example with offset 10: 12.34 is
                        // reverse-converted to 2.34, and if the reference validator formats that
                        // to 2.3, the result returned is 12.3. The current value again skips the
                        // reverse conversion.
                        if (value.equals(getValue())) {
                            refValue = refNodeNumber.getValue();
                        } else {
                            refValue = converterNode.getValue().convertReverse((T) value);
                        }
                        final Converter<S, T> converter = converterNode.getValue();
                        final S t = refNodeNumber.getDefaultValidator().formatValue(refValue);
                        converted = converter.convertForward(t);
                    }
                    return converted;
                }

                @Override
                public Class<? extends T> getType() {
                    return ConvertedNumberNode.this.getType();
                }
            };
        }
        return defaultValidator;
    }

    @Override
    public void installTextFieldConstraints(final Object component, final SynchroStrategy strategy, final String formName, final boolean doColorSynchro) {
        // Only number types on components that implement INumberTextFieldValidator are handled;
        // anything else is left untouched.
        if (Number.class.isAssignableFrom(getType()) && component instanceof INumberTextFieldValidator) {
            final INumberTextFieldValidator<T> tf = (INumberTextFieldValidator) component;
            final INumberValidator<T> verifier = getDefaultValidator();
            tf.installPropertyValidator(verifier);
            // Colour feedback is bound from this node's own validator node, and only when
            // requested.
            if (doColorSynchro) {
                getValidatorNode().createUniColorSynchro(tf.getTextField()).bind();
            }
        }
    }

    @Override
    public void installTextFieldConstraints(final Object component, final SynchroStrategy strategy, final String formName, final IValidatorNode<T> validatorNode) {
        if (Number.class.isAssignableFrom(getType()) && component instanceof INumberTextFieldValidator) {
            final INumberTextFieldValidator<T> tf = (INumberTextFieldValidator) component;
            // A bounded validator node supplies its own validator to the field, and any other
            // validator node falls back to this node's default validator. Colour feedback is
            // always bound from the given validator node.
            if (validatorNode instanceof BoundedNumberFieldValidatorNode) {
                final BoundedNumberFieldValidatorNode<T> boundedValidation = (BoundedNumberFieldValidatorNode) validatorNode;
                tf.installPropertyValidator(boundedValidation.getValidator());
            } else {
                tf.installPropertyValidator(getDefaultValidator());
            }
            validatorNode.createUniColorSynchro(tf.getTextField()).bind();
        }
    }

}
