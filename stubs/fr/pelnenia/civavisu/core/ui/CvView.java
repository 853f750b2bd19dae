// Replacement for the outside library fr.pelnenia.civavisu (views): the component on which the graphic objects of a view are drawn.
package fr.pelnenia.civavisu.core.ui;

import javax.swing.JComponent;

/**
 * The component on which the graphic objects of a view are drawn.
 */
public class CvView extends JComponent {

	private static final long serialVersionUID = 1L;
}
