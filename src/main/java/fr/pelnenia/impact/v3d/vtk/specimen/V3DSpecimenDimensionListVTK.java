/*
 * Shows a list of dimension views, each built with fresh standard properties, and shows or hides
 * them all as the view type moves between Standard and the Section or Cao2DEditor views. Renderer
 * context notifications reach contextSourceChanged, which hands off to toggleVisibility. That
 * method acts only when the view type differs from the one stored in previousViewType, the last
 * one it applied.
 */
package fr.pelnenia.impact.v3d.vtk.specimen;

import fr.pelnenia.impact.v3d.statenodes.dimension.IV3DDimensionListStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionListState;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionState;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DDimensionVTK;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.data.ViewType;

/**
 * Vue d'objets Dimensions.
 */
public class V3DSpecimenDimensionListVTK
       extends AV3DListOfObjectsVTK3D_2<V3DDimensionState, V3DDimensionListState, V3DDimensionVTK, V3DPropertiesWithColor>
{
  /**
   * Last view type applied to the children. Because it starts at Standard, a first notification in
   * Standard view changes nothing.
   */
  private ViewType previousViewType = ViewType.Standard;
  
  /**
   * Construit une vue.
   * @param node    State
   * @param properties    Properties
   */
  public V3DSpecimenDimensionListVTK(IV3DDimensionListStateNode node, V3DPropertiesWithColor properties)
  {
    super(node, properties);
    
    listenToContextSource(EContextSource.Renderer, false);
    init();
  }
  
  /**
   * Construit une vue.
   * @param node    State
   */
  public V3DSpecimenDimensionListVTK(IV3DDimensionListStateNode node)
  {
    this(node, new V3DPropertiesWithColor(null));
  }

  /**
   * Crée un objet de la liste, retourne son type par défaut dans ce cas
   * @param node    State de l'objet
   * @return l'objet créé
   */
  @Override
  public V3DDimensionVTK createObject(IV3DStateNode<V3DDimensionState> node)
  {
    // Each child receives its own V3DStandardProperties, so the properties given to this list are
    // not passed down to the dimensions.
    return new V3DDimensionVTK(node, new V3DStandardProperties());
  }
  
  @Override
  public void contextSourceChanged(EContextSource source)
  {
    super.contextSourceChanged(source);
    
    toggleVisibility();
  }
  
  private void toggleVisibility()
  {
    ViewType vt = this.getContext().getViewTypeNode().getValue();
    
    // Example: Standard followed by Standard does nothing, while Standard followed by Section
    // hides every current child and records Section.
    if (previousViewType != vt)
    {
      switch(vt)
      {
      case Standard :
        for (int i = 0; i < this.getNumberOfObjects(); i++)
          ((V3DDimensionVTK)this.getV3DObject(i)).setVisible(true);
        break;
        
      case Section :
      case Cao2DEditor :
        for (int i = 0; i < this.getNumberOfObjects(); i++)
          ((V3DDimensionVTK)this.getV3DObject(i)).setVisible(false);
        break;
      
      default :
        throw new UnsupportedOperationException();
      }
      
      // Recorded only after the switch completes. An unsupported type throws first and leaves the
      // old value in place.
      previousViewType = vt;
    }
  }
}
