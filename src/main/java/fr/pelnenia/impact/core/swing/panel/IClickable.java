package fr.pelnenia.impact.core.swing.panel;

/**
 * Component told of a click (touch) at a point of its own.
 */
public interface IClickable {

	/**
	 * x and y are in the component's own coordinates.
	 */
	void click(int x, int y);
}
