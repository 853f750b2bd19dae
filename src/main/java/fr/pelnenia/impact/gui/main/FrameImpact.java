/*
 * Builds and runs the main application window, a JFrame whose layered pane stacks several layers
 * above the content pane: an edition-bar strip, a count-driven stack of modal popups sharing one
 * translucent mouse blocker, a loading bar with its mask, and the splash screen and error popups
 * on the drag layer. Other code drives it through EventBus topics, which the constructor
 * subscribes, and through IFrameImpact calls such as putPanel and removePanel. Those two must stay
 * paired because they share the popup counter and the flag that pauses and resumes acquisition.
 * Two undecorated transparent frames, for the virtual keyboard and the numeric slider, follow the
 * content pane's screen position and size. doShow must run before createUiContext, because
 * building the keyboard frame reads the content pane's location on screen, which needs a showing
 * window. createScreenShot rebuilds an image of the whole window, including the 3D view's pixels.
 */
package fr.pelnenia.impact.gui.main;

import fr.pelnenia.civavisu.core.ui.CvView;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.effect.ComponentWithEffect;
import fr.pelnenia.impact.core.effect.ILoadingListener;
import fr.pelnenia.impact.core.effect.TaskLoadSupport;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.swing.panel.BlockerComponent;
import fr.pelnenia.impact.core.swing.textField.ImpactPasswordField;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.imaging.MessageDisplay;
import fr.pelnenia.impact.core.utils.tools.SwingTools;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.editionBars.AEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiAcquisitionOffsetEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiAnalysisAreaEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiAnalysisOffsetEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiAreaEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiCursorEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiGateEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiIndicationEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiMenuModePopup;
import fr.pelnenia.impact.gui.editionBars.UiSoftGateEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiSpecimenEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiTofdToolsEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiUTEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiViewToolsEditionBar;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.reglages.UiReglage;
import fr.pelnenia.impact.gui.tools.AModelImpactPopup;
import fr.pelnenia.impact.gui.tools.AModelImpactPopupEx;
import fr.pelnenia.impact.gui.tools.ProcessingWaitingPopup;
import fr.pelnenia.impact.gui.tools.ProcessingWaitingPopupCancel;
import fr.pelnenia.impact.gui.tools.UiKeyboard;
import fr.pelnenia.impact.gui.tools.UiSliderPanel;
import fr.pelnenia.impact.imagerie.vue.view3d.View3DProvider;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.FileSaveEssentials;
import fr.pelnenia.impact.presenter.tools.IPresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.group.LabelTextAreaUnit;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.util.threads.ThreadTools;
import fr.m2m.capture.license.ProductType;
import fr.m2m.hal.exceptions.HALException;
import fr.m2m.resources.LocalizedString;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application2;

import vtk.vtkImageData;
import vtk.vtkUnsignedCharArray;

/**
 * Layer use on the layered pane, with PALETTE_LAYER at 100 and DRAG_LAYER at 400: the edition bar
 * and its blocker sit at 99, and the shared mouse blocker at 100 until a modal popup lifts it.
 * Stacked popups go to 101, 102 and so on, the loading bar to 398 and its mask to 399. The splash,
 * the broadcast message and error popups go to 400.
 */
public class FrameImpact extends JFrame implements IFrameImpact {

  /** Properties */

  private ComponentWithEffect componentEffect = null;

  /** Content pane */
  private final JPanel contentPane;
  /** Modal layer, block mouse event */
  private JComponent mouseBlockerComponent;

  /** Nb of popup layers added */
  private int nbLayersAdded = 0;

  /** An error popup is displayed */
  private boolean errorPopupDisplayed = false;


  /**
   * Created on the first getUiImpact call through UiFactory; the acquisition, calibration,
   * prep-verif and settings getters all reach their panels through it.
   */
  private UiImpact uiImpact;

  /// FRAMES ///

  private KeyboardFrame keyboardFrame;
  private SliderFrame sliderFrame;

  /// LOADING COMPONENTS : PRIORITY ORDER LAYER ///

  private TaskLoadSupport taskLoadSupport;
  /**
   * Built hidden by getGradientComponent and placed at DRAG_LAYER - 1 by doShow, just above the
   * loading bar.
   */
  private MaskLoadComponent gradientComponent;
  /**
   * Set only when putPanel paused a running acquisition for the first stacked popup; removePanel
   * resumes acquisition and clears the flag when the popup count falls back to zero.
   */
  private boolean mustResumeAcquisition;

  /**
   * Null before first use and again after stopSplash; getSplashScreenComponent rebuilds it on
   * demand.
   */
  private SplashScreenPanel splashScreenComponent;

  /* ***** PROCESSING COMPONENTS ***** */

  private ProcessingWaitingPopup processingPopup;
  private ProcessingWaitingPopupCancel processingPopupCancel;

  /// MESSAGES DISPLAY ///

  // Broadcast message display //
  private MessageDisplay textSlider;

  /// EDITION MODES ///
  private AEditionBar currentEditionBar;
  /**
   * Translucent blocker that sits under the current edition bar on layer PALETTE_LAYER - 1,
   * created on first need and kept for later bars.
   */
  private JComponent editionBarMouseBlocker;

  /**
   * Cache of built bars keyed by the mode after convertedUT, so each mode's bar is created once
   * and reused; updateI18n walks only the bars already in here.
   */
  private final Map<EditionMode, AEditionBar> mapEditionBar = new HashMap<>();
  /**
   * Mode-to-class table that getEditionBar uses to build a bar on a cache miss.
   */
  private final Map<EditionMode, Class<? extends AEditionBar>> mapClazzEditionBar = new HashMap<>();

  {
    // The instance initializer runs before the constructor body, so the table is complete before
    // any bar can be requested.
    mapClazzEditionBar.put(EditionMode.UTSettings, UiUTEditionBar.class);
    mapClazzEditionBar.put(EditionMode.Specimen, UiSpecimenEditionBar.class);
    mapClazzEditionBar.put(EditionMode.ViewTools, UiViewToolsEditionBar.class);
    mapClazzEditionBar.put(EditionMode.Gate, UiGateEditionBar.class);
    mapClazzEditionBar.put(EditionMode.SoftGate, UiSoftGateEditionBar.class);
    mapClazzEditionBar.put(EditionMode.Cursor, UiCursorEditionBar.class);
    mapClazzEditionBar.put(EditionMode.AcquisitionArea, UiAreaEditionBar.class);
    mapClazzEditionBar.put(EditionMode.AnalysisArea, UiAnalysisAreaEditionBar.class);
    mapClazzEditionBar.put(EditionMode.AcquisitionOffsets, UiAcquisitionOffsetEditionBar.class);
    mapClazzEditionBar.put(EditionMode.AnalysisOffsets, UiAnalysisOffsetEditionBar.class);
    mapClazzEditionBar.put(EditionMode.TofdTools, UiTofdToolsEditionBar.class);
    mapClazzEditionBar.put(EditionMode.Indication, UiIndicationEditionBar.class);
  }

  /** Full screen boolean */
  private boolean isFullScreen = false;

  /// EXTERNAL FRAME ///

  /** External indication frame */
  private IFrameImpact frameIndicationExternal;


  /**
   * Holds the frame's latest size; it is seeded in the constructor, updated by the resize adapter,
   * and handed out only as a read-only node by getFrameSizeNode.
   */
  private final INode<Dimension> dimFrameNode;
  /* ****** Public Methods ****** */

  public FrameImpact(boolean standalone) {

    super();
    // Closing the window never disposes it here; in standalone mode listenerWindow turns the close
    // request into a Home_Quit event instead.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    setIconImage(ImageProviderManager.getImageFor(getApplication().getAppProperties().getInternalRepositoryPath() + "/CaptureIcon.png"));
    setTitle(getProductName(getApplication().getLicenseManager().getProductTypeNode().getValue()));

    // Registers this frame's @EventTopicSubscriber methods on the EventBus, so the keyboard,
    // slider, wheel and modal-layer topics reach it from this point on.
    AnnotationProcessor.process(this);

    // Creates the shared blocker now because doShow uses the field directly and would fail on a
    // null.
    getMouseBlockerComponent();

    // Content pane
    contentPane = new CaptureBackgroundPanel(GekkoUtil.getApplication().getCaptureMonitoring());
    contentPane.setLayout(new BorderLayout(0, 0));
    contentPane.setPreferredSize(new Dimension(1024, 768));

    // On a Window this also grows the current size to at least 1024 by 768, so the size node
    // created next starts from that size rather than zero.
    setMinimumSize(new Dimension(1024, 768));

    // The component adapter registered at the end of the constructor keeps this node in step with
    // later resizes.
    dimFrameNode = NodeFactory.getInstance().createExternalNode(getSize());

    // Decoration must be chosen before the frame becomes displayable; a non-standalone frame gets
    // no title bar or borders.
    setUndecorated(!standalone);

    setContentPane(contentPane);

    // Only a standalone frame can be resized and reacts to the close button; listenerWindow is
    // already set because field initializers run before the constructor body.
    if (standalone) {
      setResizable(true);
      addWindowListener(listenerWindow);
    }

    // Add shortcuts
    KeyboardShortcuts.addKeyboardShorcut("Run JVM Garbage collector", true, true, false, KeyEvent.VK_G, new Runnable() {
      @Override
      public void run() {
        // Collects, runs pending finalizers, then collects again so that objects released by those
        // finalizers are reclaimed by the same key press.
        System.gc();
        System.runFinalization();
        System.gc();
      }
    });

    KeyboardShortcuts.addKeyboardShorcut("Start/Stop HAL Hardware Monitoring", true, true, false, KeyEvent.VK_H, new Runnable() {
      @Override
      public void run() {
        try {
          // Toggles monitoring: stops it if it is running, otherwise starts it writing to a
          // HALHardwareMonitoring file in the log directory; a HALException is only printed.
          if (GekkoUtil.getApplication().getHAL().isHardwareMonitoringRunning()) {
            GekkoUtil.getApplication().getHAL().stopHardwareMonitoring();
          } else {
            File file = new File(GekkoUtil.getApplication().getAppProperties().getLogDirPath(), "HALHardwareMonitoring");
            GekkoUtil.getApplication().getHAL().startHardwareMonitoring(file, 3000);
          }
        } catch (HALException e) {
          e.printStackTrace();
        }
      }
    });

    KeyboardShortcuts.addKeyboardShorcut("Screen copy", true, false, false, KeyEvent.VK_PRINTSCREEN, new Runnable() {
      @Override
      public void run() {
        // Publishes a null payload on _Screenshot for the screenshot subscriber and logs the
        // command with a timestamp, in the same format as the quit command.
        EventBus.publish("_Screenshot", null);
        Logger.getLogger(null).info("COMMAND _Screenshot noinfoclass noinfo TIME " + System.currentTimeMillis());
      }
    }, true, false);

    // Keeps dimFrameNode equal to the frame size after every resize.
    this.addComponentListener(adapter);
  }

  @Override
  public final IRONode<Dimension> getFrameSizeNode(){
    return dimFrameNode;
  }

  @Override
  public void doRevalidate(){
    super.revalidate();
  }

  @Override
  public IFrameImpact getExternalIndicationFrame() {
    // Built once on first request and then reused; it shares this frame's UiImpact and UiPrepVerif
    // instances.
    if (frameIndicationExternal == null) {
      frameIndicationExternal = new IndicationFrameImpact(true, getUiImpact(), getUiPrepVerif());
    }
    return frameIndicationExternal;
  }

  private boolean hideView3D = false;

  @Override
  public void hideView3D(boolean hide) {
    // Read only by createScreenShot, where true skips pasting the 3D rendering.
    this.hideView3D = hide;
  }

  @Override
  public BufferedImage createScreenShot() {
    // Opaque canvas the size of the root pane; Swing content is painted into it first, then the 3D
    // pixels, then any transparent overlay frame.
    BufferedImage image = new BufferedImage(getRootPane().getWidth(), getRootPane().getHeight(), BufferedImage.TYPE_INT_RGB);

    BufferedImage imageTransparent = null;

    Component panelContainer = View3DProvider.getPanelContainer();
    boolean isGLCanvasHidden = false;
    // When a popup or the full-screen view is on top, the 3D panel is hidden while painting, which
    // also makes the 3D copy below skip itself; the flag records that it must be shown again.
    if ((isPopupOver() || isFullScreen()) && panelContainer != null && panelContainer.isVisible()) {
      panelContainer.setVisible(false);
      isGLCanvasHidden = true;
    }

    // Paint opaque components
    Graphics g = image.getGraphics();
    // Paints the Swing hierarchy; the 3D view's pixels are taken from its VTK image data below
    // rather than from this pass.
    getRootPane().paintAll(g);

    // Ajout du rendu 3D
    if (panelContainer != null && panelContainer.isVisible() && !hideView3D) {
      // Offset of the 3D panel inside the root pane; a null result skips the copy.
      Point point = SwingTools.getPositionRelativeTo(panelContainer, getRootPane());
      if (point != null) {
        int offsetX = point.x;
        int offsetY = point.y;
        int panelWidth = panelContainer.getWidth();
        int panelHeight = panelContainer.getHeight();

        vtkImageData currentImageData;

        try {
          // The accessor is looked up reflectively on the runtime class and forced accessible; any
          // lookup or call failure is rethrown as an unchecked RuntimeException, which aborts the
          // screenshot.
          Method getCurrentImageData = panelContainer.getClass().getDeclaredMethod("getCurrentImageData");
          getCurrentImageData.setAccessible(true);
          currentImageData = (vtkImageData) getCurrentImageData.invoke(panelContainer);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
          throw new RuntimeException(e);
        }

        // The scalars are read as three components per pixel (red, green, blue), one tuple per
        // pixel, row after row.
        vtkUnsignedCharArray nativeImageBuffer = (vtkUnsignedCharArray)currentImageData.GetPointData().GetScalars();
        // VTK rows are stored bottom-up
        for (int i = 0; i < panelHeight; i++) {
          for (int j = 0; j < panelWidth; j++) {
            // The tuple index walks rows of panelWidth pixels; in a 400-wide panel, pixel j=5 of
            // row i=2 is tuple 805.
            double[] d = nativeImageBuffer.GetTuple3(i * panelWidth + j);
            // Packs the three doubles into an opaque ARGB int; for example, (255, 128, 0) becomes
            // 0xFFFF8000.
            int id = ((255 << 24) | (int)(d[0]) << 16 | (int)(d[1]) << 8 | (int)(d[2]));
            // Flips the row: with panelHeight 300, VTK row 0 lands on image row offsetY + 299 and
            // row 299 lands on offsetY.
            image.setRGB(offsetX + j, offsetY + panelHeight - 1 - i, id);
          }
        }
      }
    }

    // Shows the 3D panel again only if this method hid it, so a panel hidden elsewhere stays
    // hidden.
    if (isGLCanvasHidden) {
      panelContainer.setVisible(true);
    }

    // Paint transparent components
    if (getSliderFrame().isOpen()) {
      // Only one overlay frame is captured, and the slider takes precedence over the keyboard;
      // each is painted into its own ARGB image so its transparent pixels keep the opaque capture
      // visible beneath.
      imageTransparent = new BufferedImage(getRootPane().getWidth(), getRootPane().getHeight(), BufferedImage.TYPE_INT_ARGB);
      getSliderFrame().paintAll(imageTransparent.getGraphics());
    } else if (getKeyboardFrame().isOpen()) {
      imageTransparent = new BufferedImage(getRootPane().getWidth(), getRootPane().getHeight(), BufferedImage.TYPE_INT_ARGB);
      getKeyboardFrame().paintAll(imageTransparent.getGraphics());
    }

    if (imageTransparent != null) {
      // Composites the overlay over the opaque capture at the image origin.
      g.drawImage(imageTransparent, 0, 0, imageTransparent.getWidth(), imageTransparent.getHeight(), null);
    }

    return image;
  }

  @Override
  public void diffuseMessage(String message) {
    // Does nothing until doShow has created the message display.
    if (textSlider != null) {
      textSlider.setText(message);
      textSlider.setVisible(true);
    }
  }

  /**
   * Creates a fresh, hidden broadcast display on each call and places it on the drag layer; its
   * bounds are set later by updateDiffuseMessage.
   */
  private void initializeDiffuseMessage() {
    textSlider = new MessageDisplay("", null, null);
    textSlider.setVisible(false);
    getLayeredPane().add(textSlider);
    // Position -1 puts it at the back of the drag layer, behind the splash screen that doShow adds
    // just before.
    getLayeredPane().setLayer(textSlider, JLayeredPane.DRAG_LAYER, -1);
  }

  /**
   * (Re-)Set up the UI.
   */
  @Override
  public void doShow() {
    // Prevent shrinking below the packed size
    pack();
    // pack sizes the frame from preferred sizes, including the content pane's 1024 by 768, and
    // that packed size becomes the floor for later resizing.
    setMinimumSize(getSize());

    // Add task load indicator just below the drag layer
    getLayeredPane().add(getTaskLoadSupport(), JLayeredPane.DRAG_LAYER - 2, -1);

    // Add mask load component
    getLayeredPane().add(getGradientComponent(), JLayeredPane.DRAG_LAYER - 1, -1);

    // Add third layer to block mouse event (currently displaying popups)
    Dimension dim = getLayeredPane().getSize();
    // The blocker spans the whole layered pane as sized after pack, and it stays hidden at
    // PALETTE_LAYER until a modal popup shows it.
    mouseBlockerComponent.setBounds(0, 0, dim.width, dim.height);
    getLayeredPane().add(mouseBlockerComponent, JLayeredPane.PALETTE_LAYER, -1);

    // Splash Screen (First priority)
    getLayeredPane().add(getSplashScreenComponent(), JLayeredPane.DRAG_LAYER, 1);
    // The splash is sized when getSplashScreenComponent first creates it, here after pack, so it
    // covers the packed content pane; its animation runs until stopSplash.
    getSplashScreenComponent().startAnimate();
    initializeDiffuseMessage();

    // toFront asks the platform to raise the window once it is visible.
    setVisible(true);
    toFront();
  }

  @Override
  public void stopSplash() {
    // Exit splash screen and reset to null, validate frame
    getSplashScreenComponent().stopAnimate();
    // After this, getSplashScreenComponent builds a new, unattached panel if any splash method is
    // called again.
    getLayeredPane().remove(getSplashScreenComponent());
    splashScreenComponent = null;
    validate();
  }

  @Override
  public void setSplashMessage(String label) {
    // Swing components must be touched on the event thread, so calls from other threads are queued
    // there with the label captured by the runnable.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          getSplashScreenComponent().setTextLoad(label);
        }
      });
    } else {
      getSplashScreenComponent().setTextLoad(label);
    }
  }

  @Override
  public boolean isLightweight() {
    // Reports a heavyweight component, since a JFrame is a native window.
    return false;
  }

  /* ***** PROGRESSIVE LOAD ***** */

  @Override
  public void setProgress(final float progress) {
    // Callers on any thread hand the update to ThreadTools; paintImmediately then redraws the
    // splash at once instead of waiting for a coalesced repaint.
    ThreadTools.invokeLater(new Runnable() {
      @Override
      public void run() {
        getSplashScreenComponent().setProgress(progress);
        getSplashScreenComponent().paintImmediately(getSplashScreenComponent().getBounds());
      }
    });
  }

  @Override
  public float getProgress() {
    return getSplashScreenComponent().getProgress();
  }


  /**
   * Gekko application instance.
   */
  private Application2 getApplication() {
    return LaunchApp.getApplication();
  }

  /**
   * Maps a licensed product type to the localized window title. The four Capture types get their
   * own names, the listed Gekko and Mantis types get an empty string, and any other type throws an
   * unchecked RuntimeException with no message.
   */
  public static String getProductName(ProductType productType) {
    String productName = "";

    switch (productType) {
      case PT_Capture_Viewer:
        productName = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Application.CAPTURE_PC_VIEWER_NAME).getValue();
        break;
      case PT_Capture_Companion:
        productName = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Application.CAPTURE_PC_GO_NAME).getValue();
        break;
      case PT_Capture_Pro:
        productName = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Application.CAPTURE_PC_PRO_NAME).getValue();
        break;
      case PT_Capture_Desktop:
        productName = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Application.CAPTURE_PC_DESKTOP_NAME).getValue();
        break;
      case PT_Gekko_32x128:
      case PT_Gekko_64x128:
      case PT_Gekko_64x64:
      case PT_Gekko_64x64_RevC:
      case PT_Mantis_Adept:
      case PT_Mantis_Basic:
      case PT_Mantis_Master:
      case PT_Mantis_RemoteOnly:
        break;
      default:
        throw new RuntimeException();
    }

    return productName;
  }

  /**
   * Return splash screen component, initialize it first if necessary.
   */
  private SplashScreenPanel getSplashScreenComponent() {
    // Built lazily for the licensed product type and sized to the content pane as it is at that
    // moment; nothing here resizes it afterwards.
    if (splashScreenComponent == null) {
      splashScreenComponent = new SplashScreenPanel(getApplication().getLicenseManager().getProductTypeNode().getValue());
      splashScreenComponent.setBounds(0, 0, getContentPane().getWidth(), getContentPane().getHeight());
    }
    return splashScreenComponent;
  }

  private ProcessingWaitingPopup getProcessingPopup() {
    // Each waiting popup comes from UiFactory once and is reused across processing sessions.
    if (processingPopup == null) {
      processingPopup = UiFactory.createProcessingWaitingPopup();
    }
    return processingPopup;
  }

  private ProcessingWaitingPopupCancel getProcessingPopupCancel() {
    if (processingPopupCancel == null) {
      processingPopupCancel = UiFactory.createProcessingWaitingPopupCancel();
    }
    return processingPopupCancel;
  }

  @Override
  public void enterProcessingMode() {
    // putPanel with its defaults adds the popup as modal and may pause a running acquisition; the
    // animation and the wait cursor follow.
    putPanel(getProcessingPopup());
    getProcessingPopup().startAnimation();
    enterWaitMode();
  }

  @Override
  public void exitProcessingMode() {
    // The animation stops and the cursor resets only when the popup was actually on the layered
    // pane, so an unmatched exit only completes the request.
    if (removePanel(getProcessingPopup())) {
      getProcessingPopup().stopAnimation();
      exitWaitMode();
    }
    RequestService.instance().complete();
  }

  @Override
  public void exitProcessingMode(String message) {
    if (removePanel(getProcessingPopup())) {
      getProcessingPopup().stopAnimation();
      exitWaitMode();
    }
    // This overload completes the request only when a message is given; a null message leaves it
    // uncompleted.
    if (message != null) {
      RequestService.instance().complete(message);
    }
  }

  @Override
  public boolean isProcessing() {
    // Processing state is read from the popup's animation, which the enter and exit methods start
    // and stop.
    return getProcessingPopup().isAnimationRunning();
  }

  @Override
  public IProcessingMode enterProcessingAdvancedMode() {
    // Works like enterProcessingMode but with the cancellable popup, which is also returned as the
    // handle the caller must pass back to exitProcessingAdvancedMode.
    putPanel(getProcessingPopupCancel());
    getProcessingPopupCancel().startAnimation();
    enterWaitMode();
    return getProcessingPopupCancel();
  }

  @Override
  public void exitProcessingAdvancedMode(IProcessingMode mode) {
    // The handle is compared by identity; anything other than the popup returned by
    // enterProcessingAdvancedMode throws.
    if (getProcessingPopupCancel() != mode) {
      throw new RuntimeException("exitProcessingAdvancedMode");
    }
    if (removePanel(getProcessingPopupCancel())) {
      getProcessingPopupCancel().stopAnimation();
      exitWaitMode();
    }
  }

  @Override
  public boolean isAdvancedProcessing() {
    return getProcessingPopupCancel().isAnimationRunning();
  }

  @Override
  public void enterWaitMode() {
    // Applies to the whole frame; exitWaitMode restores the default cursor with no nesting count,
    // so the first exit clears the wait cursor.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  @Override
  public void exitWaitMode() {
    setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Masque semi-transparent affiché pendant le chargement.
   */
  public static class MaskLoadComponent extends JComponent implements ILoadingListener {

    /**
     * Cached translucent fill, rebuilt lazily on the first paint after any change of bounds.
     */
    private BufferedImage backgroundImage;

    public MaskLoadComponent() {
      // Every instance registers itself as a loading listener when constructed, so load start and
      // stop reach it even while it is hidden.
      TaskLoadSupport.addLoadingListener(this);
    }

    @Override
    public void paintComponent(Graphics g) {
      if (backgroundImage == null) {
        backgroundImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = backgroundImage.createGraphics();
        // Black at alpha 100 of 255 dims what lies below by about 39 percent.
        g2.setColor(new Color(0x00, 0x00, 0x00, 100));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
      }
      g.drawImage(backgroundImage, 0, 0, null);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      // Dropping the cache here makes the next paint build an image of the new width and height.
      backgroundImage = null;
    }

    @Override
    public void startLoading() {
      // Blocks mouse input through ComponentWithEffect for the whole load; stopLoading lifts the
      // block and hides the loading bar singleton.
      ComponentWithEffect.blockMouseEvent(true);
    }

    @Override
    public void stopLoading() {
      // Cache la barre de chargement
      TaskLoadSupport.getSingleton().setVisible(false);
      // Débloque les clics souris
      ComponentWithEffect.blockMouseEvent(false);

    }
  }

  @Override
  public MaskLoadComponent getGradientComponent() {
    if (gradientComponent == null) {
      gradientComponent = new MaskLoadComponent();
      Dimension dim = getTaskLoadSupport().getPreferredSize();
      // Covers the frame except the loading bar's strip at the bottom; for a 768-high frame and a
      // bar with a preferred height of 40, the mask is 728 high.
      gradientComponent.setBounds(0, 0, getFrameSize().width, getFrameSize().height - dim.height);
      gradientComponent.setVisible(false);
    }
    return gradientComponent;
  }

  @Override
  public TaskLoadSupport getTaskLoadSupport() {
    if (taskLoadSupport == null) {
      // Shared singleton, and its bounds are set only on the first call; later changes go through
      // updateTaskLoadSupportBounds.
      taskLoadSupport = TaskLoadSupport.getSingleton();
      Dimension dim = taskLoadSupport.getPreferredSize();
      // Bottom strip of the frame: full frame width, with its top at the frame height minus the
      // bar's preferred height.
      taskLoadSupport.setBounds(0, getHeight() - dim.height, getWidth(), dim.height);
    }
    return taskLoadSupport;
  }

  @Override
  public void updateTaskLoadSupportBounds(Dimension dim) {
    // Reads the field directly, so getTaskLoadSupport (called by doShow) must have run first; the
    // given dimension produces the same bottom-strip layout as the first placement.
    Dimension dim2 = taskLoadSupport.getPreferredSize();
    taskLoadSupport.setBounds(0, dim.height - dim2.height, dim.width, dim2.height);
  }

  @Override
  public UiAcquisition getUiAcquisition() {
    return getUiImpact().getUiAcquisition();
  }

  @Override
  public UiCalibration getUiCalibration() {
    return getUiImpact().getUiCalibration();
  }

  @Override
  public UiImpact getUiImpact() {
    if (uiImpact == null) {
      // Created once through UiFactory; every sub-panel getter in this class goes through here.
      uiImpact = UiFactory.createUi(UiImpact.class);
    }

    return uiImpact;
  }

  @Override
  public UiKeyboard getUiKeyBoard() {
    return getKeyboardFrame().getUiKeyboard();
  }

  @Override
  public UiSliderPanel getUiSliderPanel() {
    return getSliderFrame().getUiSliderPanel();
  }

  @Override
  public UiPrepVerif getUiPrepVerif() {
    return getUiImpact().getUiPrepVerif();
  }

  @Override
  public UiReglage getUiReglage() {
    return getUiImpact().getUiReglage();
  }

  @Override
  public UiGateEditionBar getUiGateEditionBar() {
    // Each typed getter casts the cached bar for its mode, relying on the class table filled by
    // the instance initializer.
    return (UiGateEditionBar) getEditionBar(EditionMode.Gate);
  }

  @Override
  public UiSoftGateEditionBar getUiSoftGateEditionBar() {
    return (UiSoftGateEditionBar) getEditionBar(EditionMode.SoftGate);
  }

  @Override
  public UiCursorEditionBar getUiCursorEditionBar() {
    return (UiCursorEditionBar) getEditionBar(EditionMode.Cursor);
  }

  @Override
  public UiTofdToolsEditionBar getUiTofdToolsEditionBar() {
    return (UiTofdToolsEditionBar) getEditionBar(EditionMode.TofdTools);
  }

  @Override
  public UiAnalysisOffsetEditionBar getUiAnalysisOffsetEditionBar() {
    return (UiAnalysisOffsetEditionBar) getEditionBar(EditionMode.AnalysisOffsets);
  }

  @Override
  public UiViewToolsEditionBar getUiViewToolsEditionBar() {
    return (UiViewToolsEditionBar) getEditionBar(EditionMode.ViewTools);
  }

  @Override
  public CaptureBackgroundPanel getBackgroundPanel() {
    // The constructor installs a CaptureBackgroundPanel into the final field, so this cast
    // matches.
    return (CaptureBackgroundPanel)contentPane;
  }

  @Override
  public void updateI18n() {
    // Only bars already created are reloaded.
    for (AEditionBar editionBar : mapEditionBar.values()) {
      APresenterEx.recursiveI18nReload(editionBar);
    }
    // The end popups of UiAcquisitionDepart, UiAccueil and UiRelecture are reloaded separately
    // from the edition bars.
    APresenter.recursiveI18nReload(getUiAcquisition().getUiAcquisitionDepart().getUiAcquisitionEndPopup());
    APresenter.recursiveI18nReload(getUiImpact().getUiAccueil().getUiEndPopup());
    APresenter.recursiveI18nReload(getUiAcquisition().getUiRelecture().getUiRelectureEndPopup());
  }

  @Override
  public void updateMouseBlockerBounds(int x, int y, Dimension size) {
    // Lets callers resize the shared blocker, for example after the window changes size.
    getMouseBlockerComponent().setBounds(x, y, size.width, size.height);
  }

  @Override
  public Dimension getFrameSize() {
    return getSize();
  }

  @Override
  public void createUiContext() {
    // Must follow doShow: the getUiKeyBoard call at the end builds the keyboard frame, which reads
    // the content pane's location on screen, and Swing throws when the pane is not showing.
    contentPane.add(getUiImpact(), BorderLayout.CENTER);

    componentEffect = ComponentWithEffect.getComponentWithEffect();
    componentEffect.addComponentClassForbidden(CvView.class);
    // The effect component becomes the glass pane, above every layer, with CvView registered as a
    // forbidden component class; it starts hidden.
    setGlassPane(componentEffect);
    componentEffect.setVisible(false);

    // Create the virtual keyboard up front
    getUiKeyBoard();
  }

  @Override
  public final void initUiDisplay() {
    // Delegates to UiImpact, creating it first if createUiContext has not already done so.
    getUiImpact().init();
  }

  /* ****** EventBus Methods ****** */

  @Override
  @EventTopicSubscriber(topic = "HidePanelOnModalLayer")
  public void onHidePanelOnModalLayer(String topic, JPanel pnl) {
    // removePanel ignores a panel that is not on the layered pane, so repeated hide events have no
    // effect.
    removePanel(pnl);
  }

  /* KeyboardFileEditor */

  @Override
  @EventTopicSubscriber(topic = "KeyboardFileEditorEnter")
  public void onKeyboardFileEditorEnter(String topic, FileSaveEssentials fileSaveEssentials) {
    // Each Enter topic opens the matching keyboard for its field, and each Exit topic closes
    // whatever keyboard is open.
    getKeyboardFrame().startFileEditorKeyboard(fileSaveEssentials);
  }

  @Override
  @EventTopicSubscriber(topic = "KeyboardFileEditorExit")
  public void onKeyboardFileEditorExit(String topic, AWTEvent evt) {
    getKeyboardFrame().stop();
  }

  /* KeyboardGlassPane */

  @Override
  @EventTopicSubscriber(topic = "KeyboardGlassPaneEnter")
  public void onKeyboardGlassPaneEnter(String topic, ImpactTextField field) {
    getKeyboardFrame().startKeyboard(field);
  }

  @Override
  @EventTopicSubscriber(topic = "KeyboardGlassPaneExit")
  public void onKeyboardGlassPaneExit(String topic, AWTEvent evt) {
    getKeyboardFrame().stop();
  }

  /* KeyboardEditorPane */

  @Override
  @EventTopicSubscriber(topic = "KeyboardEditorPaneEnter")
  public void onKeyboardEditorPaneEnter(String topic, ImpactEditorPane field) {
    getKeyboardFrame().startEditorKeyboard(field);
  }

  @Override
  @EventTopicSubscriber(topic = "KeyboardEditorPaneExit")
  public void onKeyboardEditorPaneExit(String topic, AWTEvent evt) {
    getKeyboardFrame().stop();
  }

  /* KeyboardTextArea */

  @Override
  @EventTopicSubscriber(topic = "KeyboardTextAreaEnter")
  public void onKeyboardTextAreaEnter(String topic, LabelTextAreaUnit ltau) {
    getKeyboardFrame().startTextAreaKeyboard(ltau);
  }

  @Override
  @EventTopicSubscriber(topic = "KeyboardTextAreaExit")
  public void onKeyboardTextAreaExit(String topic, AWTEvent evt) {
    getKeyboardFrame().stop();
  }

  /* KeyboardPasswordField */

  @Override
  @EventTopicSubscriber(topic = "KeyboardPasswordFieldEnter")
  public void onKeyboardPasswordFieldEnter(String topic, ImpactPasswordField field) {
    getKeyboardFrame().startKeyboard(field);
  }

  @Override
  @EventTopicSubscriber(topic = "KeyboardPasswordFieldExit")
  public void onKeyboardPasswordFieldExit(String topic, AWTEvent evt) {
    getKeyboardFrame().stop();
  }

  /* NumericGlassPane */

  @Override
  @EventTopicSubscriber(topic = "NumericPadGlassPaneEnter")
  public <N extends Number & Comparable<N>> void onNumericPadGlassPaneEnter(String topic, NumberImpactTextField<N> field) {
    getKeyboardFrame().startNumericPad(field);
  }

  @Override
  @EventTopicSubscriber(topic = "NumericPadGlassPaneExit")
  public void onNumericPadGlassPaneExit(String topic, AWTEvent evt) {
    // Only this exit forwards its event to the keyboard's stop; the other exits pass null.
    getKeyboardFrame().stop(evt);
  }

  /* ShowPanel */

  @Override
  @EventTopicSubscriber(topic = "ShowPanelOnModalLayer")
  public void onShowPanelOnModalLayer(String topic, JPanel pnl) {
    // Uses putPanel's defaults: the panel is modal and may pause acquisition.
    putPanel(pnl);
  }

  /* SliderGlassPane */

  @Override
  @EventTopicSubscriber(topic = "SliderGlassPaneEnter")
  public <N extends Number & Comparable<N>> void onSliderGlassPaneEnter(String topic, NumberImpactTextField<N> field) {
    // startSlider may open the numeric pad instead when the slider is not available for the field.
    startSlider(field);
  }

  @Override
  @EventTopicSubscriber(topic = "SliderGlassPaneExit")
  public <N extends Number & java.lang.Comparable<N>> void onSliderGlassPaneExit(String topic, AWTEvent evt) {
    stopSlider();
  }

  @Override
  @EventTopicSubscriber(topic = "FrontPanel_Wheel_OK")
  public void onWheelOK(String topic, AWTEvent evt) {

    // The front-panel OK key acts on what is on top. It closes an open slider; otherwise it
    // validates a showing keyboard if the validate button is enabled; otherwise it asks for the
    // edition bar to close.
    if (getSliderFrame().isOpen()) {
      getSliderFrame().stop();
    } else if (getUiKeyBoard().isShowing()) {
      if (getUiKeyBoard().getBtnValider().isEnabled())
        getUiKeyBoard().getBtnValider().doClick();
    } else {
      EventBus.publish("Close_Edition_Bar", null);
    }

  }

  @Override
  public void putPanel(final JComponent pnl) {
    // Default: the panel may pause acquisition and is modal.
    putPanel(pnl, true);
  }

  @Override
  public void putPanel(final JComponent pnl, boolean pauseAcquisition) {
    putPanel(pnl, pauseAcquisition, true);
  }

  @Override
  public void putPanel(final JComponent pnl, boolean pauseAcquisition, boolean isModal) {
    // Layer already added - ignore
    if (pnl.getParent() == getLayeredPane())
      return;

    // Procédure d'arrêt de l'acquisition au premier popup empilé
    if (pauseAcquisition && nbLayersAdded == 0 && AModelImpactPopup.class.isAssignableFrom(pnl.getClass()) && !UiMenuModePopup.class.isAssignableFrom(pnl.getClass())
            && !APresenter.getUiPresenter(getUiImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class).isActive()
            && getApplication().getControleAcquisition().isStarted() && !getApplication().getControleAcquisition().isPaused()) {
      // Acquisition is paused only for the first stacked popup and only for model popups other
      // than the mode menu. It also requires the acquisition start screen to be inactive and
      // acquisition to be running and unpaused; the flag lets removePanel resume it later.
      mustResumeAcquisition = true;
      getApplication().getControleAcquisition().pause();
    }

    // Presenter-backed panels are shown before being added, and model popups recompute their
    // preferred placement.
    if (pnl instanceof APanel) {
      // Presenter management
      ((APanel) pnl).doShow();
      // reLocate
      if (AModelImpactPopup.class.isAssignableFrom(pnl.getClass())) {
        ((AModelImpactPopup) pnl).resizePreferredParameters();
      }
    } else if (pnl instanceof APanelEx) {
      // Presenter management
      ((APanelEx) pnl).doShow();
      // reLocate
      if (AModelImpactPopupEx.class.isAssignableFrom(pnl.getClass())) {
        ((AModelImpactPopupEx) pnl).resizePreferredParameters();
      }
    }
    // Counted only after the duplicate check above, so putting a panel that is already on the
    // layered pane neither shows it again nor changes the count.
    nbLayersAdded++;
    // Each popup gets its own layer above the previous one: the first goes to 101, the second to
    // 102.
    int idx = JLayeredPane.PALETTE_LAYER + nbLayersAdded;

    // idx is a plain int here, so add takes it as a position in the panel's current layer; the
    // setLayer calls below are what move the popup and the blocker into layer idx.
    getLayeredPane().add(pnl, idx);
    if (isModal) {
      // Add blocker
      getMouseBlockerComponent().setVisible(true);
      // setLayer without a position puts the blocker at the back of layer idx, while the popup
      // goes to position 0 in front, so the blocker covers everything below the newest popup but
      // not the popup itself.
      getLayeredPane().setLayer(getMouseBlockerComponent(), idx);
    }
    // A non-modal popup leaves the blocker where it was, so any earlier modal blocking still
    // applies.
    getLayeredPane().setLayer(pnl, idx, 0);
    invalidate();
    getContentPane().repaint();
  }

  @Override
  public AEditionBar getEditionBar(EditionMode editionMode) {
    // A null mode has no bar.
    if (editionMode == null)
      return null;

    // Modes are normalized by convertedUT before lookup, so modes that convert to the same value
    // share one bar.
    editionMode = editionMode.convertedUT();

    AEditionBar result = mapEditionBar.get(editionMode);
    if (result == null) {
      // Built once per converted mode through UiFactory from the class table, then cached.
      result = UiFactory.createUiEx(mapClazzEditionBar.get(editionMode));
      mapEditionBar.put(editionMode, result);
    }
    return result;
  }

  @Override
  public void updateEditionBarSize() {
    // Edition Bar
    if (currentEditionBar != null) {
      // After a resize, keeps the bar at the bottom of the content pane at full width and
      // preferred height, with its blocker on the same bounds.
      currentEditionBar.setBounds(0, getContentPane().getHeight() - currentEditionBar.getPreferredSize().height, getContentPane().getWidth(), currentEditionBar.getPreferredSize().height);
      editionBarMouseBlocker.setBounds(currentEditionBar.getBounds());
    }
  }

  @Override
  public JComponent getEditionBarMouseBlocker() {
    if (editionBarMouseBlocker == null) {
      editionBarMouseBlocker = new BlockerComponent();
      editionBarMouseBlocker.setBackground(new Color(0x00, 0x00, 0x00, 50));
      // Sits at PALETTE_LAYER - 1, just below the popup layers, so a visible popup blocker covers
      // the edition bar too.
      getLayeredPane().add(editionBarMouseBlocker, JLayeredPane.PALETTE_LAYER - 1, -1);
    }
    return editionBarMouseBlocker;
  }

  @Override
  public AEditionBar getCurrentEditionBar() {
    return currentEditionBar;
  }

  @Override
  public void showEditionBar(EditionMode editionMode) {
    // Normal mode has no edition bar, so nothing is shown.
    if (editionMode.isNormalMode())
      return;

    AEditionBar pnl = getEditionBar(editionMode);
    pnl.doShow();

    // Bottom strip of the content pane: with a 768-high pane and a bar 80 high, the bar sits at y
    // 688 across the full width.
    pnl.setBounds(0, getContentPane().getHeight() - pnl.getPreferredSize().height, getContentPane().getWidth(),
            pnl.getPreferredSize().height);
    getEditionBarMouseBlocker().setBounds(pnl.getBounds());

    // Bar and blocker share layer 99, with the bar in front at position 0 and the blocker behind
    // it.
    int idx = JLayeredPane.PALETTE_LAYER - 1;
    // Add blocker
    getEditionBarMouseBlocker().setVisible(true);
    getLayeredPane().add(pnl, idx);
    getLayeredPane().setLayer(getEditionBarMouseBlocker(), idx);
    getLayeredPane().setLayer(pnl, idx, 0);
    invalidate();
    getContentPane().repaint();

    // Recorded so that updateEditionBarSize and getCurrentEditionBar see the bar now shown.
    currentEditionBar = pnl;
  }

  @Override
  public void hideEditionBar(EditionMode editionMode) {
    if (editionMode.isNormalMode()) {
      return;
    }

    AEditionBar editionBar = getEditionBar(editionMode);
    IPresenter presenter = editionBar.getPresenter();
    // Only a bar whose presenter is showing is torn down; otherwise the call has no effect.
    if (presenter != null && presenter.isPresenterShowing()) {
      presenter.leave();
      int idx = JLayeredPane.PALETTE_LAYER - 1;
      getLayeredPane().remove(editionBar);
      // The blocker goes back to layer 99 and is hidden; the field is used directly because it was
      // created when a bar was shown.
      getLayeredPane().setLayer(editionBarMouseBlocker, idx);
      editionBarMouseBlocker.setVisible(false);
      invalidate();
      getContentPane().repaint();
      currentEditionBar = null;
    }
  }

  @Override
  public boolean isSliderOpen() {
    return getSliderFrame().isOpen();
  }

  @Override
  public boolean isPopupOver() {
    // Error popups are tracked by a flag instead of the counter, so either one makes a popup count
    // as over the frame.
    return nbLayersAdded > 0 || errorPopupDisplayed;
  }

  @Override
  public void putErrorPanel(final JComponent pnl) {
    // Layer already added - ignore
    if (pnl.getParent() == getLayeredPane())
      return;
    // Flag error
    errorPopupDisplayed = true;

    // Presenter management
    if (pnl instanceof APanel) {
      ((APanel) pnl).doShow();
      // reLocate
      if (AModelImpactPopup.class.isAssignableFrom(pnl.getClass())) {
        ((AModelImpactPopup) pnl).resizePreferredParameters();
      }
    }

    // Error popups go on DRAG_LAYER (400), above every stacked popup, the loading bar and its
    // mask, and they leave nbLayersAdded unchanged.
    int idx = JLayeredPane.DRAG_LAYER;

    // DRAG_LAYER is an Integer, so this add takes it as the layer constraint.
    getLayeredPane().add(pnl, JLayeredPane.DRAG_LAYER);

    // Add blocker
    getMouseBlockerComponent().setVisible(true);
    // The shared blocker is lifted to the error layer behind the error popup, covering the whole
    // stack below it.
    getLayeredPane().setLayer(getMouseBlockerComponent(), idx);
    getLayeredPane().setLayer(pnl, idx, 0);
    invalidate();
    getContentPane().repaint();
  }

  @Override
  public boolean removePanel(JComponent pnl) {
    if (pnl.getParent() != getLayeredPane())
      return false;
    // The count drops before the index is computed, so idx is the layer of the popup now on top:
    // removing the second of two popups gives 101.
    nbLayersAdded--;
    int idx = JLayeredPane.PALETTE_LAYER + nbLayersAdded;
    // True while other popups remain, which decides whether the blocker stays visible.
    boolean layer = nbLayersAdded > 0;
    if (pnl instanceof APanel) {
      // Presenter management
      IPresenter presenter = ((APanel) pnl).getPresenter();
      if (presenter != null) {
        presenter.leave();
      }
    } else if (pnl instanceof APanelEx) {
      // Presenter management
      IPresenter presenter = ((APanelEx) pnl).getPresenter();
      if (presenter != null) {
        presenter.leave();
      }
    }

    getLayeredPane().remove(pnl);

    // With popups remaining, the blocker moves back to the layer of the new top popup, behind it;
    // with none left, it is only hidden where it was.
    getMouseBlockerComponent().setVisible(layer);
    if (layer) {
      getLayeredPane().setLayer(getMouseBlockerComponent(), idx);
    }

    // Reprise de l'acquisition
    if (nbLayersAdded == 0 && mustResumeAcquisition) {
      // Resumes only if acquisition is still paused, then clears the flag in either case so the
      // next popup stack decides afresh.
      if (getApplication().getControleAcquisition().isPaused()) {
        getApplication().getControleAcquisition().resume();
      }
      mustResumeAcquisition = false;
    }
    invalidate();
    getContentPane().repaint();
    return true;
  }

  @Override
  public boolean removeErrorPanel(JComponent pnl) {
    // Returns false for a panel that is not on the layered pane, leaving the error flag set.
    if (pnl.getParent() != getLayeredPane())
      return false;
    if (pnl instanceof APanel) {
      // Presenter management
      IPresenter presenter = ((APanel) pnl).getPresenter();
      if (presenter != null) {
        presenter.leave();
      }
    }
    getLayeredPane().remove(pnl);
    // Keeps the blocker under the top stacked popup while ordinary popups remain.
    getMouseBlockerComponent().setVisible(nbLayersAdded > 0);
    if (nbLayersAdded > 0) {
      getLayeredPane().setLayer(getMouseBlockerComponent(), JLayeredPane.PALETTE_LAYER + nbLayersAdded);
    }
    invalidate();
    getContentPane().repaint();
    // The flag is cleared last, after the blocker has been moved back under the top stacked popup
    // or hidden.
    errorPopupDisplayed = false;
    return true;
  }

  @Override
  public final <N extends Number & Comparable<N>> void startSlider(NumberImpactTextField<N> field) {
    // Set up current text field
    getUiKeyBoard().setCurrentTextField(field);

    // The field becomes current even when it is read-only or disabled; only the opening of the
    // slider or pad is skipped.
    if (!field.isEditable() || !field.isEnabled())
      return;

    // UiKeyboard decides, for the field just made current, whether the slider is offered;
    // otherwise the numeric pad opens.
    if (getUiKeyBoard().isSliderAvailable()) {
      getSliderFrame().start(field);
    } else {
      getKeyboardFrame().startNumericPad(field);
    }
  }

  @Override
  public void stopSlider() {
    getSliderFrame().stop();
  }

  @Override
  public void updateDiffuseMessage(Dimension dim) {
    if (textSlider != null) {
      // The broadcast message is a 40-pixel strip at the bottom: for a 1024 by 768 size its bounds
      // are (0, 728, 1024, 40).
      textSlider.setBounds(0, dim.height - 40, dim.width, 40);
    }
  }

  @Override
  public Point getLocalLocationOnScreen() {
    return getLocationOnScreen();
  }

  @Override
  public boolean isFullScreen() {
    return isFullScreen;
  }

  @Override
  public void setFullScreen(boolean fullscreen) {
    // Only stores the flag; createScreenShot reads it to decide whether to hide the 3D panel.
    this.isFullScreen = fullscreen;
  }

  @Override
  public void stopKeyboard() {
    getKeyboardFrame().stop();
  }

  /* ****** Private Methods ****** */

  /**
   * Slider frame
   */
  private SliderFrame getSliderFrame() {
    // Created on first use; its constructor needs the content pane to be showing.
    if (sliderFrame == null) {
      sliderFrame = new SliderFrame();
    }
    return sliderFrame;
  }

  /**
   * Slider frame (transparent popup frame showing the slider panel).
   */
  private class SliderFrame extends JFrame {

    private UiSliderPanel uiSliderPanel;

    private boolean started;

    private SliderFrame() {
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      setUndecorated(true);
      // A zero-alpha background on an undecorated frame makes the window itself transparent, so
      // only the slider panel shows over the main frame.
      setBackground(new Color(0, 0, 0, 0));
      getContentPane().add(getUiSliderPanel());

      // Same size and position as the main frame's content pane.
      setSize(FrameImpact.this.getContentPane().getSize());
      setLocation(FrameImpact.this.getContentPane().getLocationOnScreen());
      // Follows the main frame on every resize and move so that it overlays the content pane; the
      // listener is never removed.
      FrameImpact.this.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
          setSize(FrameImpact.this.getContentPane().getSize());
        }

        @Override
        public void componentMoved(ComponentEvent e) {
          setLocation(FrameImpact.this.getContentPane().getLocationOnScreen());
        }
      });

      // Add window listener
      addWindowListener(new WindowAdapter() {

        @Override
        public void windowDeactivated(WindowEvent e) {
          // Losing activation, for example when another window is clicked, closes the slider.
          stop();
        }
      });
    }

    private boolean isOpen() {
      return started;
    }

    private void start(JFormattedTextField tf) {
      // Restarting while open first stops the panel's current session, so the panel binds to the
      // new field.
      if (started) {
        getUiSliderPanel().stop();
      }
      getUiSliderPanel().start(tf);
      setVisible(true);
      started = true;
    }

    private void stop() {
      // Stopping a closed slider does nothing.
      if (started) {
        setVisible(false);
        getUiSliderPanel().stop();
        started = false;
      }
    }

    private UiSliderPanel getUiSliderPanel() {
      if (uiSliderPanel == null) {
        uiSliderPanel = UiFactory.createUiSliderPanel();
      }
      return uiSliderPanel;
    }
  }

  @Override
  public void startFileEditorKeyboard(FileSaveEssentials fileSaveEssentials) {
    getKeyboardFrame().startFileEditorKeyboard(fileSaveEssentials);
  }

  /**
   * Keyboard frame.
   */
  private KeyboardFrame getKeyboardFrame() {
    if (keyboardFrame == null) {
      keyboardFrame = new KeyboardFrame();
    }
    return keyboardFrame;
  }

  /**
   * Keyboard frame (transparent popup frame showing the virtual keyboard).
   */
  private class KeyboardFrame extends JFrame {

    private UiKeyboard uiKeyboard;

    private boolean started;

    private KeyboardFrame() {
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      setUndecorated(true);
      setBackground(new Color(0, 0, 0, 0));

      // The null-layout transparent holder leaves the keyboard at the bounds it sets itself rather
      // than stretching it over the whole frame.
      JPanel pnl = new JPanel(null);
      pnl.setOpaque(false);
      pnl.add(getUiKeyboard());
      getContentPane().add(pnl);
      // Keyboard is same size as main frame's content pane.
      // Keyboard is located over the main frame's content pane.
      setSize(FrameImpact.this.getContentPane().getSize());
      setLocation(FrameImpact.this.getContentPane().getLocationOnScreen());
      FrameImpact.this.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
          setSize(FrameImpact.this.getContentPane().getSize());
        }

        @Override
        public void componentMoved(ComponentEvent e) {
          setLocation(FrameImpact.this.getContentPane().getLocationOnScreen());
        }
      });

      // Add window listener
      addWindowListener(new WindowAdapter() {

        @Override
        public void windowDeactivated(WindowEvent e) {
          // As with the slider, losing activation closes the keyboard.
          stop();
        }
      });
    }

    private boolean isOpen() {
      return started;
    }

    /**
     * Unlike the field variants, the file editor keyboard starts without checking any editable or
     * enabled state.
     */
    private void startFileEditorKeyboard(FileSaveEssentials fileSaveEssentials) {
      // Initialize the Keyboard PopUp
      beforeStart();
      getUiKeyBoard().startFileEditor(fileSaveEssentials);
      getUiKeyBoard().selectTextFieldContent();
      afterStart();
    }

    private void startKeyboard(ImpactTextField tf) {
      if (tf.isEditable() && tf.isEnabled()) {
        beforeStart();
        getUiKeyBoard().start(tf);
        getUiKeyBoard().selectTextFieldContent();
        getUiKeyBoard().revalidate();
        afterStart();
      }
    }

    private void startKeyboard(ImpactPasswordField tf) {
      if (tf.isEditable() && tf.isEnabled()) {
        beforeStart();
        getUiKeyBoard().start(tf);
        getUiKeyBoard().selectTextFieldContent();
        getUiKeyBoard().revalidate();
        afterStart();
      }
    }

    private void startEditorKeyboard(ImpactEditorPane edp) {
      // Initialize the Keyboard PopUp
      if (!edp.isEditable() || !edp.isEnabled())
        return;
      beforeStart();
      getUiKeyBoard().startEditor(edp);
      getUiKeyBoard().selectTextFieldContent();
      afterStart();
    }

    private void startTextAreaKeyboard(LabelTextAreaUnit ltau) {
      if (!ltau.isEditable() || !ltau.isEnabled())
        return;
      beforeStart();
      getUiKeyBoard().startTextArea(ltau);
      getUiKeyBoard().selectTextFieldContent();
      afterStart();
    }

    private final <N extends Number & Comparable<N>> void startNumericPad(NumberImpactTextField<N> field) {
      if (field.isEditable() && field.isEnabled()) {
        beforeStart();
        getUiKeyBoard().startNumericKeyboard(field);
        getUiKeyBoard().selectTextFieldContent();
        afterStart();
      }
    }

    /**
     * Every start path stops an open keyboard first, so only one input session is bound at a time;
     * afterStart then shows the frame and sets the flag.
     */
    private void beforeStart() {
      if (started) {
        stop();
      }
    }

    private void afterStart() {
      setVisible(true);
      started = true;
    }

    private void stop() {
      stop(null);
    }

    /**
     * A closed keyboard ignores stop, so repeated exit topics have no effect.
     */
    private void stop(Object obj) {

      if (started) {
        setVisible(false);
        getUiKeyBoard().stop(obj);
        started = false;
      }
    }

    private UiKeyboard getUiKeyboard() {
      if (uiKeyboard == null) {
        // Uses the UiKeyboard singleton, so the outer getUiKeyBoard and this inner getter return
        // the same instance.
        uiKeyboard = UiKeyboard.getSingleton();
      }
      return uiKeyboard;
    }
  }

  @Override
  public Container asContainer() {
    return this;
  }

  private final WindowListener listenerWindow = new WindowAdapter() {
    @Override
    public void windowClosing(WindowEvent e) {
        // Logs the quit command with a timestamp and publishes Home_Quit; the window itself stays
        // open, since the frame does nothing on close.
        Logger.getLogger(null).info("COMMAND Home_Quit noinfoclass noinfo TIME " + System.currentTimeMillis());
        EventBus.publish("Home_Quit", null);
    }
  };

  /**
   * Declared after the constructor but initialized before its body runs, so it is ready when the
   * constructor registers it.
   */
  private final ComponentAdapter adapter = new ComponentAdapter() {
    @Override
    public void componentResized(ComponentEvent e){
      dimFrameNode.setValue(getSize());
    }
  };

  public JComponent getMouseBlockerComponent() {
    if (mouseBlockerComponent == null) {
      mouseBlockerComponent = new BlockerComponent();
      // Translucent black at alpha 50, hidden until a modal popup or an error popup makes it
      // visible.
      mouseBlockerComponent.setBackground(new Color(0x00, 0x00, 0x00, 50));
      mouseBlockerComponent.setVisible(false);
    }
    return mouseBlockerComponent;
  }
}
