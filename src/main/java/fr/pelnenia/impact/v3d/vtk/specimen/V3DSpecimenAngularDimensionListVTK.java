/*
 * Shows a list of angular dimension views, one per child state node, and sets their visibility
 * from the current view type. The base list class builds each child through createObject. The
 * constructor registers for Renderer context notifications before init, and each such notification
 * reapplies visibility. Standard view shows every child, Section and Cao2DEditor hide every child,
 * and any other view type throws.
 */
package fr.pelnenia.impact.v3d.vtk.specimen;

import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenAngularDimensionListStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DAngularDimensionState;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenAngularDimensionListState;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DAngularDimensionVTK;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.data.ViewType;

/**
 * Vue d'objets Dimensions.
 */
public class V3DSpecimenAngularDimensionListVTK
       extends AV3DListOfObjectsVTK3D_2<V3DAngularDimensionState, V3DSpecimenAngularDimensionListState, V3DAngularDimensionVTK, V3DPropertiesWithColor>
{
  /**
   * Construit une vue.
   * @param node    State
   * @param properties    Properties
   */
  public V3DSpecimenAngularDimensionListVTK(IV3DSpecimenAngularDimensionListStateNode node, V3DPropertiesWithColor properties)
  {
    super(node, properties);
    
    listenToContextSource(EContextSource.Renderer, false);
    init();
  }
  
  /**
   * Construit une vue.
   * @param node    State
   */
  public V3DSpecimenAngularDimensionListVTK(IV3DSpecimenAngularDimensionListStateNode node)
  {
    // Falls back to a V3DPropertiesWithColor built from null, so callers need not supply
    // properties.
    this(node, new V3DPropertiesWithColor(null));
  }

  /**
   * Crée un objet de la liste, retourne son type par défaut dans ce cas
   * @param node    State de l'objet
   * @return l'objet créé
   */
  @Override
  public V3DAngularDimensionVTK createObject(IV3DStateNode<V3DAngularDimensionState> node)
  {
    return new V3DAngularDimensionVTK(node);
  }
  
  /**
   * Unlike the plain dimension list, no previous view type is kept here. Each notification
   * therefore walks all children even when the view type has not changed.
   */
  @Override
  public void contextSourceChanged(EContextSource source)
  {
    super.contextSourceChanged(source);
    
    ViewType vt = this.getContext().getViewTypeNode().getValue();
    
    switch(vt)
    {
    case Standard :
      for (int i = 0; i < this.getNumberOfObjects(); i++)
        ((V3DAngularDimensionVTK)this.getV3DObject(i)).setVisible(true);
      break;
      
    case Section :
    case Cao2DEditor :
      for (int i = 0; i < this.getNumberOfObjects(); i++)
        ((V3DAngularDimensionVTK)this.getV3DObject(i)).setVisible(false);
      break;
    
    default :
      // A view type without a case here throws on the next context change, so a new ViewType
      // constant needs its own branch.
      throw new UnsupportedOperationException();
    }
  }
}
