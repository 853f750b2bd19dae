// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): display properties of a probe (colour, delay laws shown or not).
package fr.pelnenia.v3d.scene.traducteur.properties;

import fr.pelnenia.v3d.base.properties.AV3DPropertiesWithColor;
import fr.pelnenia.v3d.util.V3DColorRGB;

/**
 * Display properties of a probe: a colour and whether its delay laws are shown. A change of the
 * latter fires "V3d_delay_laws_visible_changed".
 */
public class V3DTraducteurProperties extends AV3DPropertiesWithColor {

	private boolean delayLawsVisible;

	public V3DTraducteurProperties(V3DColorRGB color, boolean delayLawsVisible) {
		super(color);
		this.delayLawsVisible = delayLawsVisible;
	}

	public V3DTraducteurProperties(double opacity, V3DColorRGB color, boolean delayLawsVisible) {
		super(opacity, color);
		this.delayLawsVisible = delayLawsVisible;
	}

	public boolean isDelayLawsVisible() {
		return delayLawsVisible;
	}

	public void setDelayLawsVisible(boolean delayLawsVisible) {
		if (delayLawsVisible != this.delayLawsVisible) {
			this.delayLawsVisible = delayLawsVisible;
			firePropertyChange("V3d_delay_laws_visible_changed", !delayLawsVisible, delayLawsVisible);
		}
	}
}
