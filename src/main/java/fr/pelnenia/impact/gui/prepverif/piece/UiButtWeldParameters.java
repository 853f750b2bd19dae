/*
 * Form panel for butt weld parameters: a nozzle weld type, a profile, a spacing and a heel width,
 * each with a right-aligned caption, plus a modify-weld button. initIHM calls initComponents,
 * which places every widget in one GridBagLayout grid through its getter. Each getter creates its
 * widget on first call and returns the same instance afterwards, so callers that read or fill the
 * fields get the components shown on screen. The weld editor from getUiModifyWeld is created on
 * demand and kept, but is not added to this panel's layout.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.prepverif.piece.weld.UiModifyWeld;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UiButtWeldParameters extends APanelEx {
  /**
   * Resolved once when the class loads; the getters below look the bundle up again through
   * ResourceService instead of reading this field.
   */
  public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

  private JLabel lblNozzleWeldType;
  private JFormattedTextField fieldNozzleWeldType;
  private JLabel lblProfile;
  private JFormattedTextField fieldProfile;
  private JLabel lblHeelWidth;
  private NumberImpactTextField<Double> fieldHeelWidth;
  private JLabel lblUnitSpacing;
  private JLabel lblSpacing;
  private NumberImpactTextField<Double> fieldSpacing;
  private JLabel lblUnitHeelWidth;
  private JPanel pnlModifyWeld;
  private JShapedButton btnModifyWeld;
  private UiModifyWeld uiModifyWeld;

  public UiButtWeldParameters() {
    super();
  }

  @Override
  public void initIHM() {
    // This override does not call super.initIHM(); the whole grid comes from initComponents.
    initComponents();
  }

  public JLabel getLblNozzleWeldType() {
    if (lblNozzleWeldType == null) {
      lblNozzleWeldType = UiLabelFactory
          .createLabelParametre(
              new LocalizedString(ResourceService.getDefault().getBundle(),
                  LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_NOZZLE_WELD_TYPE));
      // TRAILING text alignment, together with the EAST anchor set in initComponents, keeps each
      // caption flush against the field column to its right.
      lblNozzleWeldType.setHorizontalAlignment(SwingConstants.TRAILING);
    }
    return lblNozzleWeldType;
  }

  public JFormattedTextField getFieldNozzleWeldType() {
    if (fieldNozzleWeldType == null) {
      fieldNozzleWeldType = UiFactory.createStringTextField();
    }
    return fieldNozzleWeldType;
  }

  public JLabel getLblProfile() {
    if (lblProfile == null) {
      lblProfile = UiLabelFactory
          .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
              LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_PROFILE));
      lblProfile.setHorizontalAlignment(SwingConstants.TRAILING);
    }
    return lblProfile;
  }

  public JFormattedTextField getFieldProfile() {
    if (fieldProfile == null) {
      fieldProfile = UiFactory.createStringTextField();
    }
    return fieldProfile;
  }

  public JLabel getLblHeelWidth() {
    if (lblHeelWidth == null) {
      lblHeelWidth = UiLabelFactory
          .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
              LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
      lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
    }
    return lblHeelWidth;
  }

  public NumberImpactTextField<Double> getFieldHeelWidth() {
    if (fieldHeelWidth == null) {
      fieldHeelWidth = UiFactory.createDoubleTextField();
      // Disabled on creation, so the heel width cannot be edited through this panel, while the
      // spacing field stays editable.
      fieldHeelWidth.setEnabled(false);
    }
    return fieldHeelWidth;
  }

  public JLabel getLblUnitSpacing() {
    if (lblUnitSpacing == null) {
      // Spacing and heel width each get their own unit label instance, because a Swing component
      // can sit in only one parent.
      lblUnitSpacing = new ImpactDistanceUnitLabel();
    }
    return lblUnitSpacing;
  }

  public JLabel getLblSpacing() {
    if (lblSpacing == null) {
      lblSpacing = UiLabelFactory
          .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
              LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_SPACING));
      lblSpacing.setHorizontalAlignment(SwingConstants.TRAILING);
    }
    return lblSpacing;
  }

  public NumberImpactTextField<Double> getFieldSpacing() {
    if (fieldSpacing == null) {
      fieldSpacing = UiFactory.createDoubleTextField();
    }
    return fieldSpacing;
  }

  public JLabel getLblUnitHeelWidth() {
    if (lblUnitHeelWidth == null) {
      lblUnitHeelWidth = new ImpactDistanceUnitLabel();
    }
    return lblUnitHeelWidth;
  }

  public JPanel getPanel_1() {
    // The FlowLayout cast requires createNonOpaquePanel to return a panel using FlowLayout; right
    // alignment pushes the button to the panel's right edge.
    if (pnlModifyWeld == null) {
      pnlModifyWeld = UiPanelFactoryUtils.createNonOpaquePanel();
      ((FlowLayout) pnlModifyWeld.getLayout()).setAlignment(FlowLayout.RIGHT);
      pnlModifyWeld.add(getBtnModifyWeld());
    }
    return pnlModifyWeld;
  }

  public JShapedButton getBtnModifyWeld() {
    if (btnModifyWeld == null) {
      btnModifyWeld = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
          LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.BTN_MODIFY_WELD), true);
    }
    return btnModifyWeld;
  }

  /**
   * Created by the factory on first call and kept; this panel never adds it to its own layout.
   */
  public UiModifyWeld getUiModifyWeld() {
    if (this.uiModifyWeld == null) {
      this.uiModifyWeld = UiFactory.createUiModifyWeld();
    }
    return this.uiModifyWeld;
  }

  private void initComponents() {
    this.setOpaque(false);
    GridBagLayout gbl_contentPanel = new GridBagLayout();
    // Column 0 (130 px) holds the captions, fields span columns 1 and 2 (22 + 73 px minimum), unit
    // labels sit in column 3 and the modify-weld panel starts at column 4. Column 7 alone has
    // weight 1.0, so it absorbs all extra width and the form stays packed to the left.
    gbl_contentPanel.columnWidths = new int[] {130, 22, 73, 41, 27, 73, 41, 0, 0};
    // Row 1, the profile row, has a 55-pixel minimum height; rows 3 and 4 carry weight 1.0 and
    // take up any extra height.
    gbl_contentPanel.rowHeights = new int[] {0, 55, 0, 0, 0, 0, 0};
    gbl_contentPanel.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
    gbl_contentPanel.rowWeights = new double[] {0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE, 0.0};
    this.setLayout(gbl_contentPanel);
    // Rows from top to bottom: nozzle weld type (0), profile (1), spacing (2), heel width (3).
    GridBagConstraints gbc_lblNozzleWeldType = new GridBagConstraints();
    gbc_lblNozzleWeldType.fill = GridBagConstraints.VERTICAL;
    gbc_lblNozzleWeldType.anchor = GridBagConstraints.EAST;
    // Every row uses a 10-pixel top and 5-pixel bottom inset; captions add a 14-pixel gap on their
    // right before the field column.
    gbc_lblNozzleWeldType.insets = new Insets(10, 0, 5, 14);
    gbc_lblNozzleWeldType.gridx = 0;
    gbc_lblNozzleWeldType.gridy = 0;
    this.add(getLblNozzleWeldType(), gbc_lblNozzleWeldType);
    GridBagConstraints gbc_fieldNozzleWeldType = new GridBagConstraints();
    // gridwidth 2 spreads the field over columns 1 and 2, leaving column 3 free for a unit label
    // on the rows that have one.
    gbc_fieldNozzleWeldType.gridwidth = 2;
    gbc_fieldNozzleWeldType.insets = new Insets(10, 0, 5, 5);
    gbc_fieldNozzleWeldType.fill = GridBagConstraints.BOTH;
    gbc_fieldNozzleWeldType.gridx = 1;
    gbc_fieldNozzleWeldType.gridy = 0;
    this.add(getFieldNozzleWeldType(), gbc_fieldNozzleWeldType);
    GridBagConstraints gbc_lblProfile = new GridBagConstraints();
    gbc_lblProfile.fill = GridBagConstraints.VERTICAL;
    gbc_lblProfile.anchor = GridBagConstraints.EAST;
    gbc_lblProfile.insets = new Insets(10, 0, 5, 14);
    gbc_lblProfile.gridx = 0;
    gbc_lblProfile.gridy = 1;
    this.add(getLblProfile(), gbc_lblProfile);
    GridBagConstraints gbc_fieldProfile = new GridBagConstraints();
    gbc_fieldProfile.gridwidth = 2;
    gbc_fieldProfile.insets = new Insets(10, 0, 5, 5);
    gbc_fieldProfile.fill = GridBagConstraints.BOTH;
    gbc_fieldProfile.gridx = 1;
    gbc_fieldProfile.gridy = 1;
    this.add(getFieldProfile(), gbc_fieldProfile);
    GridBagConstraints gbc_lblSpacing = new GridBagConstraints();
    gbc_lblSpacing.fill = GridBagConstraints.VERTICAL;
    gbc_lblSpacing.anchor = GridBagConstraints.EAST;
    gbc_lblSpacing.insets = new Insets(10, 0, 5, 14);
    gbc_lblSpacing.gridx = 0;
    gbc_lblSpacing.gridy = 2;
    this.add(getLblSpacing(), gbc_lblSpacing);
    GridBagConstraints gbc_fieldSpacing = new GridBagConstraints();
    gbc_fieldSpacing.gridwidth = 2;
    gbc_fieldSpacing.insets = new Insets(10, 0, 5, 5);
    gbc_fieldSpacing.fill = GridBagConstraints.BOTH;
    gbc_fieldSpacing.gridx = 1;
    gbc_fieldSpacing.gridy = 2;
    this.add(getFieldSpacing(), gbc_fieldSpacing);
    GridBagConstraints gbc_lblUnitSpacing = new GridBagConstraints();
    gbc_lblUnitSpacing.fill = GridBagConstraints.BOTH;
    gbc_lblUnitSpacing.insets = new Insets(10, 0, 5, 5);
    gbc_lblUnitSpacing.gridx = 3;
    gbc_lblUnitSpacing.gridy = 2;
    this.add(getLblUnitSpacing(), gbc_lblUnitSpacing);
    GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
    gbc_lblHeelWidth.fill = GridBagConstraints.VERTICAL;
    gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
    gbc_lblHeelWidth.insets = new Insets(10, 0, 5, 14);
    gbc_lblHeelWidth.gridx = 0;
    gbc_lblHeelWidth.gridy = 3;
    this.add(getLblHeelWidth(), gbc_lblHeelWidth);
    GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
    gbc_fieldHeelWidth.gridwidth = 2;
    gbc_fieldHeelWidth.insets = new Insets(10, 0, 5, 5);
    gbc_fieldHeelWidth.fill = GridBagConstraints.BOTH;
    gbc_fieldHeelWidth.gridx = 1;
    gbc_fieldHeelWidth.gridy = 3;
    this.add(getFieldHeelWidth(), gbc_fieldHeelWidth);
    GridBagConstraints gbc_lblUnitHeelWidth = new GridBagConstraints();
    gbc_lblUnitHeelWidth.fill = GridBagConstraints.BOTH;
    gbc_lblUnitHeelWidth.insets = new Insets(10, 0, 5, 5);
    gbc_lblUnitHeelWidth.gridx = 3;
    gbc_lblUnitHeelWidth.gridy = 3;
    this.add(getLblUnitHeelWidth(), gbc_lblUnitHeelWidth);
    GridBagConstraints gbc_pnlModifyWeld = new GridBagConstraints();
    gbc_pnlModifyWeld.anchor = GridBagConstraints.LAST_LINE_END;
    gbc_pnlModifyWeld.insets = new Insets(10, 0, 5, 5);
    // gridwidth 0 equals GridBagConstraints.REMAINDER, so the panel stretches from column 4 to the
    // last column. gridheight 4 covers rows 0 to 3, and LAST_LINE_END puts the button in the
    // bottom trailing corner of that block, level with the heel width row.
    gbc_pnlModifyWeld.gridwidth = 0;
    gbc_pnlModifyWeld.gridheight = 4;
    gbc_pnlModifyWeld.gridx = 4;
    gbc_pnlModifyWeld.gridy = 0;
    this.add(getPanel_1(), gbc_pnlModifyWeld);
  }

}
