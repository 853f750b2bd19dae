package fr.pelnenia.impact.core.node.util;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;

import java.beans.PropertyChangeListener;

/**
 * class who implements {@link ASynchroTreat} to use with
 * {@link org.jdesktop.beansbinding.Binding}.
 *
 * @param <S> Source object type.
 * @param <V> Property type.
 */
public class PropertyNode<S extends IRONode<V>, V>
        extends APropertyObject<S, V> {

    private final boolean isNodeMutable;

    /**
     * Constructor.
     *
     * @param node Default {@link INode}.
     */
    public PropertyNode(S node) {
        super(node, "value");
        // Mutability is fixed at construction from the runtime class; a read-only IRONode rejects
        // every later set.
        isNodeMutable = INode.class.isAssignableFrom(node.getClass());
    }

    @Override
    public void addPCL(S src, String propertyName, PropertyChangeListener listener) {
        // Always listens on "value", whatever property name the caller passes.
        src.addPropertyChangeListener("value", listener);
    }

    @Override
    public V get(S src) {
        return src.getValue();
    }

    @Override
    public void set(S src, V value) {
        if (isNodeMutable) {
            INode<V> mutableNode = (INode<V>) src;
            mutableNode.setValue(value);
        } else {
            // An Error, not an exception, so catch blocks for Exception do not intercept it.
            throw new IllegalAccessError("The node is read-only, no value can be set in it by synchronisation");
        }
    }

    @Override
    public Class<? extends V> getType(S src) {
        return src.getType();
    }
}
