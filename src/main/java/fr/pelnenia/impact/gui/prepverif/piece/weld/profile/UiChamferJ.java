/*
 * Builds a Swing editor for a J-shaped sheet profile. It shows spacing, heel, bevel angle, radius
 * and a read-only heel width, each as a label, field and unit on a GridBagLayout, plus a bevel
 * side combo box that starts hidden. initIHM runs the build, which gets every field, unit label,
 * the orientation label and the combo through lazy getters, so the instances callers get from the
 * public getters are the ones on screen. The grid uses the same column widths and weights as
 * UiChamferDoubleV. The panel neither fills the combo nor makes it visible.
 */
package fr.pelnenia.impact.gui.prepverif.piece.weld.profile;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * UI Editeur de profil de tole en J (demi U, sur un seul bord)
 */
public class UiChamferJ extends APanelEx {

  /**
   * Editable values of the J profile; each field is created on the first call to its getter, so
   * the same instance is returned both to the layout and to callers reading or writing the values.
   */
  private NumberImpactTextField<Double>   ftfRayon;
  /**
   * Bevel angle value in column 2 of row 2, followed by a degree unit.
   */
  private NumberImpactTextField<Double>   ftfAngle;
  /**
   * Heel value in column 6 of row 1, followed by a distance unit.
   */
  private NumberImpactTextField<Double>   ftfTalon;
  /**
   * Spacing value in column 2 of row 1; it is the only field that fills its cell both ways.
   */
  private NumberImpactTextField<Double>   ftfEcartement;
  /**
   * Distance unit beside the spacing field in column 3 of row 1.
   */
  private JLabel                          lblUnitEcartement;
  /**
   * Placement of the spacing unit label, held as a field: column 3, row 1, anchored west.
   */
  private GridBagConstraints              unitEcartementConstraints;
  /**
   * Degree unit for the angle, reached only through a private getter.
   */
  private JLabel                          lblUnitAngle;
  private JLabel                          lblUnitTalon;
  /**
   * Distance unit for the radius in column 7 of row 2.
   */
  private JLabel                          lblUnitRayon1;
  /**
   * Caption of the heel width, built from the weld-level key that the double-V panel also uses.
   */
  private JLabel                          lblHeelWidth;
  /**
   * Heel width field, created disabled and placed in column 2 of row 3.
   */
  private NumberImpactTextField<Double>   fieldHeelWidth;
  /** Side of the bevel; label and combo start hidden and are shown together */
  private JLabel                          lblOrientation;
  /**
   * Placed in row 4, spanning columns 2 and 3.
   */
  private JComboBox<EnumOrientationChamfer> cbbOrientation;
  /**
   * Distance unit after the heel width field in column 3 of row 3.
   */
  private JLabel                          lblUnitHeelWidth;

  /**
   * Builds the grid. Without this call the getters still create components, but none is added to
   * the panel.
   */
  @Override
  public void initIHM() {
    initComponents();
  }

  /**
   * Sets transparency and layout, then fills rows 1 to 4 in order. The brace block only scopes the
   * local constraints. Captions are built inline from the default bundle on each call, while
   * fields, units and the orientation pair come from getters.
   */
  private void initComponents() {
    this.setOpaque( false );

    // Columns 0 and 4 are 10-pixel margins, columns 1 to 3 and 5 to 7 hold the two triples, and
    // column 8 takes all spare width through its weight of 1. The minimum widths add up to
    // 10+104+70+40+10+0+70+40 = 344 pixels before the free column.
    GridBagLayout thisLayout = new GridBagLayout();
    thisLayout.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
    thisLayout.rowHeights   = new int[] { 10, 0, 0, 0, 0, 0, 0 };
    thisLayout.columnWeights = new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 1, Double.MIN_VALUE };
    // Row 0 is the 10-pixel top margin. Weight 1 on row 5, below the orientation row, pushes all
    // rows up when the panel is taller than needed.
    thisLayout.rowWeights = new double[] { 0, 0, 0, 0, 0, 1, Double.MIN_VALUE };
    this.setLayout( thisLayout );
    {
      // Caption from the U profile resource keys; its text is right-aligned and the label is
      // anchored east against its field.
      JLabel lblEcartement = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.LBL_SPACING));
      lblEcartement.setHorizontalAlignment( SwingConstants.RIGHT );
      GridBagConstraints gblblEcartementConstraints = new GridBagConstraints();
      // The 5-pixel bottom and right insets on every cell give the spacing between rows and
      // columns.
      gblblEcartementConstraints.insets = new Insets( 0, 0, 5, 5 );
      gblblEcartementConstraints.anchor = GridBagConstraints.EAST;
      gblblEcartementConstraints.gridx  = 1;
      gblblEcartementConstraints.gridy  = 1;
      this.add( lblEcartement, gblblEcartementConstraints );

      GridBagConstraints gbTFEcartementConstraints = new GridBagConstraints();
      gbTFEcartementConstraints.insets  = new Insets( 0, 0, 5, 5 );
      // BOTH lets the spacing field grow to the full row height, unlike the other fields, which
      // fill horizontally only.
      gbTFEcartementConstraints.fill    = GridBagConstraints.BOTH;
      gbTFEcartementConstraints.gridx   = 2;
      gbTFEcartementConstraints.gridy   = 1;
      this.add( getFtfEcartement(), gbTFEcartementConstraints );

      unitEcartementConstraints = new GridBagConstraints();
      // The west anchor keeps the unit next to the field instead of centring it in the 40-pixel
      // column.
      unitEcartementConstraints.anchor  = GridBagConstraints.WEST;
      unitEcartementConstraints.insets  = new Insets( 0, 0, 5, 5 );
      unitEcartementConstraints.gridx   = 3;
      unitEcartementConstraints.gridy   = 1;
      this.add( getLblUnitEcartement(), unitEcartementConstraints );

      JLabel lblHeel = UiLabelFactory.createLabelParametre( new LocalizedString( ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.LBL_HEEL ) );
      lblHeel.setHorizontalAlignment( SwingConstants.RIGHT );
      GridBagConstraints gblblTalonConstraints = new GridBagConstraints();
      gblblTalonConstraints.anchor      = GridBagConstraints.EAST;
      gblblTalonConstraints.insets      = new Insets( 0, 0, 5, 5 );
      // The right triple starts at column 5, whose minimum width of 0 lets the caption set the
      // column width.
      gblblTalonConstraints.gridx       = 5;
      gblblTalonConstraints.gridy       = 1;
      this.add( lblHeel, gblblTalonConstraints );

      GridBagConstraints gbTFTalonConstraints = new GridBagConstraints();
      gbTFTalonConstraints.insets       = new Insets( 0, 0, 5, 5 );
      gbTFTalonConstraints.fill         = GridBagConstraints.HORIZONTAL;
      gbTFTalonConstraints.gridx        = 6;
      gbTFTalonConstraints.gridy        = 1;
      this.add( getFtfTalon(), gbTFTalonConstraints );

      GridBagConstraints gblblUnitTalonConstraints = new GridBagConstraints();
      gblblUnitTalonConstraints.anchor      = GridBagConstraints.WEST;
      gblblUnitTalonConstraints.insets  = new Insets( 0, 0, 5, 5 );
      gblblUnitTalonConstraints.gridx   = 7;
      gblblUnitTalonConstraints.gridy   = 1;
      this.add( getLblUnitTalon(), gblblUnitTalonConstraints );

      // Row 2 holds the angle with a degree unit on the left and the radius with a distance unit
      // on the right.
      JLabel lblAngle   = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.LBL_ANGLE));
      lblAngle.setHorizontalAlignment( SwingConstants.RIGHT );
      GridBagConstraints gblblAngleConstraints = new GridBagConstraints();
      gblblAngleConstraints.anchor      = GridBagConstraints.EAST;
      gblblAngleConstraints.insets      = new Insets( 0, 0, 5, 5 );
      gblblAngleConstraints.gridx       = 1;
      gblblAngleConstraints.gridy       = 2;
      this.add( lblAngle, gblblAngleConstraints );

      GridBagConstraints gbTFAngleConstraints = new GridBagConstraints();
      gbTFAngleConstraints.insets       = new Insets( 0, 0, 5, 5 );
      gbTFAngleConstraints.fill         = GridBagConstraints.HORIZONTAL;
      gbTFAngleConstraints.gridx        = 2;
      gbTFAngleConstraints.gridy        = 2;
      this.add( getFtfAngle(), gbTFAngleConstraints );

      GridBagConstraints gblblUnitAngleConstraints = new GridBagConstraints();
      gblblUnitAngleConstraints.anchor      = GridBagConstraints.WEST;
      gblblUnitAngleConstraints.insets  = new Insets( 0, 0, 5, 5 );
      gblblUnitAngleConstraints.gridx   = 3;
      gblblUnitAngleConstraints.gridy   = 2;
      this.add( getLblUnitAngle(), gblblUnitAngleConstraints );

      JLabel lblRayon = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.LBL_RADIUS));
      lblRayon.setHorizontalAlignment( SwingConstants.RIGHT );
      GridBagConstraints gblblRayonConstraints = new GridBagConstraints();
      gblblRayonConstraints.anchor      = GridBagConstraints.EAST;
      gblblRayonConstraints.insets      = new Insets( 0, 0, 5, 5 );
      gblblRayonConstraints.gridx       = 5;
      gblblRayonConstraints.gridy       = 2;
      this.add( lblRayon, gblblRayonConstraints );

      GridBagConstraints gbTFRayonConstraints = new GridBagConstraints();
      gbTFRayonConstraints.insets       = new Insets( 0, 0, 5, 5 );
      gbTFRayonConstraints.fill         = GridBagConstraints.HORIZONTAL;
      gbTFRayonConstraints.gridx        = 6;
      gbTFRayonConstraints.gridy        = 2;
      this.add( getFtfRayon(), gbTFRayonConstraints );

      GridBagConstraints gblblUnitRayon1Constraints = new GridBagConstraints();
      gblblUnitRayon1Constraints.anchor  = GridBagConstraints.WEST;
      gblblUnitRayon1Constraints.insets  = new Insets( 0, 0, 5, 5 );
      gblblUnitRayon1Constraints.gridx   = 7;
      gblblUnitRayon1Constraints.gridy   = 2;
      this.add( getLblUnitRayon1(), gblblUnitRayon1Constraints );

      // Row 3 uses only the left triple, so cells 5 to 7 of this row stay empty.
      GridBagConstraints gblblHeelWidthConstraints = new GridBagConstraints();
      gblblHeelWidthConstraints.anchor  = GridBagConstraints.EAST;
      gblblHeelWidthConstraints.insets  = new Insets( 0, 0, 5, 5 );
      gblblHeelWidthConstraints.gridx   = 1;
      gblblHeelWidthConstraints.gridy   = 3;
      this.add( this.getLblHeelWidth(), gblblHeelWidthConstraints );

      GridBagConstraints gbftfHeelWidthConstraints = new GridBagConstraints();
      gbftfHeelWidthConstraints.insets    = new Insets( 0, 0, 5, 5 );
      gbftfHeelWidthConstraints.fill      = GridBagConstraints.HORIZONTAL;
      gbftfHeelWidthConstraints.gridx     = 2;
      gbftfHeelWidthConstraints.gridy     = 3;
      this.add( this.getFieldHeelWidth(), gbftfHeelWidthConstraints );

      GridBagConstraints gblblUnitHeelWidthConstraints = new GridBagConstraints();
      gblblUnitHeelWidthConstraints.anchor  = GridBagConstraints.WEST;
      gblblUnitHeelWidthConstraints.insets  = new Insets( 0, 0, 5, 5 );
      gblblUnitHeelWidthConstraints.gridx   = 3;
      gblblUnitHeelWidthConstraints.gridy   = 3;
      this.add( this.getLblUnitHeelWidth(), gblblUnitHeelWidthConstraints );

      // Orientation sits alone on row 4, the combo spanning the field and unit columns.
      GridBagConstraints gblblOrientationConstraints = new GridBagConstraints();
      gblblOrientationConstraints.anchor  = GridBagConstraints.EAST;
      gblblOrientationConstraints.insets  = new Insets( 0, 0, 5, 5 );
      gblblOrientationConstraints.gridx   = 1;
      gblblOrientationConstraints.gridy   = 4;
      this.add( this.getLblOrientation(), gblblOrientationConstraints );

      GridBagConstraints gbcbbOrientationConstraints = new GridBagConstraints();
      // With fill BOTH the combo covers columns 2 and 3 together. That is at least 70 + 40 = 110
      // pixels, of which the 5-pixel right inset leaves 105 for the combo itself.
      gbcbbOrientationConstraints.gridwidth = 2;
      gbcbbOrientationConstraints.insets    = new Insets( 0, 0, 5, 5 );
      gbcbbOrientationConstraints.fill      = GridBagConstraints.BOTH;
      gbcbbOrientationConstraints.gridx     = 2;
      gbcbbOrientationConstraints.gridy     = 4;
      this.add( this.getCbbOrientation(), gbcbbOrientationConstraints );
    }
  }

  /**
   * @return the ftfAngle
   */
  public NumberImpactTextField<Double> getFtfAngle() {
    // Each numeric field is created once by UiFactory and reused, so the field in the grid and the
    // one callers use are the same object.
    if( ftfAngle == null ) {
      ftfAngle = UiFactory.createDoubleTextField();
    }
    return ftfAngle;
  }

  /**
   * @return the ftfRayon
   */
  public NumberImpactTextField<Double> getFtfRayon() {
    // The radius is a double field like the others, with no limits set here.
    if( ftfRayon == null ) {
      ftfRayon = UiFactory.createDoubleTextField();
    }
    return ftfRayon;
  }

  /**
   * @return the ftfEcartement
   */
  public NumberImpactTextField<Double> getFtfEcartement() {
    if( ftfEcartement == null ) {
      ftfEcartement = UiFactory.createDoubleTextField();
    }
    return ftfEcartement;
  }

  /**
   * @return the ftfTalon
   */
  public NumberImpactTextField<Double> getFtfTalon() {
    if( ftfTalon == null ) {
      ftfTalon = UiFactory.createDoubleTextField();
    }
    return ftfTalon;
  }

  /**
   * @return the lblUnitEcartement
   */
  public JLabel getLblUnitEcartement() {
    // Distance unit label, right-aligned within its own bounds and anchored west in its cell.
    if( lblUnitEcartement == null ) {
      lblUnitEcartement = new ImpactDistanceUnitLabel();
      lblUnitEcartement.setHorizontalAlignment( SwingConstants.RIGHT );
    }
    return lblUnitEcartement;
  }

  /**
   * @return the lblUnitAngle
   */
  private JLabel getLblUnitAngle() {
    // Private because only initComponents places it; the degree text comes from
    // UnitStringUtilities.
    if( lblUnitAngle == null ) {
      lblUnitAngle = UnitStringUtilities.createLabelParametreDegreeUnit();
      lblUnitAngle.setHorizontalAlignment( SwingConstants.RIGHT );
    }
    return lblUnitAngle;
  }

  /**
   * @return the lblUnitTalon
   */
  public JLabel getLblUnitTalon() {
    // Distance unit for the heel, in column 7 of row 1.
    if( lblUnitTalon == null ) {
      lblUnitTalon = new ImpactDistanceUnitLabel();
      lblUnitTalon.setHorizontalAlignment( SwingConstants.RIGHT );
    }
    return lblUnitTalon;
  }

  /**
   * @return the lblUnitRayon1
   */
  public JLabel getLblUnitRayon1() {
    // The radius unit is a distance label, not a degree label, unlike the angle beside it.
    if( lblUnitRayon1 == null ) {
      lblUnitRayon1 = new ImpactDistanceUnitLabel();
      lblUnitRayon1.setHorizontalAlignment( SwingConstants.RIGHT );
    }
    return lblUnitRayon1;
  }

  /**
   *
   * @return the lblHeelWidth
   */
  public JLabel getLblHeelWidth() {
    // TRAILING matches RIGHT in a left-to-right orientation and moves to the left edge in a
    // right-to-left one.
    if( this.lblHeelWidth == null ) {
      this.lblHeelWidth = UiLabelFactory.createLabelParametre( new LocalizedString( ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH ) );
      this.lblHeelWidth.setHorizontalAlignment( SwingConstants.TRAILING );
    }
    return lblHeelWidth;
  }

  /**
   *
   * @return the fieldHeelWidth
   */
  public NumberImpactTextField<Double> getFieldHeelWidth() {
    // Created disabled so the user cannot type in it; any value shown has to be set on this
    // instance by code.
    if( this.fieldHeelWidth == null ) {
      this.fieldHeelWidth = UiFactory.createDoubleTextField();
      this.fieldHeelWidth.setEnabled( false );
    }
    return this.fieldHeelWidth;
  }

  /**
   *
   * @return the lblUnitHeelWidth
   */
  public JLabel getLblUnitHeelWidth() {
    // Distance unit placed after the heel width field in column 3 of row 3.
    if( this.lblUnitHeelWidth == null ) {
      this.lblUnitHeelWidth = new ImpactDistanceUnitLabel();
      this.lblUnitHeelWidth.setHorizontalAlignment( SwingConstants.RIGHT );
    }
    return this.lblUnitHeelWidth;
  }

  private JLabel getLblOrientation() {
    if( lblOrientation == null ) {
      // Caption text comes from the Y profile resource keys rather than the U keys used by the
      // other captions here.
      lblOrientation = UiLabelFactory.createLabelParametre( new LocalizedString( ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.LBL_ORIENTATION ) );
      lblOrientation.setHorizontalAlignment( SwingConstants.RIGHT );
      // Hidden like the combo box beside it; both are shown together.
      lblOrientation.setVisible( false );
    }
    return lblOrientation;
  }

  /**
   * @return the side of the bevel, rendered through the resource bundle; it starts hidden
   */
  public JComboBox<EnumOrientationChamfer> getCbbOrientation() {
    if( cbbOrientation == null ) {
      // Built by UiFactory, and this getter adds no items to it. The renderer turns each
      // EnumOrientationChamfer into text from the default bundle.
      cbbOrientation = UiFactory.createComboBox();
      cbbOrientation.setRenderer( new EnumListCellRenderer<EnumOrientationChamfer>( ResourceService.getDefault().getBundle() ) );
      cbbOrientation.setVisible( false );
    }
    return cbbOrientation;
  }
}
