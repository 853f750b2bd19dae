/*
 * Abstracts reading, writing and change-listening for one property of a target of type S with
 * value type V. Callers can check readability and writeability for each target before accessing
 * it.
 */
package unnamed;

import java.beans.PropertyChangeListener;

/**
 * Interface to access a (bean) property from an object.
 * 
 */
public interface PropertyAccessor<S, V> {
    
    public boolean isReadable(S accessed);
    
    public boolean isWriteable(S accessed);
    
    public V getValue(S accessed);
    
    public void setValue(S accessed, V newValue);
    
    public void addPropertyStateListener(S accessed, PropertyChangeListener listener);
    
    public void removePropertyStateListener(S accessed, PropertyChangeListener listener);
    
}
