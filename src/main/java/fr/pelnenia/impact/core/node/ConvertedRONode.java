/*
 * Read-only counterpart of the converted node: its value is the reference value converted forward,
 * and writes are ignored. Invalidation goes through a separate multi-invalidation trigger tied to
 * the activity. The trigger watches the reference and converter nodes, plus any added with
 * addDependencies, and each of its invalidations invalidates this node. Validation
 * reverse-converts a value and asks the reference node's validator.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.TrueActivity;

import java.util.Collections;
import java.util.Set;

import org.jdesktop.beansbinding.Converter;

public class ConvertedRONode<S, T> extends ANode<T> implements IActivityUpdate {

    public final IRONode<S> refNode;
    private final IRONode<? extends Converter<S, T>> converterNode;
    private AValidatorNode<T> validatorNode;
    public final AMultiInvalidationTrigger invalidationTrigger;

    public ConvertedRONode(final Class<? extends T> type, final IRONode<S> refNode, final IRONode<? extends Converter<S, T>> converterNode) {
        this(type, refNode, converterNode, TrueActivity.get());
    }

    public ConvertedRONode(final Class<? extends T> type, final IRONode<S> refNode, final IRONode<? extends Converter<S, T>> converterNode, final IActivity activity) {
        super(type);
        this.refNode = refNode;
        this.converterNode = converterNode;
        // The trigger, not this node, is the object registered with the activity and given the
        // dependencies; close removes them from the trigger.
        this.invalidationTrigger = new AMultiInvalidationTrigger(activity) {
            @Override
            public void invalidated() {
                ConvertedRONode.this.invalidate();
            }
        };
        activity.addActivityUpdate(invalidationTrigger);
        invalidationTrigger.addDependencies(refNode);
        invalidationTrigger.addDependencies(converterNode);

    }

    @Override
    public IValidatorNode<T> getValidatorNode() {
        // Built on first request and reused afterwards. Null is accepted; any other value is
        // checked in reference units after reverse conversion.
        if (validatorNode == null) {
            validatorNode = new AValidatorNode<T>(this) {
                @Override
                public boolean verify(final T value) {
                    if (value == null) {
                        return true;
                    } else {
                        return refNode.getValidatorNode().verify(converterNode.getValue().convertReverse(value));
                    }
                }
            };
        }
        return validatorNode;
    }

    @Override
    public IPropertyManager<T> createPropertyManager() {
        return new IPropertyManager<T>() {
            @Override
            public T getPropertyValue() {
                return computeConvertedValue();
            }

            @Override
            public void setPropertyValue(final T value) {
                // read-only node: writes are ignored
            }
        };
    }

    public final IRONode<? extends Converter<S, T>> getConverterNode() {
        return converterNode;
    }

    @Override
    public void close() {
        super.close();
        invalidationTrigger.removeDependencies(refNode);
        invalidationTrigger.removeDependencies(converterNode);
    }

    /**
     * Extra nodes added here invalidate this node through the trigger but are not removed by
     * close.
     */
    public void addDependencies(final IRONode<?>... deps) {
        for (final IRONode<?> dep : deps) {
            invalidationTrigger.addDependencies(dep);
        }
    }

    /**
     * A null reference value gives null without consulting the converter. Otherwise, with an
     * offset converter of 10, a reference of 5 gives 15.
     */
    public T computeConvertedValue() {
        T converted = null;
        if (refNode.getValue() != null) {
            converted = converterNode.getValue().convertForward(refNode.getValue());
        }
        return converted;
    }

    @Override
    public void update(final IActivity activity) {
        // Invalidates only while the activity is active; an inactive activity leaves the node as
        // it is.
        if (activity.isActive()) {
            invalidate();
        }
    }

    @Override
    public Set<IActivityUpdate> getChildUpdate() {
        return Collections.emptySet();
    }

}
