// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a state node that simply holds a settable state.
package fr.pelnenia.v3d.base.states;

import fr.pelnenia.xtools.dn.ADataNode;

/**
 * A settable state node holding a given state; setting another state fires "DataNodeContent".
 */
public class V3DStateValueNode<S extends IV3DState> extends ADataNode implements IV3DStateNode<S> {

	private S state;

	public V3DStateValueNode(S state) {
		this.state = state;
	}

	@Override
	public S getState() {
		return state;
	}

	@Override
	public boolean isSettable() {
		return true;
	}

	@Override
	public void setState(S state) {
		S old = this.state;
		this.state = state;
		if (old != state) {
			firePropertyChange(CONTENT_PROPERTY, old, state);
		}
	}

	@Override
	public void releaseRessources() {
		stopAllListening();
	}
}
