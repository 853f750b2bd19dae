/*
 * An IV3DListOfObjectsStateNode of V3DAngularDimensionState items over a
 * V3DWeldRayAngularDimensionListState; getStateNode takes a shot index and returns a
 * V3DIntersectionsAngularDimensionStateNode.
 */
package fr.pelnenia.impact.v3d.statenodes.dimension;

import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DAngularDimensionState;
import fr.pelnenia.impact.v3d.states.V3DWeldRayAngularDimensionListState;

public interface IV3DWeldRayAngularDimensionListStateNode extends IV3DListOfObjectsStateNode<V3DAngularDimensionState, V3DWeldRayAngularDimensionListState> {

	V3DIntersectionsAngularDimensionStateNode getStateNode(int shotIndex);

}
