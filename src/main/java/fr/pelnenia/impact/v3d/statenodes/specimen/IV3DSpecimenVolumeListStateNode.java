/*
 * Node for the list of specimen volumes, typed by the volume state and by the list state that
 * holds their count.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenVolumeState;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenVolumeListState;

public interface IV3DSpecimenVolumeListStateNode extends IV3DListOfObjectsStateNode<V3DSpecimenVolumeState, V3DSpecimenVolumeListState> {

	/**
	 * Returns the node of one volume by its index in the list.
	 */
	IV3DSpecimenVolumeStateNode getStateNode(int index);

}
