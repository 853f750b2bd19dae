/*
 * Keeps one volume view per child of a specimen volume list node and passes this list's colour
 * properties to each volume.
 */
package fr.pelnenia.impact.v3d.vtk.specimen;

import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenVolumeListStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenVolumeStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenVolumeListState;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenVolumeState;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DSpecimenVolumeListVTK
       extends AV3DListOfObjectsVTK3D_2<V3DSpecimenVolumeState, V3DSpecimenVolumeListState, V3DSpecimenVolumeVTK, V3DPropertiesWithColor>
{
  public V3DSpecimenVolumeListVTK(IV3DSpecimenVolumeListStateNode state, V3DPropertiesWithColor properties)
  {
    super(state, properties);
    init();
  }

  @Override
  public V3DSpecimenVolumeVTK createObject(IV3DStateNode<V3DSpecimenVolumeState> node)
  {
    // Cast to the volume state node type, so another kind of child node throws ClassCastException.
    return new V3DSpecimenVolumeVTK((IV3DSpecimenVolumeStateNode) node, getProperties());
  }
}
