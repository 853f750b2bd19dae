// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a rectangle placed in a frame, with coloured axes.
package fr.pelnenia.v3d.objects.box;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.util.V3DColorRGB;

/**
 * The state of a rectangle of dimX by dimY in the XY plane of a frame; its X and Y edges may be
 * drawn in their own colours.
 */
public class V3DSquareState implements IV3DState {

	private final Repere3D repere;
	private final double dimX;
	private final double dimY;
	private final boolean showColoredAxeX;
	private final boolean showColoredAxeY;
	private final V3DColorRGB colorX;
	private final V3DColorRGB colorY;

	public V3DSquareState(Repere3D repere, double dimX, double dimY, boolean showColoredAxeX, boolean showColoredAxeY,
			V3DColorRGB colorX, V3DColorRGB colorY) {
		this.repere = repere;
		this.dimX = dimX;
		this.dimY = dimY;
		this.showColoredAxeX = showColoredAxeX;
		this.showColoredAxeY = showColoredAxeY;
		this.colorX = colorX;
		this.colorY = colorY;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public double getDimX() {
		return dimX;
	}

	public double getDimY() {
		return dimY;
	}

	public boolean isShowColoredAxeX() {
		return showColoredAxeX;
	}

	public boolean isShowColoredAxeY() {
		return showColoredAxeY;
	}

	public V3DColorRGB getColorX() {
		return colorX;
	}

	public V3DColorRGB getColorY() {
		return colorY;
	}
}
