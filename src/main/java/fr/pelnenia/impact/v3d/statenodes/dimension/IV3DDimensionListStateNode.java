/*
 * An IV3DListOfObjectsStateNode of V3DDimensionState items over a V3DDimensionListState;
 * getStateNode gives the V3DDimensionStateNode of the item at an index.
 */
package fr.pelnenia.impact.v3d.statenodes.dimension;

import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionState;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionListState;

public interface IV3DDimensionListStateNode extends IV3DListOfObjectsStateNode<V3DDimensionState, V3DDimensionListState> {

	V3DDimensionStateNode getStateNode(int index);

}
