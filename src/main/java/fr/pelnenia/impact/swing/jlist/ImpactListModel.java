package fr.pelnenia.impact.swing.jlist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.AbstractListModel;

/**
 * List model that also tracks a selected item on its own, separate from the JList's selection
 * index.
 */
public class ImpactListModel<E> extends AbstractListModel<E>  {
	private List<E> availableItems = new ArrayList<E>();

	private E selectedItem;
	
	/**
	 * @return the elements
	 */
	public List<E> getAvailableItems() {
		return availableItems;
	}

	/**
	 * @param elements the elements to set
	 */
	public void setAvailableItems(List<E> elements) {
		// Stores the caller's list by reference and fires no change event.
		this.availableItems = elements;
	}

	/**
	 * @return the selectedItem
	 */
	public E getSelectedItem() {
		return selectedItem;
	}

	/**
	 * @param selectedItem the selectedItem to set
	 */
	public void setSelectedItem(E selectedItem) {
		this.selectedItem = selectedItem;
	}

	@Override
	public E getElementAt(int index) {
		// Walks the list with an iterator, so each lookup costs O(index) even for an ArrayList.
		Iterator<E> it = availableItems.iterator();
		int i = 0;
		while(it.hasNext() && i != index ) {
			it.next();
			i++;
		}
		if(it.hasNext()) {
			return it.next();
		} else {
			// Thrown when the index is past the end or is negative.
			throw new IndexOutOfBoundsException();
		}
	}
	
	// Recherche par identité (==), pas par equals
	public int getElementIndex(E element) {
		Iterator<E> it = availableItems.iterator();
		int i = 0;
		// When nothing matches, i reaches size() and NoSuchElementException is thrown.
		while(it.hasNext() && element != it.next() ) {
			i++;
		}
		if(i< availableItems.size()) {
			return i;
		} else {
			throw new NoSuchElementException();
		}
	}
	
	/**
	 * Unlike getElementIndex, this check uses equals.
	 */
	public boolean contains(E elt) {
		return availableItems.contains(elt);
	}

	@Override
	public int getSize() {
		return availableItems.size();
	}
	/**
	 * Adds the given elements to the current list.
	 * @param elements
	 */
	public void addAllElement(List<E> elements) {
		// The event covers the interval of the items actually added or removed.
		int oldSize = availableItems.size();
		availableItems.addAll(elements);
		//Mise à jour des données de la liste.
		if (availableItems.size() > oldSize) {
			fireIntervalAdded(this, oldSize, availableItems.size() - 1);
		}
	}
	public void removeAllElements(List<E> elements) {
		int oldSize = availableItems.size();
		availableItems.removeAll(elements);
		//Mise à jour des données de la liste.
		if (availableItems.size() != oldSize) {
			fireIntervalRemoved(this, 0, oldSize - 1);
			if (!availableItems.isEmpty()) {
				fireIntervalAdded(this, 0, availableItems.size() - 1);
			}
		}
	}
	public void removeAllElements() {
		int oldSize = availableItems.size();
		availableItems.clear();
		//Mise à jour des données de la liste.
		if (oldSize > 0) {
			fireIntervalRemoved(this, 0, oldSize - 1);
		}
	}

}
