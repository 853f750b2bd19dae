package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.utils.maths.MathUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ObservableValue;

/**
 * This Node implements a property node based on a property value that can be changed easily reacting to the setter and
 * the parent change
 *
 * @param <T> the value type.
 */
public abstract class APropertyNode<T> extends ANode<T> {

    private Object parentBean;
    private final ObservableValue<?> keyProperty;
    private final IRONode<?> parentNode;

    /**
     * This node is built from a parentNode and a key property.
     *
     * @param parentNode the parentNode of this node
     * @param keyProperty the property key of this node
     * @param type the property type this node handle
     */
    public APropertyNode(IRONode<?> parentNode, IRONode<?> keyProperty, Class<T> type) {
        super(type);
        this.parentNode = parentNode;
        this.keyProperty = keyProperty;
        // A parent node with no key property is rejected, because the property could not be looked
        // up.
        if (this.parentNode != null) {
            if (this.keyProperty == null) {
                throw new RuntimeException("bad arguments");
            }
            addDependency(parentNode);
        }
        if (this.keyProperty != null) {
            addDependency(keyProperty);
        }
        if (this.parentNode != null) {
            // The bean must be in place before the first value is read so that later changes are
            // followed on that bean.
            updateBean();
            this.oldValue = (T) NodeUtil.getPropertyValue(parentNode.getValue(), keyProperty.getValue());
            addNewPojoModifiedListener(this.oldValue);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // manage old value;
        if ((keyProperty != null) && evt.getPropertyName().equals(this.keyProperty.getValue())) {
            this.oldValue = (T) evt.getOldValue();
            // the bean's setter changed the property, maybe through another node of the same bean
            if (!isEqual(getRawValue(), (T) evt.getNewValue())) {
                if (following != null) {
                    preInvalidate();
                    following.add(this);
                } else {
                    invalidate();
                }
            }
        }
    }

    /**
     * Nodes told of a change by their bean during {@link #follow(Runnable)}.
     */
    private static List<APropertyNode<?>> following;

    /**
     * Runs a bean's notification of a change: every node of the property is told that its value is
     * stale before any of them passes the change on, so a reaction to the first one reads the new
     * value through the others (the nodes of another context over the same bean).
     */
    static void follow(Runnable notification) {
        if (following != null) {
            notification.run();
            return;
        }
        List<APropertyNode<?>> told = following = new ArrayList<>();
        try {
            notification.run();
        } finally {
            following = null;
        }
        told.forEach(NodeBinding::validate);
    }

    /**
     * A model object equal to the held one but another object is taken too (a context's copy given
     * on each entry), as the nodes of its properties must write the object the node holds.
     */
    @Override
    public boolean isEqual(T first, T second) {
        return first instanceof Pojo ? first == second : super.isEqual(first, second);
    }

    @Override
    public T getOldValue() {
        return this.oldValue;
    }

    /**
     * Updates the parent bean on invalidation and ensures propagation.
     *
     * @param evt the invalidation event
     */
    @Override
    public void invalidate(PropertyChangeEvent evt) {
        // Only a real invalidation event moves the listener to a new parent bean; other events are
        // just passed on.
        if (evt.getPropertyName().equals("invalidation")) {
            updateBean();
        }
        super.invalidate(evt);
    }

    @Override
    public void openTransaction() {
        // The parent bean is assumed to be a Pojo here; a null bean does nothing.
        Pojo pojo = (Pojo) parentBean;
        if (pojo != null) {
            String keyPropertyName = getKeyPropertyName();
            pojo.openTransaction(keyPropertyName);
        }
    }

    @Override
    public void closeTransaction() {
        Pojo pojo = (Pojo) parentBean;
        if (pojo != null) {
            String keyPropertyName = getKeyPropertyName();
            pojo.closeTransaction(keyPropertyName);
        }
    }

    /**
     * @return true while a change of this node's property is held by a transaction open on its bean.
     */
    public boolean isChangeHeld() {
        return parentBean instanceof Pojo && ((Pojo) parentBean).isChangeHeld(getKeyPropertyName());
    }

    private IRONode<Integer> propertyIndexNode;

    public IRONode<Integer> getPropertyIndexNode() {
        if (propertyIndexNode == null) {
            propertyIndexNode = new PropertyIndexNode(this);
        }
        return propertyIndexNode;
    }

    private IRONode<String> propertyNameNode;

    public IRONode<String> getPropertyNameNode() {
        if (propertyNameNode == null) {
            propertyNameNode = new PropertyNameNode(this);
        }
        return propertyNameNode;
    }

    /**
     * Get the key property value as a string.
     *
     * @return the key property name, or null if there is none
     */
    public final String getKeyPropertyName() {
        if (keyProperty != null && keyProperty.getValue() != null) {
            return keyProperty.getValue().toString();
        } else {
            return null;
        }
    }

    /**
     * Moves the listener and the open transactions to the new parent bean when it has changed.
     */
    private void updateBean() {
        // Nothing happens unless the parent's value is a different object from the one held now.
        if (getParentNode() != null && this.parentBean != getParentNode().getValue()) {
            int countTransaction = 0;
            if (parentBean != null && parentBean instanceof Pojo) {
                Pojo poj = (Pojo) parentBean;
                // only pojo having a String name can be transaction aware
                if (String.class.isAssignableFrom(getKeyProperty().getValue().getClass())) {
                    countTransaction = poj.getTransactionCount(getKeyPropertyName());
                    poj.removePropertyChangeListener(getKeyPropertyName(), this);
                }
            }
            this.parentBean = getParentNode().getValue();
            if (parentBean != null && parentBean instanceof Pojo) {
                Pojo poj = (Pojo) parentBean;
                // only pojo having a String name can be transaction aware
                if (String.class.isAssignableFrom(getKeyProperty().getValue().getClass())) {
                    // Transactions still open on the old bean are opened again on the new one, for
                    // example 2 open means 2 openTransaction calls.
                    MathUtil.count(countTransaction).forEach(i -> poj.openTransaction(getKeyPropertyName()));
                    poj.addPropertyChangeListener(getKeyPropertyName(), this);
                }
            }
        }
    }

    @Override
    public IPropertyManager<T> createPropertyManager() {
        if (keyProperty == null) {
            return super.createPropertyManager();
        } else {
            return new IPropertyManager<T>() {

                @Override
                public T getPropertyValue() {

                    // Install a listener field
                    T object = (T) NodeUtil.getPropertyValue(getParentNode(), keyProperty.getValue());
                    // Each read attaches a listener to the value it returns.
                    addNewPojoModifiedListener(object);
                    return object;

                }

                @Override
                public void setPropertyValue(T value) {
                    NodeUtil.setPropertyValue(getParentNode(), keyProperty.getValue(), value);
                }
            };
        }
    }

    public final ObservableValue<?> getKeyProperty() {
        return keyProperty;
    }

    public final IRONode<?> getParentNode() {
        return parentNode;
    }

    @Override
    public IRONode<?> getRootNode() {
        return getParentNode();
    }

    @Override
    public String toString() {
        String pojo = (parentBean == null) ? (null) : (parentBean.toString());
        return pojo + "->" + keyProperty + " " + super.toString();
    }

    @Override
    public final void close() {
        // The child nodes are closed, then this node leaves its parent bean and its dependencies.
        getChildMap().values().forEach(INodeBinding::close);
        if (parentBean instanceof Pojo && getKeyProperty().getValue() instanceof String) {
            ((Pojo) parentBean).removePropertyChangeListener(getKeyPropertyName(), this);
        }
        super.close();
    }

    public void clearLastValues() {
        // Every child must be an APropertyNode, or the cast fails.
        getChildMap().values().forEach(p -> ((APropertyNode) p).clearLastValues());
    }
}
