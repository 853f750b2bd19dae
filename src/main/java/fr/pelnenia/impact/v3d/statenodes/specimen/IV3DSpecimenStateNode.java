/*
 * Node bound to the specimen state that exposes the child nodes for the lists of specimen volumes
 * and profiles.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenState;

public interface IV3DSpecimenStateNode extends IV3DStateNode<V3DSpecimenState> {

	IV3DSpecimenVolumeListStateNode getVolumeListStateNode();

	IV3DSpecimenProfileListStateNode getProfileListStateNode();

}
