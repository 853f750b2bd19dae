package fr.pelnenia.impact.v3d.states.data;

import fr.pelnenia.impact.v3d.color.V3DColorMap;
import fr.pelnenia.impact.v3d.data.V3DDataImage;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * State of an image of data drawn in the scene: its frame, the image (null when hidden), the
 * colour map and the dynamic it is drawn with.
 */
public class V3DImageDataState implements IV3DState {

	private final Repere3D repere;
	/**
	 * Null when the image is hidden; the frame, colour map and dynamic are still held.
	 */
	private final V3DDataImage dataImage;
	private final V3DColorMap colorMap;
	private final double dynamic;

	/**
	 * No equals is defined, so two states with equal fields are still different objects to any
	 * comparison.
	 */
	public V3DImageDataState(Repere3D repere, V3DDataImage dataImage, V3DColorMap colorMap, double dynamic) {
		this.repere = repere;
		this.dataImage = dataImage;
		this.colorMap = colorMap;
		this.dynamic = dynamic;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public V3DDataImage getDataImage() {
		return dataImage;
	}

	public V3DColorMap getColorMap() {
		return colorMap;
	}

	public double getDynamic() {
		return dynamic;
	}

}
