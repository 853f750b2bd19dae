/*
 * Combo box model that is always empty: its size is zero, any index gives null, selection requests
 * are ignored and the selected item is always null.
 */
package fr.pelnenia.impact.swing.combobox.model;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class EmptyComboBoxModel<E> extends AbstractListModel<E> implements ComboBoxModel<E>
{    /**
     * Default constructor
     */
    public EmptyComboBoxModel()
    {
        super();
    }

    @Override
    public int getSize() 
        {
        return 0;
        
    }

    @Override
    public E getElementAt(int index) 
        {
        return null;
        
    }

    @Override
    public void setSelectedItem(Object anItem) 
        {
        
    }

    @Override
    public Object getSelectedItem() 
        {
        
        return null;
    }
}
