// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the selection of the regions of interest of all views.
package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import java.util.ArrayList;
import java.util.List;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The selection of the regions of interest of all views: the selected node of each region is
 * registered here, so that all can be unselected at once.
 */
public final class GlobalRoiNodeManager {

	private static final List<IValueNode<Boolean>> SELECTED_NODES = new ArrayList<IValueNode<Boolean>>();

	private GlobalRoiNodeManager() {
	}

	public static synchronized void register(IValueNode<Boolean> selectedNode) {
		if (!SELECTED_NODES.contains(selectedNode)) {
			SELECTED_NODES.add(selectedNode);
		}
	}

	public static synchronized void unregister(IValueNode<Boolean> selectedNode) {
		SELECTED_NODES.remove(selectedNode);
	}

	/** Unselects every region, except the one whose selected node is kept (null for none). */
	public static synchronized void unselectAll(IValueNode<Boolean> kept) {
		for (IValueNode<Boolean> node : new ArrayList<IValueNode<Boolean>>(SELECTED_NODES)) {
			if (node != kept && Boolean.TRUE.equals(node.getValue())) {
				node.setValue(Boolean.FALSE);
			}
		}
	}
}
