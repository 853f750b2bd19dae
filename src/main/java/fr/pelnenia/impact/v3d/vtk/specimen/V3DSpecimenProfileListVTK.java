/*
 * Keeps one profile view per child of a specimen profile list node and hands this list's colour
 * properties to each child.
 */
package fr.pelnenia.impact.v3d.vtk.specimen;

import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenProfileListStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenProfileStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenProfileListState;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenProfileState;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DSpecimenProfileListVTK
       extends AV3DListOfObjectsVTK3D_2<V3DSpecimenProfileState, V3DSpecimenProfileListState, V3DSpecimenProfileVTK, V3DPropertiesWithColor>
{
  public V3DSpecimenProfileListVTK(IV3DSpecimenProfileListStateNode state, V3DPropertiesWithColor properties)
  {
    super(state, properties);
    init();
  }

  @Override
  public V3DSpecimenProfileVTK createObject(IV3DStateNode<V3DSpecimenProfileState> node)
  {
    // The node is cast to the profile state node type, so a child node of another kind throws
    // ClassCastException.
    return new V3DSpecimenProfileVTK((IV3DSpecimenProfileStateNode) node, getProperties());
  }
}
