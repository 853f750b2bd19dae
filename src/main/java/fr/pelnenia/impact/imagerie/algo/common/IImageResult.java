/*
 * An algorithm's image result, together with a rectangle tied to its update.
 */
package fr.pelnenia.impact.imagerie.algo.common;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public interface IImageResult {

	BufferedImage getImage();

	Rectangle getUpdateROI();

}
