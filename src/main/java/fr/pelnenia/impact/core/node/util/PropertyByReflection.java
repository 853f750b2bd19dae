package fr.pelnenia.impact.core.node.util;

import fr.pelnenia.impact.core.swing.button.JShapedButton;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import org.jdesktop.beansbinding.ext.BeanAdapterFactory;

/**
 * Implementation of {@link ASynchroTreat} using {@link Method}s for the
 * get and set.
 *
 * @param <S> Source object type.
 * @param <V> Property type.
 */
public class PropertyByReflection<S, V> extends APropertyObject<S, V> {

    private Method addPCLMethod;

    private Method getter;
    private Method setter;

    private boolean isGetterInit = false;
    private boolean isSetterInit = false;

    private Class<V> type;

    private Object adapter;

    /**
     * Constructor.
     *
     * @param src {@link S} source object.
     * @param propertyName Name of the property in the {@link S} source object.
     */
    public PropertyByReflection(S src, String propertyName) {
        super(src, propertyName);
    }

    /**
     * Get the bean adapter of the source for the property, or the source itself
     * when there is none.
     *
     * @return The object on which the reflective calls are made.
     */
    public Object getAdapter() {
        // The adapter is resolved once and cached, so every later reflective lookup and call
        // targets the same object.
        if (adapter == null) {
            Object adapterSrc = BeanAdapterFactory.getAdapter(getSrc(), getPropertyName());
            
            // special case for JShapedButton
            if (JShapedButton.class.isAssignableFrom(getSrc().getClass())) {
                adapterSrc = JShapedButton.class.cast(getSrc());
            }
            // With no adapter, reflection falls back on the source object itself.
            adapter = adapterSrc != null ? adapterSrc : getSrc();
        }
        return adapter;
    }

    @Override
    public void addPCL(S src, String propertyName, PropertyChangeListener listener) {
        try {
            // Any failure, including an exception thrown by the listener registration, is rethrown
            // unchecked.
            getAddPCLMethod().invoke(getAdapter(), propertyName, listener);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Get the add property change listener {@link Method}.
     *
     * @return An {@link Method}.
     */
    public Method getAddPCLMethod() {
        // Looked up on the runtime class of the adapter, not on the declared type, and cached
        // after the first success.
        if (addPCLMethod == null) {
            String methodName = "addPropertyChangeListener";
            try {
                addPCLMethod = getAdapter().getClass()
                        .getMethod(methodName, String.class, PropertyChangeListener.class);
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException(ex);
            }
        }
        return addPCLMethod;
    }

    /**
     * Get the getter {@link Method}.
     *
     * @return An {@link Method}.
     */
    public Method getGetter() {
        if (!isGetterInit) {
            // Flagged before the lookup, so a failed lookup is not retried on later calls.
            isGetterInit = true;
            // Capitalizes only the first letter: "value" gives "getValue", then "isValue". An
            // empty property name throws here.
            String name = Character.toUpperCase(getPropertyName().charAt(0)) + getPropertyName().substring(1);
            String methodName = "get" + name;
            try {
                getter = getAdapter().getClass().getMethod(methodName);
            } catch (NoSuchMethodException ex) {
                // fall back on the "is" getter below
            }
            // The "is" form is tried only when no "get" method exists.
            if (getter == null) {
                methodName = "is" + name;
                try {
                    getter = getAdapter().getClass().getMethod(methodName);
                } catch (NoSuchMethodException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        return getter;
    }

    @Override
    public V get(S src) {
        try {
            return (V) getGetter().invoke(getAdapter());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Get the setter {@link Method}.
     *
     * @return An {@link Method}.
     */
    public Method getSetter() {
        if (!isSetterInit) {
            // Flagged before the lookup, so after a failed lookup later calls return null.
            isSetterInit = true;
            String name = Character.toUpperCase(getPropertyName().charAt(0)) + getPropertyName().substring(1);
            String methodName = "set" + name;
            try {
                // The parameter type must match the getter return type exactly, so getType
                // resolves the getter first.
                setter = getAdapter().getClass().getMethod(methodName, getType(getSrc()));
                setter.setAccessible(true);
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException(ex);
            }
        }
        return setter;
    }

    @Override
    public void set(S src, V value) {
        try {
            getSetter().invoke(getAdapter(), value);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Class<V> getType(S src) {
        try {
            // The type comes from the getter return type and is cached after the first call.
            if (type == null && getGetter() != null) {
                type = (Class<V>) getGetter().getReturnType();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return type;
    }
}
