/*
 * Exposes the value of one node, picked from a map by the current value of a key node, so reads
 * and writes reach whichever node the key selects. The key node is a dependency from construction.
 * updateRefNode looks the key up, swaps the shared property manager's referenced node, and moves
 * the dependency from the old target to the new one. It runs before each get and set, on
 * invalidation events, on active activity updates, and when the map changes under the current key.
 * Transactions are forwarded to the current target.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.TrueActivity;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ASwitchedNode<K, T, N extends IRONode<T>> extends ANode<T> implements IActivityUpdate {

    private final IActivity activity;
    private final IRONode<K> keyNode;
    private final Map<K, N> refNodeMap;
    private final PropertyManager<T, N> propertyManager = new PropertyManager<>();

    public ASwitchedNode(Class<T> type, IRONode<K> keyNode) {
        this(type, keyNode, TrueActivity.get());
    }

    public ASwitchedNode(Class<T> type, IRONode<K> keyNode, IActivity activity) {
        super(type);
        this.activity = activity;
        this.keyNode = keyNode;
        this.refNodeMap = new HashMap<>();
        // use key
        addDependency(keyNode);
    }

    @Override
    public void openTransaction() {
        // Transactions go to the node selected now. If no node is mapped, or it is not
        // transactional, the call throws instead of being ignored.
        IRONode<T> refNode = getCurrentRefNode();
        if (refNode instanceof ITransactional) {
            ((ITransactional) refNode).openTransaction();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void closeTransaction() {
        IRONode<T> refNode = getCurrentRefNode();
        if (refNode instanceof ITransactional) {
            ((ITransactional) refNode).closeTransaction();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public final IRONode<K> getKeyNode() {
        return keyNode;
    }

    public void addRefNode(K key, N refNode) {
        if (this.refNodeMap.put(key, refNode) != null) {
            throw new UnsupportedOperationException("double insertion for the key \"" + key + "\"");
        }
        // Only a change under the key currently selected alters the target, so only then is the
        // reference refreshed and the node invalidated. For example, with key "a" selected, adding
        // "b" does nothing more.
        if (NodeUtil.isEqual(key, keyNode.getValue())) {
            updateRefNode();
            this.invalidate();
        }
    }

    public N removeRefNode(K key) {
        N removed = refNodeMap.remove(key);
        if (NodeUtil.isEqual(key, this.keyNode.getValue())) {
            updateRefNode();
            this.invalidate();
        }
        return removed;
    }

    public void removeAllRefNode() {
        this.refNodeMap.clear();
        updateRefNode();
        this.invalidate();
    }

    public N getCurrentRefNode() {
        return refNodeMap.get(keyNode.getValue());
    }

    public Map<K, N> getRefNodeMap() {
        return refNodeMap;
    }

    /**
     * Updates the referenced node on invalidation and ensures propagation.
     *
     * @param evt the invalidation event
     */
    @Override
    public void invalidate(PropertyChangeEvent evt) {
        // Only events named invalidation refresh the target before the invalidation propagates, so
        // listeners recompute against the node the key now selects.
        if (evt.getPropertyName().equals("invalidation")) {
            // ensure the refNode is up to date
            updateRefNode();
        }
        super.invalidate(evt);
    }

    @Override
    public void setValue(T v) {
        updateRefNode();
        super.setValue(v);
    }

    @Override
    public T getValue() {
        updateRefNode();
        return super.getValue();
    }

    public void updateRefNode() {
        N newRef = refNodeMap.get(keyNode.getValue());
        N oldRef = this.propertyManager.changeRefNode(newRef);
        // changeRefNode has already stored newRef. When it is the same node as before, the
        // dependencies are already right and nothing else is done.
        if (newRef == oldRef) {
            return;
        }
        if (oldRef != null) {
            removeDependency(oldRef);
        }
        if (newRef != null) {
            addDependency(newRef);
        }
    }

    @Override
    public IPropertyManager<T> createPropertyManager() {
        return this.propertyManager;
    }

    @Override
    public void close() {
        super.close();
        removeDependency(keyNode);
    }

    @Override
    public void update(IActivity activity) {
        if (activity.isActive()) {
            updateRefNode();
            this.invalidate();
        }
    }

    @Override
    public Set<IActivityUpdate> getChildUpdate() {
        return Collections.<IActivityUpdate>emptySet();
    }

}
