/*
 * Builds the indication edition bar, a Swing toolbar with a mode selector on the left and two
 * alternative panels: one for creating indications and one for assessing existing ones. Every
 * child component is created lazily by its getter and cached in a field, so the layout code and
 * any outside code that wires listeners through the getters share the same instances. initIHM
 * places the mode selector and both panels into the center panel, and setMode then shows exactly
 * one of the two panels. Nested enums list the creation types, with their license and active
 * flags, and the multi-function assessment actions.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.controle.relecture.UiListeIndications;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.IndicationRemarkPopup;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.CaptureEditorTag;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxColorizator;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxIconizator;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

public class UiIndicationEditionBar extends AEditionBar {
  /**
   * One bundle shared by every localized label, combo box and localizator built in this class.
   */
  private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

  /**
   * Created on first call to getCbbModeSelector and reused afterwards.
   */
  private ImpactComboSelector<EditionMode> cbbModeSelector;

  private ImpactMatrixPanel creationPanel;
  private ImpactMatrixPanel assessmentPanel;

  /**
   * Sub-mode last passed to setMode; it stays null until setMode is first called, so getMode can
   * return null.
   */
  private EditionMode mode;
  public static final String PN_MODE = "mode";

  /**
   * Shared pixel width for the button columns of both panels and for the preferred width of the
   * selected-indication button.
   */
  private static final int BTN_WIDTH = 40;
  private JLabel lblIndicationCreatedBy;
  private JLabel lblIndicationAssessmentType;
  private JLabel lblIndicationAssessmentAcceptance;
  private ImpactComboBox<EnumIndicationCreationType> cbbIndicationCreationTypeMode;
  private ImpactComboBox<CaptureIndicationTypeUtil.CaptureIndicationType> cbbIndicationAssessmentType;
  private ImpactComboBox<CaptureIndicationTools.UIStateIndication> cbbIndicationAssessmentAcceptance;
  private ImpactLabel lblIndicationCreationDescFirstLine;
  private ImpactLabel lblIndicationCreationDescSecondLine;
  private ImpactLabel lblIndicationCreationDescThirdLine;
  private ImpactComboSelector<EnumIndicationAssessmentMultiFunc> cbbIndicationAssessmentMultiFunc;
  private IndicationRemarkPopup indicationRemarkPopup;
  private JShapedButton btnIndicationAssessmentUpArrow;
  private ImageChooserPopup imageChooserPopup;

  @Override
  public void initIHM() {
    super.initIHM();

    // Outer grid holding the mode selector in the first column and the creation and assessment
    // panels stacked in a later column.
    final ImpactMatrixPanel panel = new ImpactMatrixPanel(new int[]{0}, new int[]{0}, new double[]{0.0}, new double[]{0.0});
    // Default insets apply to components added afterwards, so the selector gets 12/5/8/5 padding
    // while the two panels below are added after the insets are reset to zero.
    panel.setDefaultInsets(new Insets(12, 5, 8, 5));
    panel.addComponent(createLeftBox(null, getCbbModeSelector()), 0, 0, 1, 3, GridBagConstraints.CENTER);

    panel.setDefaultInsets(new Insets(0, 0, 0, 0));
    // Both panels occupy the same column in consecutive rows; setMode hides one of them, so only
    // one is visible at a time.
    panel.addComponent(getCreationPanel(), 2, 0,  GridBagConstraints.WEST);
    panel.addComponent(getAssessmentPanel(), 2, 1, GridBagConstraints.WEST);

    // Docking the grid at WEST keeps it at its preferred width on the left instead of stretching
    // it across the bar.
    getCenterPanel().setLayout(new BorderLayout());
    getCenterPanel().add(panel, BorderLayout.WEST);

    // The inherited cancel button is hidden for this bar.
    getCancelButton().setVisible(false);
  }

  /**
   * Offers only the two sub-modes Ind_Creation and Ind_Assessment, in that order, so other
   * EditionMode values cannot be picked here; the value itself is the bundle key for its text, and
   * every entry is drawn in white.
   */
  public ImpactComboSelector<EditionMode> getCbbModeSelector() {
    if (this.cbbModeSelector == null) {
      this.cbbModeSelector = new ImpactComboSelector<>();
      this.cbbModeSelector.setPreferredSize(new Dimension(120, 48));
      this.cbbModeSelector.setListModel(new FixedComboBoxModel<>(new EditionMode[]{EditionMode.Ind_Creation, EditionMode.Ind_Assessment}));
      this.cbbModeSelector.setLocalizator(new IComboBoxLocalizator<EditionMode>() {
        @Override
        public ILocalizedString getTextFor(final EditionMode my) {
          return new LocalizedString(resourceBundle, my);
        }
      });
      this.cbbModeSelector.setColorizator(new IComboBoxColorizator<EditionMode>() {
        @Override
        public Color getColorFor(final EditionMode my) {
          return Color.WHITE;
        }
      });
    }
    return this.cbbModeSelector;
  }

  /**
   * Stores the mode before switching, so an unsupported value is still kept in the field when the
   * exception is thrown; a null mode makes the switch throw NullPointerException. It may run
   * before initIHM because the panel getters build the panels on demand, but only initIHM adds
   * them to the bar.
   */
  public void setMode(final EditionMode mode) {
    this.mode = mode;
    switch(mode) {
      case Ind_Creation:
        getCreationPanel().setVisible(true);
        getAssessmentPanel().setVisible(false);
        break;
      case Ind_Assessment:
        getCreationPanel().setVisible(false);
        getAssessmentPanel().setVisible(true);
        break;
      default:
        // Any EditionMode other than the two sub-modes, such as Indication itself, is rejected.
        throw new UnsupportedOperationException();
    }
  }

  public EditionMode getMode() {
    return this.mode;
  }

  @Override
  public final EditionMode getEditionMode() {
    return EditionMode.Indication;
  }


  /*
   * ------------------- Creation -------------------
   */

  public static enum EnumIndicationCreationType implements IActivable, ILicenseInfo, IResourceBundleKey {
    /**
     * Each creation type wraps the bundle key of its label; Manual and Cursor are always licensed,
     * while AutoSizing depends on a license feature.
     */
    Manual(LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_MANUAL),
    Cursor(LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_CURSOR),
    AutoSizing(LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING)
    ;

    private final IResourceBundleKey key;
    /**
     * Enum constants are single shared instances, so setActive changes the flag for every user of
     * that constant in the running application, not just for this bar.
     */
    private boolean active = true;

    private EnumIndicationCreationType(IResourceBundleKey key) {
      this.key = key;
    }

    @Override
    public String getKey() {
      // Delegates to the wrapped resource key, so the constant acts as its own bundle key.
      return key.getKey();
    }

    @Override
    public boolean isLicenseAvailable() {
      // The license is queried again on every call rather than cached; the default branch covers
      // AutoSizing, the only other constant, and reads the validator value of the AutoSizing
      // feature as a Boolean.
      switch (this) {
        case Manual:
        case Cursor:
          return true;
        default:
          return (Boolean)GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Analyze_Indication_AutoSizing).getValidatorNode().getValue();
      }
    }

    @Override
    public boolean isActive() {
      return active;
    }

    public void setActive(boolean active) {
      this.active = active;
    }
  }

  /**
   * Bold centered heading placed above the creation-type combo box in the creation panel.
   */
  public JLabel getLblIndicationCreatedBy() {
    if (lblIndicationCreatedBy == null) {
      lblIndicationCreatedBy =  UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.General.EditionBar.Indication.LBL_CREATION_INDICATION_CREATED_BY));
      lblIndicationCreatedBy.setHorizontalAlignment(SwingConstants.CENTER);
    }
    return lblIndicationCreatedBy;
  }

  /**
   * The combo box lists the constants of EnumIndicationCreationType localized through the shared
   * bundle; the default renderer is replaced by a DefaultComboBoxModelRenderer.
   */
  public ImpactComboBox<EnumIndicationCreationType> getCbbIndicationCreationType() {
    if (cbbIndicationCreationTypeMode == null) {
      cbbIndicationCreationTypeMode = new EnumImpactComboBox<UiIndicationEditionBar.EnumIndicationCreationType>(UiIndicationEditionBar.EnumIndicationCreationType.class, resourceBundle);

      final DefaultComboBoxModelRenderer renderer= new DefaultComboBoxModelRenderer();
      cbbIndicationCreationTypeMode.setRenderer(renderer);
    }

    return cbbIndicationCreationTypeMode;
  }

  public JLabel getLblIndicationAssessmentType() {
    if (lblIndicationAssessmentType == null) {
      lblIndicationAssessmentType =  UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_ASSESSMENT_TYPE));
      lblIndicationAssessmentType.setHorizontalAlignment(SwingConstants.CENTER);
    }
    return lblIndicationAssessmentType;
  }

  public JLabel getLblIndicationAssessmentAcceptance() {
    if (lblIndicationAssessmentAcceptance == null) {
      lblIndicationAssessmentAcceptance =  UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_ASSESSMENT_ACCEPTANCE));
      lblIndicationAssessmentAcceptance.setHorizontalAlignment(SwingConstants.CENTER);
    }
    return lblIndicationAssessmentAcceptance;
  }

  /**
   * Lists the CaptureIndicationType constants and draws them with the tag renderer from the
   * indication table editor.
   */
  public ImpactComboBox<CaptureIndicationTypeUtil.CaptureIndicationType> getCbbIndicationAssessmentType() {
    if (cbbIndicationAssessmentType == null) {
      cbbIndicationAssessmentType = new EnumImpactComboBox<>(CaptureIndicationTypeUtil.CaptureIndicationType.class, resourceBundle);
      cbbIndicationAssessmentType.setRenderer(new CaptureEditorTag.TagRenderer());
    }

    return cbbIndicationAssessmentType;
  }

  /**
   * Lists the UIStateIndication constants and keeps the renderer that EnumImpactComboBox provides
   * by default.
   */
  public ImpactComboBox<CaptureIndicationTools.UIStateIndication> getCbbIndicationAssessmentAcceptance() {
    if (cbbIndicationAssessmentAcceptance == null) {
      cbbIndicationAssessmentAcceptance = new EnumImpactComboBox<CaptureIndicationTools.UIStateIndication>(CaptureIndicationTools.UIStateIndication.class, resourceBundle);
    }

    return cbbIndicationAssessmentAcceptance;
  }

  /**
   * The three description lines start with an empty localized string, and nothing in this class
   * sets their text. The second setForeground call overrides the first, so the text is drawn in
   * gray.
   */
  public ImpactLabel getLblIndicationCreationDescFirstLine() {
    if (lblIndicationCreationDescFirstLine == null) {
      lblIndicationCreationDescFirstLine = new ImpactLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_IMPACT_TEXT);
      lblIndicationCreationDescFirstLine.setForeground(UiColorFactory.LABEL_TITLE_1);
      lblIndicationCreationDescFirstLine.setOpaque(false);
      lblIndicationCreationDescFirstLine.setHorizontalAlignment(SwingConstants.LEFT);
      lblIndicationCreationDescFirstLine.setForeground(Color.GRAY);
    }

    return lblIndicationCreationDescFirstLine;
  }

  public ImpactLabel getLblIndicationCreationDescSecondLine() {
    if (lblIndicationCreationDescSecondLine == null) {
      lblIndicationCreationDescSecondLine = new ImpactLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_IMPACT_TEXT);
      lblIndicationCreationDescSecondLine.setForeground(UiColorFactory.LABEL_TITLE_1);
      lblIndicationCreationDescSecondLine.setOpaque(false);
      lblIndicationCreationDescSecondLine.setHorizontalAlignment(SwingConstants.LEFT);
      lblIndicationCreationDescSecondLine.setForeground(Color.GRAY);
    }

    return lblIndicationCreationDescSecondLine;
  }

  public ImpactLabel getLblIndicationCreationDescThirdLine() {
    if (lblIndicationCreationDescThirdLine == null) {
      lblIndicationCreationDescThirdLine = new ImpactLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_IMPACT_TEXT);
      lblIndicationCreationDescThirdLine.setForeground(UiColorFactory.LABEL_TITLE_1);
      lblIndicationCreationDescThirdLine.setOpaque(false);
      lblIndicationCreationDescThirdLine.setHorizontalAlignment(SwingConstants.LEFT);
      lblIndicationCreationDescThirdLine.setForeground(Color.GRAY);
    }

    return lblIndicationCreationDescThirdLine;
  }

  /**
   * Six columns with widths 1, 40, 40, 10, 40 and 60: the create button, the heading over the type
   * combo box, the settings button, a narrow separator column, the delete button, and the three
   * description lines in rows 0 to 2 of the last column.
   */
  public ImpactMatrixPanel getCreationPanel() {
    if (this.creationPanel == null) {
      final int widths[]  = { 1, BTN_WIDTH, BTN_WIDTH, 10,       BTN_WIDTH,                     60   };

      this.creationPanel = new ImpactMatrixPanel(widths, rows);

      // An 8-pixel right inset separates the creation controls, against 6 pixels in the assessment
      // panel.
      this.creationPanel.setDefaultInsets(new Insets(0, 0, 0, 8));
      this.creationPanel.addComponent(getBtnCreateIndication(),  0, 0, 1, 3, BUTTON_WIDTH_MARGIN); // ROI Maker
      this.creationPanel.addComponent(getLblIndicationCreatedBy(), 1, 0, 1, 1, BUTTON_WIDTH_MARGIN);
      this.creationPanel.addComponent(getCbbIndicationCreationType(),   1, 1, 1, 2, GridBagConstraints.CENTER);
      this.creationPanel.addComponent(getBtnIndicationCreationSettings(),  2, 0, 1, 3, BUTTON_WIDTH_MARGIN); // new Control
      // The separator fills its 10-pixel column in both directions over rows 1 and 2, level with
      // the combo box.
      this.creationPanel.addComponent(this.createFieldSeperator(), 3, 1, 1, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
      this.creationPanel.addComponent(getBtnDelIndication(),  4, 0, 1, 3, BUTTON_WIDTH_MARGIN); // Del Action

      this.creationPanel.addComponent(getLblIndicationCreationDescFirstLine(), 5, 0, 1, 1, BUTTON_WIDTH_MARGIN);
      this.creationPanel.addComponent(getLblIndicationCreationDescSecondLine(), 5, 1, 1, 1, BUTTON_WIDTH_MARGIN);
      this.creationPanel.addComponent(getLblIndicationCreationDescThirdLine(), 5, 2, 1, 1, BUTTON_WIDTH_MARGIN);
    }

    return this.creationPanel;
  }

  /*
   * ------------------- Assessment -------------------
   */

  public ImpactMatrixPanel getAssessmentPanel() {
    // Columns, left to right: the table button, the previous/selected/next group, type heading and
    // combo box, acceptance heading and combo box, and the multi-function group; each heading sits
    // in row 0 with its combo box spanning rows 1 and 2.
    if (this.assessmentPanel == null) {
      final int widths[]  = { 1, BTN_WIDTH, BTN_WIDTH, BTN_WIDTH,       BTN_WIDTH,                     BTN_WIDTH   };

      this.assessmentPanel = new ImpactMatrixPanel(widths, rows);

      this.assessmentPanel.setDefaultInsets(new Insets(0, 0, 0, 6));
      this.assessmentPanel.addComponent(getBtnShowIndicationTable(),  0, 0, 1, 3, BUTTON_WIDTH_MARGIN); // Table

      // The nested grid with zero insets puts the left-shaped previous button, the centre-shaped
      // selected button and the right-shaped next button side by side with no gap.
      final ImpactMatrixPanel previousNextPanel = new ImpactMatrixPanel(new int[] { 0 }, new int[] { 0 });
      previousNextPanel.setDefaultInsets(new Insets(0, 0, 0, 0));
      previousNextPanel.addComponent(getBtnPreviousIndication(), 0, 0);
      previousNextPanel.addComponent(getBtnSelectedIndication(), 1, 0);
      previousNextPanel.addComponent(getBtnNextIndication(), 2, 0);
      this.assessmentPanel.addComponent(previousNextPanel, 1, 0, 1, 3, BUTTON_WIDTH_MARGIN);

      this.assessmentPanel.addComponent(getLblIndicationAssessmentType(),   2, 0, 1, 1, BUTTON_WIDTH_MARGIN);
      this.assessmentPanel.addComponent(getCbbIndicationAssessmentType(),   2, 1, 1, 2, GridBagConstraints.CENTER);
      this.assessmentPanel.addComponent(getLblIndicationAssessmentAcceptance(),   3, 0, 1, 1, BUTTON_WIDTH_MARGIN);
      this.assessmentPanel.addComponent(getCbbIndicationAssessmentAcceptance(),   3, 1, 1, 2, GridBagConstraints.CENTER);

      // Two 40-pixel columns place the multi-function selector next to the right-shaped up-arrow
      // button with no gap.
      final ImpactMatrixPanel multiFuncPanel = new ImpactMatrixPanel(new int[] { BTN_WIDTH, BTN_WIDTH }, new int[] { 0 });
      multiFuncPanel.setDefaultInsets(new Insets(0, 0, 0, 0));
      multiFuncPanel.addComponent(getCbbIndicationAssessmentMultiFunc(), 0, 0);
      multiFuncPanel.addComponent(getBtnIndicationAssessmentUpArrow(), 1, 0);
      this.assessmentPanel.addComponent(multiFuncPanel, 4, 0, 1, 3, BUTTON_WIDTH_MARGIN);
    }

    return this.assessmentPanel;
  }

  /**
   * Declaration order sets the order of entries in the multi-function selector, because its list
   * model is built from values().
   */
  public static enum EnumIndicationAssessmentMultiFunc {
    EDIT,
    DELETE,
    MERGE,
    IMAGE;
  }

  /**
   * Configured once on creation: screenshots mode, delete button hidden, and the link box shown in
   * white with the unlinked-images label.
   */
  public ImageChooserPopup getImageChooserPopup() {
    if (imageChooserPopup == null) {
      imageChooserPopup = UiFactory.createIndicationAssessmentImageChooserPopup();
      imageChooserPopup.setMode(ImageChooserPopup.ImageChooserMode.SCREENSHOTS);
      imageChooserPopup.getBtnDelete().setVisible(false);
      imageChooserPopup.getBoxLink().setVisible(true);
      imageChooserPopup.getBoxLink().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.PopUpIndications.LBL_UNLINKED_IMAGES));
      imageChooserPopup.getBoxLink().setForeground(Color.WHITE);
    }

    return imageChooserPopup;
  }


  /**
   * Built by UiFactory on first request and reused afterwards.
   */
  public IndicationRemarkPopup getIndicationRemarkPopup() {
    if (indicationRemarkPopup == null) {
      indicationRemarkPopup = UiFactory.createIndicationRemarkPopup();
    }
    return indicationRemarkPopup;
  }

  /**
   * The list model holds all four multi-function actions, and the iconizator maps each one to its
   * icon.
   */
  public ImpactComboSelector<EnumIndicationAssessmentMultiFunc> getCbbIndicationAssessmentMultiFunc() {
    if (cbbIndicationAssessmentMultiFunc == null) {
      cbbIndicationAssessmentMultiFunc = UiButtonFactory.createViewToolsComboSeletor("Analysis_Indication_Assessment_Multi_Func");
      cbbIndicationAssessmentMultiFunc.setListModel(new FixedComboBoxModel<EnumIndicationAssessmentMultiFunc>(EnumIndicationAssessmentMultiFunc.values()));
      cbbIndicationAssessmentMultiFunc.setIconizator(new IComboBoxIconizator<EnumIndicationAssessmentMultiFunc>() {
        @Override
        public Icon getIconFor(final EnumIndicationAssessmentMultiFunc func) {
          // A null value, such as an empty selection, gets no icon instead of an exception.
          if (func == null) return null;

          switch (func) {
            case EDIT:
              return ResourceService.getDefault().getIconFor("edit.png");
            case DELETE:
              return ResourceService.getDefault().getIconFor("trash.png");
            case MERGE:
              return ResourceService.getDefault().getIconFor("Merge.png");
            case IMAGE:
              return ResourceService.getDefault().getIconFor("camera.png");
            default:
              // Reached only by a constant without a case above, so any action added to
              // EnumIndicationAssessmentMultiFunc needs its own icon case here.
              throw new UnsupportedOperationException();
          }
        }
      });
    }
    return cbbIndicationAssessmentMultiFunc;
  }

  public JShapedButton getBtnIndicationAssessmentUpArrow() {
    if (btnIndicationAssessmentUpArrow == null) {
      // Uses the right-hand button shape so it closes off the multi-function selector placed to
      // its left.
      btnIndicationAssessmentUpArrow = UiButtonFactory.createImpactButtonIcon(null, "ServiceArrowHalfButton.png", null, false, true, 9, false, UiViewToolsEditionBar.ImpactViewToolsRightButtonShape.class, null);
      // A 4-pixel right margin offsets the arrow icon inside the button.
      btnIndicationAssessmentUpArrow.setMargin(new Insets(0, 0, 0, 4));
    }

    return btnIndicationAssessmentUpArrow;
  }

  /*
   * Common
   */

  private static final int BUTTON_WIDTH_MARGIN = 15;

  /**
   * These fields follow the same rule as those above: each is null until its getter first runs and
   * is then reused.
   */
  private JShapedButton btnCreateIndication;
  private JShapedButton btnSelectedIndication;
  private JShapedButton btnIndicationTable;
  private JShapedButton btnPreviousIndication;
  private JShapedButton btnNextIndication;
  private UiListeIndications uiListIndications;
  private JShapedButton btnIndicationCreationSettings;
  private JShapedButton btnDelIndication;
  private UiSettingsPopup uiSettingsPopup;

  /**
   * Unlike the other regular-shape buttons, this one is created without the extra 15 argument.
   */
  public JShapedButton getBtnIndicationCreationSettings() {
    if (btnIndicationCreationSettings == null) {
      btnIndicationCreationSettings = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
    }
    return btnIndicationCreationSettings;
  }
  public JShapedButton getBtnShowIndicationTable() {
    if (btnIndicationTable == null) {
      btnIndicationTable = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("indicationList.png", 15);
    }
    return btnIndicationTable;
  }

  public JShapedButton getBtnCreateIndication() {
    if (btnCreateIndication == null) {
      btnCreateIndication = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("RoiCreateIcon.png", 15);
    }
    return btnCreateIndication;
  }

  public JShapedButton getBtnSelectedIndication() {
    if (btnSelectedIndication == null) {
      // An anonymous subclass overrides getDrawing so the button takes the centre shape between
      // the previous and next half-buttons; it shows "- - -" until other code changes its text.
      btnSelectedIndication = new JShapedButton("- - -") {
        @Override
        public DrawCache2Borders getDrawing() {
          return new UiViewToolsEditionBar.ImpactViewToolsCentreButtonShape(this);
        }
      };
      btnSelectedIndication.setFont(new Font("Eurostile", Font.BOLD, 20));
      btnSelectedIndication.setHorizontalAlignment(SwingConstants.CENTER);
      btnSelectedIndication.setForeground(Color.WHITE);
      // Preferred width matches the 40-pixel button columns; height is fixed at 53.
      btnSelectedIndication.setPreferredSize(new Dimension(BTN_WIDTH, 53));
      // The border combines a plain line in the first button border color with a lowered etched
      // border drawn from darker and brighter shades of the second button border color.
      final CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UiColorFactory.BORDER1_BUTTON_IMPACT), BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,
          UiColorFactory.BORDER2_BUTTON_IMPACT.darker(), UiColorFactory.BORDER2_BUTTON_IMPACT.brighter()));

      btnSelectedIndication.setBorder(border);
    }

    return btnSelectedIndication;
  }

  /**
   * Returns a one-element array holding the indication list, which is created by this call if it
   * does not exist yet.
   */
  @Override
  public ILazyPanel[] getRegisteredLazyComponents() {
    return new ILazyPanel[] { getUiListIndications() };
  }

  /**
   * Built by UiFactory on first request; it is not placed in either panel by this class and is
   * only exposed here and through getRegisteredLazyComponents.
   */
  public UiListeIndications getUiListIndications() {
    if (uiListIndications == null) {
      uiListIndications = UiFactory.createUiListeIndications();
    }
    return uiListIndications;
  }

  public JShapedButton getBtnDelIndication() {
    if (btnDelIndication == null) {
      btnDelIndication = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png", 15);
    }
    return btnDelIndication;
  }


  public JShapedButton getBtnNextIndication() {
    if (btnNextIndication == null) {
      // Right-hand half shape, so it closes the navigation group on its right.
      btnNextIndication = UiButtonFactory.createImpactButtonIcon(null, "nextHalfButton.png", null, false, true, 7, false, UiViewToolsEditionBar.ImpactViewToolsRightButtonShape.class, null);
    }

    return btnNextIndication;
  }

  public JShapedButton getBtnPreviousIndication() {
    if (btnPreviousIndication == null) {
      // Left-hand half shape, so it opens the navigation group on its left.
      btnPreviousIndication = UiButtonFactory.createImpactButtonIcon(null, "previousHalfButton.png", null, false, true, 7, false, UiViewToolsEditionBar.ImpactViewToolsLeftButtonShape.class, null);
    }

    return btnPreviousIndication;
  }

  /**
   * Created directly with new rather than through UiFactory, then kept for later calls.
   */
  public UiSettingsPopup getSettingsPopup() {
    if (this.uiSettingsPopup == null) {
      this.uiSettingsPopup = new UiSettingsPopup();
    }
    return uiSettingsPopup;
  }
}
