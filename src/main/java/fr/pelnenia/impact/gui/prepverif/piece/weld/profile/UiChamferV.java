/*
 * Builds a non-opaque Swing panel of numeric entry fields for a V chamfer profile: spacing, heel
 * and angle, plus a heel-width field that is created disabled. initIHM hands off to
 * initComponents, which sets a GridBagLayout of two rows, each holding two groups of caption,
 * Double text field and unit label. The fields and unit labels come from lazy getters, so the
 * layout and outside callers share the same instances. The angle gets a degree unit label, and
 * every other value gets a distance unit label.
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
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UiChamferV extends APanelEx {

  /**
   * Each component field stays null until its getter's first call, which initComponents makes
   * during layout. Later calls return that same instance.
   */
  private NumberImpactTextField<Double>   ftfAngle;
  private NumberImpactTextField<Double>   ftfTalon;
  private NumberImpactTextField<Double>   ftfEcartement;
  private JLabel                          lblUnitEcartement;
  private JLabel                          lblUnitAngle;
  private JLabel                          lblUnitTalon;
  private JLabel                          lblHeelWidth;
  private NumberImpactTextField<Double>   fieldHeelWidth;
  private JLabel                          lblUnitHeelWidth;

  /**
   * Each call creates and adds new caption labels, so it should run once per panel.
   */
  @Override
  public void initIHM() {
    initComponents();
  }

  private void initComponents() {
    // Non-opaque, so the background of the enclosing container shows through.
    this.setOpaque( false );

    GridBagLayout thisLayout = new GridBagLayout();
    // Columns 0 and 4 are 10-pixel spacers. Columns 1 to 3 and 5 to 7 hold caption, field and
    // unit, with minimum widths 104/70/40 and 0/70/40. Column 8, with weight 1, takes all extra
    // width and keeps both groups at the left.
    thisLayout.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
    // Row 0 is a 10-pixel top margin and rows 1 and 2 hold the values. Row 3 is empty and has
    // weight 1, so it absorbs spare height and keeps the content at the top.
    thisLayout.rowHeights   = new int[] { 10, 0, 0, 0, 0 };
    thisLayout.columnWeights = new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 1, Double.MIN_VALUE };
    thisLayout.rowWeights = new double[] { 0, 0, 0, 1, Double.MIN_VALUE };
    this.setLayout( thisLayout );
    {
      // Row 1, left group: the spacing caption, right-aligned and anchored EAST against its field
      // in column 2.
      JLabel lblEcartement = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.V.LBL_SPACING));
      lblEcartement.setHorizontalAlignment( SwingConstants.RIGHT );
      GridBagConstraints gblblEcartementConstraints = new GridBagConstraints();
      gblblEcartementConstraints.insets = new Insets( 0, 0, 5, 5 );
      gblblEcartementConstraints.anchor = GridBagConstraints.EAST;
      gblblEcartementConstraints.gridx  = 1;
      gblblEcartementConstraints.gridy  = 1;
      this.add( lblEcartement, gblblEcartementConstraints );

      GridBagConstraints gbTFEcartementConstraints = new GridBagConstraints();
      gbTFEcartementConstraints.insets  = new Insets( 0, 0, 5, 5 );
      // BOTH stretches the spacing field vertically as well. The other fields only stretch
      // horizontally.
      gbTFEcartementConstraints.fill    = GridBagConstraints.BOTH;
      gbTFEcartementConstraints.gridx   = 2;
      gbTFEcartementConstraints.gridy   = 1;
      this.add( getFtfEcartement(), gbTFEcartementConstraints );

      // A local here. The WEST anchor holds the unit against the field's right edge.
      GridBagConstraints gblblUnitEcartementConstraints = new GridBagConstraints();
      gblblUnitEcartementConstraints.anchor = GridBagConstraints.WEST;
      gblblUnitEcartementConstraints.insets = new Insets( 0, 0, 5, 5 );
      gblblUnitEcartementConstraints.gridx  = 3;
      gblblUnitEcartementConstraints.gridy  = 1;
      this.add( getLblUnitEcartement(), gblblUnitEcartementConstraints );

      // Row 1, right group: the heel caption, field and distance unit in columns 5, 6 and 7.
      JLabel lblHeel = UiLabelFactory.createLabelParametre( new LocalizedString( ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.V.LBL_HEEL ) );
      lblHeel.setHorizontalAlignment( SwingConstants.RIGHT );
      GridBagConstraints gblblTalonConstraints = new GridBagConstraints();
      gblblTalonConstraints.anchor      = GridBagConstraints.EAST;
      gblblTalonConstraints.insets      = new Insets( 0, 0, 5, 5 );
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

      // Row 2, left group: the angle, followed by a degree unit in column 3.
      JLabel lblAngle = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.V.LBL_ANGLE));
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

      // Row 2, right group: the heel width fills columns 5 to 7, the place the radius takes in the
      // U panel.
      final JLabel lblHeelWidth = this.getLblHeelWidth();
      final GridBagConstraints gblblHeelWidthConstraints = new GridBagConstraints();
      gblblHeelWidthConstraints.anchor      = GridBagConstraints.EAST;
      gblblHeelWidthConstraints.insets      = new Insets( 0, 0, 5, 5 );
      gblblHeelWidthConstraints.gridx       = 5;
      gblblHeelWidthConstraints.gridy       = 2;
      this.add( lblHeelWidth, gblblHeelWidthConstraints );

      GridBagConstraints gbHeelWidthFieldConstraints = new GridBagConstraints();
      gbHeelWidthFieldConstraints.insets  = new Insets( 0, 0, 5, 5 );
      gbHeelWidthFieldConstraints.fill    = GridBagConstraints.HORIZONTAL;
      gbHeelWidthFieldConstraints.gridx   = 6;
      gbHeelWidthFieldConstraints.gridy   = 2;
      this.add( this.getFieldHeelWidth(), gbHeelWidthFieldConstraints );

      GridBagConstraints gblblUnitHeelWidthConstraints = new GridBagConstraints();
      gblblUnitHeelWidthConstraints.anchor  = GridBagConstraints.WEST;
      gblblUnitHeelWidthConstraints.insets  = new Insets( 0, 0, 5, 5 );
      gblblUnitHeelWidthConstraints.gridx   = 7;
      gblblUnitHeelWidthConstraints.gridy   = 2;
      this.add( this.getLblUnitHeelWidth(), gblblUnitHeelWidthConstraints );
    }
  }

  /**
   * @return the ftfAngle
   */
  public NumberImpactTextField<Double> getFtfAngle() {
    // Built once through UiFactory as a Double field, then reused. It is the field in row 2,
    // column 2.
    if( ftfAngle == null ) {
      ftfAngle = UiFactory.createDoubleTextField();
    }
    return ftfAngle;
  }

  /**
   * @return the ftfEcartement
   */
  public NumberImpactTextField<Double> getFtfEcartement() {
    // The instance placed in row 1, column 2, so outside callers read the same spacing value the
    // user types.
    if( ftfEcartement == null ) {
      ftfEcartement = UiFactory.createDoubleTextField();
    }
    return ftfEcartement;
  }

  /**
   * @return the ftfTalon
   */
  public NumberImpactTextField<Double> getFtfTalon() {
    // The heel field in row 1, column 6, created on first call.
    if( ftfTalon == null ) {
      ftfTalon = UiFactory.createDoubleTextField();
    }
    return ftfTalon;
  }

  /**
   * @return the lblUnitEcartement
   */
  public JLabel getLblUnitEcartement() {
    // Distance unit for the spacing value. With no fill in its cell, the label takes its text's
    // size, so the RIGHT alignment has no visible effect unless it is stretched.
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
    // The only private getter in this class. UnitStringUtilities builds the degree unit label.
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
    // Distance unit for the heel value in row 1, column 7.
    if( lblUnitTalon == null ) {
      lblUnitTalon = new ImpactDistanceUnitLabel();
      lblUnitTalon.setHorizontalAlignment( SwingConstants.RIGHT );
    }
    return lblUnitTalon;
  }

  /**
   *
   * @return the lblHeelWidth
   */
  public JLabel getLblHeelWidth() {
    // Uses the Weld-level resource key also used by the U panel. TRAILING behaves like RIGHT in a
    // left-to-right layout.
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
    // Created disabled, so the user cannot edit it.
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
    // Distance unit for the heel-width value in row 2, column 7.
    if( this.lblUnitHeelWidth == null ) {
      this.lblUnitHeelWidth = new ImpactDistanceUnitLabel();
      this.lblUnitHeelWidth.setHorizontalAlignment( SwingConstants.RIGHT );
    }
    return this.lblUnitHeelWidth;
  }
}
