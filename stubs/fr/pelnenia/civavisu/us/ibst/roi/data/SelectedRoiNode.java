// Replacement for the outside library fr.pelnenia.civavisu (regions of interest): the region of interest selected in the views.
package fr.pelnenia.civavisu.us.ibst.roi.data;

import fr.pelnenia.visudck.us.ibst.oper.RoiContextManager;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * The region of interest selected in the views, among those of a manager (none at first).
 */
public class SelectedRoiNode extends ValueNode<Object> {

	private final RoiContextManager manager;

	public SelectedRoiNode(RoiContextManager manager) {
		this.manager = manager;
	}
}
