package fr.pelnenia.impact.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Base des objets du modèle. Un Pojo notifie ses changements de propriété, et en plus de chaque
 * propriété, la propriété {@link #PN_MODIFIED} à chaque changement. Les notifications d'une
 * propriété peuvent être regroupées par une transaction: ouverte, les changements de la propriété
 * sont retenus; à la fermeture de la dernière transaction, un seul changement est notifié, de la
 * valeur d'avant la transaction vers la valeur courante.
 * <p>
 * La copie ({@link #deepClone()}) et la comparaison ({@link #deepEquals(Object, Object)}) portent
 * sur tous les champs des classes filles: les Pojo et les listes sont copiés et comparés en
 * profondeur.
 */
@XmlTransient
public abstract class Pojo implements IDeepCloneable<Pojo> {

	/**
	 * Propriété notifiée à chaque changement d'une propriété du Pojo.
	 */
	public static final String PN_MODIFIED = "modified";

	/**
	 * Transient, like the two maps below, so getModelFields skips it. Copies and comparisons
	 * therefore ignore listeners and open transactions.
	 */
	private transient PropertyChangeSupport propertyChangeSupport;

	/**
	 * Nombre de transactions ouvertes par propriété.
	 */
	private transient Map<String, Integer> transactionCounts;

	/**
	 * Changement retenu par propriété pendant une transaction.
	 */
	private transient Map<String, PropertyChangeEvent> pendingChanges;

	private PropertyChangeSupport getPropertyChangeSupport() {
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Notifie le changement d'une propriété, puis {@link #PN_MODIFIED}. Pendant une transaction de
	 * la propriété, le changement est retenu jusqu'à la fermeture de la transaction.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// A count above zero means openTransaction has already created pendingChanges. The first
		// old value is kept and the new one replaced: A to B, then B to C, is held as one change
		// from A to C.
		if (getTransactionCount(propertyName) > 0) {
			PropertyChangeEvent pending = pendingChanges.get(propertyName);
			Object firstOldValue = (pending == null) ? oldValue : pending.getOldValue();
			pendingChanges.put(propertyName, new PropertyChangeEvent(this, propertyName, firstOldValue, newValue));
			return;
		}
		// No listener was ever added, so there is nothing to notify.
		if (propertyChangeSupport == null) {
			return;
		}
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
		// PropertyChangeSupport drops the first event when the old and new values are equal and
		// non-null. PN_MODIFIED, with both values null, always goes out.
		propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, PN_MODIFIED, null, null));
	}

	/**
	 * Ouvre une transaction sur une propriété.
	 */
	public void openTransaction(String propertyName) {
		// Both maps are created together; firePropertyChange relies on pendingChanges existing
		// whenever a count does.
		if (transactionCounts == null) {
			transactionCounts = new HashMap<>();
			pendingChanges = new HashMap<>();
		}
		transactionCounts.merge(propertyName, 1, Integer::sum);
	}

	/**
	 * Ferme une transaction sur une propriété; à la fermeture de la dernière, le changement retenu
	 * est notifié.
	 */
	public void closeTransaction(String propertyName) {
		int count = getTransactionCount(propertyName);
		// Closing without an open transaction is ignored.
		if (count == 0) {
			return;
		}
		if (count > 1) {
			transactionCounts.put(propertyName, count - 1);
			return;
		}
		// The count is removed before notifying, so firePropertyChange notifies instead of holding
		// the change again. When no change was held, nothing is notified.
		transactionCounts.remove(propertyName);
		PropertyChangeEvent pending = pendingChanges.remove(propertyName);
		if (pending != null) {
			firePropertyChange(propertyName, pending.getOldValue(), pending.getNewValue());
		}
	}

	/**
	 * @return {@code true} si un changement de la propriété est retenu par une transaction ouverte.
	 */
	public boolean isChangeHeld(String propertyName) {
		return pendingChanges != null && pendingChanges.containsKey(propertyName);
	}

	/**
	 * @return le nombre de transactions ouvertes sur la propriété.
	 */
	public int getTransactionCount(String propertyName) {
		if (transactionCounts == null) {
			return 0;
		}
		return transactionCounts.getOrDefault(propertyName, 0);
	}

	/**
	 * @return une copie profonde de ce Pojo, de la même classe.
	 */
	/**
	 * @return une copie profonde, comme {@link #deepClone()}.
	 */
	@Override
	public Object clone() {
		// Copies through deepClone, so listeners and open transactions are not carried over.
		return deepClone();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <P extends Pojo> P deepClone() {
		// The identity map links each original to its copy. Shared objects stay shared in the
		// copy, and cycles end.
		return (P) copyValue(this, new IdentityHashMap<>());
	}

	/**
	 * @return true si ce Pojo est égal en profondeur à l'autre objet, voir {@link #deepEquals(Object, Object)}.
	 */
	public boolean deepEquals(Object other) {
		return deepEquals(this, other);
	}

	/**
	 * Égalité profonde: deux Pojo de même classe sont égaux quand tous leurs champs le sont, deux
	 * listes quand elles ont les mêmes éléments dans le même ordre; sinon {@code equals}.
	 */
	public static boolean deepEquals(Object first, Object second) {
		return deepEquals(first, second, new IdentityHashMap<>());
	}

	private static boolean deepEquals(Object first, Object second, Map<Object, Object> visited) {
		if (first == second) {
			return true;
		}
		if (first == null || second == null) {
			return false;
		}
		if (first instanceof Pojo) {
			// An instance of a subclass never equals an instance of its parent class, even with
			// the same field values.
			if (first.getClass() != second.getClass()) {
				return false;
			}
			// This pair is already being compared higher up a cycle. It is taken as equal so the
			// recursion ends.
			if (visited.get(first) == second) {
				return true;
			}
			visited.put(first, second);
			for (Field field : getModelFields(first.getClass())) {
				try {
					if (!deepEquals(field.get(first), field.get(second), visited)) {
						return false;
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			return true;
		}
		// Lists of any implementation compare by order and elements. A list against a non-list
		// falls through to equals.
		if (first instanceof List && second instanceof List) {
			List<?> firstList = (List<?>) first;
			List<?> secondList = (List<?>) second;
			if (firstList.size() != secondList.size()) {
				return false;
			}
			for (int i = 0; i < firstList.size(); i++) {
				if (!deepEquals(firstList.get(i), secondList.get(i), visited)) {
					return false;
				}
			}
			return true;
		}
		// Primitive arrays are boxed by Array.get, so their elements compare with the wrapper's
		// equals.
		if (first.getClass().isArray() && second.getClass().isArray()) {
			int length = Array.getLength(first);
			if (length != Array.getLength(second)) {
				return false;
			}
			for (int i = 0; i < length; i++) {
				if (!deepEquals(Array.get(first, i), Array.get(second, i), visited)) {
					return false;
				}
			}
			return true;
		}
		return first.equals(second);
	}

	/**
	 * Field lists per class, filled once by getModelFields and guarded by its synchronized lock.
	 */
	private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

	/**
	 * @return les champs d'instance des classes filles de Pojo (hors champs transients).
	 */
	private static synchronized List<Field> getModelFields(Class<?> type) {
		List<Field> fields = FIELDS.get(type);
		if (fields == null) {
			fields = new ArrayList<>();
			// Subclass fields come first, then each superclass up to, but not including, Pojo,
			// whose own instance fields are all transient.
			for (Class<?> c = type; c != null && c != Pojo.class && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
						// Private fields of subclasses must be readable and writable for copying
						// and comparing.
						field.setAccessible(true);
						fields.add(field);
					}
				}
			}
			FIELDS.put(type, fields);
		}
		return fields;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object copyValue(Object value, Map<Object, Object> copies) {
		if (value == null) {
			return null;
		}
		// The map compares by identity, so an object met a second time gets the same copy.
		Object done = copies.get(value);
		if (done != null) {
			return done;
		}
		try {
			if (value instanceof Pojo) {
				Object copy = newInstance(value.getClass());
				// Registered before the fields are copied, so a field pointing back to this Pojo
				// gets the copy instead of recursing without end.
				copies.put(value, copy);
				for (Field field : getModelFields(value.getClass())) {
					field.set(copy, copyValue(field.get(value), copies));
				}
				return copy;
			}
			// Only lists are copied as collections; a set or other collection is shared as is.
			if (value instanceof Collection && (value instanceof List)) {
				Collection copy;
				try {
					// Uses the same list class when it has a no-argument constructor, otherwise a
					// plain ArrayList. A copied ObservableListCore comes without its listeners.
					copy = (Collection) newInstance(value.getClass());
				} catch (ReflectiveOperationException e) {
					copy = new ArrayList<>();
				}
				copies.put(value, copy);
				for (Object element : (Collection<?>) value) {
					copy.add(copyValue(element, copies));
				}
				return copy;
			}
			if (value instanceof Map) {
				// Always a LinkedHashMap, in the source's iteration order. Keys are shared and
				// only the values are copied.
				Map copy = new LinkedHashMap<>();
				copies.put(value, copy);
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					copy.put(entry.getKey(), copyValue(entry.getValue(), copies));
				}
				return copy;
			}
			if (value.getClass().isArray()) {
				int length = Array.getLength(value);
				// Keeps the component type, so an int[] stays an int[]; boxed values are unboxed
				// back by Array.set.
				Object copy = Array.newInstance(value.getClass().getComponentType(), length);
				copies.put(value, copy);
				for (int i = 0; i < length; i++) {
					Array.set(copy, i, copyValue(Array.get(value, i), copies));
				}
				return copy;
			}
			if (value instanceof XMLGregorianCalendar) {
				// XMLGregorianCalendar is mutable, so it is cloned rather than shared.
				return ((XMLGregorianCalendar) value).clone();
			}
			// Strings, numbers, enums and other values are shared.
			return value;
		} catch (ReflectiveOperationException e) {
			// Reached when a Pojo class has no no-argument constructor, or when creating it or
			// setting a field fails.
			throw new IllegalStateException("cannot copy " + value.getClass(), e);
		}
	}

	private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
		Constructor<?> constructor = type.getDeclaredConstructor();
		// Allows model classes with private or protected constructors to be instantiated.
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
