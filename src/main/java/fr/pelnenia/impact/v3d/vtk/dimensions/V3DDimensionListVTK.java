/*
 * Shows a list of dimension states as VTK objects. The generic list base class holds the list's
 * state node and color properties, and createObject builds the VTK object for a single dimension
 * state node.
 */
package fr.pelnenia.impact.v3d.vtk.dimensions;

import fr.pelnenia.impact.v3d.statenodes.dimension.IV3DDimensionListStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionListState;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionState;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DDimensionListVTK extends AV3DListOfObjectsVTK3D_2<V3DDimensionState, V3DDimensionListState, V3DDimensionVTK, V3DPropertiesWithColor> {

	public V3DDimensionListVTK(IV3DDimensionListStateNode stateNode, V3DPropertiesWithColor props) {
		super(stateNode, props);
		init();
   	}
   	
	public V3DDimensionListVTK(IV3DDimensionListStateNode stateNode) {
		// Without given properties, the list uses color properties built from null.
		this(stateNode, new V3DPropertiesWithColor(null));
	}

	@Override
	public V3DDimensionVTK createObject(IV3DStateNode<V3DDimensionState> stateNode) {
		// Each child gets its own new standard properties, not the list's color properties.
		return new V3DDimensionVTK(stateNode, new V3DStandardProperties());
	}
}
