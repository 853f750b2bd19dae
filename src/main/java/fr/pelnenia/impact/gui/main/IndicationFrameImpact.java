/*
 * Implements the frame contract on a separate Swing window for indications, wrapping a JFrame and
 * delegating display calls to it. Popups are stacked on the frame's layered pane, each on its own
 * layer above PALETTE_LAYER, counted by nbLayersAdded. A translucent blocker is moved just beneath
 * the topmost modal popup so clicks cannot reach what lies below. Processing modes put a lazily
 * created waiting popup on that stack and switch the cursor, and leaving them removes it again.
 * Removing the sole child of the content pane unwinds every popup and disposes the window.
 */
package fr.pelnenia.impact.gui.main;

import fr.pelnenia.civavisu.core.ui.CvView;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.effect.ComponentWithEffect;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.swing.panel.BlockerComponent;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.tools.AModelImpactPopup;
import fr.pelnenia.impact.gui.tools.AModelImpactPopupEx;
import fr.pelnenia.impact.gui.tools.ProcessingWaitingPopup;
import fr.pelnenia.impact.gui.tools.ProcessingWaitingPopupCancel;
import fr.pelnenia.impact.presenter.tools.IPresenter;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.capture.license.ProductType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import org.bushe.swing.event.EventBus;

/**
 * The Class IndicationFrameImpact.
 */
public class IndicationFrameImpact extends FrameImpactAdapter {

  /** The is full screen. */
  private boolean isFullScreen = false;
  
  /** The jframe. */
  private final JFrame jframe;
  
  /** The error popup displayed. */
  private final boolean errorPopupDisplayed = false;
  
  /** The component effect. */
  private final ComponentWithEffect componentEffect;
  
  /** The content pane. */
  private final JPanel contentPane;
  
  /** The mouse blocker component. */
  private final JComponent mouseBlockerComponent;
  
  /** The nb layers added. */
  private int nbLayersAdded = 0;

  
  /** The get ui impact. */
  private final UiImpact getUiImpact;
  
  /** The get ui prep verif. */
  private final UiPrepVerif getUiPrepVerif;

  /**
   * Instantiates a new indication frame impact.
   *
   * @param decorated whether the frame is decorated and resizable
   * @param getUiImpact the get ui impact
   * @param getUiPrepVerif the get ui prep verif
   */
  public IndicationFrameImpact(final boolean decorated, final UiImpact getUiImpact, final UiPrepVerif getUiPrepVerif) {

    super();

    this.jframe = new JFrame();

    this.getUiImpact = getUiImpact;
    this.getUiPrepVerif = getUiPrepVerif;

    // Closing disposes only this window instead of exiting the application.
    this.jframe.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.jframe.setIconImage(ImageProviderManager.getImageFor(GekkoUtil.getApplication().getAppProperties().getInternalRepositoryPath() + "/CaptureIcon.png"));
    this.jframe.setTitle(FrameImpact.getProductName((ProductType) GekkoUtil.getApplication().getLicenseManager().getProductTypeNode().getValue()));

    // Translucent black overlay (alpha 50 of 255), hidden until a modal popup is put; putPanel and
    // removePanel stretch it over the frame and move it between layers.
    this.mouseBlockerComponent = new BlockerComponent();
    this.mouseBlockerComponent.setBackground(new Color(0, 0, 0, 50));
    this.mouseBlockerComponent.setVisible(false);

    // The content pane is built as a CaptureBackgroundPanel, which is what lets getBackgroundPanel
    // cast it back.
    this.contentPane = new CaptureBackgroundPanel(GekkoUtil.getApplication().getCaptureMonitoring()) {

      @Override
      public void paintComponent(Graphics graphics) {
        // The background image is built on the first paint and cached, so later paints only draw
        // that image at the origin.
        if (this.backgroundImage == null) {
          this.backgroundImage = createBackgroundImage();
        }
        graphics.drawImage(this.backgroundImage, 0, 0, null);
      }

    };

    this.contentPane.setLayout(new BorderLayout(0, 0));

    // The minimum size is 1024 x 768; with decorated false the frame gets no title bar or borders.
    this.jframe.setMinimumSize(new Dimension(1024, 768));
    this.jframe.setUndecorated(!decorated);
    this.jframe.setContentPane(this.contentPane);

    // Only a decorated frame is made resizable here; otherwise resizability is left at the JFrame
    // default.
    if (decorated) {
      this.jframe.setResizable(true);
    }

    // Registered at the back (-1) of PALETTE_LAYER so it already belongs to the layered pane
    // before any popup needs it.
    this.jframe.getLayeredPane().add(this.mouseBlockerComponent, JLayeredPane.PALETTE_LAYER, -1);

    // The effect component, with CvView excluded through addComponentClassForbidden, becomes the
    // glass pane and starts hidden.
    this.componentEffect = ComponentWithEffect.getComponentWithEffect();
    this.componentEffect.addComponentClassForbidden(CvView.class);

    this.jframe.setGlassPane(this.componentEffect);
    this.componentEffect.setVisible(false);

    // When the user closes the window, the indications-popup validate event is published on the
    // EventBus with no payload.
    this.jframe.addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent event) {
        EventBus.publish("Analysis_IndicationsPopup_Validate", null);
      }
    });

  }

  /** The processing popup. */
  public ProcessingWaitingPopup processingPopup;

  /** The processing popup cancel. */
  private ProcessingWaitingPopupCancel processingPopupCancel;

  /**
   * Gets the processing popup.
   *
   * @return the processing popup
   */
  private ProcessingWaitingPopup getProcessingPopup() {
    // Created on first use, so isProcessing and exitProcessingMode also create it even when no
    // processing mode was entered.
    if (this.processingPopup == null) {
      this.processingPopup = UiFactory.createProcessingWaitingPopup();
    }
    return this.processingPopup;
  }

  /**
   * Gets the processing popup cancel.
   *
   * @return the processing popup cancel
   */
  private ProcessingWaitingPopupCancel getProcessingPopupCancel() {
    if (this.processingPopupCancel == null) {
      this.processingPopupCancel = UiFactory.createProcessingWaitingPopupCancel();
      // The cancel popup is given this frame through its frame node, once, at creation.
      this.processingPopupCancel.getFrameImpactNode().setValue(this);
    }
    return this.processingPopupCancel;
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#enterProcessingMode()
   */
  @Override
  public void enterProcessingMode() {
    // Uses the default putPanel arguments (mandatory, modal), so the blocker covers the frame;
    // isProcessing later reads the animation started here.
    this.putPanel(this.getProcessingPopup());
    this.getProcessingPopup().startAnimation();
    this.enterWaitMode();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#exitProcessingMode()
   */
  @Override
  public void exitProcessingMode() {
    // removePanel returns false when the popup is not on the layered pane, so a repeated exit
    // leaves the cursor and animation alone; the request completion still runs every time.
    if (this.removePanel(this.getProcessingPopup())) {
      this.getProcessingPopup().stopAnimation();
      this.exitWaitMode();
    }
    RequestService.instance().complete();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#exitProcessingMode(java.lang.String)
   */
  @Override
  public void exitProcessingMode(final String message) {
    if (this.removePanel(this.getProcessingPopup())) {
      this.getProcessingPopup().stopAnimation();
      this.exitWaitMode();
    }
    // With a null message nothing is completed on the RequestService, unlike the no-argument form.
    if (message != null) {
      RequestService.instance().complete(message);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#enterProcessingAdvancedMode()
   */
  @Override
  public IProcessingMode enterProcessingAdvancedMode() {
    // Same steps as enterProcessingMode with the cancellable popup, which is returned so the
    // caller can poll isCancel and set its label.
    this.putPanel(this.getProcessingPopupCancel());
    this.getProcessingPopupCancel().startAnimation();
    this.enterWaitMode();
    return this.getProcessingPopupCancel();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#exitProcessingAdvancedMode(fr.pelnenia.impact.gui.main.IFrameImpact.IProcessingMode)
   */
  @Override
  public void exitProcessingAdvancedMode(final IProcessingMode pm) {
    // Only the instance returned by enterProcessingAdvancedMode is accepted; any other handle,
    // null included, raises a RuntimeException.
    if (this.getProcessingPopupCancel() == pm) {
      if (this.removePanel(this.getProcessingPopupCancel())) {
        this.getProcessingPopupCancel().stopAnimation();
        this.exitWaitMode();
      }
    } else {
      throw new RuntimeException("exitProcessingAdvancedMode");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#isAdvancedProcessing()
   */
  @Override
  public boolean isAdvancedProcessing() {
    // Reports whether the cancel popup's animation runs, not whether the popup is on screen.
    return this.getProcessingPopupCancel().isAnimationRunning();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#exitWaitMode()
   */
  @Override
  public void exitWaitMode() {
    this.jframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#isProcessing()
   */
  @Override
  public boolean isProcessing() {
    // Reports whether the plain popup's animation runs; the popup is created here if it does not
    // exist yet.
    return this.getProcessingPopup().isAnimationRunning();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#enterWaitMode()
   */
  @Override
  public void enterWaitMode() {
    this.jframe.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#doRevalidate()
   */
  @Override
  public void doRevalidate() {
    this.jframe.revalidate();

  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#getUiImpact()
   */
  @Override
  public UiImpact getUiImpact() {
    return this.getUiImpact;
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#getUiPrepVerif()
   */
  @Override
  public UiPrepVerif getUiPrepVerif() {
    return this.getUiPrepVerif;
  }

  /**
   * Do dispose.
   */
  private void doDispose() {
    // Unwinds the stack from the top layer down: in layer PALETTE_LAYER + n, APanel and APanelEx
    // children have their presenter's leave called and are removed, while the blocker and other
    // components stay. With PALETTE_LAYER at 100 and two popups, layer 102 is cleared, then 101.
    while (this.isPopupOver()) {

      int layer = JLayeredPane.PALETTE_LAYER.intValue() + this.nbLayersAdded; // layer du popup
      Component[] components = this.jframe.getLayeredPane().getComponentsInLayer(layer); // composants du layer

      for (Component component : components) {
        if (component != this.mouseBlockerComponent) {
          if (component instanceof APanel) {
            IPresenter tcp = ((APanel) component).getPresenter();
            if (tcp != null) {
              tcp.leave();
            }
            this.jframe.getLayeredPane().remove(component);
          } else if (component instanceof APanelEx) {
            IPresenter tcp = ((APanelEx) component).getPresenter();
            if (tcp != null) {
              tcp.leave();
            }
            this.jframe.getLayeredPane().remove(component);
          }
        }
      }
      this.nbLayersAdded--;
    }
    // The count is reset and the blocker hidden whatever the loop left behind.
    this.nbLayersAdded = 0;
    this.mouseBlockerComponent.setVisible(false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#doShow()
   */
  @Override
  public void doShow() {
    this.jframe.setVisible(true);
    this.jframe.toFront();
    // After showing, the layered pane and the blocker are sized to the whole frame so a later
    // modal popup is covered from the first display.
    this.jframe.getLayeredPane().setSize(this.jframe.getSize());
    this.mouseBlockerComponent.setBounds(0, 0, this.jframe.getWidth(), this.jframe.getHeight());
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#getLocalLocationOnScreen()
   */
  @Override
  public Point getLocalLocationOnScreen() {
    return this.jframe.getLocationOnScreen();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#getBackgroundPanel()
   */
  @Override
  public CaptureBackgroundPanel getBackgroundPanel() {
    // The cast holds because the constructor always builds contentPane as a
    // CaptureBackgroundPanel.
    return (CaptureBackgroundPanel) this.contentPane;
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#getFrameSize()
   */
  @Override
  public Dimension getFrameSize() {
    return this.jframe.getSize();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#getContentPane()
   */
  @Override
  public Container getContentPane() {
    return this.jframe.getContentPane();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#putPanel(javax.swing.JComponent)
   */
  @Override
  public void putPanel(final JComponent panel) {
    // Defaults to a mandatory popup.
    this.putPanel(panel, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#putPanel(javax.swing.JComponent, boolean)
   */
  @Override
  public void putPanel(final JComponent panel, final boolean isMandatory) {
    // Defaults to a modal popup, so the blocker is shown.
    this.putPanel(panel, isMandatory, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#putPanel(javax.swing.JComponent, boolean, boolean)
   */
  @Override
  public void putPanel(final JComponent panel, final boolean isMandatory, final boolean isModal) {
    // A panel already on the layered pane is ignored, so putting it twice does not increase the
    // layer count.
    if (panel.getParent() == this.jframe.getLayeredPane()) {
      return;
    }

    // Presenter-backed panels are shown first, and popup models resize to their preferred
    // parameters before being added.
    if (panel instanceof APanel) {
      ((APanel) panel).doShow();
      if (AModelImpactPopup.class.isAssignableFrom(panel.getClass())) {
        ((AModelImpactPopup) panel).resizePreferredParameters();
      }
    } else if (panel instanceof APanelEx) {
      ((APanelEx) panel).doShow();
      if (AModelImpactPopupEx.class.isAssignableFrom(panel.getClass())) {
        ((AModelImpactPopupEx) panel).resizePreferredParameters();
      }
    }

    // Each popup gets a fresh layer one above the previous: with PALETTE_LAYER at 100, the first
    // popup goes to 101 and the second to 102.
    this.nbLayersAdded++;
    int layer = JLayeredPane.PALETTE_LAYER.intValue() + this.nbLayersAdded;
    this.jframe.getLayeredPane().add(panel, layer);
    // For a modal popup the blocker is stretched over the frame and moved into the popup's layer
    // at the back (-1), while the popup sits in front (0), so the popup stays clickable and
    // everything beneath is covered.
    if (isModal) {
      this.mouseBlockerComponent.setVisible(true);
      this.mouseBlockerComponent.setBounds(0, 0, this.jframe.getWidth(), this.jframe.getHeight());
      this.jframe.getLayeredPane().setLayer(this.mouseBlockerComponent, layer, -1);
    }
    this.jframe.getLayeredPane().setLayer(panel, layer, 0);
    this.jframe.invalidate();
    this.jframe.getContentPane().repaint();
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#isPopupOver()
   */
  @Override
  public boolean isPopupOver() {
    return this.nbLayersAdded > 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pelnenia.impact.gui.main.IFrameImpact#removePanel(javax.swing.JComponent)
   */
  @Override
  public boolean removePanel(final JComponent panel) {

    // When the panel is the only child of the content pane, removing it closes the window: all
    // stacked popups are unwound first, then the frame is disposed.
    if (this.contentPane.getComponentCount() == 1 && panel == this.contentPane.getComponent(0)) {
      this.doDispose();
      this.jframe.dispose();
      return true;
    }

    // Panels not on the layered pane are left untouched and reported as false.
    if (panel.getParent() != this.jframe.getLayeredPane()) {
      return false;
    }

    // After the decrement, layer is computed from the remaining count: removing one of two popups
    // gives 101 and the blocker moves there; with none left it is hidden.
    this.nbLayersAdded--;
    int layer = JLayeredPane.PALETTE_LAYER.intValue() + this.nbLayersAdded;
    boolean mouseBlockerVisible = this.nbLayersAdded > 0;
    // The presenter is told to leave before its panel leaves the layered pane.
    if (panel instanceof APanel) {
      IPresenter tcp = ((APanel) panel).getPresenter();
      if (tcp != null) {
        tcp.leave();
      }
    } else if (panel instanceof APanelEx) {
      IPresenter tcp = ((APanelEx) panel).getPresenter();
      if (tcp != null) {
        tcp.leave();
      }
    }

    this.jframe.getLayeredPane().remove(panel);
    this.mouseBlockerComponent.setVisible(mouseBlockerVisible);
    if (mouseBlockerVisible) {
      this.jframe.getLayeredPane().setLayer(this.mouseBlockerComponent, layer, -1);
    }

    this.jframe.invalidate();
    this.jframe.getContentPane().repaint();

    return true;
  }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    @Override
    public void setFullScreen(boolean value) {
        // Only the flag is stored; the window's size and decoration are not changed here.
        isFullScreen = value;
    }

    @Override
    public boolean isVisible() {
        return jframe.isVisible();
    }

    @Override
    public Container asContainer() {
        // Returns the wrapped JFrame itself, not its content pane.
        return jframe;
    }

}
