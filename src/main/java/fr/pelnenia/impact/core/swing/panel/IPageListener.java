package fr.pelnenia.impact.core.swing.panel;

/**
 * Told when a page pane has finished sliding to a page.
 */
public interface IPageListener {

	/**
	 * Called once the slide to a page is over.
	 */
	void pageAnimationEnded();
}
