// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state node of a list of 3D objects, giving the node of each item.
package fr.pelnenia.v3d.base.objects.statenodes;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * The state node of a list of 3D objects: its state gives the size, and each item has its own
 * state node.
 */
public interface IV3DListOfObjectsStateNode<S extends IV3DState, LS extends IV3DListOfObjectsState> extends IV3DStateNode<LS> {

	IV3DStateNode<S> getStateNode(int index);
}
