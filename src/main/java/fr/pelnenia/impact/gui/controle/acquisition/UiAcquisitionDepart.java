/*
 * Builds and holds the Swing view of a running acquisition, creating each widget lazily on its
 * first getter call and caching it in a field. initIHM runs the parent setup, initialises the
 * scanner position indicator, then lays the content panel out in two rows. The upper row holds a
 * title strip and one card per Layout; the lower row holds the function selector, the playback
 * buttons, the position indicator and the back button. The layouts map links each Layout to its
 * card panel, so addTab must run for a layout before addScan can add to it. The activity
 * indicator's on/off flag and its speed state are kept in fields and pushed to one AnimationView.
 */
package fr.pelnenia.impact.gui.controle.acquisition;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.imaging.AnimationView;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementAcquisitionPopup;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcher;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiCartoPositionIndicatorAcq;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr.SpeedState;
import fr.pelnenia.impact.presenter.editionBars.UiMenuModePopupPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboboxMultiLabel;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelWithBar;
import fr.pelnenia.impact.swing.panel.GradientPanelForCardLayout;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.SimpleTabbedCardPanel;
import fr.pelnenia.impact.uimodel.Layout;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Class that describes display of an acquisition.
 * <p>Composed of 3 main panel:
 * <li/> the view where result is displayed : one panel for each layout
 * <li/> the tabbed card panel that is composed of two parts : 
 *    <li/> the view tabs where the user can select which view is visible
 *    <li/> the button panel of the tabs
 * <li/> the bottom panel on which are displayed the function selector, the acquisition controls,
 * the scanner position indicator and the back button.
 */
public class UiAcquisitionDepart extends APanelWithBar {

  public final static String ACTIVE_VIEW_PROP = "ACTIVE_VIEW";

  private UiNavigationSwitcher navigationAcquisition;

  /**
   * Read once when the class loads and shared by the static image builder and by the compute-error
   * popup factory.
   */
  private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

  private SimpleTabbedCardPanel tabbedCardPanel;

  private JShapedButton btnEnd;

  /**
   * Final and set to zero, so getActiveView returns 0 on every call.
   */
  private final int activeView = 0;
  /**
   * Filled by addTab, read by addScan and removeScans, and emptied by removeAllTabs. Each value is
   * a card panel with a null layout manager, so any scan added to it shows only at the bounds it
   * already carries.
   */
  private final Map<Layout, JPanel> layouts = new HashMap<Layout, JPanel>();
  private JShapedButton btnPlay;
  private JShapedButton btnPlaySnapshot;
  private JShapedButton btnStop;
  private UiCaptureMeasurementAcquisitionPopup measurePopup;
  private JShapedButton btnCamera;
  private UiCartoPositionIndicatorAcq uiScannerPositionIndicator;
  private JShapedButton btnPause;
  private JShapedButton btnFreeze;
  private JPanel tabbedCardButtonPanel;
  private JPanel viewTitlePanel;
  private ImpactLabel lblTitle;
  private JPanel activityIndicatorPanel;
  private AnimationView activeAnimationView;
  private JLabel lblActive;
  private JLabel lblSpeed;
  private JShapedButton btnMultiPlanRotation;
  private UiAcquisitionEndPopup uiAcquisitionEndPopup;
  private MessagePopupOK missingMecaPopup;
  private MessagePopupOK outOfMemoryPopup;
  private ImpactMatrixPanel bottomPanel;
  /**
   * BORDER is the gap and inset unit used throughout, and CORNER is the right inset of the
   * activity indicator cell. BUTTON_WIDTH_MARGIN is passed to every icon-button factory call
   * below.
   */
  public final static int BORDER = 5;
  public final static int CORNER = 15;
  public final static int BUTTON_HEIGHT = 48;
  private final static int BUTTON_WIDTH_MARGIN = 15;
  private ImpactComboboxMultiLabel<EditionMode> functionSelector;

  public UiAcquisitionDepart() {
    super();
  }

  public MessagePopupOK getMissingMecaPopup() {
    if (missingMecaPopup == null) {
      missingMecaPopup = new MessagePopupOK("Inspection_MissingMeca_PopupOK",
                                            new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                LocalizedResources.Specific.Inspection.MissingMecaPopUp.LBL_WARNING)) {
        @Override
        public Color createGradientColor1() {
          return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1;
        }

        @Override
        public Color createGradientColor2() {
          return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2;
        }
      };
      missingMecaPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                      LocalizedResources.Specific.Inspection.MissingMecaPopUp.MSG));
    }
    return missingMecaPopup;
  }

  public MessagePopupOK getOutOfMemoryPopup() {
    if (outOfMemoryPopup == null) {
      outOfMemoryPopup = new MessagePopupOK("Inspection_OutOfMemory_PopupOK",
                                            new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                LocalizedResources.Specific.Inspection.OutOfMemoryPopUp.LBL_WARNING)) {
        @Override
        public Color createGradientColor1() {
          return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1;
        }

        @Override
        public Color createGradientColor2() {
          return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2;
        }
      };
      outOfMemoryPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                      LocalizedResources.Specific.Inspection.OutOfMemoryPopUp.MSG));
    }
    return outOfMemoryPopup;
  }

  public UiAcquisitionEndPopup getUiAcquisitionEndPopup() {
    if (uiAcquisitionEndPopup == null) {
      uiAcquisitionEndPopup = UiFactory.createUiAcquisitionEndPopup();
    }
    return uiAcquisitionEndPopup;
  }

  /**
   * BorderLayout with a horizontal gap of BORDER: the animation sits to the east, the two labels
   * in the centre, and the multi-plan rotation button to the west, which starts hidden. The label
   * row is right-aligned with a 20 pixel vertical gap, which pushes the labels down within the 63
   * pixel title row.
   */
  private JPanel getActivityIndicatorPanel() {
    if (activityIndicatorPanel == null) {
      activityIndicatorPanel = UiPanelFactoryUtils.createNonOpaquePanel();
      activityIndicatorPanel.setLayout(new BorderLayout(BORDER, 0));

      activityIndicatorPanel.add(getActiveAnimationView(), BorderLayout.EAST);

      JPanel labelPanel = UiPanelFactoryUtils.createNonOpaquePanel();
      labelPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, BORDER, 20));
      labelPanel.add(getLblSpeed());
      labelPanel.add(getLblActive());

      activityIndicatorPanel.add(labelPanel, BorderLayout.CENTER);

      activityIndicatorPanel.add(getBtnMultiPlanRotation(), BorderLayout.WEST);
    }
    return activityIndicatorPanel;
  }

  /**
   * Starts with the same text as lblActive: the LBL_ACTIVE bundle string passed through
   * String.format with an empty string as its argument. A specifier in that string that cannot
   * take a String argument, such as %d, makes String.format throw.
   */
  public JLabel getLblSpeed() {
    if (lblSpeed == null) {
      lblSpeed = UiLabelFactory.createUnlocalizedLabelTitre(String.format(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Inspection.LBL_ACTIVE),
                                                                          ""));
      lblSpeed.setHorizontalAlignment(SwingConstants.RIGHT);
      lblSpeed.setForeground(UiColorFactory.IMPACT_WHITE);
    }
    return lblSpeed;
  }

  public JLabel getLblActive() {
    if (lblActive == null) {
      lblActive = UiLabelFactory.createUnlocalizedLabelTitre(String.format(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Inspection.LBL_ACTIVE),
                                                                           ""));
      lblActive.setHorizontalAlignment(SwingConstants.RIGHT);
      lblActive.setForeground(UiColorFactory.IMPACT_WHITE);
    }
    return lblActive;
  }

  /**
   * The list order fixes the image indices used below: 0 is green off, 1 is green on, 2 is yellow
   * on and 3 is the plain on image. setActivityIndicatorImage uses indices 0 and 1, and
   * setStateAnimation uses 0 to 3. The capacity of 6 is only an initial size.
   */
  private AnimationView getActiveAnimationView() {
    if (activeAnimationView == null) {
      List<Image> images = new ArrayList<Image>(6);
      images.add(ResourceService.getImageFor("activityIndicatorOffImage_Vert.png"));
      images.add(ResourceService.getImageFor("activityIndicatorOnImage_Vert.png"));
      images.add(ResourceService.getImageFor("activityIndicatorOnImage_Jaune.png"));
      images.add(ResourceService.getImageFor("activityIndicatorOnImage.png"));

      activeAnimationView = new AnimationView(images);
      // The getter call cannot recurse here because the field has just been assigned.
      getActiveAnimationView().setAnimationResolution(500);
    }
    return activeAnimationView;
  }

  public JShapedButton getBtnMultiPlanRotation() {
    if (btnMultiPlanRotation == null) {
      btnMultiPlanRotation = UiButtonFactory.createImpactButtonIcon("switchButton.png");
      btnMultiPlanRotation.setVisible(false);
    }
    return btnMultiPlanRotation;
  }

  /**
   * Chooses the image shown while the animation is stopped: index 1 when enabled is true,
   * otherwise index 0.
   */
  private void setActivityIndicatorImage(boolean animated) {
    getActiveAnimationView().setAnimationStoppedImage(animated ? 1 : 0);
  }

  /**
   * Mirrors the last value passed to setStateAnimation. It reads Idle before any call, even though
   * the view has not yet been given an image range for it.
   */
  private SpeedState stateAnimation = SpeedState.Idle;

  /**
   * Each state passes one image index twice: Idle gives 0, Normal gives 1, Warning gives 2 and
   * Error gives 3. The field is written only after the switch, so the default branch's exception
   * for an unlisted constant leaves the stored state unchanged. A null state throws
   * NullPointerException when the switch runs.
   */
  public void setStateAnimation(SpeedState state) {
    switch (state) {
      case Normal:
        getActiveAnimationView().setUsedModuloImage(1, 1);
      break;
      case Warning:
        getActiveAnimationView().setUsedModuloImage(2, 2);
      break;
      case Error:
        getActiveAnimationView().setUsedModuloImage(3, 3);
      break;
      case Idle:
        getActiveAnimationView().setUsedModuloImage(0, 0);
      break;
      default:
        throw new RuntimeException();
    }
    stateAnimation = state;
  }

  public SpeedState getStateAnimation() {
    return stateAnimation;
  }

  private boolean activityIndicatorEnabled = false;
  private MessagePopupOK tooManySamplesPopupOk;

  /**
   * Returns early when the value is unchanged, so repeated calls never restart or stop the
   * animation again. The stopped image is set before start or stop runs, and the flag is written
   * last.
   */
  public void setActivityIndicatorEnabled(boolean enabled) {
    if (enabled == activityIndicatorEnabled) {
      return;
    }
    setActivityIndicatorImage(enabled);
    if (enabled) {
      getActiveAnimationView().startAnimation();
    } else {
      getActiveAnimationView().stopAnimation();
    }
    activityIndicatorEnabled = enabled;
  }

  public boolean isActivityIndicatorEnabled() {
    return activityIndicatorEnabled;
  }

  /**
   * These three getters hand out buttons that belong to the scanner position indicator, which
   * creates that indicator if it does not exist yet.
   */
  public JShapedButton getBtnReset() {
    return getUiScannerPositionIndicator().getBtnReset();
  }

  public JShapedButton getBtnAdvancedTrajectory() {
    return getUiScannerPositionIndicator().getBtnAdvancedTrajectory();
  }

  public JShapedButton getBtnInitScanner() {
    return getUiScannerPositionIndicator().getBtnInitScanner();
  }

  public int getActiveView() {
    return activeView;
  }

  /**
   * Starts with an empty localized string in the secondary title font. Text is set through the
   * returned label.
   */
  public ImpactLabel getLblTitle() {
    if (lblTitle == null) {
      lblTitle = UiLabelFactory.createLabelTitre(LocalizedStringEmpty.INSTANCE,
                                                 IFontFactory.FontType.FONT_TITRE_SECOND);
    }
    return lblTitle;
  }

  /**
   * Creates a gradient card panel with no layout manager, registers it under the layout, and
   * returns the index that the tabbed card panel reports for the new tab. Calling this twice for
   * one layout adds a second tab, but the map then keeps only the newer panel, so addScan targets
   * that one.
   */
  public int addTab(Layout layout, ILocalizedString title) {
    JPanel layoutPanel = new GradientPanelForCardLayout();
    layoutPanel.setLayout(null);
    layouts.put(layout, layoutPanel);

    return getTabbedCardPanelScans().addTab(layoutPanel, title);
  }

  public void removeAllTabs() {
    // Iterates over a copy of the key set, so the loop does not depend on the map it later clears.
    for (Layout layout : new ArrayList<Layout>(layouts.keySet())) {
      removeScans(layout);
    }
    layouts.clear();
    getTabbedCardPanelScans().removeAllTabs();
  }

  /**
   * addTab must already have run for this layout. Otherwise get returns null and the add throws
   * NullPointerException.
   */
  public void addScan(Layout layout, JComponent scan) {
    layouts.get(layout).add(scan);
  }

  private void removeScans(Layout layout) {
    // Does nothing for a layout that was never registered, or whose panel is already empty.
    if (layouts.containsKey(layout) && layouts.get(layout).getComponentCount() > 0) {
      layouts.get(layout).removeAll();
    }
  }

  /**
   * This method contains all calculations in relation to the UI components placement and their design, by creating them
   * if they have not been created yet
   */
  private void initComponents() {
    // Layout du container principal
    GridBagLayout gbl_mainPanel = new GridBagLayout();
    // The content panel has one column and two real rows. Row 0 has weight 1 and takes all spare
    // height for the scans, while row 1 has a minimum height of 85 for the bottom bar. The last
    // entries, with Double.MIN_VALUE, follow the GridBagLayout convention for trailing entries.
    gbl_mainPanel.columnWidths = new int[] {0, 0};
    gbl_mainPanel.rowHeights = new int[] {0, 85, 0};
    gbl_mainPanel.columnWeights = new double[] {1.0, Double.MIN_VALUE};
    gbl_mainPanel.rowWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
    getContentPanel().setLayout(gbl_mainPanel);

    JPanel scanPanel = UiPanelFactoryUtils.createNonOpaquePanel();
    GridBagConstraints gbc_scanPanel = new GridBagConstraints();
    gbc_scanPanel.fill = GridBagConstraints.BOTH;
    gbc_scanPanel.gridx = 0;
    gbc_scanPanel.gridy = 0;
    getContentPanel().add(scanPanel, gbc_scanPanel);
    GridBagLayout gbl_scanPanel = new GridBagLayout();
    // The title row is at least 63 pixels high. Of the 169, 624 and 250 pixel minimum columns,
    // only the middle one has a weight, so it alone grows with the window.
    gbl_scanPanel.columnWidths = new int[] {169, 624, 250, 0};
    gbl_scanPanel.rowHeights = new int[] {63, 0, 0};
    gbl_scanPanel.columnWeights = new double[] {0.0, 1.0, 0.0, 0.0};
    gbl_scanPanel.rowWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
    scanPanel.setLayout(gbl_scanPanel);

    JPanel viewTitlePanelContainer = UiPanelFactoryUtils.createNonOpaquePanel();
    GridBagConstraints gbc_viewTitlePanelContainer = new GridBagConstraints();
    gbc_viewTitlePanelContainer.insets = new Insets(0, 0, 0, BORDER);
    gbc_viewTitlePanelContainer.fill = GridBagConstraints.BOTH;
    // The title container spans columns 0 to 2. The tab button strip (column 1) and the activity
    // indicator (columns 2 to 3) are added to the same row, so they share cells with it, and the
    // title shows at the left while the buttons take the centre.
    gbc_viewTitlePanelContainer.gridwidth = 3;
    gbc_viewTitlePanelContainer.gridx = 0;
    gbc_viewTitlePanelContainer.gridy = 0;
    scanPanel.add(viewTitlePanelContainer, gbc_viewTitlePanelContainer);

    JPanel viewScanPanel = UiPanelFactory.createCentralPanel();
    viewScanPanel.setBorder(null);
    GridBagConstraints gbc_viewScanPanel = new GridBagConstraints();
    gbc_viewScanPanel.gridwidth = 3;
    gbc_viewScanPanel.fill = GridBagConstraints.BOTH;
    gbc_viewScanPanel.gridx = 0;
    gbc_viewScanPanel.gridy = 1;
    scanPanel.add(viewScanPanel, gbc_viewScanPanel);
    viewScanPanel.setLayout(new BorderLayout(0, 0));

    // The card area of the tabbed panel goes here. Its button strip is placed in row 0 further
    // down, so one SimpleTabbedCardPanel feeds both spots.
    viewScanPanel.add(getTabbedCardPanelScans().getPanelCard(), BorderLayout.CENTER);

    // Builds the title panel.
    GridBagLayout gbl_viewTitlePanelContainer = new GridBagLayout();
    // Inside the title container, the title panel spans the 212 and 600 pixel columns. The third
    // column carries weight 1.0 and takes the remaining width.
    gbl_viewTitlePanelContainer.columnWidths = new int[] {212, 600, 212};
    gbl_viewTitlePanelContainer.rowHeights = new int[] {63, 0};
    gbl_viewTitlePanelContainer.columnWeights = new double[] {0.0, Double.MIN_VALUE, 1.0};
    gbl_viewTitlePanelContainer.rowWeights = new double[] {1.0, Double.MIN_VALUE};
    viewTitlePanelContainer.setLayout(gbl_viewTitlePanelContainer);

    // View title
    viewTitlePanel = UiPanelFactoryUtils.createNonOpaquePanel();
    // An 18 pixel left inset moves the title away from the panel edge.
    viewTitlePanel.setBorder(new EmptyBorder(0, 18, 0, 0));
    GridBagConstraints gbc_viewTitlePanel = new GridBagConstraints();
    gbc_viewTitlePanel.fill = GridBagConstraints.BOTH;
    gbc_viewTitlePanel.insets = new Insets(0, 0, 0, BORDER);
    gbc_viewTitlePanel.gridwidth = 2;
    gbc_viewTitlePanel.gridx = 0;
    gbc_viewTitlePanel.gridy = 0;
    viewTitlePanelContainer.add(viewTitlePanel, gbc_viewTitlePanel);
    viewTitlePanel.setLayout(new BoxLayout(viewTitlePanel, BoxLayout.X_AXIS));
    viewTitlePanel.add(getLblTitle());

    JPanel tabbedCardButtonPanelContainer = UiPanelFactoryUtils.createNonOpaquePanel();
    GridBagConstraints gbc_tabbedCardButtonPanelContainer = new GridBagConstraints();
    gbc_tabbedCardButtonPanelContainer.insets = new Insets(0, 0, 0, BORDER);
    gbc_tabbedCardButtonPanelContainer.fill = GridBagConstraints.BOTH;
    gbc_tabbedCardButtonPanelContainer.gridx = 1;
    gbc_tabbedCardButtonPanelContainer.gridy = 0;
    scanPanel.add(tabbedCardButtonPanelContainer, gbc_tabbedCardButtonPanelContainer);
    tabbedCardButtonPanelContainer.setLayout(new BorderLayout(0, 0));
    tabbedCardButtonPanelContainer.add(getTabbedCardPanelScans().getPanelBouton(), BorderLayout.CENTER);

    GridBagConstraints gbc_activityIndicatorPanel = new GridBagConstraints();
    gbc_activityIndicatorPanel.fill = GridBagConstraints.BOTH;
    gbc_activityIndicatorPanel.insets = new Insets(0, 0, 0, CORNER);
    gbc_activityIndicatorPanel.gridx = 2;
    gbc_activityIndicatorPanel.gridy = 0;
    gbc_activityIndicatorPanel.gridwidth = 2;
    scanPanel.add(getActivityIndicatorPanel(), gbc_activityIndicatorPanel);

    GridBagConstraints gbc_bottomPanel = new GridBagConstraints();
    gbc_bottomPanel.fill = GridBagConstraints.BOTH;
    gbc_bottomPanel.gridx = 0;
    gbc_bottomPanel.gridy = 1;
    // The bottom bar fills row 1, the 85 pixel row of the content panel.
    getContentPanel().add(getBottomPanel(), gbc_bottomPanel);
  }

  /**
   * Lazily builds a bar of six cells: function selector, playback controls, spacer, scanner
   * position indicator, spacer, back button. Only the spacer columns 2 and 4 have a weight above
   * zero, so they are the cells meant to absorb spare width. The default insets are 2 top, 20
   * left, 5 bottom and 5 right.
   */
  public JPanel getBottomPanel() {
    if (bottomPanel == null) {
      bottomPanel = new ImpactMatrixPanel();
      int[] bottomPanelColumnsWidth = new int[] {0, 0, 0, 0, 0, 0};
      int[] bottomPanelRowsHeight = new int[] {0};
      double[] bottomPanelColumnWeight = new double[] {0.0, 0.0, Double.MIN_VALUE, 0.0, Double.MIN_VALUE, 0.0};
      double[] bottomPanelRowWeight = new double[] {0.0};
      bottomPanel.setLayout(bottomPanelColumnsWidth, bottomPanelRowsHeight, bottomPanelColumnWeight, bottomPanelRowWeight);
      Insets defaultInsets = new Insets(2, BORDER * 4, BORDER, BORDER);
      bottomPanel.setDefaultInsets(defaultInsets);
      int[] colWidth = new int[] {0, 0, 0, 0, 0, 0};
      int[] rowHeight = new int[] {0};

      // Panel of Play button
      ImpactMatrixPanel controlerPanel = new ImpactMatrixPanel(colWidth, rowHeight);
      controlerPanel.addComponent(getBtnPlay(), 0, 0);
      controlerPanel.addComponent(getBtnPause(), 1, 0);
      controlerPanel.addComponent(getBtnPlaySnapshot(), 2, 0, 1, 1, GridBagConstraints.CENTER);
      controlerPanel.addComponent(getBtnStop(), 3, 0);
      controlerPanel.addComponent(getBtnFreeze(), 4, 0);

      ImpactMatrixPanel buttonPanel = new ImpactMatrixPanel(colWidth, rowHeight);
      // A 10 pixel right inset keeps the back button away from the bar's right edge.
      buttonPanel.setDefaultInsets(new Insets(0, 0, 0, BORDER * 2));
      buttonPanel.addComponent(getBtnEnd(), 0, 0);

      bottomPanel.addComponent(getFunctionSelector(), 0, 0, 1, 1, GridBagConstraints.WEST); // align to the left
      bottomPanel.addComponent(controlerPanel, 1, 0, 1, 1, GridBagConstraints.WEST); // align to the left
      bottomPanel.addComponent(UiPanelFactoryUtils.createNonOpaquePanel(), 2, 0); // implement space between left and center
      // The only cell given both CENTER anchoring and BOTH fill, so the indicator stretches across
      // its own column.
      bottomPanel.addComponent(getUiScannerPositionIndicator(), 3, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
      bottomPanel.addComponent(UiPanelFactoryUtils.createNonOpaquePanel(), 4, 0); // implement space between center and right. Just for laying purpose.
      bottomPanel.addComponent(buttonPanel, 5, 0);

    }
    return bottomPanel;
  }

  @Override
  public ILazyPanel[] getRegisteredLazyComponents() {
    // The list holds the navigation switcher, its navigation panel, the scanner indicator, the
    // twelve indicator displays added by fillIndicatorDisplay, and the scanner indicator again, in
    // that order.
    List<ILazyPanel> list = new ArrayList<ILazyPanel>();

    list.add(getUiNavigationAcquisition());
    list.add(getUiNavigation());
    list.add(getUiScannerPositionIndicator());
    fillIndicatorDisplay(list);
    list.add(getUiScannerPositionIndicator());
    return list.toArray(new ILazyPanel[list.size()]);
  }

  public UiNavigationSwitcher getUiNavigationAcquisition() {
    if (navigationAcquisition == null) {
      navigationAcquisition = UiFactory.createUiAcquisitionDepartNavigationAcquisition();
    }
    return navigationAcquisition;
  }

  /**
   * The order matters. The parent set-up runs first, then the scanner indicator is initialised,
   * and only then does initComponents call getContentPanel and put the indicator into the bottom
   * bar.
   */
  @Override
  public void initIHM() {
    super.initIHM();
    getUiScannerPositionIndicator().initIHM();
    initComponents();
  }

  /**
   * The cast throws ClassCastException if the switcher holds a navigation of any other type.
   */
  public UiNavigationAcquisitionParameters getUiNavigation() {
    return (UiNavigationAcquisitionParameters) getUiNavigationAcquisition().getUiNavigation();
  }

  /**
   * Adds displays 1 to 8 from getAcq2 and then 9 to 12 from getAcq3, in that order.
   */
  private void fillIndicatorDisplay(List<ILazyPanel> lst) {
    lst.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay1());
    lst.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay2());
    lst.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay3());
    lst.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay4());
    lst.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay5());
    lst.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay6());
    lst.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay7());
    lst.add(getUiNavigationAcquisition().getAcq2().getIndicatorDisplay8());

    lst.add(getUiNavigationAcquisition().getAcq3().getIndicatorDisplay9());
    lst.add(getUiNavigationAcquisition().getAcq3().getIndicatorDisplay10());
    lst.add(getUiNavigationAcquisition().getAcq3().getIndicatorDisplay11());
    lst.add(getUiNavigationAcquisition().getAcq3().getIndicatorDisplay12());
  }

  public SimpleTabbedCardPanel getTabbedCardPanelScans() {
    if (tabbedCardPanel == null) {
      tabbedCardPanel = new SimpleTabbedCardPanel(3, 1, 8, true, true);
    }
    return tabbedCardPanel;
  }

  /**
   * A back-style button labelled with the End back text, with its height set to 50.
   */
  public JShapedButton getBtnEnd() {
    if (btnEnd == null) {
      btnEnd = UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                            LocalizedResources.Specific.Inspection.End.LBL_BACK));

      btnEnd.setHauteur(50);
    }
    return btnEnd;
  }

  /**
   * Built by UiFactory.createUiEx from the class token and cached. Both the bottom bar and the
   * lazy-component list use this one instance.
   */
  public UiCartoPositionIndicatorAcq getUiScannerPositionIndicator() {
    if (uiScannerPositionIndicator == null) {
      uiScannerPositionIndicator = UiFactory.createUiEx(UiCartoPositionIndicatorAcq.class);
    }
    return uiScannerPositionIndicator;
  }

  public JShapedButton getBtnPlay() {
    if (btnPlay == null) {
      // Play, snapshot and camera share the same regular-shape factory. Pause and freeze below use
      // a factory that takes separate inactive and active icons.
      btnPlay = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("play.png", BUTTON_WIDTH_MARGIN);
    }
    return btnPlay;
  }

  public JShapedButton getBtnPlaySnapshot() {
    if (btnPlaySnapshot == null) {
      btnPlaySnapshot = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("playSnapshot.png", BUTTON_WIDTH_MARGIN);
    }
    return btnPlaySnapshot;
  }

  public JShapedButton getBtnStop() {
    if (btnStop == null) {
      btnStop = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("stop.png", BUTTON_WIDTH_MARGIN);
      btnStop.setVisible(false);
    }
    return btnStop;
  }

  public JShapedButton getBtnPause() {
    if (btnPause == null) {
      btnPause = UiButtonFactory.createImpactButtonIconWithSelectedMode("pauseInactive.png", "pauseActive.png", BUTTON_WIDTH_MARGIN);
    }
    return btnPause;
  }

  public JShapedButton getBtnFreeze() {
    if (btnFreeze == null) {
      btnFreeze = UiButtonFactory.createImpactButtonIconWithSelectedMode("freezeInactive.png", "freezeActive.png", BUTTON_WIDTH_MARGIN);
    }
    return btnFreeze;
  }

  public JShapedButton getBtnCamera() {
    if (btnCamera == null) {
      btnCamera = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("camera.png", BUTTON_WIDTH_MARGIN);
      btnCamera.setVisible(false);
    }
    return btnCamera;
  }

  /**
   * The popup is owned by the frame's UiImpact and is not cached here. Its mode is set to
   * INSPECTION on every call, before it is returned, so the caller always receives it in that mode
   * whatever mode it was left in.
   */
  public SaveFileFolderPopup getSaveFileFolderPopup() {
    getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.INSPECTION);
    return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
  }

  /**
   * A text is displayed if there is no signal.
   * 
   * @param width width of the image
   * @param height height of the image
   * @return a signal image
   */
  public static BufferedImage getNoSignalRecordedImage(int width, int height) {
    // Builds an ARGB image filled with black and draws the localized no-signal text in orange,
    // centred. A width or height of zero or less makes the BufferedImage constructor throw
    // IllegalArgumentException.
    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = img.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2d.setColor(Color.BLACK);
    g2d.fillRect(0, 0, width, height);

    String message = resourceBundle.getString(LocalizedResources.Specific.Inspection.LBL_NO_SIGNAL);
    Font font = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_BOUTON_ACTION_BIGGER);
    FontMetrics fontMetrics = ALoadThread.createFontMetrics(font);

    g2d.setColor(new Color(255, 162, 0)); // orange
    g2d.setFont(font);
    // x is width/2 minus half the string width, and the baseline is height/2 plus half the ascent.
    // For a 400 by 300 image, a 120 pixel string and an ascent of 20, the text starts at x 140 on
    // baseline 160.
    g2d.drawString(message, width / 2 - fontMetrics.stringWidth(message) / 2, height / 2 + fontMetrics.getAscent() / 2);

    // Releases the Graphics2D once drawing is done. The returned image keeps its pixels.
    g2d.dispose();
    return img;
  }

  /**
   * Looks the presenter up on each call through the acquisition view that the frame registers,
   * rather than through this instance, via APresenter.getUiPresenter.
   */
  private UiAcquisitionDepartPr getUiAcquisitionDepartPr() {
    return APresenter.getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(),
                                     UiAcquisitionDepartPr.class);
  }

  public ImpactComboboxMultiLabel<EditionMode> getFunctionSelector() {
    if (functionSelector == null) {
      final IFontFactory.FontType fontType = IFontFactory.FontType.FONT_BOUTON_ACTION;
      // The anonymous subclass replaces the combobox action with a toggle for the frame's
      // menu-mode popup. The popup presenter is looked up once, when the listener is created, and
      // the listener keeps that reference.
      functionSelector = new ImpactComboboxMultiLabel<EditionMode>(EditionMode.class, fontType) {

        @Override
        public <E extends Enum<E>> ActionListener createActionListener(final ImpactComboboxMultiLabel<E> button) {
          // déclaration de la variable rappelée dans l'action
          final UiMenuModePopupPr popupMenuModePopupPr = APresenter.getUiPresenter(GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup(),
                                                                                   UiMenuModePopupPr.class);
          return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
              // Opens the popup only when it is not showing and the record-started node reads
              // false. In every other case the popup is closed. A null node value throws
              // NullPointerException when the Boolean is unboxed.
              if (!popupMenuModePopupPr.isPresenterShowing() && !(Boolean) UiAcquisitionDepart.this.getUiAcquisitionDepartPr().getRecordStartedNode().getValue()) {
                GekkoUtil.getFrame().putPanel(GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup());
              } else {
                GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup().close();
              }
            }
          };
        }
      };

      // Only the eleven modes listed are offered. For each one, the label is added and its pixel
      // width in the selector font is measured, keeping the largest width so the preferred size
      // fits the longest label.
      int maxWidth = 0;
      for (EditionMode value : new EditionMode[] {EditionMode.UTSettings, EditionMode.Cursor, EditionMode.ViewTools, EditionMode.Gate,
                                                  EditionMode.AcquisitionArea, EditionMode.AcquisitionOffsets, EditionMode.AnalysisArea,
                                                  EditionMode.AnalysisOffsets, EditionMode.TofdTools, EditionMode.Analysis, EditionMode.Scan}) {
        ILocalizedString label = new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(value));
        functionSelector.addValue(value, label);

        ImpactLabel lbl = new ImpactLabel(label, fontType);
        int stringwidth = lbl.getFontMetrics(lbl.getFont()).stringWidth(label.getValue());

        if (stringwidth > maxWidth) {
          maxWidth = stringwidth;
        }
      }

      // Extra width added to the widest label. If the widest label measures 180 pixels, the
      // preferred size becomes 230 by 55.
      int taille = 50;

      functionSelector.setPreferredSize(new Dimension(maxWidth + taille, 55));
      // Setting the minimum size equal to the preferred size keeps the layout from shrinking the
      // selector below the width of its longest label.
      functionSelector.setMinimumSize(functionSelector.getPreferredSize());
      functionSelector.setMargin(new Insets(10, 10, 10, 10));
      // Scan is the mode shown when the selector is first built.
      functionSelector.setValue(EditionMode.Scan);
    }
    return functionSelector;
  }

  /**
   * Popup pour la prise de mesures
   */
  public UiCaptureMeasurementAcquisitionPopup getUiCaptureMeasurementPopup() {
    if (measurePopup == null) {
      measurePopup = new UiCaptureMeasurementAcquisitionPopup();
    }
    return measurePopup;
  }

  /**
   * Returns a new popup on each call, titled with the focal-law compute-error title and showing
   * the message for the given key. Caching is left to the caller, as getTooManySamplesPopupOk
   * does.
   */
  private MessagePopupOK createComputeErrorMsgPopup(IResourceBundleKey key) {
    MessagePopupOK popup = new MessagePopupOK("Settings_FocalLaws_ComputeLaws_ErrorPopupOK",
                                              new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                  LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_POPUP_COMPUTE_ERROR_TITLE));
    popup.setMessage(new LocalizedString(resourceBundle, key));
    return popup;
  }

  /**
   * Built once, on first use, from the TFM too-many-samples message key, and then reused.
   */
  public MessagePopupOK getTooManySamplesPopupOk() {
    if (tooManySamplesPopupOk == null) {
      tooManySamplesPopupOk = createComputeErrorMsgPopup(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PopUp.ComputeError.MSG_POPUP_COMPUTE_TO_MANY_SAMPLE_ERROR);
    }
    return tooManySamplesPopupOk;
  }
}
