/*
 * An IV3DListOfObjectsStateNode of V3DSpecimenState items over a V3DSpecimenReflexionState;
 * getStateNode gives, by index, an IV3DSpecimenStateNode.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenState;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenReflexionState;

public interface IV3DSpecimenReflexionStateNode extends IV3DListOfObjectsStateNode<V3DSpecimenState, V3DSpecimenReflexionState> {

	IV3DSpecimenStateNode getStateNode(int index);

}
