/*
 * Keeps one selected value among registered image selection panels, each stored under its value
 * and linked back to the group. A click on a panel reaches onClick, which finds the panel's value
 * by identity and passes it to setSelectedItem; that unchecks the previous panel, checks the new
 * one and fires a "selectedItem" property change.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.panel.IImpactGroup;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.ImpactImageSelectionPanel;

import java.util.HashMap;
import java.util.Map;

import org.jdesktop.beans.AbstractBean;

/**
 * Group de {@link ImpactImagePanel}.
 * Si une image est cliquée, alors la méthode {@link #onClick(ImpactImagePanel)} est appelée.
 * 
 */
@SuppressWarnings("serial")
public class ImpactImageGroup<T> extends AbstractBean implements IImpactGroup {
    
    /** Affichage des sélections. */
    private final Map<T, ImpactImageSelectionPanel> selectionElements;
    
    /** élement selectionné. */
    private T selectedItem;
    
    /** Objet représentatnt la notion de "null". Si cet objet est passé a setSelectedItem, cela revient a faire setSelectedItem(null). */ 
    private final T nullValue;
    
    public ImpactImageGroup() {
    	this(null);
    }
    
    /**
     * The group starts with nothing selected, represented by nullValue.
     */
    public ImpactImageGroup(T nullValue) {
        this.nullValue = nullValue;
    	selectedItem = nullValue;
        selectionElements = new HashMap<T, ImpactImageSelectionPanel>();
    }
    
    /**
     * Drops every registration and resets the selection without unchecking any panel or firing a
     * property change.
     */
    public void reset() {
    	selectedItem = nullValue;
        selectionElements.clear();
    }
    
    /**
     * Ajoute simplement un item au groupe.
     */
    public void addImageForValue(ImpactImageSelectionPanel selection, T value) {
        if (!selectionElements.containsKey(selection)) {
            selectionElements.put(value, selection);
            selection.setImpactGroup(this);
        }
    }
    
    
    /**
     * Retourne l'ImpactImageSelectionPanel utilisé pour une certaine valeur
     * @param value
     */
    public ImpactImageSelectionPanel getImageForValue( T value ){
        return selectionElements.get(value);
    }
    
    public void setSelectedItem(T item) {
    	// Values are compared by reference, not equals. Passing nullValue always runs the body
    	// again, so the event fires even when nothing was selected. Example: with A selected,
    	// selecting B unchecks A's panel, checks B's and fires old=A, new=B.
    	if (selectedItem != item || item == nullValue) {
	    	T old = selectedItem;
	    	selectedItem = item;
            
            if (old != nullValue) {
                ImpactImageSelectionPanel imageBis = selectionElements.get(old);
                if (imageBis != null) {
                    imageBis.setSelected(false);
                }
            }
            
            if (item != nullValue) {
                ImpactImageSelectionPanel image = selectionElements.get(item);
                if (image != null) {
                    image.setSelected(true);
                }
            }
	    	
	    	firePropertyChange("selectedItem", old, item);
    	}
    }

    public T getSelectedItem() {
        return selectedItem;
    }
    
    private T getKeyFrom(ImpactImagePanel image){
        // Linear scan comparing panels by identity; an unregistered panel yields null, which
        // onClick then passes on as the new selection.
        for (Map.Entry<T, ImpactImageSelectionPanel> entry : selectionElements.entrySet()) {
            if (entry.getValue() == image) {
                return entry.getKey();
            }
        }
        return null;
    }

    
    public void onClick(ImpactImagePanel image) {
        setSelectedItem( getKeyFrom(image) );
    }

}
