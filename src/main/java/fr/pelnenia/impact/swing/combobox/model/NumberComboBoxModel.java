/*
 * Mutable combo box model that keeps its numbers in an ascending list, sorting after each
 * insertion and finding positions by binary search, so indexes reported to listeners match the
 * sorted order.
 */
package fr.pelnenia.impact.swing.combobox.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

//(!) WARNING : THIS CLASS RELAYS ON SAME BEHAVIOR AS CLASSIC STRING COMBO BOX MODEL (!)
public class NumberComboBoxModel<N extends Number & Comparable<N>> extends AbstractListModel<N>
        implements MutableComboBoxModel<N> {
    private final List<N> availableNumbers;
    /**
     * Starts null; nothing here ties the selection to the list, so it may hold a number that is
     * not listed.
     */
    private N selectedNumber;
    
    public NumberComboBoxModel()
    {
        super();
        availableNumbers = new ArrayList<N>();
    }

    @Override
    public void setSelectedItem(Object o) {
        selectedNumber = (N)o;
    }

    @Override
    public Object getSelectedItem() {
        return selectedNumber;
    }

    @Override
    public int getSize() {
        return availableNumbers.size();
    }

    @Override
    public N getElementAt(int i) {
        return availableNumbers.get(i);
    }

    @Override
    public void addElement(N n) {
        availableNumbers.add(n);
        Collections.sort(availableNumbers);
        // Sorting first makes the search valid: for 1, 3 plus 2 the list becomes 1, 2, 3 and index
        // 1 is reported. With duplicates, any matching index may be returned.
        final int i = Collections.binarySearch(availableNumbers, n);
        fireIntervalAdded(this, i, i);
    }

    public void addAllElement(List<N> list) {
        availableNumbers.addAll(list);
        Collections.sort(availableNumbers);
        // The new numbers are spread through the sorted list, so the whole list is reported.
        fireContentsChanged(this, 0, availableNumbers.size() - 1);
    }

    @Override
    public void removeElement(Object o) {
        // An absent value gives a negative search result, which makes remove throw
        // IndexOutOfBoundsException.
        int i = Collections.binarySearch(availableNumbers, (N)o);
        availableNumbers.remove(i);
        fireIntervalRemoved(this, i, i);
    }


    public void removeAllElements(List<N> list) {
        for(N n : list) {
            int i = Collections.binarySearch(availableNumbers, n);
            availableNumbers.remove(i);
            fireIntervalRemoved(this, i, i);
        }
    }

    public void removeAllElements() {
        final int size = availableNumbers.size();
        availableNumbers.clear();
        // An empty list is not reported, since the interval 0 to -1 would be invalid.
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    @Override
    public void insertElementAt(N n, int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeElementAt(int i) {
        availableNumbers.remove(i);
        fireIntervalRemoved(this, i, i);
    }

    public int getElementIndex(N element) {
        // Returns the index when found, else a negative value: minus the insertion point, minus
        // one.
        return Collections.binarySearch(availableNumbers, element);
    }
}
