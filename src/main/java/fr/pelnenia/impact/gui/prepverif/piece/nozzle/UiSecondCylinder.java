/*
 * Builds the input panel for a second nozzle cylinder: a framed picture on the left and, on the
 * right, a matrix of captioned fields for length, diameter, thickness and nozzle angle. Each field
 * is followed by its unit label. Diameter and thickness also get a grey label in a fourth column,
 * and a red warning label fills the last row. Each field and label is created lazily by its public
 * getter, so the layout code and outside callers share one instance; initIHM places these
 * instances on the panel.
 */
package fr.pelnenia.impact.gui.prepverif.piece.nozzle;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

public class UiSecondCylinder extends APanelEx {

  /**
   * Bundle fetched once per instance and shared by every localized caption built here, including
   * the warning label created in getLblWeldNotAvailable.
   */
  private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

  private ImpactImagePanel imgPanel;
  private NumberImpactTextField<Double> ftfLength;
  private NumberImpactTextField<Double> ftfDiameter;
  private NumberImpactTextField<Double> ftfThickness;
  private JFormattedTextField ftfNozzleAngle;
  private JLabel lblUnitLength;
  private JLabel lblDiameterUnit;
  private JLabel lblUnitThickness;
  private ImpactLabel lblWeldNotAvailable;
  private ImpactLabel lblDiameterInch;
  private ImpactLabel lblThicknessInch;

  /**
   * This method initialize the graphical component of the panel
   */
  @Override
  public void initIHM() {
    initComponents();
  }

  /**
   * This method initialize this
   *
   */
  private void initComponents() {

    JLabel lblTmp;

    ImpactMatrixPanel mtxPnlCharacteristics = new ImpactMatrixPanel();
    // Four column sizes and five row sizes, matching the grid filled below: caption, field, unit
    // and inch label take the four columns, and the four parameters plus the warning take the five
    // rows.
    mtxPnlCharacteristics.setLayout(new int[] {100, 73, 73, 70}, new int[] {53, 53, 53, 53, 53});

    // Each parameter row follows one pattern: a right-aligned caption in column 0 anchored east,
    // the field in column 1 and the unit in column 2. The first index is the column and the second
    // the row, so length is row 0, diameter 1, thickness 2 and angle 3.
    lblTmp = UiLabelFactory.createLabelParametre(
        new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_LENGTH));
    lblTmp.setHorizontalAlignment(SwingConstants.TRAILING);
    mtxPnlCharacteristics.addComponent(lblTmp, 0, 0, 1, 1, GridBagConstraints.EAST);
    mtxPnlCharacteristics.addComponent(getFtfLength(), 1, 0);
    mtxPnlCharacteristics.addComponent(getLblUnitLength(), 2, 0);
    // Diameter
    lblTmp = UiLabelFactory.createLabelParametre(
        new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_DIAMETER));
    lblTmp.setHorizontalAlignment(SwingConstants.TRAILING);
    mtxPnlCharacteristics.addComponent(lblTmp, 0, 1, 1, 1, GridBagConstraints.EAST);
    mtxPnlCharacteristics.addComponent(getFtfDiameter(), 1, 1);
    mtxPnlCharacteristics.addComponent(getLblDiameterUnit(), 2, 1);
    // Pouces
    mtxPnlCharacteristics.addComponent(getLblDiameterInch(), 3, 1);

    // Thickness
    lblTmp = UiLabelFactory.createLabelParametre(
        new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_THICKNESS));
    lblTmp.setHorizontalAlignment(SwingConstants.TRAILING);
    mtxPnlCharacteristics.addComponent(lblTmp, 0, 2, 1, 1, GridBagConstraints.EAST);
    mtxPnlCharacteristics.addComponent(getFtfThickness(), 1, 2);
    mtxPnlCharacteristics.addComponent(getLblUnitThickness(), 2, 2);
    // Pouces
    mtxPnlCharacteristics.addComponent(getLblThicknessInch(), 3, 2);
    // Nozzle angle
    lblTmp = UiLabelFactory.createLabelParametre(
        new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Long.LBL_NOZZLE_ANGLE));
    lblTmp.setHorizontalAlignment(SwingConstants.TRAILING);
    mtxPnlCharacteristics.addComponent(lblTmp, 0, 3, 1, 1, GridBagConstraints.EAST);
    mtxPnlCharacteristics.addComponent(getFtfNozzleAngle(), 1, 3);
    // The degree unit label is kept in no field, unlike the distance unit labels, so it cannot be
    // reached later through a getter.
    mtxPnlCharacteristics.addComponent(UiLabelFactory.createLabelUnit(EnumUnit.DEGREE), 2, 3);

    // Spans all four columns of row 4 and is pushed to the right edge by the EAST anchor.
    mtxPnlCharacteristics.addComponent(getLblWeldNotAvailable(), 0, 4, 4, 1, GridBagConstraints.EAST);

    // this
    GridBagLayout thisLayout = new GridBagLayout();
    // Two real columns (260 and 200 pixel minimum) and one real row of 260; the trailing zero size
    // and Double.MIN_VALUE weight add an empty extra column and row. Both columns share extra
    // width equally, and the first row takes all extra height.
    thisLayout.columnWidths = new int[] {260, 200, 0};
    thisLayout.rowHeights = new int[] {260, 0, 0};
    thisLayout.columnWeights = new double[] {1.0, 1.0, Double.MIN_VALUE};
    thisLayout.rowWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
    this.setLayout(thisLayout);


    // Image in cell (0,0) and characteristics matrix in cell (1,0), both filling their cells, with
    // 5-pixel bottom and right gaps.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(0, 0, 5, 5);
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    this.add(this.getImgPanel(), gridBagConstraints);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(0, 0, 5, 5);
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    this.add(mtxPnlCharacteristics, gridBagConstraints);
  }

  /**
   * Lazy getter: the first call creates the field and later calls return the same instance, the
   * pattern every getter below follows.
   */
  public JFormattedTextField getFtfNozzleAngle() {
    if (ftfNozzleAngle == null) {
      ftfNozzleAngle = UiFactory.createDoubleTextField();
    }
    return ftfNozzleAngle;
  }

  public NumberImpactTextField<Double> getFtfLength() {
    if (ftfLength == null) {
      ftfLength = UiFactory.createDoubleTextField();
    }
    return ftfLength;
  }

  public NumberImpactTextField<Double> getFtfDiameter() {
    if (ftfDiameter == null) {
      ftfDiameter = UiFactory.createDoubleTextField();
    }
    return ftfDiameter;
  }

  public NumberImpactTextField<Double> getFtfThickness() {
    if (ftfThickness == null) {
      ftfThickness = UiFactory.createDoubleTextField();
    }
    return ftfThickness;
  }

  /**
   * Each distance row gets its own unit label instance, since a Swing component can have only one
   * parent.
   */
  public JLabel getLblUnitLength() {
    if (lblUnitLength == null) {
      lblUnitLength = new ImpactDistanceUnitLabel();
    }
    return lblUnitLength;
  }

  public JLabel getLblDiameterUnit() {
    if (lblDiameterUnit == null) {
      lblDiameterUnit = new ImpactDistanceUnitLabel();
    }
    return lblDiameterUnit;
  }

  public JLabel getLblUnitThickness() {
    if (lblUnitThickness == null) {
      lblUnitThickness = new ImpactDistanceUnitLabel();
    }
    return lblUnitThickness;
  }

  /**
   * Loads the picture by resource name, keeps the background transparent and frames it with a
   * 2-pixel black border on every side.
   */
  public ImpactImagePanel getImgPanel() {
    if (this.imgPanel == null) {
      this.imgPanel = new ImpactImagePanel(ResourceService.getImageFor("SecondCylinder.png"));
      this.imgPanel.setOpaque(false);
      this.imgPanel.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
    }
    return this.imgPanel;
  }

  /**
   * Montre en pouces le diamètre suivant l'unité de base
   *
   * @return l'étiquette en pouces
   */
  public JLabel getLblDiameterInch() {
    if (lblDiameterInch == null) {
      lblDiameterInch = UiLabelFactory.createUnlocalizedLabelData("");
      lblDiameterInch.setForeground(Color.GRAY);
    }
    return lblDiameterInch;
  }

  /**
   * Montre en pouces l'épaisseur suivant l'unité de base
   *
   * @return l'étiquette en pouces
   */
  public JLabel getLblThicknessInch() {
    if (lblThicknessInch == null) {
      lblThicknessInch = UiLabelFactory.createUnlocalizedLabelData("");
      lblThicknessInch.setForeground(Color.GRAY);
    }
    return lblThicknessInch;
  }

  /**
   * Localized caption in red; this class creates and places it but never shows, hides or changes
   * it.
   */
  public JLabel getLblWeldNotAvailable() {
    if (this.lblWeldNotAvailable == null) {
      this.lblWeldNotAvailable =
          UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_WELD_NA));
      this.lblWeldNotAvailable.setForeground(Color.RED);
    }
    return this.lblWeldNotAvailable;
  }
}
