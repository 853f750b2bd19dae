/*
 * Binds to a named property of whatever bean another value model currently holds, and follows that
 * holder as its value changes. Reads and writes go through a beans-binding BeanProperty applied to
 * the holder's current value. A state listener on the current bean turns property changes into
 * fireValueChanged, and a listener on the holder's "value" property moves that state listener from
 * the old bean to the new one.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.beansbinding.PropertyStateListener;

/**
 * Binding to a property of the bean held by another value, accessed through a {@link BeanProperty}.
 * 
 */
public class BeanPropertyBinding<T> extends BindingBase<T> {

    private final ValueAccessor<T> accessor;
    
    private final PropertyChangeListener valueListener;
    private final PropertyStateListener stateListener;
    private final BeanProperty<Object, T> property;
   
	public BeanPropertyBinding(final ValueModel<?> source, String propertyName) {
		property = BeanProperty.create(propertyName);
		
		accessor = new ValueAccessor<T>() {

            @SuppressWarnings("unchecked")
            @Override
            public T getValue() {
                Object sourceValue = source.getValue();
                // When the holder is empty or the property can't be read on its bean, the binding
                // yields null rather than throwing.
                if (property.isReadable(sourceValue)) {
                    return (T)property.getValue(sourceValue);
                } else {
                    return null;
                }
            }

            @Override
            public void setValue2(T value) {
                Object sourceValue = source.getValue();
                // A write made while no writable bean is held is dropped silently.
                if (property.isWriteable(sourceValue)) {
                    property.setValue(sourceValue, value);
                }
            }
        };
        
        stateListener = new PropertyStateListener() {

            @Override
            public void propertyStateChanged(PropertyStateEvent pse) {
                // Only value changes are forwarded, so events that only change readability or
                // writeability produce no notification.
                if(pse.getValueChanged()) {
                    fireValueChanged();
                }
            }
        };
        
        // The bean held at construction time must be hooked here, because valueListener reacts
        // only to later changes of the holder.
        Object initialSourceValue = source.getValue();
        if(initialSourceValue != null) {
            property.addPropertyStateListener(initialSourceValue, stateListener);
        }
        
        // moves the state listener from the old source bean to the new one
        valueListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                Object oldSourceValue = pce.getOldValue();
                if(oldSourceValue != null) {
                    property.removePropertyStateListener(oldSourceValue, stateListener);
                }
                
                Object newSourceValue = pce.getNewValue();
                if(newSourceValue != null) {
                    property.addPropertyStateListener(newSourceValue, stateListener);
                }
            }
        };
        source.addPropertyChangeListener("value", valueListener);
        
        setSource(source);
    }

    @Override
    public ValueAccessor<T> getAccessor() {
        return accessor;
    }
}
