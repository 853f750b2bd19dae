/*
 * Combo box model over a fixed array of values whose selection can change; the first value starts
 * selected.
 */
package fr.pelnenia.impact.swing.combobox.model;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Possible implementation of ComboBox that combine static values
 * but with a non-fixed getSelected() value.
 * 
 *
 * @param <Element> the values type
 */
public class FixedComboBoxModel<Element> extends AbstractListModel<Element> 
 implements ComboBoxModel<Element> {
    
    private final Element[] values;
    private Element selected;

    /**
     * Constructor.
     */
    public FixedComboBoxModel(Element... values) {
        // With assertions enabled, fewer than two values fail here; otherwise an empty array
        // leaves the selection null.
        assert values.length > 1;
        // The array is kept, not copied, so later writes to it by the caller show in the model.
        this.values = values;
        if (values.length > 0)
            this.selected = values[0];
        else {
            selected = null;
        }
    }

    @Override
    public int getSize() {
        return values.length;
    }

    @Override
    public Element getElementAt(int index) {
       return values[index];
    }

    @Override
    public void setSelectedItem(Object anItem) {
        selected = (Element) anItem;
    }

    @Override
    public Object getSelectedItem() {
        return selected;
    }
}
