// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a list of 3D objects placed in space, one per item of a list state.
package fr.pelnenia.v3d.base.objects.vtk;

import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * A list of 3D objects: one child per item of the list state, built by
 * {@link #createObject(IV3DStateNode)} from the item's state node. The children are built by
 * {@link #init()} (called by the subclass once it is constructed) and built again when the size
 * of the list changes.
 */
public abstract class AV3DListOfObjectsVTK3D_2<S extends IV3DState, LS extends IV3DListOfObjectsState, O extends IV3DObjectVTK3D<S, ?>, P extends IV3DProperties>
		extends AV3DObjectVTKContainer3D<LS, P, O> {

	private final IV3DListOfObjectsStateNode<S, LS> listStateNode;
	private boolean initialized;

	public AV3DListOfObjectsVTK3D_2(IV3DListOfObjectsStateNode<S, LS> stateNode, P properties) {
		super(stateNode, properties);
		this.listStateNode = stateNode;
	}

	/** The child object of an item. */
	public abstract O createObject(IV3DStateNode<S> stateNode);

	@Override
	public IV3DListOfObjectsStateNode<S, LS> getStateNode() {
		return listStateNode;
	}

	/** Builds the children of the current state. */
	public void init() {
		initialized = true;
		rebuildChildren();
	}

	@Override
	public void stateChangedIntern(LS oldState, LS newState) {
		if (!initialized) {
			return;
		}
		int oldSize = oldState == null ? -1 : oldState.getSize();
		int newSize = newState == null ? 0 : newState.getSize();
		if (oldSize != newSize || getNumberOfObjects() != newSize) {
			rebuildChildren();
		}
	}

	private void rebuildChildren() {
		for (int i = getNumberOfObjects() - 1; i >= 0; i--) {
			O child = getV3DObject(i);
			removeV3DObjectIntern(child);
			child.releaseResources();
		}
		LS state = getState();
		int size = state == null ? 0 : state.getSize();
		for (int i = 0; i < size; i++) {
			O child = createObject(listStateNode.getStateNode(i));
			if (child != null) {
				addV3DObjectIntern(child);
			}
		}
	}
}
