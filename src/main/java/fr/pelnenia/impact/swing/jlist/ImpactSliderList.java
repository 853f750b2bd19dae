/*
 * A slider list backed by ImpactListModel that keeps the model's selected item in step with the
 * list selection and swaps its values only when they change.
 */
package fr.pelnenia.impact.swing.jlist;

import fr.pelnenia.impact.core.swing.list.JSliderList;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.util.List;

public class ImpactSliderList<E> extends JSliderList<E> {
	public ImpactSliderList() {
		setModel(new ImpactListModel<E>());
		setBackground(UiColorFactory.IMPACT_WHITE);
	}
	
	@Override
	public void setSelectedIndex(int index) {
		if(index == -1) {
			clearSelection();
		} else {
			int oldIndex = getSelectedIndex();
			ImpactListModel<E> model = (ImpactListModel<E>) getModel();
			// An index past the end, or the one already selected, is ignored.
			if(oldIndex != index && index < model.getSize()) {
				super.setSelectedIndex(index);
				model.setSelectedItem(model.getElementAt(index));
			}
		}
		
	}
	public void setAvailableValues(List<E> elements) {
		// The old selected item is put back even when it is missing from the new values.
		if(!elements.equals(getAvailableValues())) {
			ImpactListModel<E> model = (ImpactListModel<E>) getModel();
			E elt = model.getSelectedItem();
			model.removeAllElements();
			model.addAllElement(elements);
			model.setSelectedItem(elt);
		}
		
	}
	
	public List<E> getAvailableValues() {
		ImpactListModel<E> model = (ImpactListModel<E>) getModel();
		return model.getAvailableItems();
	}
}
