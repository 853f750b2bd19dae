/*
 * Adapts one object's bound property to the beans binding Property contract. Subclasses supply how
 * to read, write, type and attach a change listener. The constructor attaches a listener that
 * turns matching property change events into property state events for the registered state
 * listeners. Every method that takes a source first checks that it is the very instance given at
 * construction, so one adapter serves exactly one object. State listeners are kept in a list
 * created on demand, and the first add and the last removal call the listeningStarted and
 * listeningStopped hooks.
 */
package fr.pelnenia.impact.core.node.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdesktop.beansbinding.Property;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.beansbinding.PropertyStateListener;

public abstract class APropertyObject<S, V> extends Property<S, V> {

    /**
     * Null until the first listener is added or an event is fired; it is copy-on-write, so firing
     * can iterate while listeners are added or removed.
     */
    private List<PropertyStateListener> listeners;

    private final S src;

    private final String propertyName;

    private PropertyChangeListener pcl;

    public APropertyObject(S src, String propertyName) {
        this.src = src;
        this.propertyName = propertyName;

        // Calls the subclass hook from inside this constructor, so addPCL must not rely on fields
        // that the subclass constructor sets.
        addPCL(src, propertyName, getPcl());
    }

    /**
     * Creates the listener once and caches it, so every caller gets the same instance that was
     * passed to addPCL.
     */
    public PropertyChangeListener getPcl() {
        if (pcl == null) {
            pcl = createPCL();
        }
        return pcl;
    }

    public final S getSrc() {
        return src;
    }

    public final String getPropertyName() {
        return propertyName;
    }

    public PropertyChangeListener createPCL() {
        return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(APropertyObject.this.propertyName)) {
                    // Reports a value change from the event's old value to its new one, with
                    // writability unchanged and still true.
                    firePropertyStateChange(new PropertyStateEvent(
                        APropertyObject.this, src,
                        true,
                        evt.getOldValue(), evt.getNewValue(),
                        false, true
                    ));
                }
            }
        };
    }

    public abstract void addPCL(final S src, final String propertyName, final PropertyChangeListener pcl);

    public abstract V get(S src);

    public abstract void set(S src, V value);

    public abstract Class<? extends V> getType(S src);

    private void checkSource(S source) {
        // Compares by identity, not equals: an equal but distinct object is rejected with a
        // RuntimeException.
        if (source != src) {
            throw new RuntimeException("Source is not good");
        }
    }

    private List<PropertyStateListener> getListeners(S source, boolean autoCreate) {
        checkSource(source);

        if ((listeners == null) && autoCreate) {
            listeners = new CopyOnWriteArrayList<PropertyStateListener>();
        }

        return listeners;
    }

    @Override
    public Class<? extends V> getWriteType(S source) {
        checkSource(source);
        return getType(src);
    }

    @Override
    public V getValue(S source) {
        checkSource(source);
        return get(src);
    }

    @Override
    public void setValue(S source, V value) {
        checkSource(source);
        set(src, value);
    }

    @Override
    public boolean isReadable(S source) {
        return true;
    }

    @Override
    public boolean isWriteable(S source) {
        return true;
    }

    public void listeningStarted(S source) {
        checkSource(source);
    }

    public void listeningStopped(S source) {
        checkSource(source);
    }

    @Override
    public final void addPropertyStateListener(S source, PropertyStateListener psl) {
        checkSource(source);

        if (psl == null) {
            return;
        }

        List<PropertyStateListener> listeners = getListeners(source, true);
        // True when listeners were already present, so listeningStarted runs only on the move from
        // none to one.
        boolean shouldNotify = (listeners.size() != 0);
        listeners.add(psl);

        if (!shouldNotify) {
            listeningStarted(source);
        }
    }

    @Override
    public final void removePropertyStateListener(S source, PropertyStateListener psl) {
        checkSource(source);

        if (psl == null) {
            return;
        }

        List<PropertyStateListener> listeners = getListeners(source, false);

        if (listeners == null) {
            return;
        }

        boolean shouldNotify = (listeners.size() != 0);
        listeners.remove(psl);

        // Runs only on the move from some listeners to none; removing a listener that was never
        // added leaves the count unchanged and calls no hook.
        if (shouldNotify && (listeners.size() == 0)) {
            listeningStopped(source);
        }
    }

    @Override
    public final PropertyStateListener[] getPropertyStateListeners(S source) {
        checkSource(source);

        List<PropertyStateListener> listeners = getListeners(source, false);

        if (listeners == null) {
            // Returns an empty array rather than null when no listener has ever been added.
            return new PropertyStateListener[0];
        }

        return (PropertyStateListener[]) listeners.toArray(
                new PropertyStateListener[listeners.size()]);
    }

    public final void firePropertyStateChange(PropertyStateEvent pse) {
        // Passes the stored source, so the check always passes; it also creates the list, so
        // firing with no listeners iterates an empty list.
        List<PropertyStateListener> listeners = getListeners(src, true);

        for (PropertyStateListener psl : listeners) {
            psl.propertyStateChanged(pse);
        }
    }

    public final boolean isListening(S source) {
        checkSource(source);

        List<PropertyStateListener> listeners = getListeners(source, false);
        // False both before any listener is added and after the last one is removed.
        return (listeners != null) && (listeners.size() != 0);
    }
}
