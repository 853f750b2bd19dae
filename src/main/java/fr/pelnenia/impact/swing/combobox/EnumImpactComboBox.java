/*
 * Combo box listing the constants of one enum type, with a subset of them offered at run time. The
 * constructor fills an enum model with every constant and installs a renderer that takes its
 * labels from the given bundle. Available values are read through a live set view over that model.
 * They are replaced only when a new set differs, so an unchanged set fires no model events.
 */
package fr.pelnenia.impact.swing.combobox;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.combobox.model.EnumComboBoxModel;
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.m2m.resources.IResourceBundle;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ListModel;

/**
 * Enumeration generic combo box.
 * 
 *
 * @param <E> the enum type
 */
public class EnumImpactComboBox<E extends Enum<E>> extends ImpactComboBox<E>
{

    /**
     * Enum class whose constants, in declaration order, drive the iteration of the
     * available-values view.
     */
    private final Class<E> cl;
    
    /**
     * Constructor.
     */
    public EnumImpactComboBox(Class<E> cl, IResourceBundle bundle)
    {
        super(false);
        this.cl = cl;
        setModel( new EnumComboBoxModel<>(cl) );
        EnumListCellRenderer<E> renderer = new EnumListCellRenderer<>(bundle);
        renderer.setParent(this);
        setRenderer(renderer);
        setBackground(UiColorFactory.IMPACT_WHITE);
    }
    
    @Override
    public void setSelectedItem(Object selectedArgument)
    {
        // The model's current selection is compared here, not the last item announced to
        // listeners; an action event still fires when the same item is chosen again.
        Object objectReminder = this.dataModel.getSelectedItem();
        Object anObject = selectedArgument;
        if ((objectReminder == null) || (!objectReminder.equals(anObject))) 
        {
            this.dataModel.setSelectedItem(anObject);
            // selectedItemReminder is the last item JComboBox sent item events for;
            // selectedItemChanged fires the deselect and select events and updates it, so it runs
            // only when the model now holds a different object.
            if (selectedItemReminder !=  dataModel.getSelectedItem()) 
                this.selectedItemChanged();
        }
        fireActionEvent();
    }
    
    private static final <T> Set<T> toSet(ListModel<T> model){
            // Duplicates in the list model collapse into one set entry.
            return IntStream.range(0, model.getSize()).mapToObj(i->model.getElementAt(i)).collect(Collectors.toSet());
    }

    public void setAvailableValues(ListModel<E> model){
        setAvailableValues(EnumImpactComboBox.toSet(model));
    }

    public void setAvailableValues(Set<E> set){
        // AbstractSet equality compares size and membership, so order is ignored and an equal set
        // leaves the model untouched.
        if(!set.equals(getAvailableValues()))
        {
            var cbm = (EnumComboBoxModel<E>)getModel();
            cbm.removeAllElements();
            cbm.addAllElement(set);
        }
    }

    public Set<E> getAvailableValues(){
        var model = (EnumComboBoxModel<E>)getModel();
        // The view is rebuilt on each iteration: the iterator walks all enum constants and skips
        // those the model lacks, so with constants A, B, C and a model holding A and C it yields A
        // then C.
        return new AbstractSet<E>(){
            @Override
            public Iterator<E> iterator() {
                return new Iterator<E>(){
                    public int index = 0;
                    public E items[] = EnumImpactComboBox.this.cl.getEnumConstants();

                    @Override
                    public boolean hasNext() 
                    {
                        while(index < items.length && !model.contains(items[index])) index++;
                        return index < items.length;
                        }

                    @Override
                    public E next() {
                        if(!hasNext()) throw new NoSuchElementException();
                        return items[index++];
                        }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                        }
                    };
                }

            @Override
            public int size() {
                return model.getSize();
                }
            };
        }
}
