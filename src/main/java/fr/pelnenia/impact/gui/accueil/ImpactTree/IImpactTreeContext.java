package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;

/**
 * Display state of an impact tree: multiple selection (check boxes) and merge compatibility
 * colours.
 */
public interface IImpactTreeContext {

	/**
	 * @return true while the nodes show a check box (multiple selection)
	 */
	IRONode<Boolean> getDisplayMultipleSelectionNode();

	/**
	 * Switches the multiple selection on or off.
	 */
	void switchStateMultipleSelectionNode();

	/**
	 * @return true while the nodes are coloured by their compatibility with the merge reference
	 */
	IRONode<Boolean> getEnableColorCompatibilityNode();

	/**
	 * Paints the tree again, after the state of its nodes changed.
	 */
	void forceRepaint();

	/**
	 * Fits the scroll pane that shows the tree: a drag on the tree scrolls the pane.
	 */
	void enhanceTreeContextUI(ImpactScrollPane scrollPane);
}
