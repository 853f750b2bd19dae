package fr.pelnenia.impact.imagerie.algo.common;

import fr.pelnenia.impact.core.utils.imaging.ImpactIcon;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

import sun.awt.image.ToolkitImage;

/**
 * Helper to create images compatible with the default screen configuration.
 *
 */
public class ImageFactory {

  /**
   * Resolved once at class load from the default screen device; in a headless environment this
   * lookup throws, so loading the class fails there.
   */
  public static GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

  /**
   * Create compatible image.
   * @param width width
   * @param height height
   * @param transparency the specified transparency mode. Use Transparency.TRANSLUCENT for ARGB or Transparency.OPAQUE for RGB.
   * @return compatible image
   */
  public static BufferedImage createCompatibleImage(int width, int height, int transparency) {
    return gc.createCompatibleImage(width, height, transparency);
  }

  /**
   * Create compatible image.
   * @param width width
   * @param height height
   * @return compatible image
   */
  public static BufferedImage createCompatibleImage(int width, int height) {
    return gc.createCompatibleImage(width, height);
  }

  /**
   * Create byte-indexed image.
   * @param width width
   * @param height height
   * @param model color model (palette, etc.)
   * @return byte-indexed image
   */
  public static BufferedImage createByteIndexedImage(int width, int height, IndexColorModel model) {
    return new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, model);
  }

  /**
   * Invert image : black becomes white, and so on.
   * @param image image to invert
   */
  public static void invertImage(BufferedImage image) {
    // Works in place on the caller's image; each pixel is read and written back through
    // getRGB/setRGB, so it is slow on large images but works for any image type.
    for(int x = 0; x < image.getWidth(); x++) {
      for(int y = 0; y < image.getHeight(); y++) {

        int rgb = image.getRGB(x, y);
        // The true flag keeps the alpha byte in the Color, and the replacement Color below keeps
        // it too, so transparent pixels stay transparent.
        Color color = new Color(rgb, true);

        // Invert colors.
        image.setRGB(x, y, new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), color.getAlpha()).getRGB());

      }
    }
  }

  /**
   * Convert an ImpactIcon to a BufferedImage.
   * @param icon icon to convert in BufferedImage
   * @return converted icon in BufferedImage format
   */
  public static BufferedImage convertIconToBufferedImage(ImpactIcon icon) {
    // Only works when the icon's image is a ToolkitImage; any other image type makes this cast
    // throw ClassCastException.
    return ((ToolkitImage) icon.getImg()).getBufferedImage();
  }

  /**
   * Create a new ImpactIcon from a BufferedImage.
   * @param buffered source image
   * @return icon wrapping the image
   */
  public static ImpactIcon convertBufferedImageToImpactIcon(BufferedImage buffered) {
    return new ImpactIcon(buffered);
  }

  /**
   * Invert ImpactIcon: black becomes white, and so on.
   * @param source icon to invert
   * @return inverted icon
   */
  public static ImpactIcon invertIcon(ImpactIcon source) {
    // The buffer obtained here is inverted in place, so the source icon's pixels may change as
    // well as the returned icon's.
    BufferedImage bufferedImage = convertIconToBufferedImage(source);
    invertImage(bufferedImage);
    return convertBufferedImageToImpactIcon(bufferedImage);
  }

}
