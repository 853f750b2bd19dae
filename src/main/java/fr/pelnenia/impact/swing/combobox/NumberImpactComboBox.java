/*
 * Combo box of numbers whose choices are held sorted by the model and drawn through a
 * number-formatting renderer. Replacing the choices or the format takes effect only when the new
 * value differs from the current one.
 */
package fr.pelnenia.impact.swing.combobox;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.combobox.model.NumberComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.NumberImpactComboBoxRenderer;

import java.text.DecimalFormat;
import java.util.AbstractList;
import java.util.List;

public class NumberImpactComboBox<N extends Number & Comparable<N>> extends ImpactComboBox<N> {

    /**
     * Constructor.
     */
    public NumberImpactComboBox()
    {
        super(false);
        setModel( new NumberComboBoxModel<N>() );
        setRenderer(new NumberImpactComboBoxRenderer<>(this));
        setBackground(UiColorFactory.IMPACT_WHITE);
    }
    
    @Override
    public void setSelectedItem(Object selectedArgument)
    {
        // Unlike the enum box, the last announced item is compared, so item events fire whenever
        // the argument differs from it.
        Object objectReminder = this.selectedItemReminder;
        Object anObject = selectedArgument;
        if ( (objectReminder == null) || (!objectReminder.equals(anObject))) 
        {
            this.dataModel.setSelectedItem(anObject);
            this.selectedItemChanged();
        }
        fireActionEvent();
    }

    public void setAvailableValues(List<N> list)
    {
        // Comparison is element by element in order; the model is sorted, so passing 2, 1 when it
        // holds 1, 2 counts as different and reloads the same sorted values.
        if(!list.equals(getAvailableValues())) {
            ((NumberComboBoxModel<N>)getModel()).removeAllElements();
            ((NumberComboBoxModel<N>)getModel()).addAllElement(list);
        }
    }

    public List<N> getAvailableValues() 
    {
        return new AbstractList<N>(){
            public N get(int index) { return (N)NumberImpactComboBox.this.getModel().getElementAt(index); }
            @Override public int size() { return NumberImpactComboBox.this.getModel().getSize(); }
        };
    }

    public void setDecimalFormat(DecimalFormat df) 
    {
        // DecimalFormat equality covers pattern and symbols; a new renderer is built only when
        // they differ.
        if(!df.equals(getDecimalFormat()))
            setRenderer(new NumberImpactComboBoxRenderer<>(this, df));
    }

    public DecimalFormat getDecimalFormat() {
        return ((NumberImpactComboBoxRenderer<N>)getRenderer()).getFormat();
    }
}
