/*
 * Provides a shared helper that calls a reflected method on the target. Any access, argument or
 * invocation failure is rethrown as an unchecked RuntimeException that wraps the original.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstract class implementing {@link PropertyAccessor} by reflectively invoking methods.
 */
public abstract class ReflectiveAccessorBase<S, V> implements PropertyAccessor<S, V>  {

    public Object invoke(Method method, S accessed, Object...params) {
        try {
            return method.invoke(accessed, params);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
    }
    
}
