/*
 * Draws a CAO profile shape whose colour comes from its properties, and derives a separate cut
 * colour from that colour. Each event routed to processOtherPropertiesEvents is first handled by
 * the parent class and then followed by updateColors.
 */
package fr.pelnenia.impact.v3d.vtk.specimen;

import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenProfileStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenProfileState;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.objects.vtk.AV3DObjectShapeCAOVTK3D;
import fr.pelnenia.v3d.util.V3DColorHSL;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.beans.PropertyChangeEvent;

/**
 * Vue d'objet CAO Profile.
 */
public class V3DSpecimenProfileVTK
       extends AV3DObjectShapeCAOVTK3D<V3DSpecimenProfileState, V3DPropertiesWithColor>
{
  /**
   * Construit une vue VTK d'objet CAO Profile.
   * @param state
   * @param properties
   */
  public V3DSpecimenProfileVTK(IV3DSpecimenProfileStateNode state, V3DPropertiesWithColor properties)
  {
    super(state, properties);
  }
  
  public V3DColorRGB getColor()
  {
    return getProperties().getColor();
  }
  
  /**
   * Keeps hue and lightness and forces saturation to 1.0, so HSL (h, 0.4, 0.5) becomes (h, 1.0,
   * 0.5). A grey input with saturation 0 gives black instead.
   */
  public V3DColorRGB getCutColor()
  {
    V3DColorHSL hsl = getColor().toHLS();
    
    if (hsl.getS() == 0.0)
      return V3DColorRGB.BLACK;
    else
      return new V3DColorHSL(hsl.getH(), 1.0, hsl.getL()).toRGB();
  }

  @Override
  public void processOtherPropertiesEvents(PropertyChangeEvent evt)
  {
    super.processOtherPropertiesEvents(evt);
    
    updateColors();
  }
}
