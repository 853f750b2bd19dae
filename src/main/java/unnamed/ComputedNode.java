package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;

/**
 * A node whose value is computed from other nodes, again at each read. A change of one of its
 * inputs is told to its own invalidation listeners, and to its change listeners with the value
 * before and after.
 */
public abstract class ComputedNode<T> implements Node<T> {

    private final List<InvalidationListener> invalidationListeners = new CopyOnWriteArrayList<>();
    private final List<ChangeListener<? super T>> changeListeners = new CopyOnWriteArrayList<>();

    /**
     * Only set by a read, so it stays null until the first one; the old value told to change
     * listeners is whatever was read last.
     */
    private T lastValue;

    public ComputedNode(Node<?>... inputs) {
        // One listener for all inputs, added here and never removed, so each input keeps this node
        // reachable.
        InvalidationListener inputListener = observable -> inputChanged();
        for (Node<?> input : inputs) {
            input.addListener(inputListener);
        }
    }

    /**
     * Computes the value from the inputs.
     */
    public abstract T compute();

    @Override
    public T getValue() {
        lastValue = compute();
        return lastValue;
    }

    private void inputChanged() {
        // Taken before the invalidation listeners run, since one of them may read the node and
        // overwrite lastValue.
        T oldValue = lastValue;
        for (InvalidationListener listener : invalidationListeners) {
            listener.invalidated(this);
        }
        // Computes only when someone wants the new value; with invalidation listeners alone the
        // node stays lazy. There is no equality check, so an unchanged value is still told.
        if (!changeListeners.isEmpty()) {
            T newValue = getValue();
            for (ChangeListener<? super T> listener : changeListeners) {
                listener.changed(this, oldValue, newValue);
            }
        }
    }

    @Override
    public void addListener(InvalidationListener listener) {
        invalidationListeners.add(listener);
    }

    @Override
    public void removeListener(InvalidationListener listener) {
        invalidationListeners.remove(listener);
    }

    @Override
    public void addListener(ChangeListener<? super T> listener) {
        changeListeners.add(listener);
    }

    @Override
    public void removeListener(ChangeListener<? super T> listener) {
        changeListeners.remove(listener);
    }
}
