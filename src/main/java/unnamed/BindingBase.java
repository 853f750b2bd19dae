package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;

/**
 * Base of the bindings: the value is read and written through an accessor; a change is told to
 * the invalidation listeners, to the change listeners (with the old and new value) and as a
 * "value" property change. A binding built on a source value is told again when the source
 * changes.
 * <p>
 * Changes propagate synchronously from one binding to those built on it; work registered with
 * {@link #runAfterPropagation(Runnable)} runs once the outermost change has been told to all.
 */
public abstract class BindingBase<T> implements ValueNode<T>, ValueModel<T> {

    /**
     * Shared by every binding, so pending work waits for the outermost change of any binding, not
     * just of this one.
     */
    private static int propagationDepth;
    private static final List<Runnable> afterPropagation = new ArrayList<>();

    private final List<InvalidationListener> invalidationListeners = new CopyOnWriteArrayList<>();
    private final List<ChangeListener<? super T>> changeListeners = new CopyOnWriteArrayList<>();
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private T lastValue;

    private ValueModel<?> source;
    /**
     * Kept in a field so the very instance added to a source can be removed from it when the
     * source is replaced.
     */
    private final PropertyChangeListener sourceListener = evt -> fireValueChanged();

    /**
     * The accessor that reads and writes the value.
     */
    public abstract ValueAccessor<T> getAccessor();

    /**
     * Takes the current value as the last one told; called once the accessor exists.
     */
    protected void initialize() {
        lastValue = getAccessor().getValue();
    }

    /**
     * The binding follows the source: each change of the source value is a change of this one.
     */
    protected void setSource(ValueModel<?> source) {
        if (this.source != null) {
            this.source.removePropertyChangeListener("value", sourceListener);
        }
        this.source = source;
        if (source != null) {
            source.addPropertyChangeListener("value", sourceListener);
        }
        // Runs after the switch, so the next change reports the new source's current value as the
        // old one, not a value read from the previous source.
        initialize();
    }

    @Override
    public T getValue() {
        return getAccessor().getValue();
    }

    @Override
    public void setValue(T value) {
        getAccessor().setValue2(value);
    }

    /**
     * Tells every listener that the value changed.
     */
    protected void fireValueChanged() {
        propagationDepth++;
        try {
            T oldValue = lastValue;
            T newValue = getValue();
            // Stored before any listener runs, so a nested change started from a listener reports
            // this value as its old one.
            lastValue = newValue;
            for (InvalidationListener listener : invalidationListeners) {
                listener.invalidated(this);
            }
            for (ChangeListener<? super T> listener : changeListeners) {
                listener.changed(this, oldValue, newValue);
            }
            // PropertyChangeSupport fires nothing when old and new are equal and non-null; the
            // listeners above are told anyway.
            propertyChangeSupport.firePropertyChange("value", oldValue, newValue);
        }
        finally {
            // In finally, so a throwing listener still brings the depth back down; the tasks it
            // left queued run at the next outermost change.
            propagationDepth--;
        }
        if (propagationDepth == 0) {
            runPending();
        }
    }

    /**
     * Runs the task once the change being told has reached every binding, or now when no change
     * is being told.
     */
    public static void runAfterPropagation(Runnable task) {
        if (propagationDepth == 0) {
            task.run();
        }
        else {
            afterPropagation.add(task);
        }
    }

    private static void runPending() {
        while (!afterPropagation.isEmpty()) {
            // A task may start a change that queues more tasks; the copy keeps the iteration off
            // the list being filled, and the loop repeats until none is left.
            List<Runnable> tasks = new ArrayList<>(afterPropagation);
            afterPropagation.clear();
            for (Runnable task : tasks) {
                task.run();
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

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }
}
