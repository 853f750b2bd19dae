/*
 * Holds one full specimen view per child of a reflexion node, so each child gets its own volume
 * and profile sublists. The colour properties given here are passed down to every child.
 */
package fr.pelnenia.impact.v3d.vtk.specimen;

import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenReflexionStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenReflexionState;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenState;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DSpecimenReflexionVTK
       extends AV3DListOfObjectsVTK3D_2<V3DSpecimenState, V3DSpecimenReflexionState, V3DSpecimenVTK, V3DPropertiesWithColor>
{
  public V3DSpecimenReflexionVTK(IV3DSpecimenReflexionStateNode state, V3DPropertiesWithColor properties)
  {
    super(state, properties);
    init();
  }

  @Override
  public V3DSpecimenVTK createObject(IV3DStateNode<V3DSpecimenState> node)
  {
    // Cast to the specimen state node type, so any other node kind throws ClassCastException.
    return new V3DSpecimenVTK((IV3DSpecimenStateNode) node, getProperties());
  }
}
