package fr.pelnenia.impact.gui.accueil.ImpactTree;

/**
 * The items selected in an impact tree: the checked nodes in multiple selection, the selected
 * node otherwise.
 */
public interface IImpactSelectedItem {

	/**
	 * @return the number of selected nodes
	 */
	int getCountItemSelected();

	/**
	 * @return the selected nodes, in the order of the tree
	 */
	AImpactTreeNode[] getSelectedTreeNodes();
}
