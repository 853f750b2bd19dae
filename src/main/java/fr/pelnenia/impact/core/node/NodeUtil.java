package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.Pojo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Outils des noeuds: égalité des valeurs, lecture et écriture d'une propriété d'un objet.
 * <p>
 * La clé d'une propriété est son nom (propriété de bean, ou clé d'une {@link Map}), un index
 * ({@link Integer}) dans une liste, ou une classe: la valeur est alors l'objet lui-même s'il est de
 * cette classe, {@code null} sinon.
 */
public final class NodeUtil {

	private NodeUtil() {
	}

	/**
	 * Égalité de deux valeurs de noeud: deux {@code null} sont égaux, deux {@link Pojo} le sont
	 * selon {@link Pojo#deepEquals(Object, Object)}, les autres selon {@code equals}.
	 */
	public static boolean isEqual(Object first, Object second) {
		// The same reference, including two nulls, is equal without calling equals.
		if (first == second) {
			return true;
		}
		if (first == null || second == null) {
			return false;
		}
		// A Pojo on either side switches to deep equality, so the result does not depend on
		// argument order.
		if (first instanceof Pojo || second instanceof Pojo) {
			return Pojo.deepEquals(first, second);
		}
		return first.equals(second);
	}

	/**
	 * @return la propriété {@code key} de la valeur du noeud, {@code null} si le noeud n'a pas de
	 *         valeur.
	 */
	public static Object getPropertyValue(IRONode<?> node, Object key) {
		return (node == null) ? null : getPropertyValue(node.getValue(), key);
	}

	/**
	 * @return la propriété {@code key} de l'objet, {@code null} si l'objet est {@code null}.
	 */
	public static Object getPropertyValue(Object bean, Object key) {
		if (bean == null || key == null) {
			return null;
		}
		// A class key filters by type. String.class on "abc" gives "abc", but on 3 it gives null.
		if (key instanceof Class) {
			return ((Class<?>) key).isInstance(bean) ? bean : null;
		}
		// An index outside the list gives null, not an exception: index 3 of a 3-element list is
		// null. An Integer key on a non-list falls through to the map or getter lookup.
		if (key instanceof Integer && bean instanceof List) {
			List<?> list = (List<?>) bean;
			int index = (Integer) key;
			return (index >= 0 && index < list.size()) ? list.get(index) : null;
		}
		if (bean instanceof Map) {
			return ((Map<?, ?>) bean).get(key);
		}
		// Any other bean needs a getter named after the key's text. A missing getter throws, it
		// does not return null.
		Method getter = findGetter(bean.getClass(), key.toString());
		if (getter == null) {
			throw new IllegalArgumentException("no property " + key + " in " + bean.getClass().getName());
		}
		return invoke(getter, bean);
	}

	/**
	 * Écrit la propriété {@code key} de la valeur du noeud; un bean {@link Pojo} notifie la
	 * propriété (ses noeuds la relisent), sinon le noeud est invalidé pour que les noeuds de ses
	 * propriétés soient relus; une valeur égale à l'ancienne n'est ni écrite ni notifiée. Une clé
	 * de classe remplace la valeur du noeud.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setPropertyValue(IRONode<?> node, Object key, Object value) {
		if (node == null || key == null) {
			return;
		}
		// A class key replaces the whole value. The node must be an INode, otherwise the cast
		// throws.
		if (key instanceof Class) {
			((INode) node).setValue(value);
			return;
		}
		Object bean = node.getValue();
		// When the node has no value, nothing is written and nothing is notified.
		if (bean == null) {
			return;
		}
		Object oldValue = getPropertyValue(bean, key);
		if (Objects.equals(oldValue, value)) {
			// Nothing changes, nothing fires; model objects compare by identity.
			return;
		}
		// List.set throws for an index outside the list, although the read above returned null for
		// it.
		if (key instanceof Integer && bean instanceof List) {
			((List) bean).set((Integer) key, value);
		} else if (bean instanceof Map) {
			((Map) bean).put(key, value);
		} else {
			Method setter = findSetter(bean.getClass(), key.toString());
			if (setter != null) {
				invoke(setter, bean, value);
			} else if (oldValue instanceof Collection && oldValue != value) {
				// List properties without setter: their content is replaced.
				Collection collection = (Collection) oldValue;
				// The content is replaced in place: the collection is cleared, then filled from
				// the new value. A null value leaves it empty.
				collection.clear();
				if (value != null) {
					collection.addAll((Collection) value);
				}
			} else {
				throw new IllegalArgumentException("property " + key + " of " + bean.getClass().getName() + " is not writable");
			}
		}
		if (bean instanceof Pojo) {
			// the nodes of the property follow the bean's notification; the other properties stay
			APropertyNode.follow(() -> ((Pojo) bean).firePropertyChange(key.toString(), oldValue, value));
		} else {
			// A bean that does not notify cannot signal a single property, so the whole node is
			// invalidated.
			node.invalidate();
		}
	}

	/**
	 * Getter of a property: the bean read method, or {@code isX()}/{@code getX()} (the generated
	 * model has {@code Boolean isX()} getters, which bean introspection does not report).
	 */
	private static Method findGetter(Class<?> type, String name) {
		// Bean introspection is tried first. The name-based lookup only covers getters it does not
		// report.
		PropertyDescriptor descriptor = getDescriptor(type, name);
		if (descriptor != null && descriptor.getReadMethod() != null) {
			return descriptor.getReadMethod();
		}
		// The name must not be empty, because charAt(0) throws on it. "is" is tried before "get":
		// for "active", isActive wins over getActive.
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String prefix : new String[] { "is", "get" }) {
			try {
				return type.getMethod(prefix + suffix);
			} catch (NoSuchMethodException e) {
				// next prefix
			}
		}
		return null;
	}

	private static Method findSetter(Class<?> type, String name) {
		PropertyDescriptor descriptor = getDescriptor(type, name);
		if (descriptor != null && descriptor.getWriteMethod() != null) {
			return descriptor.getWriteMethod();
		}
		// The fallback setter takes the getter's return type. Boolean isActive() is matched with
		// setActive(Boolean), not setActive(boolean).
		Method getter = findGetter(type, name);
		if (getter == null) {
			return null;
		}
		try {
			return type.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), getter.getReturnType());
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static PropertyDescriptor getDescriptor(Class<?> type, String name) {
		try {
			BeanInfo info = Introspector.getBeanInfo(type);
			for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
				if (descriptor.getName().equals(name)) {
					return descriptor;
				}
			}
			return null;
		} catch (IntrospectionException e) {
			// Introspection failures are rethrown unchecked, so callers do not handle a checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	private static Object invoke(Method method, Object bean, Object... args) {
		try {
			return method.invoke(bean, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// A runtime exception from the getter or setter reaches the caller unwrapped. Checked
			// causes are wrapped in IllegalStateException.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException(cause);
		}
	}
}
