/*
 * Node driven by the state of one specimen volume; it adds nothing to the base state node.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenVolumeState;

public interface IV3DSpecimenVolumeStateNode extends IV3DStateNode<V3DSpecimenVolumeState> {

}
