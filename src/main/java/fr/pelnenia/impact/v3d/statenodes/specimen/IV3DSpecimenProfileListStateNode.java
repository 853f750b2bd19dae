/*
 * An IV3DListOfObjectsStateNode of V3DSpecimenProfileState items over a
 * V3DSpecimenProfileListState; getStateNode gives, by index, the item's node typed as
 * IV3DSpecimenProfileStateNode.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenProfileState;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenProfileListState;

public interface IV3DSpecimenProfileListStateNode extends IV3DListOfObjectsStateNode<V3DSpecimenProfileState, V3DSpecimenProfileListState> {

	IV3DSpecimenProfileStateNode getStateNode(int index);

}
