/*
 * Mutable combo box model backed by a public Vector and a public selected object, with an updating
 * flag that batches notifications. While the flag is set, changes to the list or selection fire no
 * events, and endUpdate fires one contents-changed event instead; clearing all elements also
 * clears the selection.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

public class SelectionComboBoxModel<E> extends AbstractListModel<E> implements MutableComboBoxModel<E>, Serializable {

    /**
     * Public so subclasses can iterate the entries directly.
     */
    public Vector<E> objects;
    public Object selectedObject;

    public SelectionComboBoxModel() {
        objects = new Vector<>();
    }

    public SelectionComboBoxModel(final E items[]) {
        objects = new Vector<>();
        objects.ensureCapacity(items.length);

        int i, c;
        for (i = 0, c = items.length; i < c; i++) {
            objects.addElement(items[i]);
        }
    }

    /**
     * The given vector is used as the backing list, not copied.
     */
    public SelectionComboBoxModel(final Vector<E> v) {
        objects = v;
    }

    // implements javax.swing.ComboBoxModel
    public void setSelectedItem(final Object anObject) {
        // The selection changes, and the -1, -1 contents-changed event is fired, only when the new
        // item differs by equals; selecting the current item again does nothing.
        if ((selectedObject != null && !selectedObject.equals(anObject))
                || selectedObject == null && anObject != null) {
            selectedObject = anObject;
            if (!updating) {
                fireContentsChanged(this, -1, -1);
            }
        }
    }

    // implements javax.swing.ComboBoxModel
    public Object getSelectedItem() {
        return selectedObject;
    }

    // implements javax.swing.ListModel
    public int getSize() {
        return objects.size();
    }

    // implements javax.swing.ListModel
    public E getElementAt(final int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < objects.size()) {
            return objects.elementAt(index);
        } else {
            return null;
        }
    }
    public int getIndexOf(final Object anObject) {
        return objects.indexOf(anObject);
    }

    // implements javax.swing.MutableComboBoxModel
    public void addElement(final E anObject) {
        objects.addElement(anObject);
        if (!updating) {
            // The event range is the index of the element just appended.
            fireIntervalAdded(this, objects.size() - 1, objects.size() - 1);
        }
    }

    // implements javax.swing.MutableComboBoxModel
    public void insertElementAt(final E anObject, final int index) {
        objects.insertElementAt(anObject, index);
        if (!updating) {
            fireIntervalAdded(this, index, index);
        }
    }

    // implements javax.swing.MutableComboBoxModel
    public void removeElementAt(final int index) {
        objects.removeElementAt(index);
        if (!updating) {
            fireIntervalRemoved(this, index, index);
        }
    }

    // implements javax.swing.MutableComboBoxModel
    public void removeElement(final Object anObject) {
        // Removes only the first equal element; an absent element is ignored.
        final int index = objects.indexOf(anObject);
        if (index != -1) {
            removeElementAt(index);
        }
    }

    public void removeAllElements() {
        // An empty list is left alone, keeping the current selection.
        if (objects.size() > 0) {
            final int firstIndex = 0;
            final int lastIndex = objects.size() - 1;
            objects.removeAllElements();
            // The selection is dropped without its own event; the interval-removed event covers
            // the whole former range.
            selectedObject = null;
            if (!updating) {
                fireIntervalRemoved(this, firstIndex, lastIndex);
            }
        }
    }

    public boolean updating = false;

    public void beginUpdate() {
        updating = true;
    }

    public void endUpdate() {
        if (updating) {
            updating = false;
            // One event over the whole list replaces the ones skipped during the update; without a
            // preceding beginUpdate, nothing is fired.
            fireContentsChanged(this, 0, objects.size());
        }
    }
}
