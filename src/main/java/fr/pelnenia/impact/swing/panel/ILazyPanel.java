package fr.pelnenia.impact.swing.panel;

/**
 * Panel whose contents are built or refreshed only when it is shown.
 */
public interface ILazyPanel {

	/**
	 * Called when the panel is shown.
	 */
	void doShow();
}
