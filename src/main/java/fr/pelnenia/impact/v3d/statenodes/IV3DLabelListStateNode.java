/*
 * An IV3DListOfObjectsStateNode of V3DLabelState items; getStateNode gives the V3DLabelStateNode
 * of the item at an index.
 */
package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.impact.v3d.states.V3DLabelState;
import fr.pelnenia.impact.v3d.states.V3DLabelListState;

public interface IV3DLabelListStateNode extends IV3DListOfObjectsStateNode<V3DLabelState, V3DLabelListState> {

	V3DLabelStateNode getStateNode(int index);

}
