package fr.pelnenia.impact.core.swing.panel;

import java.awt.Component;

/**
 * Pane sliding its view under the user's finger.
 */
public interface ISliderLayeredPane<T extends Component> {

	T getView();

	/**
	 * Replaces the component slid by the pane.
	 */
	void setView(T view);
}
