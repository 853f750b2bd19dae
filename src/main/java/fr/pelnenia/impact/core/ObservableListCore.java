package fr.pelnenia.impact.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.observablecollections.ObservableListListener;

/**
 * Liste observable: chaque ajout, suppression ou remplacement est notifié aux
 * {@link ObservableListListener}.
 *
 * @param <E> le type des éléments.
 */
public class ObservableListCore<E> extends AbstractList<E> implements ObservableList<E>, IDeepCloneable<ObservableListCore<E>> {

	private final List<E> elements;

	private final List<ObservableListListener> listeners = new CopyOnWriteArrayList<>();

	public ObservableListCore() {
		elements = new ArrayList<>();
	}

	public ObservableListCore(int initialCapacity) {
		elements = new ArrayList<>(initialCapacity);
	}

	public ObservableListCore(Collection<? extends E> collection) {
		elements = new ArrayList<>(collection);
	}

	/**
	 * @param list the elements
	 * @param copy true to hold a copy of the list, false to work on the given list itself
	 */
	public ObservableListCore(List<E> list, boolean copy) {
		elements = copy ? new ArrayList<>(list) : list;
	}

	@Override
	public E get(int index) {
		return elements.get(index);
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public E set(int index, E element) {
		E old = elements.set(index, element);
		for (ObservableListListener listener : listeners) {
			listener.listElementReplaced(this, index, old);
		}
		fireModified();
		return old;
	}

	@Override
	public void add(int index, E element) {
		elements.add(index, element);
		modCount++;
		for (ObservableListListener listener : listeners) {
			listener.listElementsAdded(this, index, 1);
		}
		fireModified();
	}

	@Override
	public E remove(int index) {
		E old = elements.remove(index);
		modCount++;
		List<E> removed = new ArrayList<>(1);
		removed.add(old);
		for (ObservableListListener listener : listeners) {
			listener.listElementsRemoved(this, index, removed);
		}
		fireModified();
		return old;
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		return addAll(size(), c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		if (c.isEmpty()) {
			return false;
		}
		elements.addAll(index, c);
		modCount++;
		for (ObservableListListener listener : listeners) {
			listener.listElementsAdded(this, index, c.size());
		}
		fireModified();
		return true;
	}

	@Override
	public void clear() {
		if (elements.isEmpty()) {
			return;
		}
		List<E> removed = new ArrayList<>(elements);
		elements.clear();
		modCount++;
		for (ObservableListListener listener : listeners) {
			listener.listElementsRemoved(this, 0, removed);
		}
		fireModified();
	}

	/**
	 * Replaces the whole content by the given elements: the old elements are notified removed,
	 * then the new ones added.
	 */
	public <S extends E> void replaceAll(Collection<S> items) {
		List<S> copy = new ArrayList<>(items);
		clear();
		addAll(copy);
	}

	@Override
	public void addObservableListListener(ObservableListListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeObservableListListener(ObservableListListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Element property changes are not followed.
	 */
	@Override
	public boolean supportsElementPropertyChanged() {
		return false;
	}

	/**
	 * Called after each change of the list; nothing at this level.
	 */
	protected void fireModified() {
		// nothing
	}

	/**
	 * @return a new list of this list's class holding deep copies of the elements that can be
	 *         deep-cloned, and the other elements themselves.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <P extends ObservableListCore<E>> P deepClone() {
		ObservableListCore<E> copy;
		try {
			copy = getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			copy = new ObservableListCore<>(elements.size());
		}
		for (E element : elements) {
			copy.elements.add(element instanceof IDeepCloneable ? (E) ((IDeepCloneable<?>) element).deepClone() : element);
		}
		return (P) copy;
	}
}
