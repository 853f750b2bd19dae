/*
 * Mutable combo box model backed by an EnumSet, so items stay in the enum's declaration order with
 * no duplicates, and positions are found by walking the set.
 */
package fr.pelnenia.impact.swing.combobox.model;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

//(!) WARNING : THIS CLASS RELAYS ON SAME BEHAVIOR AS CLASSIC STRING COMBO BOX MODEL (!)
public class EnumComboBoxModel<E extends Enum<E>> extends AbstractListModel<E>
        implements MutableComboBoxModel<E> {
    private final Set<E> availableItems;
    private E selectedItem;
    
    public EnumComboBoxModel(Class<E> cl)
    {
        // EnumSet.allOf on an enum with no constants yields an empty set, and the following next()
        // then throws NoSuchElementException.
        availableItems = EnumSet.allOf(cl);
        // initialise the selected item as the first value of the provided enum
        selectedItem = availableItems.iterator().next();
    }

    public EnumComboBoxModel(E selectedItem, E ...others)
    {
        // Repeated arguments are kept once, and a null first argument throws NullPointerException.
        availableItems = EnumSet.of(selectedItem, others);
        this.selectedItem = selectedItem;
    }

    @Override
    public E getElementAt(int i) {
        Iterator<E> iterator = availableItems.iterator();

        // Advances i elements: with A and C of A, B, C held, index 1 skips A and returns C, and an
        // index at or past the size throws.
        for(int count = 0; iterator.hasNext() && count != i; ++count)
        {
            iterator.next();
        }

        if(iterator.hasNext())
            return iterator.next();

        throw new IndexOutOfBoundsException();
    }

    public int getElementIndex(E e)
    {
        int i = 0;
        Iterator<E> iterator = availableItems.iterator();

        // Matches by reference; when e is absent the loop counts every element, so i equals the
        // size and the exception below is thrown.
        while(iterator.hasNext() && e != iterator.next())
        {
            i++;
        }

        if(i < availableItems.size())
            return i;

        throw new NoSuchElementException();
    }

    public boolean contains(E e)
    {
        return availableItems.contains(e);
    }

    @Override
    public int getSize() {
        return availableItems.size();
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(Object o) {
        // The unchecked cast checks only against Enum at run time, and the selection need not be
        // in the available set; removing elements does not clear it.
        selectedItem = (E)o;
    }

    @Override
    public void addElement(E e) {
        availableItems.add(e);
        fireIntervalAdded(this,0, 0);
    }

    public void addAllElement(Set<E> set) {
        availableItems.addAll(set);
        fireIntervalAdded(this,0, 0);
    }

    @Override
    public void removeElement(Object o) {
        availableItems.remove(o);
        fireIntervalRemoved(this,0, 0);
    }


    public void removeAllElements(Set<E> set) {
        availableItems.removeAll(set);
        fireIntervalRemoved(this,0, 0);
    }

    public void removeAllElements() {
        availableItems.clear();
        fireIntervalRemoved(this,0, 0);
    }

    @Override
    public void insertElementAt(E e, int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeElementAt(int i) {
        throw new UnsupportedOperationException();
    }
}
