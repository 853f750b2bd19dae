// Replacement for the outside library fr.pelnenia.civavisu (background drawing): an image computed by an algorithm, with the part updated last.
package fr.pelnenia.civavisu.mt.common.algo;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * An image computed by an algorithm, the indices of its maxima, and the part of the image that
 * the last computation updated (the whole image after a reset).
 */
public class AlgoResult {

	private final BufferedImage image;
	private final int[] maxIds;
	private Rectangle updateROI;

	public AlgoResult(BufferedImage image, int[] maxIds) {
		this.image = image;
		this.maxIds = maxIds;
		reset();
	}

	public BufferedImage getImage() {
		return image;
	}

	public int[] getMaxIds() {
		return maxIds;
	}

	public Rectangle getUpdateROI() {
		return updateROI;
	}

	public void setImageUpdateROI(Rectangle updateROI) {
		this.updateROI = updateROI;
	}

	/** The whole image is to be drawn again. */
	public void reset() {
		updateROI = image == null ? null : new Rectangle(0, 0, image.getWidth(), image.getHeight());
	}
}
