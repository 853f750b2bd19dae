// Replacement for the outside library fr.pelnenia.civavisu (report model): a node holding an element of a report item.
package fr.pelnenia.civavisu.us.common.rapport.node;

import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicEntry;

/**
 * A node holding an element of a report item whose entry can be replaced.
 */
public class RapportItemElementNode extends RapportItemNode.ElementNode<RapportItemElement<Object>> {

	public RapportItemElementNode(RapportItemElement<Object> element) {
		super(element);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setElementValue(BasicEntry value) {
		getInstance().setValue(value);
		fireChanged();
	}
}
