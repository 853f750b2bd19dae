package fr.pelnenia.impact.util.equals;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Deep equality of model objects: two objects are equal when they are of the same class and all
 * their fields (those of the super classes too, static and transient ones aside) are equal, the
 * collections, maps and arrays element by element. Values of the JDK (numbers, strings, enums,
 * dates...) are compared by their equals.
 */
public class EqualsTools {

	/**
	 * The single instance holds no state; each public call gets its own visited map.
	 */
	public static final EqualsTools INSTANCE = new EqualsTools();

	private EqualsTools() {
	}

	/**
	 * @return true when the two objects are deeply equal (two nulls are equal)
	 */
	public boolean isEqual(Object a, Object b) {
		// Identity keys keep the model's own equals out of the cycle bookkeeping.
		return isEqual(a, b, new IdentityHashMap<Object, Object>());
	}

	private boolean isEqual(Object a, Object b, IdentityHashMap<Object, Object> visited) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		// Collections and maps are tested before the class check, so an ArrayList can equal a
		// LinkedList holding the same elements.
		if (a instanceof Collection && b instanceof Collection) {
			return isEqualCollection((Collection<?>) a, (Collection<?>) b, visited);
		}
		if (a instanceof Map && b instanceof Map) {
			return isEqualMap((Map<?, ?>) a, (Map<?, ?>) b, visited);
		}
		// Arrays must match exactly too: an int[] never equals an Integer[].
		if (a.getClass() != b.getClass()) {
			return false;
		}
		Class<?> type = a.getClass();
		if (type.isArray()) {
			int length = Array.getLength(a);
			if (length != Array.getLength(b)) {
				return false;
			}
			for (int i = 0; i < length; i++) {
				if (!isEqual(Array.get(a, i), Array.get(b, i), visited)) {
					return false;
				}
			}
			return true;
		}
		if (isValueType(type)) {
			return a.equals(b);
		}
		// a pair already under comparison is taken as equal, so cycles end
		if (visited.get(a) == b) {
			return true;
		}
		visited.put(a, b);
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Synthetic fields, such as the outer-instance link of an inner class, would pull
				// in objects outside the model.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					if (!isEqual(field.get(a), field.get(b), visited)) {
						return false;
					}
				} catch (RuntimeException | IllegalAccessException e) {
					// a field that cannot be read is compared through equals
					return a.equals(b);
				}
			}
		}
		return true;
	}

	private boolean isEqualCollection(Collection<?> a, Collection<?> b, IdentityHashMap<Object, Object> visited) {
		if (a.size() != b.size()) {
			return false;
		}
		// When either side is a List, order matters, so a List compared with a Set is compared in
		// iteration order.
		if (a instanceof List || b instanceof List) {
			Iterator<?> ia = a.iterator();
			Iterator<?> ib = b.iterator();
			while (ia.hasNext()) {
				if (!isEqual(ia.next(), ib.next(), visited)) {
					return false;
				}
			}
			return true;
		}
		// unordered: each element of a matches a distinct element of b
		List<Object> remaining = new ArrayList<Object>(b);
		// This is n² comparisons. Matched elements are removed, so [x, x] does not equal [x, y].
		for (Object element : a) {
			boolean found = false;
			for (Iterator<Object> it = remaining.iterator(); it.hasNext();) {
				if (isEqual(element, it.next(), visited)) {
					it.remove();
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	private boolean isEqualMap(Map<?, ?> a, Map<?, ?> b, IdentityHashMap<Object, Object> visited) {
		if (a.size() != b.size()) {
			return false;
		}
		for (Map.Entry<?, ?> entry : a.entrySet()) {
			// Keys are found by b's own equals and hash, not deeply. containsKey tells a null
			// value apart from a missing key.
			if (!b.containsKey(entry.getKey()) || !isEqual(entry.getValue(), b.get(entry.getKey()), visited)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isValueType(Class<?> type) {
		if (type.isPrimitive() || type.isEnum() || Number.class.isAssignableFrom(type) || type == String.class
				|| type == Boolean.class || type == Character.class) {
			return true;
		}
		// classes of the JDK keep their own equals (dates, XML calendars, ...), but the XML
		// elements, which have none, are compared by their fields
		String name = type.getName();
		if (name.equals("javax.xml.bind.JAXBElement")) {
			return false;
		}
		return name.startsWith("java.") || name.startsWith("javax.");
	}
}
