package fr.pelnenia.impact.core.effect;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * A specific load thread using load images to draw an animation during processs in the components.
 * Used in <i> TaskLoadSupport </i> as default load.
 * The background is drawn in memory, and the animation is drawn only into the owner.
 *
 */
public final class TaskLoadThread extends ALoadThread {

  /**
   * Constructor of the TaskLoadThread
   */
  public TaskLoadThread() {
    // Constructing this starts the thread immediately, so creating a second instance gives a
    // second running animation thread.
    setName("TaskLoadThread");
    start();
  }

  final static private int bottomMargin = 5;  // the bottom margin
  final static private int rightMargin = 5;  //the right margin
  final private int height = 43;  //the heisght of the load images
  private int currentImage; // the current image for the animation

  @Override
  public void loadImages() {
    super.loadImages();
    updateBoundsAndDraw();
  }


  /**
   * Get the bounds : here their will be one for this bar.
   * Then draws the bar
   */
  public void updateBoundsAndDraw() {
    // Background is always sized to the application frame width and the fixed 43-pixel height, not
    // to the owner.
    draw(GekkoUtil.getFrame().getWidth(), getHeight());
  }


  /**
   * Draws the background of the load effect : a vertical gradient covered with a striped pattern
   *
   * @param width the width of load owner
   * @param height the height of load owner
   */
  private void draw(int width, int height) {
    backgroundRealImage = ImageFactory.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    Graphics2D g = ((BufferedImage) backgroundRealImage).createGraphics();
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    g.setPaint(new GradientPaint(new Point(0,0), UiColorFactory.Specific.Background.DARKER_GRADIENT, new Point(0, height), UiColorFactory.Specific.Background.BRIGHTER_GRADIENT));
    g.fillRect(0, 0, width, height);

    // A 5x5 tile with a single diagonal line gives a repeating stripe over the gradient.
    BufferedImage bi = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
    Graphics2D ig2 = bi.createGraphics();
    ig2.setColor(UiColorFactory.Specific.Background.STRIPED_PATTERN);
    ig2.drawLine(0, 4, 4, 0);

    TexturePaint texture = new TexturePaint(bi, new Rectangle(0,0,5,5));

    g.setPaint(texture);
    g.fillRect(0,0, width, height);

    ImageProviderManager.loadImage(backgroundRealImage, true);
  }


  /**
   * @see ALoadThread#getOwner()
   */
  private Component getComponentOwner() {
    return (Component) super.getOwner();
  }


  /**
   * Returns the height of the load owner
   *
   * @return the height of load owner
   * @see ALoadThread#getOwner()
   */
  private int getHeight() {
    return height;
  }


  @Override
  public void setLoadLabel(String loadLabel) {
    super.setLoadLabel(loadLabel);
    // A new label changes the image width, so the whole owner is repainted on the next frame.
    mustDrawBackground = true;
  }

  /**
   * Modifies the internal loading status.<br/>
   * If the executing thread is waiting or terminated, the thread is not technically loading anymore.<br/>
   * If a load is already running, or if the owner or the executing thread is missing, a load request is ignored.<br/>
   * This method sets the internal thread owner and executing thread when loading. Then adds a command setting the loading boolean in the thread queue.
   * If the load thread is waiting it is notified, and can begin the load effect
   *
   * @param loading         the internal loading request to update
   * @param owner           the load effect owner
   * @param executingThread the executing thread aliased by load effect
   * @param lastCommands    the last commands to execute
   */
  public final void setLoadingStatus(final boolean loading, Component owner, Thread executingThread, Runnable... lastCommands) {

    // Clears a stale flag when the previous executing thread has already finished or is waiting,
    // so a new request is not rejected.
    if (internalIsLoading() && getExecutingThread() != null && (getExecutingThread().getState() == State.WAITING || getExecutingThread().getState() == State.TERMINATED)) {
      setInternalLoading(false);
    }

    // A new load is ignored while one runs, or when owner or thread is missing; stop requests
    // always pass.
    if ((internalIsLoading() && loading) || (loading && (owner == null || executingThread == null))) {
      // there is already a load asked, or the request is incomplete
      return;
    }
    // only the first command is kept
    if (lastCommands != null && lastCommands.length > 0) {
      lastCommand = lastCommands[0];
    }

    if (loading) {
      mustDrawBackground = true;
      this.setOwner(owner);
      this.setExecutingThread(executingThread);
    }

    // The flag is set on the load thread through the queue, so it changes in order with other
    // queued commands.
    addTask(new Runnable() {
      @Override
      public void run() {
        setThreadLoading(loading);
      }
    });

    // Wakes the thread if parked in pause, otherwise the queued command would never run.
    if (getState() == State.WAITING) this.resumeRun();
  }

  private void setThreadLoading(boolean loading) {
    setInternalLoading(loading);
  }

  /**
   * Initialize the images for the current label
   * Each image holds the label followed by one frame of the animation
   *
   * @see ALoadThread#initImages()
   */
  @Override
  public void initImages() {
    // Shares the lock with drawEntireAnimation so painting never sees a half-built image array.
    synchronized (lock) {
      loadImages = new BufferedImage[getNbImages()];
      int thickness = getImageWidth();  //the longer length
      // Width is frame width plus label width plus a 5-pixel gap, e.g. 40 + 120 + 5 = 165.
      thickness += getTextFontMetrics().stringWidth(getLoadLabel()) + bottomMargin;
      int height = getTextFontMetrics().getMaxAscent() + getTextFontMetrics().getMaxDescent();
      // Height is the larger of the text height and the frame size, so neither is clipped.
      if (height < getImageWidth()) height = getImageWidth();
      for (int i = 0; i < getNbImages(); i++) { //creates pictures
        loadImages[i] = new BufferedImage(thickness, height, BufferedImage.TYPE_INT_ARGB);
        drawImage(i, getImageAt(i));    //paint the images in BufferedImages

      }
    }
  }

  private final Object lock = new Object();

  /**
   * Returns the paint representing the line load on draw
   *
   * @param width the width of the load owner owner
   * @return the paint to draw the load line
   */
  public Paint getLineColor(int width) {
    if (lineColor == null) {
      lineColor = new LinearGradientPaint(0f, 0f, (float) width, 0f, new float[]{0.1f, 0.5f}, new Color[]{new Color(61, 201, 204, 0), new Color(61, 201, 204, 255)});

    }
    return lineColor;
  }

  @Override
  public void drawImage(int index, Image source) {

    Graphics2D g = loadImages[index].createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    g.setFont(getTextFont());
    g.setColor(Color.white);
    // Text sits on a baseline raised by the max descent, so descenders stay inside the image.
    g.drawString(getLoadLabel(), 0, loadImages[index].getHeight() - getTextFontMetrics().getMaxDescent());
    // Frame is right-aligned and vertically centred in the image.
    g.drawImage(source, loadImages[index].getWidth() - ImageProviderManager.getImageWidth(source), (loadImages[index].getHeight() / 2) - (ImageProviderManager.getImageHeight(source) / 2), null);
    g.dispose();
  }

  @Override
  public void draw(Object owner, Graphics g, Dimension dimension) {

    // Only the registered owner draws, and only once images exist, so other components sharing the
    // thread paint nothing.
    if (!areImagesInitialized() || owner != getOwner())
      return;
    drawEntireAnimation(g, dimension);

  }


  public Paint getBackgroundPaint(Dimension dimension) {
    if (backgroundPaint == null) {
      backgroundPaint = new LinearGradientPaint(0, 0, 0, dimension.height, new float[]{0.5f, 1}, new Color[]{new Color(0f, 0f, 0f, 0.5f), new Color(0f, 0f, 0f, 0.9f)});
    }
    return backgroundPaint;
  }

  /**
   * Checks the thread is loading. If it has a loading input and the executing thread is waiting or terminated in the same time,
   * the load flag is set to false.
   */
  private void checkThreadStatus() {
    // Assumes a non-null executing thread; runLoop only calls this after checking it.
    if (internalIsLoading() && (getExecutingThread().getState() == State.WAITING || getExecutingThread().getState() == State.TERMINATED)) {
      setInternalLoading(false);
    }
  }

  /**
   * Computes a continuous loop between bufferedImages
   *
   * @return true while the animation is running
   */
  private boolean checkAnimation() {
    if (internalIsLoading()) {
      // Wraps from the last frame back to 0, cycling through the 23 frames.
      currentImage = (short) (currentImage >= (getNbImages() - 1) ? 0 : currentImage + 1);
      if (mustDrawBackground) {
        getComponentOwner().repaint();
        mustDrawBackground = false;
      } else if(loadImages!=null && loadImages[currentImage]!=null) {
        // only repaint the area of the current image
          getComponentOwner().repaint(getComponentOwner().getWidth() - rightMargin - loadImages[currentImage].getWidth(), getComponentOwner().getHeight() - bottomMargin - loadImages[currentImage].getHeight(), loadImages[currentImage].getWidth(), loadImages[currentImage].getHeight());
      }

      try {
        // About 25 ms per frame, roughly 40 frames a second.
        Thread.sleep(25);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      return true;
    }
    return false;
  }


  /**
   * Starts the executing thread if needed, then checks its status and advances the animation.
   */
  @Override
  public boolean runLoop() {
    boolean needRepaint = false;

    // The executing thread is started before each status check.
    launchExecutingThread();
    if (getExecutingThread() != null) {
      checkThreadStatus();
      needRepaint |= checkAnimation();
    }
    return needRepaint;
  }

  /**
   * Draws the load effect
   */

  private void drawEntireAnimation(Graphics g, Dimension dimension) {
    synchronized (lock) {
      // Image is anchored at the bottom-right of the owner, inside the 5-pixel margins.
      int bottom = dimension.height - loadImages[currentImage].getHeight() - bottomMargin;
      g.drawImage(backgroundRealImage, 0, 0, null);
      g.drawImage(loadImages[currentImage], dimension.width - loadImages[currentImage].getWidth() - rightMargin, bottom, null);
    }
  }

  @Override
  public void notifyStopLoading() {
    super.notifyStopLoading();
    // The last command runs once per load, on the load thread, then is cleared so a later stop
    // will not repeat it.
    if (lastCommand != null) {
      lastCommand.run();
      lastCommand = null;
    }
  }

  private Runnable lastCommand; // the last command to execute at end of technical loading
  private Paint backgroundPaint; // the paint for the back
  private boolean mustDrawBackground; // if true, the whole owner is repainted
  private Paint lineColor; // the paint for the colour of the line signal loading
  private Image backgroundRealImage;
}
