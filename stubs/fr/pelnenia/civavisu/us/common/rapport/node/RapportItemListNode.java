// Replacement for the outside library fr.pelnenia.civavisu (report model): a node holding a report item made of numbered entries.
package fr.pelnenia.civavisu.us.common.rapport.node;

import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemList;

/**
 * A node holding a report item made of numbered entries, from which entries can be removed.
 */
public class RapportItemListNode extends RapportItemNode {

	public RapportItemListNode(RapportItemList item) {
		super(item);
	}

	/** Removes the entry at index from the item and its node. */
	public void removeElementAtIndex(int index) {
		getInstance().getElements().remove(index);
		stopListening(elementNodes.remove(index));
		firePropertyChange(CONTENT_PROPERTY, null, getInstance());
	}
}
