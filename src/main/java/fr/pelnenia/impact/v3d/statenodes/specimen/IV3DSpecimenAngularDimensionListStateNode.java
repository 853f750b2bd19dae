/*
 * An IV3DListOfObjectsStateNode of V3DAngularDimensionState items over a
 * V3DSpecimenAngularDimensionListState; getStateNode returns, for an index, a
 * V3DAngularDimensionStateNode from the dimension package.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DAngularDimensionState;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenAngularDimensionListState;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DAngularDimensionStateNode;

public interface IV3DSpecimenAngularDimensionListStateNode extends IV3DListOfObjectsStateNode<V3DAngularDimensionState, V3DSpecimenAngularDimensionListState> {

	V3DAngularDimensionStateNode getStateNode(int index);

}
