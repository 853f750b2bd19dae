/*
 * Adds no behaviour: each of its four constructors passes whichever of visibility, opacity and
 * colour it is given straight to AV3DPropertiesWithColor.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.v3d.base.properties.AV3DPropertiesWithColor;
import fr.pelnenia.v3d.util.V3DColorRGB;

public class V3DZone2DPropertiesWithColor extends AV3DPropertiesWithColor {

	public V3DZone2DPropertiesWithColor(V3DColorRGB color) {
		super(color);
	}
	
	public V3DZone2DPropertiesWithColor(double opacity,V3DColorRGB color) {
		super(opacity,color);
	}
	
	public V3DZone2DPropertiesWithColor(boolean isVisible,V3DColorRGB color) {
		super(isVisible,color);
	}
	
	public V3DZone2DPropertiesWithColor(boolean isVisible,double opacity,V3DColorRGB color) {
		super(isVisible,opacity,color);
	}
}
