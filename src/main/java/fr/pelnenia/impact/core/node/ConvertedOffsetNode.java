/*
 * Presents a Double reference node shifted by an offset read from another node. The offset node
 * feeds a computed node that rebuilds a null-tolerant offset converter. The converted number
 * machinery then adds the offset on reads and subtracts it on writes and validation.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import org.jdesktop.beansbinding.Converter;

public class ConvertedOffsetNode extends ConvertedDoubleNode {

    private final INumberNode<Double> refNode;

    /**
     * Adds the offset forward and subtracts it in reverse: with offset 2.5, 10.0 becomes 12.5 and
     * 12.5 becomes 10.0. Unboxing a null source or offset here throws NullPointerException.
     */
    public static class OffsetConverter extends Converter<Double, Double> {

        public Double offset;

        public OffsetConverter(final Double offset) {
            this.offset = offset;
        }

        @Override
        public Double convertForward(final Double source) {
            return source + offset;
        }

        @Override
        public Double convertReverse(final Double target) {
            return target - offset;
        }
    }

    /**
     * Returns null when the value or the offset is null instead of reaching the unboxing in the
     * parent converter.
     */
    public static class SafeOffsetConverter extends OffsetConverter {

        public SafeOffsetConverter(final Double offset) {
            super(offset);
        }

        @Override
        public Double convertForward(final Double source) {
            return source == null || offset == null ? null : super.convertForward(source);
        }

        @Override
        public Double convertReverse(final Double target) {
            return target == null || offset == null ? null : super.convertReverse(target);
        }
    }

    public ConvertedOffsetNode(final INumberNode<Double> refNode, final IRONode<Double> offsetNode) {
        this(refNode, offsetNode, TrueActivity.get());
    }

    public ConvertedOffsetNode(final INumberNode<Double> refNode, final IRONode<Double> offsetNode, final IActivity activity) {
        // The extra node passed to the parent is created from the reference validator's
        // resolution. The converter node returns a fresh SafeOffsetConverter holding the offset
        // node's current value each time it computes.
        super(refNode, NodeFactory.getInstance().createExternalNode(Double.class, refNode.getDefaultValidator().getResolution(), false), new AComputeNode<OffsetConverter>(OffsetConverter.class, offsetNode) {
            @Override
            public OffsetConverter computePropertyValue() {
                return new SafeOffsetConverter(offsetNode.getValue());
            }
        }, activity);
        this.refNode = refNode;
        addDependency(refNode);
        addDependency(offsetNode);
    }

    @Override
    public INumberValidator<Double> getDefaultValidator() {
        // An offset shifts values, so the reference validator is read through the offset: bounds
        // are shifted forward and checked values shifted back.
        if (refNode instanceof INumberNode) {
            return super.getDefaultValidator();
        } else {
            return BasicDoubleValidator.defaultValidator;
        }
    }
}
