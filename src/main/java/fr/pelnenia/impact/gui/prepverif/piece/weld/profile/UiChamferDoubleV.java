/*
 * Builds a Swing form of six numeric parameters for a double-V chamfer. They are laid out as two
 * columns of label, field and unit triples over three rows of a GridBagLayout. initIHM runs the
 * whole build. Each field and unit label comes from a lazy getter, so a caller that fetches a
 * field before or after the build gets the same instance that sits in the grid. The panel itself
 * reads, checks or converts none of the values, and the heel width field is shown disabled.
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

/**
 * Parameter panel for a double-V chamfer profile: spacing, heel, two bevel angles, secondary
 * height and heel width, laid out as label, field and unit triples.
 */
public class UiChamferDoubleV extends APanelEx {
  
  /** Ecartement entre les 2 bordures elementaires */
  private NumberImpactTextField<Double> ftfEcartement;
  /**
   * Distance unit shown to the right of the spacing field, in column 3 of row 1.
   */
  private JLabel lblUnitEcartement;
  /**
   * Placement of the spacing unit label: column 3, row 1, anchored west with the common insets.
   */
  private GridBagConstraints gbcLblUnitEcartement;
  
  /** Angle de biseau de la bordure la plus proche de la face wall */
  private JLabel lblUnitAngle1;
  /**
   * Created lazily like every field here and placed in column 2 of row 2, beside a degree unit
   * label.
   */
  private NumberImpactTextField<Double> ftfAngle1;
  
  /** Talon entre les 2 bordures elementaires */
  private NumberImpactTextField<Double> ftfTalon;
  /**
   * Distance unit label for the heel, in column 7 of row 1.
   */
  private JLabel lblUnitTalon;
  
  /** Angle de biseau de la bordure la plus eloignee de la face wall */
  private JLabel lblUnitAngle2;
  /**
   * Right-hand angle field in column 6 of row 2, with its degree unit in column 7.
   */
  private NumberImpactTextField<Double> ftfAngle2;
  
  /**
   * Secondary height value in column 2 of row 3; its caption is lblH and its unit is a distance
   * label.
   */
  private NumberImpactTextField<Double> ftfHauteurSecondaire;
  /**
   * Caption for the secondary height, built from the LBL_H resource key on first access.
   */
  private JLabel lblH;
  private JLabel lblUnitHauteurSecondaire;
  
  /**
   * Caption, field and unit for the heel width, placed in columns 5 to 7 of row 3; the field is
   * created disabled.
   */
  private JLabel lblHeelWidth;
  private NumberImpactTextField<Double> fieldHeelWidth;
  private JLabel lblUnitHeelWidth;

  /**
   * Entry point of the panel build. The getters only create components; adding them to the grid
   * happens only through this call.
   */
  @Override
  public void initIHM() {
    initComponents();
  }
  
  /**
   * Makes the panel transparent, installs the grid, then adds each cell row by row, left triple
   * before right triple. Captions read from the default resource bundle are built fresh on every
   * call, while fields and unit labels come from the lazy getters.
   */
  private void initComponents() {
    // Non-opaque so the parent's background shows through the empty grid cells and margins.
    this.setOpaque(false);
    GridBagLayout gbl_panelDoubleU = new GridBagLayout();
    // Columns 0 and 4 are fixed 10-pixel margins, and columns 1 to 3 and 5 to 7 hold the two
    // triples. These widths are minimums, so the free column starts at least
    // 10+104+70+40+10+0+70+40 = 344 pixels from the left edge.
    gbl_panelDoubleU.columnWidths = new int[]{10, 104, 70, 40, 10, 0, 70, 40, 0, 0};
    // Row 0 is a 10-pixel top margin; the parameter rows below it size to their content.
    gbl_panelDoubleU.rowHeights = new int[]{10, 0, 0, 0, 0, 0, 0};
    // Only column 8 has weight, so it absorbs all spare width and the triples stay packed on the
    // left. The trailing Double.MIN_VALUE gives the last extra column a tiny non-zero weight.
    gbl_panelDoubleU.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
    // Row 5 is empty and takes all spare height, keeping the rows packed at the top.
    gbl_panelDoubleU.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
    // Installed before any add call, so every constraints object below is read by this layout.
    this.setLayout(gbl_panelDoubleU);
    
    // Caption text comes from the default resource bundle. The label is right-aligned and anchored
    // east so that it sits against its field.
    JLabel lblEcartement = UiLabelFactory.createLabelParametre(
            new LocalizedString(ResourceService.getDefault().getBundle(), 
                    LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_SPACING));
    lblEcartement.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gbc_lblEcartement = new GridBagConstraints();
    // Every cell uses 5-pixel bottom and right insets, which give the gap between rows and between
    // a label, its field and its unit.
    gbc_lblEcartement.insets = new Insets(0, 0, 5, 5);
    gbc_lblEcartement.anchor = GridBagConstraints.EAST;
    gbc_lblEcartement.gridx = 1;
    gbc_lblEcartement.gridy = 1;
    this.add(lblEcartement, gbc_lblEcartement);
    
    GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
    gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
    // BOTH also stretches the spacing field to the full row height, while the other fields here
    // stretch only horizontally.
    gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
    gbc_ftfEcartement.gridx = 2;
    gbc_ftfEcartement.gridy = 1;
    this.add(getFtfEcartement(), gbc_ftfEcartement);
    
    // Anchored west so that the unit sits just after its field rather than centred in the 40-pixel
    // column.
    gbcLblUnitEcartement = new GridBagConstraints();
    gbcLblUnitEcartement.anchor = GridBagConstraints.WEST;
    gbcLblUnitEcartement.insets = new Insets(0, 0, 5, 5);
    gbcLblUnitEcartement.gridx = 3;
    gbcLblUnitEcartement.gridy = 1;
    this.add(getLblUnitEcartement(), gbcLblUnitEcartement);
    
    JLabel lblTalon = UiLabelFactory.createLabelParametre(
            new LocalizedString(ResourceService.getDefault().getBundle(), 
                                LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_HEEL));
    lblTalon.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gbc_lblTalon = new GridBagConstraints();
    gbc_lblTalon.anchor = GridBagConstraints.EAST;
    gbc_lblTalon.insets = new Insets(0, 0, 5, 5);
    // The right triple starts at column 5. Its minimum width is 0, so the column takes the
    // caption's own preferred width.
    gbc_lblTalon.gridx = 5;
    gbc_lblTalon.gridy = 1;
    this.add(lblTalon, gbc_lblTalon);
    
    GridBagConstraints gbc_ftfTalon = new GridBagConstraints();
    gbc_ftfTalon.insets = new Insets(0, 0, 5, 5);
    gbc_ftfTalon.fill = GridBagConstraints.HORIZONTAL;
    gbc_ftfTalon.gridx = 6;
    gbc_ftfTalon.gridy = 1;
    this.add(getFtfTalon(), gbc_ftfTalon);
 
    GridBagConstraints gbc_lblUnitTalon = new GridBagConstraints();
    gbc_lblUnitTalon.anchor = GridBagConstraints.WEST;
    gbc_lblUnitTalon.insets = new Insets(0, 0, 5, 5);
    gbc_lblUnitTalon.gridx = 7;
    gbc_lblUnitTalon.gridy = 1;
    this.add(getLblUnitTalon(), gbc_lblUnitTalon);
    
    // Row 2 repeats the pattern for the two bevel angles, each followed by a degree unit instead
    // of a distance unit.
    JLabel lblAlpha1 = UiLabelFactory.createLabelParametre(
            new LocalizedString(ResourceService.getDefault().getBundle(), 
                                LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_ALPHA_1));
    lblAlpha1.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gbc_lblAlpha1 = new GridBagConstraints();
    gbc_lblAlpha1.anchor = GridBagConstraints.EAST;
    gbc_lblAlpha1.insets = new Insets(0, 0, 5, 5);
    gbc_lblAlpha1.gridx = 1;
    gbc_lblAlpha1.gridy = 2;
    this.add(lblAlpha1, gbc_lblAlpha1);
    
    GridBagConstraints gbc_ftfAngle1 = new GridBagConstraints();
    gbc_ftfAngle1.insets = new Insets(0, 0, 5, 5);
    gbc_ftfAngle1.fill = GridBagConstraints.HORIZONTAL;
    gbc_ftfAngle1.gridx = 2;
    gbc_ftfAngle1.gridy = 2;
    this.add(getFtfAngle1(), gbc_ftfAngle1);
    
    GridBagConstraints gbc_lblUnitAngle1 = new GridBagConstraints();
    gbc_lblUnitAngle1.anchor = GridBagConstraints.WEST;
    gbc_lblUnitAngle1.insets = new Insets(0, 0, 5, 5);
    gbc_lblUnitAngle1.gridx = 3;
    gbc_lblUnitAngle1.gridy = 2;
    this.add(getLblUnitAngle1(), gbc_lblUnitAngle1);
    
    JLabel lblAlpha2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), 
                                                                               LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_ALPHA_2));
    lblAlpha2.setHorizontalAlignment(SwingConstants.RIGHT);
    GridBagConstraints gbc_lblAlpha2 = new GridBagConstraints();
    gbc_lblAlpha2.anchor = GridBagConstraints.EAST;
    gbc_lblAlpha2.insets = new Insets(0, 0, 5, 5);
    gbc_lblAlpha2.gridx = 5;
    gbc_lblAlpha2.gridy = 2;
    this.add(lblAlpha2, gbc_lblAlpha2);
      
    GridBagConstraints gbc_ftfAngle2 = new GridBagConstraints();
    gbc_ftfAngle2.insets = new Insets(0, 0, 5, 5);
    gbc_ftfAngle2.fill = GridBagConstraints.HORIZONTAL;
    gbc_ftfAngle2.gridx = 6;
    gbc_ftfAngle2.gridy = 2;
    this.add(getFtfAngle2(), gbc_ftfAngle2);

    GridBagConstraints gbc_lblUnitAngle2 = new GridBagConstraints();
    gbc_lblUnitAngle2.anchor = GridBagConstraints.WEST;
    gbc_lblUnitAngle2.insets = new Insets(0, 0, 5, 5);
    gbc_lblUnitAngle2.gridx = 7;
    gbc_lblUnitAngle2.gridy = 2;
    this.add(getLblUnitAngle2(), gbc_lblUnitAngle2);
    
    // Row 3 holds the secondary height on the left and the heel width on the right.
    GridBagConstraints gbc_lblH = new GridBagConstraints();
    gbc_lblH.insets = new Insets(0, 0, 5, 5);
    gbc_lblH.anchor = GridBagConstraints.EAST;
    gbc_lblH.gridx = 1;
    gbc_lblH.gridy = 3;
    add(getLblH(), gbc_lblH);

    GridBagConstraints gbc_ftfHauteurSecondaire = new GridBagConstraints();
    gbc_ftfHauteurSecondaire.insets = new Insets(0, 0, 5, 5);
    gbc_ftfHauteurSecondaire.fill = GridBagConstraints.HORIZONTAL;
    gbc_ftfHauteurSecondaire.gridx = 2;
    gbc_ftfHauteurSecondaire.gridy = 3;
    add(getFtfHauteurSecondaire(), gbc_ftfHauteurSecondaire);

    GridBagConstraints gbc_lblUnitHauteurSecondaire = new GridBagConstraints();
    gbc_lblUnitHauteurSecondaire.anchor = GridBagConstraints.WEST;
    gbc_lblUnitHauteurSecondaire.insets = new Insets(0, 0, 5, 5);
    gbc_lblUnitHauteurSecondaire.gridx = 3;
    gbc_lblUnitHauteurSecondaire.gridy = 3;
    add(getLblUnitHauteurSecondaire(), gbc_lblUnitHauteurSecondaire);
    
    // Unlike the other captions in this method, this one comes from a lazy getter and uses a
    // weld-level resource key rather than a profile-level one.
    JLabel lblEpaulement = getLblHeelWidth();
    GridBagConstraints gbc_lblEpaulement = new GridBagConstraints();
    gbc_lblEpaulement.anchor = GridBagConstraints.EAST;
    gbc_lblEpaulement.insets = new Insets(0, 0, 5, 5);
    gbc_lblEpaulement.gridx = 5;
    gbc_lblEpaulement.gridy = 3;
    this.add(lblEpaulement, gbc_lblEpaulement);
    
    GridBagConstraints gbc_fieldEpaulement = new GridBagConstraints();
    gbc_fieldEpaulement.insets = new Insets(0, 0, 5, 5);
    gbc_fieldEpaulement.fill = GridBagConstraints.HORIZONTAL;
    gbc_fieldEpaulement.gridx = 6;
    gbc_fieldEpaulement.gridy = 3;
    add(getFieldHeelWidth(), gbc_fieldEpaulement);
    
    GridBagConstraints gbc_lblUnitEpaulement = new GridBagConstraints();
    gbc_lblUnitEpaulement.anchor = GridBagConstraints.WEST;
    gbc_lblUnitEpaulement.insets = new Insets(0, 0, 5, 5);
    gbc_lblUnitEpaulement.gridx = 7;
    gbc_lblUnitEpaulement.gridy = 3;
    add(getLblUnitHeelWidth(), gbc_lblUnitEpaulement);
  }

  //Getters
  public NumberImpactTextField<Double> getFtfAngle1() {
    // Each numeric field is created once by UiFactory and then reused, so the instance placed in
    // the grid is the one callers read and write.
    if (ftfAngle1 == null) {
      ftfAngle1 = UiFactory.createDoubleTextField();
    }
    return ftfAngle1;
  }
  public NumberImpactTextField<Double> getFtfAngle2() {
    if (ftfAngle2 == null) {
      ftfAngle2 = UiFactory.createDoubleTextField();
    }
    return ftfAngle2;
  }
  public NumberImpactTextField<Double> getFtfEcartement() {
    if (ftfEcartement == null) {
      ftfEcartement = UiFactory.createDoubleTextField();
    }
    return ftfEcartement;
  }

  public NumberImpactTextField<Double> getFtfTalon() {
    if (ftfTalon == null) {
      ftfTalon = UiFactory.createDoubleTextField();
    }
    return ftfTalon;
  }

  /**
   * Public so callers can reach the distance unit label; right alignment only moves the text
   * within the label's own bounds.
   */
  public JLabel getLblUnitEcartement() {
    if (lblUnitEcartement == null) {
      lblUnitEcartement = new ImpactDistanceUnitLabel();
      lblUnitEcartement.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return lblUnitEcartement;
  }

  /**
   * Private, like the other angle unit getter, because only initComponents places it; the degree
   * label comes from UnitStringUtilities.
   */
  private JLabel getLblUnitAngle1() {
    if (lblUnitAngle1 == null) {
      lblUnitAngle1 = UnitStringUtilities.createLabelParametreDegreeUnit();
      lblUnitAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return lblUnitAngle1;
  }


  public JLabel getLblUnitTalon() {
    if (lblUnitTalon == null) {
      lblUnitTalon = new ImpactDistanceUnitLabel();
      lblUnitTalon.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return lblUnitTalon;
  }
 private JLabel getLblUnitAngle2() {
  if (lblUnitAngle2 == null) {
    lblUnitAngle2 = UnitStringUtilities.createLabelParametreDegreeUnit();
    lblUnitAngle2.setHorizontalAlignment(SwingConstants.RIGHT);
  }
  return lblUnitAngle2;
}

  
  public NumberImpactTextField<Double> getFtfHauteurSecondaire() {
    if (ftfHauteurSecondaire == null) {
      ftfHauteurSecondaire = UiFactory.createDoubleTextField();
    }
    return ftfHauteurSecondaire;
  }

  /**
   * Private and built on first access, with right-aligned text to match the other captions.
   */
  private JLabel getLblH() {
    if (lblH == null) {
      lblH = UiLabelFactory.createLabelParametre(
            new LocalizedString(ResourceService.getDefault().getBundle(), 
                                LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_H));
      lblH.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return lblH;
  }

  public JLabel getLblUnitHauteurSecondaire() {
    if (lblUnitHauteurSecondaire == null) {
      lblUnitHauteurSecondaire = new ImpactDistanceUnitLabel();
      lblUnitHauteurSecondaire.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return lblUnitHauteurSecondaire;
  }
  
  /**
   * TRAILING matches RIGHT in a left-to-right orientation and moves to the left edge in a
   * right-to-left one.
   */
  public JLabel getLblHeelWidth() {
    if (lblHeelWidth == null) {
      lblHeelWidth = UiLabelFactory.createLabelParametre(
                        new LocalizedString(ResourceService.getDefault().getBundle(), 
                                            LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
      lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
    }
    return lblHeelWidth;
  }

  /**
   * Created disabled so the user cannot type in it; any value shown has to be set on this instance
   * by code.
   */
  public NumberImpactTextField<Double> getFieldHeelWidth() {
    if (fieldHeelWidth == null) {
      fieldHeelWidth = UiFactory.createDoubleTextField();
      fieldHeelWidth.setEnabled(false);
    }
    return fieldHeelWidth;
  }
  
  /**
   * Distance unit placed after the disabled heel width field in column 7 of row 3.
   */
  public JLabel getLblUnitHeelWidth() {
    if (lblUnitHeelWidth == null) {
      lblUnitHeelWidth = new ImpactDistanceUnitLabel();
      lblUnitHeelWidth.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return lblUnitHeelWidth;
  }
}
