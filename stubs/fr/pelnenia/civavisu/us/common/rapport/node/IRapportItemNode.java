// Replacement for the outside library fr.pelnenia.civavisu (report model): a node holding an item of a report.
package fr.pelnenia.civavisu.us.common.rapport.node;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * A node holding an item of a report, a node for each of its elements, and whether the item is
 * put in the report.
 */
@SuppressWarnings("rawtypes")
public interface IRapportItemNode extends IInstanceNode<ARapportItem> {

	IValueNode<Boolean> getInclusionNode();

	IInstanceNode<? extends ARapportItemElement<?>> getElementNodeAt(int index);
}
