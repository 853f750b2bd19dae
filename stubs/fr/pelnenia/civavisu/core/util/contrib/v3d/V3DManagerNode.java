// Replacement for the outside library fr.pelnenia.civavisu (contributions): the node of the 3D objects that the contributors give.
package fr.pelnenia.civavisu.core.util.contrib.v3d;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * Node of the 3D objects that a tree of contributors gives to the 3D views; it changes when the
 * contributions change.
 */
public class V3DManagerNode extends ADataNode {

	private final Contributor contributor;

	public V3DManagerNode(Contributor contributor) {
		this.contributor = contributor;
		contributor.addPropertyChangeListener(evt -> cancelInstance());
	}

}
