package fr.pelnenia.impact.core.effect;

import fr.pelnenia.impact.core.utils.tools.I18nSupport;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A graphical component loading effect, to access the load thread.<br/>
 * It is a manager :
 * <ul>
 * <li>It manages the load thread (manages the load effect)
 * <li>It centralizse loading listeners
 * </ul>
 *
 */
public class TaskLoadSupport extends JComponent implements ILoadingListener, I18nSupport {

  /**
   * Created and started at class load, before any TaskLoadSupport instance exists.
   */
  private static TaskLoadThread classicLoadThread = new TaskLoadThread(); // the loadThread
  private static TaskLoadSupport singleton; // the singleton of the GlobalLoadlabel
  private static String defaultLoadingLabel = "";   // a default label for the thread loading

  /**
   * This methods sets the default label when none where specified
   *
   * @param defaultLoadingLabel the default loading label
   */
  public static void setDefaultLoadingLabel(String defaultLoadingLabel) {
    TaskLoadSupport.defaultLoadingLabel = defaultLoadingLabel;

  }

  /**
   * Getter method
   *
   * @return the singleton
   */
  public static TaskLoadSupport getSingleton() {
    if (singleton == null) {
      singleton = new TaskLoadSupport();
    }
    return singleton;
  }

  /**
   * Setter method for the load thread loadLabel
   *
   * @param loadLabel the label of the loading task
   */
  public static void setLoadLabel(final String loadLabel) {

    // Queued so the label, and the images rebuilt from it, change on the load thread rather than
    // the caller's.
    classicLoadThread.addTask(new Runnable() {
      @Override
      public void run() {
        classicLoadThread.setLoadLabel(loadLabel);
      }
    });
  }

  /**
   * Adds a loading listener to the thread
   *
   * @param listener the listener to add
   */
  public static void addLoadingListener(ILoadingListener listener) {
    classicLoadThread.addLoadingListener(listener);
  }

  /**
   * Indicates if the load thread animation is running
   *
   * @return true if running, else otherwise
   */
  public boolean isLoading() {
    return classicLoadThread.isLoading();
  }


  /**
   * Draws the effect into the given component
   *
   * @param c the <i>true</i> owner
   * @param g the owner graphics
   */
  final private void drawLoadEffect(Component c, Graphics g) {
    classicLoadThread.draw(c, g, c.getSize());
  }


  /**
   * Starts the effect load on the <i>true</i> owner and the given executing thread, and supply the specified <i>lastCommand</i><br/>
   * If the comp is null, then the owner is the current TaskLoadSupport.
   * The load thread starts the executingThread, and runs the last command when the loading stops.<br/>
   * If the loadLabel is null, the default loading label is used.
   *
   * @param comp            the corresponding comps
   * @param executingThread the executing thread
   * @param loadLabel       the loadLabel to display
   * @param lastCommand     the last command to execute
   */
  public final static void activateLoadEffect(final Component comp, final Thread executingThread, String loadLabel, Runnable... lastCommand) {
    // Unlike setLoadLabel, this changes the label directly on the calling thread before the load
    // request.
    classicLoadThread.setLoadLabel(loadLabel != null ? loadLabel : defaultLoadingLabel);
    // A null component makes the shared TaskLoadSupport the owner, and only the owner is painted
    // by the thread.
    classicLoadThread.setLoadingStatus(true, comp == null ? getSingleton() : comp, executingThread, lastCommand);
    getSingleton().setVisible(true);
  }

  /**
   * Private constructor because singleton
   */
  private TaskLoadSupport() {
    // The singleton registers itself as listener, though its callbacks do nothing.
    classicLoadThread.addLoadingListener(this);
    this.setOpaque(true);
  }


  @Override
  public void paintComponent(Graphics g) {
    if (getSingleton().isVisible()) {
      drawLoadEffect(this, g);
    }
  }

  @Override
  public void startLoading() {
  }

  @Override
  public void stopLoading() {
  }

  @Override
  public Dimension getPreferredSize() {
    if (preferedSize == null) {
      // Height 44 leaves room for the 43-pixel background bar.
      preferedSize = new Dimension(1024, 44);
    }
    return preferedSize;
  }

  private Dimension preferedSize; // the prefered Dimension

  /**
   * Updates components bounds from parent bounds
   */
  public void updateBounds() {
    classicLoadThread.updateBoundsAndDraw();
  }

  @Override
  public void updateI18n() {
    classicLoadThread.updateI18n();
  }
}
