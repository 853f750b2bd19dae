package fr.pelnenia.impact.utils;

import fr.pelnenia.xtools.dn.ADataNode;

/**
 * Node whose only event is the reset of the scans: {@link #reset()} tells the nodes that listen to
 * it (a "DataNodeContent" event) that the measured data must be read again.
 */
public class ResetNode extends ADataNode {

	/**
	 * Tells the listeners that the scans are reset.
	 */
	public void reset() {
		// The reset goes through cancelInstance of ADataNode; the node has no other event.
		cancelInstance();
	}
}
