/*
 * Wraps one specimen as a container with up to two child lists, volumes and profiles. Each list is
 * built or torn down according to the state's visibility flags. updateChildren runs once at
 * construction and again on each state change, and both lists receive this view's properties.
 */
package fr.pelnenia.impact.v3d.vtk.specimen;

import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenState;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTKContainer3D;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;

public class V3DSpecimenVTK
	  extends AV3DObjectVTKContainer3D<V3DSpecimenState, V3DPropertiesWithColor, IV3DObjectVTK3D<?, ?>>
{
  /**
   * Null whenever the matching part is hidden. A non-null field means the list is currently in the
   * container.
   */
  private V3DSpecimenVolumeListVTK volumes;
  private V3DSpecimenProfileListVTK profiles;
  
  public V3DSpecimenVTK(IV3DSpecimenStateNode state, V3DPropertiesWithColor properties)
  {
    super(state, properties);
    updateChildren();
  }
  
  @Override
  public void stateChangedIntern(V3DSpecimenState previousState, V3DSpecimenState newState)
  {
    updateChildren();
  }

  private void updateChildren()
  {
    IV3DSpecimenStateNode node = (IV3DSpecimenStateNode) getStateNode();
    
    if (node.getState().isVolumeVisible())
    {
      // Created only when absent, so repeated state changes with the flag still set keep the same
      // list instead of rebuilding it.
      if (volumes == null)
      {
        volumes = new V3DSpecimenVolumeListVTK(node.getVolumeListStateNode(), getProperties());
        addV3DObjectIntern(volumes);
      }
    }
    else
    {
      if (volumes != null)
      {
        // Detached from the container before its resources are released, then nulled so that a
        // later visible state builds a new list.
        removeV3DObjectIntern(volumes);
        volumes.releaseResources();
        volumes = null;
      }
    }
    
    if (node.getState().isProfileVisible())
    {
      if (profiles == null)
      {
        profiles = new V3DSpecimenProfileListVTK(node.getProfileListStateNode(), getProperties());
        addV3DObjectIntern(profiles);
      }
    }
    else
    {
      if (profiles != null)
      {
        removeV3DObjectIntern(profiles);
        profiles.releaseResources();
        profiles = null;
      }
    }
  }
}
