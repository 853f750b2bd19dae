package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ObservableListImpact;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclass this class for creating list node based on an index for setting value.
 *
 * @param <N> the type of node for elements of list.
 * @param <T> the type of the element value of the list.
 */
public abstract class ANodeListNode<N extends IRONode<T>, T> extends AComputeNode<ObservableListCore<T>> implements INodeListNode<N, T> {

    public final Class<T> type;
    public final IRONode<Integer> sizeNode;
    public final PropertyChangeListener sizeNodeListener;
    private final Map<Integer, N> nodeMap = new HashMap<>();

    /**
     * Construct a node from a list of nodes having values.
     *
     * @param type the type of the value of the element of the list under view.
     * @param sizeNode the node giving the size of the list
     */
    public ANodeListNode(Class<T> type, IRONode<Integer> sizeNode) {
        this(type, sizeNode, TrueActivity.get(), false);
    }

    /**
     * Construct a node from a list of nodes having values.
     *
     * @param type the type of the value of the element of the list under view.
     * @param sizeNode the node giving the size of the list
     * @param skipPostInit whether to skip the call to postInit
     */
    public ANodeListNode(Class<T> type, IRONode<Integer> sizeNode, boolean skipPostInit) {
        this(type, sizeNode, TrueActivity.get(), skipPostInit);
    }

    /**
     * Construct a node from a list of nodes having values.
     *
     * @param type the type of the value of the element of the list under view.
     * @param sizeNode the node giving the size of the list
     * @param activity the associated activity
     */
    public ANodeListNode(Class<T> type, IRONode<Integer> sizeNode, IActivity activity) {
        this(type, sizeNode, activity, false);
    }

    /**
     * Construct a node from a list of nodes having values.
     *
     * @param type the type of the value of the element of the list under view.
     * @param sizeNode the node giving the size of the list
     * @param activity the associated activity
     * @param skipPostInit whether to skip the call to postInit of this instance
     */
    public ANodeListNode(Class<T> type, IRONode<Integer> sizeNode, IActivity activity, boolean skipPostInit) {
        super(null, activity);
        this.type = type;
        this.sizeNode = sizeNode;
        this.sizeNodeListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                Integer oldValue = (Integer) evt.getOldValue();
                Integer newValue = (Integer) evt.getNewValue();
                updateSize(type, oldValue, newValue);
            }
        };
        // Any change of the size node's "value" property adds or drops the element dependencies at
        // once, so the listener is registered before postInit runs.
        sizeNode.addPropertyChangeListener("value", this.sizeNodeListener);
        // Passing skipPostInit lets a subclass finish its own construction first, since postInit
        // calls createNodeAt, which may use subclass fields that are not yet set.
        if (!skipPostInit) {
            postInit();
        }
    }

    /**
     * must be called in the constructor or after it.
     */
    public void postInit() {
        // Only the indexes below the current size become dependencies; a null size is passed
        // straight to MathUtil.count.
        for (int i : MathUtil.count(this.sizeNode.getValue())) {
            addDependency(getNodeAt(type, i));
        }
    }

    @Override
    public final IRONode<Integer> getSizeNode() {
        return sizeNode;
    }

    @Override
    public final N getNodeAt(Class<T> type, final int i) {
        // Element nodes are created once per index and kept, so asking again for an index returns
        // the same node even after the list has shrunk.
        return nodeMap.computeIfAbsent(i, (k) -> createNodeAt(type, i));
    }

    @Override
    public T getValueAt(int i) {
        return getNodeAt(type, i).getValue();
    }

    /**
     * Implement this method in sub classes. It is a marker helping to create a link within a node and
     * ensure dependencies of nodes created or removed are good.
     *
     * @param type the type of the node within.
     * @param i the index of the element
     * @return a new node within
     */
    public abstract N createNodeAt(Class<T> type, int i);

    /**
     * Builds the list of the values of the element nodes.
     *
     * @return a new list of the values of the nodes for the current size
     */
    @Override
    public final ObservableListCore<T> computePropertyValue() {
        ObservableListImpact<T> list = new ObservableListImpact<>();
        // The list is rebuilt from the size node's value at compute time, so its length always
        // follows the size node rather than the number of nodes in the map.
        for (int i : MathUtil.count(this.sizeNode.getValue())) {
            list.add((this.getNodeAt(type, i).getValue()));
        }
        return list;
    }

    @Override
    public void close() {
        // The listener is removed before the parent close so that a later size change cannot touch
        // a closed node.
        this.sizeNode.removePropertyChangeListener("value", this.sizeNodeListener);
        super.close();
    }

    /**
     * Update the dependencies on the element nodes when the size changes.
     */
    public void updateSize(Class<T> type, Integer oldValue, Integer newValue) {
        // A null size counts as zero, so going from null to 3 adds dependencies on indexes 0, 1
        // and 2.
        int oldSize = oldValue != null ? oldValue : 0;
        int newSize = newValue != null ? newValue : 0;
        // add dependency;
        for (int i = oldSize; i < newSize; i++) {
            addDependency(getNodeAt(type, i));
        }
        // remove dependency
        for (int i = newSize; i < oldSize; i++) {
            // Nodes past the new size lose their dependency but stay in the map and are reused if
            // the list grows again.
            removeDependencies(getNodeAt(type, i));
        }
        // The value is invalidated even when the size is unchanged.
        invalidate();
    }
}
