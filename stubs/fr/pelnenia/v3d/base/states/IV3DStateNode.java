// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a node that holds the state of a 3D object.
package fr.pelnenia.v3d.base.states;

import fr.pelnenia.xtools.dn.IDataNode;

/**
 * A node holding the state of a 3D object; it fires "DataNodeContent" when the state changes.
 */
public interface IV3DStateNode<S extends IV3DState> extends IDataNode {

	S getState();

	/** True when {@link #setState(IV3DState)} may be called. */
	boolean isSettable();

	void setState(S state);

	void releaseRessources();
}
