package fr.pelnenia.impact.gui.tools;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model whose items can be put in the order of a comparator, the selected item kept.
 */
@SuppressWarnings("serial")
public class ImpactSortableComboBoxModel<E> extends DefaultComboBoxModel<E> {

	private final Comparator<? super E> comparator;

	public ImpactSortableComboBoxModel(Comparator<? super E> comparator) {
		super();
		this.comparator = comparator;
	}

	/**
	 * Puts the items in the order of the comparator.
	 */
	public void sort() {
		// Saved first, because removeAllElements clears the selection.
		Object selected = getSelectedItem();
		List<E> items = new ArrayList<E>(getSize());
		for (int i = 0; i < getSize(); i++) {
			items.add(getElementAt(i));
		}
		// A null comparator sorts by natural order, which then needs Comparable items.
		items.sort(comparator);
		removeAllElements();
		for (E item : items) {
			addElement(item);
		}
		// addElement selects the first item added when nothing is selected. The saved item is
		// restored last so it wins over that.
		setSelectedItem(selected);
	}
}
