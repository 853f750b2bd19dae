package fr.pelnenia.impact.core.swing.panel;

import javax.swing.JPanel;

/**
 * Pane showing pages side by side, slid one or several at a time.
 */
public interface IPageLayeredPane {

	void addPage(JPanel panel);

	/**
	 * Adds the page at the given position.
	 */
	void addPage(JPanel panel, int index);

	JPanel getPage(int pageNumber);

	int getPageCount();

	void removeAllPages();

	/**
	 * Adds the given number of empty pages (to lay out before the real ones are loaded).
	 */
	void initFakeListPanel(int nbPanel);

	/**
	 * Shows the page at the given number; smoothShow asks for it to be slid to rather than shown
	 * at once.
	 */
	void showPage(int page, boolean smoothShow);

	void showPage(JPanel panel, boolean smoothShow);

	boolean isNextPageActionAllowed();

	boolean isPreviousPageActionAllowed();

	boolean isAnimationRunning();

	/**
	 * The listener is told each time a slide to a page ends.
	 */
	void addPageListener(IPageListener listener);
}
