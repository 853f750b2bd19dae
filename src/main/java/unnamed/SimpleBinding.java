/*
 * Holds a value in memory behind a ValueAccessor: reads return the stored value, and each write
 * stores the new value and fires a change notification, even when it equals the previous one.
 */
package unnamed;

/**
 * Simple binding with an internally stored value.
 * 
 */
public class SimpleBinding<T> extends BindingBase<T> {
    
    private final ValueAccessor<T> accessor;
    
	public SimpleBinding(T initialValue) {
		accessor = new ValueAccessor<T>() {

            private T value = initialValue;
            
            @Override
            public T getValue() {
                return value;
            }

            @Override
            public void setValue2(T value) {
                this.value = value;
                fireValueChanged();
            }
        };
        
        initialize();
	}

    @Override
    public ValueAccessor<T> getAccessor() {
        return accessor;
    }
}
