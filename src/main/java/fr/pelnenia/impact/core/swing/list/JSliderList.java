package fr.pelnenia.impact.core.swing.list;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * List of the touch screen, scrolled by dragging it (inside a touch scroll pane): one item at a
 * time is selected.
 */
@SuppressWarnings("serial")
public class JSliderList<E> extends JList<E> {

	public JSliderList() {
		super();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public JSliderList(ListModel<E> model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
