/*
 * Reads, writes and observes one named bean property through methods looked up by reflection once,
 * in the constructor. The getter, the setter and the two listener-registration methods are
 * resolved from the accessed class, and each later access forwards to the inherited invoke helper
 * with the target object, so a missing method fails at construction rather than on first use.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

/**
 * Property accessor which reflectively accesses a Java Bean Property. 
 * 
 */
public class BeanPropertyAccessor<S, V> extends ReflectiveAccessorBase<S, V> {
    
    private final Method getter;
    private final Method setter;
    
    // java beans property change listener methods
    private final Method addListenerMethod;
    private final Method removeListenerMethod;
    
    private final String propertyName;
    
    /**
     * Method names are built by upper-casing the first letter of propertyName: for "enabled" with
     * Boolean.class it looks up isEnabled, otherwise getEnabled, plus setEnabled taking
     * propertyClass. Only the wrapper Boolean.class selects the "is" form, so boolean.class still
     * looks for a get method.
     */
    public BeanPropertyAccessor(Class<S> accessedClass,Class<V> propertyClass, String propertyName) {
        this.propertyName = propertyName;
        try {
            if (propertyClass.equals(Boolean.class)) {
                getter = accessedClass.getMethod("is" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1));
            }
            else {
                getter = accessedClass.getMethod("get" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1));
            }
            setter = accessedClass.getMethod("set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1), propertyClass);
            
            // The accessed class must also offer the named-property forms of add and remove
            // listener, taking a String and a PropertyChangeListener; without them construction
            // fails as well.
            addListenerMethod = accessedClass.getMethod("addPropertyChangeListener", String.class, PropertyChangeListener.class);
            removeListenerMethod = accessedClass.getMethod("removePropertyChangeListener", String.class, PropertyChangeListener.class);
        } catch (NoSuchMethodException | SecurityException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean isReadable(S accessed) {
        // Only a non-null target is checked here, because the existence of the getter and setter
        // was already settled in the constructor.
        return accessed != null;
    }

    @Override
    public boolean isWriteable(S accessed) {
        return accessed != null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getValue(S accessed) {
        return (V)invoke(getter, accessed);
    }

    @Override
    public void setValue(S accessed, V newValue) {
        invoke(setter, accessed, newValue);
    }

    @Override
    public void addPropertyStateListener(S accessed, PropertyChangeListener listener) {
        invoke(addListenerMethod, accessed, propertyName, listener);
    }

    @Override
    public void removePropertyStateListener(S accessed, PropertyChangeListener listener) {
        invoke(removeListenerMethod, accessed, propertyName, listener);
    }
    
}
