/*
 * Adapts an AlgoResult to the IImageResult interface. The constructor builds one AlgoResult from
 * the image and max ids and stores the update region on it. Every getter and reset() then
 * delegates to that one instance, so changes made through getAlgoResult() show up here too.
 */
package fr.pelnenia.impact.imagerie.algo.common;

import fr.pelnenia.civavisu.mt.common.algo.AlgoResult;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Algorithm result.
 * @see AlgoResult
 *
 */
public class ImageResultProgressiveScan implements IImageResult {

  private final AlgoResult algoResult;

  /**
   * Constructor.
   * @param image updated image
   * @param updateROI updated region
   * @param maxIds max ids
   */
  public ImageResultProgressiveScan(BufferedImage image, Rectangle updateROI, int[] maxIds) {
    // The AlgoResult constructor used here takes only the image and the ids, so the update region
    // has to be set in a second step.
    algoResult = new AlgoResult(image, maxIds);
    algoResult.setImageUpdateROI(updateROI);
  }

  @Override
  public Rectangle getUpdateROI() {
    return algoResult.getUpdateROI();
  }

  public void setImageUpdateROI(Rectangle rectangle) {
    algoResult.setImageUpdateROI(rectangle);
  }

  public int[] getMaxIds() {
    return algoResult.getMaxIds();
  }
  public AlgoResult getAlgoResult() {
    return algoResult;
  }

  @Override
  public BufferedImage getImage() {
    return algoResult.getImage();
  }

  public void reset() {
    algoResult.reset();
  }
}
