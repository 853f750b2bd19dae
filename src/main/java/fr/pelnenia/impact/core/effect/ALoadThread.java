package fr.pelnenia.impact.core.effect;

import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ALoadThreads correspond to the internal thread used by the load effect. It manages the load effect drawing and animation.<br/>
 * It can manage some @LoadingListener, each notifies when the load animation is stopped.
 * It also starts the associated executing thread while the load effect is shown.
 * A second usage of this class is to add command to fulfill executed in the load effect thread and to pause or to resume it.
 *
 */
public abstract class ALoadThread extends Thread implements I18nSupport {


  /**
   * Constructor of a LoadThread
   */
  public ALoadThread() {
    // Commands are added from caller threads and drained by this thread, hence the synchronized
    // list.
    commands = Collections.synchronizedList(new ArrayList<Runnable>());
    // Runs during construction, so subclass overrides execute before subclass fields are
    // initialised.
    loadImages();
  }

  protected enum Phase {NO_ANIMATION, BACKGROUND_FADE_IN, ANIMATION_RUNNING, BACKGROUND_FADE_OUT}

  @Override
  public void updateI18n() {
    updateI18nInternal();
  }

  /**
   * While the thread runs, the font reset is queued so it happens on the load thread between
   * frames; otherwise it is applied at once.
   */
  private synchronized void updateI18nInternal() {
    if (on) {
      addTask(new Runnable() {
        @Override
        public void run() {
          textFont = null;
          textFontMetrics = null;
        }
      });
    } else {
      textFont = null;
      textFontMetrics = null;
    }
  }

  /**
   * Returns the text font for the current type
   *
   * @return the text font for current type
   */
  public Font getTextFont() {
    if (textFont == null) {
      textFont = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_LOADING_TASK);
    }
    return textFont;
  }

  /**
   * Returns the text font metrics for the current text font
   *
   * @return the text font metrics
   */
  public FontMetrics getTextFontMetrics() {
    if (textFontMetrics == null) {
      textFontMetrics = createFontMetrics(getTextFont());
    }
    return textFontMetrics;
  }

  /**
   * on is set after super.start, so run may briefly see it false; pause waits on this monitor,
   * which start also holds.
   */
  @Override
  public synchronized void start() {
    super.start();
    on = true;
  }

  /**
   * Adds a @LoadingListener to the thread
   *
   * @param listener the listener to add
   */
  public void addLoadingListener(ILoadingListener listener) {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  /**
   * Removes a @LoadingListener to the thread
   *
   * @param listener the listener to remove
   */
  public void removeLoadingListener(ILoadingListener listener) {
    if (listeners.contains(listener)) listeners.remove(listener);
  }

  /**
   * Returns the number of frame used in the load animation
   *
   * @return the number of frame in the animation
   */
  public short getNbImages() {
    return nbImages;
  }

  /**
   * Returns the frame width
   *
   * @return the frame width
   */
  public int getImageWidth() {
    return fixedLoadImageSize;
  }

  /**
   * Returns the image at the given index
   *
   * @param i the image index
   * @return the image at the given index
   */
  public Image getImageAt(int i) {
    // Negative indexes are not guarded and throw.
    if (i < nbImages) {
      return sourceImages[i];
    } else {
      return null;
    }
  }

  private void notifyStartLoading() {
    for (ILoadingListener l : listeners) {
      l.startLoading();
    }
  }

  /**
   * This method should be called, in oder to notify an entire running animation registered into the thread
   */
  public void notifyStopLoading() {
    for (ILoadingListener l : listeners) {
      l.stopLoading();
    }
  }

  /**
   * Instanciates all the animation images
   */
  public void loadImages() {
    // Image files are numbered from 1, array slots from 0, so Load1.png lands in slot 0.
    sourceImages = new Image[nbImages];
    for (int i = 1; i <= nbImages; i++) {
      sourceImages[i - 1] = ImageProviderManager.getInternalImage("images/Load" + i + ".png");
      ImageProviderManager.loadImage(sourceImages[i - 1], true);
    }

  }

  /**
   * Sets the text of the loading task
   *
   * @param loadLabel the label of the loading task
   */
  public void setLoadLabel(String loadLabel) {
    this.loadLabel = loadLabel;
    initImages();
  }


  /**
   * Adds a command to the queue of commands executed in the thread.
   *
   * @param r the command to execute
   */
  public void addTask(Runnable r) {
    synchronized (commands) {
      commands.add(r);
    }
  }

  /**
   * Getter method of the owner
   *
   * @return the owner
   */
  public Object getOwner() {
    return owner;
  }


  /**
   * Sets the owner, which is the susceptible object to be used in draw method
   *
   * @param owner the owner
   */
  public void setOwner(Object owner) {
    this.owner = owner;
  }

  /**
   * Sets the internal loading state
   *
   * @param loading true to load, false to stop
   */
  public void setInternalLoading(boolean loading) {
    this.loading = loading;
  }


  /**
   * Executes all commmand added in the command queue
   *
   * @return true if there is commands to execute, false otherwise
   * @see ALoadThread#addTask(Runnable)
   */
  private boolean checkCommands() {
    // Holding the list lock while running commands blocks addTask callers until the whole batch
    // finishes.
    synchronized (commands) {
      if (commands.size() > 0) {
        for (Runnable r : commands) {
          r.run();
        }
        // Clears every command just run; commands added from inside a run call would be removed
        // unexecuted.
        commands.removeAll(commands);
        return true;
      }
      return false;
    }
  }

  /**
   * Checks the images in memory for the current configuration(compatible screen configuration rasters)
   *
   * @return true is changes has been made, and need draw the load effect
   */
  public boolean checkImages() {
    // Images are built only once, when the first loop finds them missing; later labels rebuild
    // them through setLoadLabel.
    if (loadImages == null) {
      initImages();
      imagesInitialized = true;
      return true;
    } else return false;
  }

  /**
   * Draws the entire load animation into the owner
   *
   * @param owner           the owner susceptible object
   * @param g               the graphics of the susceptible object
   * @param supportDimension the size in which the load effect is drawn
   */
  abstract public void draw(Object owner, Graphics g, Dimension supportDimension);

  /**
   * This method permits to draw the internal source image into the specific load image
   *
   * @param i     the image position in the source image array
   * @param image the image to draw in the target images at the given position
   */
  abstract public void drawImage(int i, Image image);

  /**
   * Creates the font metrics for a given font
   *
   * @param f the font from which you want metrics
   * @return the metric of the given font
   */
  public final static FontMetrics createFontMetrics(Font f) {
    // A 1x1 off-screen image gives a Graphics to measure with, without needing a visible
    // component.
    Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
    FontMetrics metrics = g.getFontMetrics(f);
    g.dispose();
    return metrics;
  }

  /**
   * Returns the label for the loading task
   *
   * @return the label for the task
   */
  public String getLoadLabel() {
    return loadLabel;
  }

  /**
   * Getter on the thread executed while the load effect is shown
   *
   * @return the executing tread
   */
  public Thread getExecutingThread() {
    return executingThread;
  }

  /**
   * Setter on the thread executed while the load effect is shown
   *
   * @param executingThread the executing thread
   */
  public void setExecutingThread(Thread executingThread) {
    this.executingThread = executingThread;
  }

  /**
   * Starts the executing thread if it has not been started yet
   */
  public void launchExecutingThread() {
    if (executingThread != null && executingThread.getState() == State.NEW) {
      executingThread.start();
    }
  }

  /**
   * Interpolates linearly between a and b
   *
   * @param a     the start value
   * @param b     the end value
   * @param ratio the interpolation ratio
   * @return the interpolated value
   */
  public float getRatioOn(float a, float b, float ratio) {
    return a + (b - a) * ratio;
  }

  public Dimension getSupportDimension() {
    return supportDimension;
  }

  /**
   * Returns true if the graduate images has been checked and created
   *
   * @return true if images are initialized, else otherwise
   */
  public boolean areImagesInitialized() {
    return imagesInitialized;
  }

  /**
   * Creates the images in memory, each one drawn by the drawImage method
   *
   * @see ALoadThread#drawImage(int, Image)
   */
  public void initImages() {
    loadImages = new BufferedImage[nbImages];

    for (int i = 0; i < nbImages; i++) {
      loadImages[i] = new BufferedImage(fixedLoadImageSize, fixedLoadImageSize, BufferedImage.TYPE_INT_ARGB);
      drawImage(i, sourceImages[i]);
    }
  }

  /**
   * Reads this thread's state: it counts as loading unless parked in pause or finished.
   */
  public final boolean isLoading() {
    return getState() != State.WAITING && getState() != State.TERMINATED;
  }


  /**
   * States the load thread technically loads
   *
   * @return true if loading, else otherise
   */
  public boolean internalIsLoading() {
    return loading;
  }

  /**
   * Method for wait the thread if there is nothing to do; a command queued since the loop looked
   * for work is run first, so its resume is not lost
   */
  public synchronized void pause() {
    try {
      if (!commands.isEmpty()) return;
      executingThread = null;
      setInternalLoading(false);
      notifyStopLoading();
      on = false;
      while (!on && !stop) wait();
    } catch (InterruptedException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Resumes the thread
   */
  public synchronized void resumeRun() {
    notify();
    notifyStartLoading();
    on = true;
  }

  @Override
  public final void run() {
    while (!stop) {
      boolean needRepaint = false;
      needRepaint = checkImages() | checkCommands() | runLoop();
      // With nothing to do the thread parks in pause until resumeRun.
      if (!needRepaint) {
        pause();
      }
    }
  }

  /**
   * Stops the load thread, waking it if it is parked in pause
   */
  public synchronized void stopThread() {
    this.stop = true;
    notify();
  }

  abstract public boolean runLoop();

  /**
   * Every frame is assumed the same square size as Load1.png.
   */
  public static int fixedLoadImageSize = ImageProviderManager.getImageWidth(ImageProviderManager.getInternalImage("images/Load1.png"));
  private Font textFont = null;
  private FontMetrics textFontMetrics = null;
  private final short nbImages = 23;   //images number
  public final int waitCondition = 0;
  public BufferedImage[] loadImages;  // all the bufferedImages
  private Image[] sourceImages;  // all the sourceImages

  private Object owner; // element to signal repaint
  private volatile boolean loading = false;//true if not waiting, false otherwise
  private String loadLabel = ""; // the label
  private boolean on = false;  // thread waiting if false, else otherwise
  private volatile boolean stop = false;
  private Dimension supportDimension;

  private Thread executingThread; //the executing thread on repercussion on load
  private final List<ILoadingListener> listeners = new ArrayList<ILoadingListener>(); // the loadingListener
  private final List<Runnable> commands;
  private boolean imagesInitialized = false;
}
