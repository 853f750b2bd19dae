// Replacement for the outside library fr.pelnenia.civavisu (report model): a node holding a numbered entry of a report item.
package fr.pelnenia.civavisu.us.common.rapport.node;

import fr.pelnenia.civavisu.us.common.rapport.model.RapportIndexItemElement;

/**
 * A node holding a numbered entry of a report item whose value can be replaced.
 */
public class RapportIndexItemElementNode extends RapportItemNode.ElementNode<RapportIndexItemElement<Object>> {

	public RapportIndexItemElementNode(RapportIndexItemElement<Object> element) {
		super(element);
	}

	public void setElementValue(Object value) {
		getInstance().setValue(value);
		fireChanged();
	}
}
