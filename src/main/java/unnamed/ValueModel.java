package unnamed;

import java.beans.PropertyChangeListener;

/**
 * A value in the bean style: read it, and hear its "value" property change.
 */
public interface ValueModel<T> {

    T getValue();

    /**
     * Bindings fire only "value", so a listener under another name hears nothing from them.
     */
    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
