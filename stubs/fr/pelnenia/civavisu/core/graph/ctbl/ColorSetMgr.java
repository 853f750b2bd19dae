// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the colours used by the colour maps.
package fr.pelnenia.civavisu.core.graph.ctbl;

/**
 * Colours used by the colour maps, as ARGB pixels.
 */
public enum ColorSetMgr {

	/** No colour: the pixel is fully transparent whatever the opacity asked. */
	TRANSPARENT(0x00000000);

	private final int rgb;

	ColorSetMgr(int rgb) {
		this.rgb = rgb;
	}

	/** The ARGB pixel of the colour with the opacity alpha (0 to 255). */
	public int getPixel(int alpha) {
		if (this == TRANSPARENT) {
			return 0;
		}
		return ((alpha & 0xFF) << 24) | (rgb & 0xFFFFFF);
	}
}
