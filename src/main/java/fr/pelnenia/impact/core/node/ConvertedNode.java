/*
 * Wraps a writable node so it can be read and written through a converter held in another node.
 * Reads convert the reference value forward. Writes convert the given value back and store it in
 * the reference node, and transactions are delegated to the reference node. The node registers
 * itself as an update of its activity and depends on both the reference and converter nodes until
 * close removes them.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.converter.IConverterWithNullSource;
import fr.pelnenia.impact.core.converter.IConverterWithNullTarget;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.TrueActivity;

import java.util.Collections;
import java.util.Set;

import org.jdesktop.beansbinding.Converter;

public class ConvertedNode<S, T> extends ANode<T> {

    public final INode<S> refNode;
    private final IRONode<? extends Converter<S, T>> converterNode;

    public ConvertedNode(final Class<? extends T> type, final INode<S> refNode, final IRONode<? extends Converter<S, T>> converterNode) {
        this(type, refNode, converterNode, TrueActivity.get());
    }

    public ConvertedNode(final Class<? extends T> type, final INode<S> refNode, final IRONode<? extends Converter<S, T>> converterNode, final IActivity activity) {
        super(type, activity);
        this.refNode = refNode;
        this.converterNode = converterNode;
        activity.addActivityUpdate(this);
        addDependencies(refNode);
        addDependencies(converterNode);

    }

    @Override
    public void openTransaction() {
        refNode.openTransaction();
    }

    @Override
    public void closeTransaction() {
        refNode.closeTransaction();
    }

    @Override
    public IValidatorNode<T> createDefaultValidatorNode() {
        // The value is accepted when it is null, when no converter is set, or when its
        // reverse-converted form passes the reference node's validator, so validity is judged in
        // the reference's own units.
        return new AValidatorNode<T>(this, getActivity()) {
            {
                // par défaut le validatorNode de l'objet référence est la réponse
                addDependency(refNode.getValidatorNode());
                addDependency(converterNode);
            }

            @Override
            public boolean verify(final T value) {
                final Converter<S, T> converter = converterNode.getValue();
                return value == null || converter == null || refNode.getValidatorNode().verify(converter.convertReverse(value));
            }
        };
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
                // A null target is not converted: a converter implementing
                // IConverterWithNullTarget supplies the reference value to store, otherwise null
                // is stored.
                if (value != null) {
                    refNode.setValue(converterNode.getValue().convertReverse(value));
                } else if (converterNode.getValue() instanceof IConverterWithNullTarget) {
                    final IConverterWithNullTarget<S> nullConverter = (IConverterWithNullTarget<S>) converterNode.getValue();
                    refNode.setValue(nullConverter.getValueIfTargetNull());
                } else {
                    refNode.setValue(null);
                }
            }
        };
    }

    public final IRONode<? extends Converter<S, T>> getConverterNode() {
        return converterNode;
    }

    @Override
    public void close() {
        super.close();
        removeDependencies(refNode);
        removeDependencies(converterNode);
    }

    /**
     * Returns null when no converter is set. A null reference value becomes null unless the
     * converter implements IConverterWithNullSource, which then supplies the value. Example with
     * an offset converter of 10: a reference of 5 gives 15.
     */
    public T computeConvertedValue() {
        T converted = null;
        if (converterNode.getValue() != null) {
            if (refNode.getValue() != null) {
                converted = converterNode.getValue().convertForward(refNode.getValue());
            } else if (converterNode.getValue() instanceof IConverterWithNullSource) {
                converted = ((IConverterWithNullSource<T>) converterNode.getValue()).getValueIfSourceNull();
            }
        }
        return converted;
    }

    @Override
    public Set<IActivityUpdate> getChildUpdate() {
        return Collections.emptySet();
    }

}
