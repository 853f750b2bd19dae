package fr.pelnenia.impact.imagerie.algo.common;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Base algorithm result. Simple wrapper that contains result image.
 *
 */
public class ImageResult implements IImageResult {

  /**
   * Result image.
   */
  private final BufferedImage image;

  /**
   * Clip rectangle to update on component.
   */
  private final Rectangle clip;

  /**
   * Construct result.
   * @param image image
   * @param clip clip rectangle to update on component
   */
  public ImageResult(BufferedImage image, Rectangle clip) {
    this.image = image;
    this.clip = clip;
  }

  @Override
  public final BufferedImage getImage() {
    return image;
  }

  @Override
  public Rectangle getUpdateROI() {
    return clip;
  }

  /**
   * Clear image.
   */
  public void reset() {
    // Changes the shared result image in place; any holder of getImage() sees the cleared pixels.
    Graphics2D g = image.createGraphics();
    // The Clear composite writes zero to every channel, alpha included, so the image ends fully
    // transparent rather than painted black.
    g.setComposite(AlphaComposite.Clear);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.dispose();
  }
}
