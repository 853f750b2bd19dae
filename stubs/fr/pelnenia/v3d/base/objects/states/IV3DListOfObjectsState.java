// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a list of 3D objects (its size).
package fr.pelnenia.v3d.base.objects.states;

import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * The state of a list of 3D objects: how many there are.
 */
public interface IV3DListOfObjectsState extends IV3DState {

	int getSize();
}
