/*
 * Builds a Swing form panel for the dimensions of a KVU chamfer profile. It holds gap, heel, two
 * angles, radius, H and heel width, each as a numeric text field with a caption and a unit label,
 * plus an orientation combo box. initIHM delegates to initComponents, which installs a
 * GridBagLayout and places every widget, fetching most of them through lazy getters. Because of
 * that, a getter returns the same instance whether it is called before or after layout. Distance
 * units use ImpactDistanceUnitLabel and angle units use a degree-unit label from
 * UnitStringUtilities. The orientation row starts hidden and the heel width field starts disabled,
 * while the public getters let outside code read or set the values.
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
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 *
 * Classe qui gere l'ihm du profil de chanfrein KVU
 */
public class UiChamferKVU extends APanelEx {

	/*
	 * Bundle du projet
	 */
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/*
	 * ----------------
	 * Angles
	 * ----------------
	 */
	/**
	 * Fields angles
	 */
	private NumberImpactTextField<Double> ftfAngle2;
	/**
	 * Like ftfAngle2, this stays null until its getter first runs, which is how every widget field
	 * in this class gets filled.
	 */
	private NumberImpactTextField<Double> ftfAngle1;

	/*
	 * ----------------
	 * ecartement et talon
	 * ----------------
	 */
	/**
	 * Fields talon et ecartement
	 */
	private NumberImpactTextField<Double> ftfTalon;
	/**
	 * Gap and heel inputs; initComponents puts the gap in column 2 and the heel in column 6 of
	 * grid row 2.
	 */
	private NumberImpactTextField<Double> ftfEcartement;

	/**
	 * Unit labels: the distance ones are ImpactDistanceUnitLabel instances, and the two angle ones
	 * come from the degree-unit factory.
	 */
	private JLabel lblEcartementUnit;
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblAngle2Unit;
	private JLabel lblTalonUnit;
	private GridBagConstraints gbc_lblAngle1Unit;
	/**
	 * Despite its name, initComponents uses this to place the angle-2 unit label at column 7, row
	 * 3.
	 */
	private GridBagConstraints gbc_lblRayon1Unit;

	/**
	 * H field and its caption, placed in the right-hand column group of row 4.
	 */
	private NumberImpactTextField<Double> ftfH;
	private JLabel lblH;
	private GridBagConstraints gbc_lblH;
	private GridBagConstraints gbc_ftfH;

	/*
	 * ----------------
	 * Rayon et h
	 * ----------------
	 */
	private JLabel lblRadius;
	/**
	 * Radius input, placed in the left-hand group of row 4 next to its caption and distance unit.
	 */
	private NumberImpactTextField<Double> ftfRayon;
	private JLabel lblRadiusUnit;
	private JLabel lblHUnit;
	private GridBagConstraints gbc_ftfRayon;
	
	/*
	 * Combox orientation
	 */
	private JLabel lblOrientation;
	/**
	 * Orientation choice holding EnumOrientationChamfer items; it is created hidden together with
	 * its caption.
	 */
	private JComboBox<EnumOrientationChamfer> cbbOrientation;

	/** Heel width label */
	private JLabel lblHeelWidth;
	
	/** Heel width field */
	private NumberImpactTextField<Double> fieldHeelWidth;
	
	/** Heel width Unit label */
	private JLabel lblHeelWidthUnit;

	/*
	 * ----------------------
	 * -------Constructeur---
	 * ----------------------
	 */

	/**
	 * Constructeur de la classe
	 */
	public UiChamferKVU() {
		// No widget is built here; the panel stays empty until initIHM runs initComponents.
		super();
	}

	/*
	 * ----------------------
	 * -----Methodes IHM-----
	 * ----------------------
	 */

	@Override
	public void initIHM() {
		// All placement happens in initComponents; the getters on their own only create components
		// and never add them to the panel.
		initComponents();
	}

	/**
	 * Sets the layout before any add, because add(component, constraints) hands the constraints to
	 * the layout manager present at that moment. Adding first and calling setLayout afterwards
	 * would lose every grid position.
	 */
	private void initComponents() {
		setOpaque(false);

		// GridBagLayout
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column plan: 0 is a 10 px margin, 1 holds left captions (104), 2 fields (70), 3 units
		// (40), 4 a 10 px gap, 5 right captions (minimum 0, so sized by its labels), 6 fields
		// (70), 7 units (40) and 8 is filler.
		gridBagLayout.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
		// Row 0 is a 10 px top margin. Row 1, the orientation row, keeps at least 45 px even
		// though its hidden widgets take no space. Rows 2 to 5 size to their content.
		gridBagLayout.rowHeights = new int[] { 10, 45, 0, 0, 0, 0, 0, 0 };
		// Only column 8 has weight, so any extra width lands to the right of the widgets. For
		// example, a panel 200 px wider than the columns need gives all 200 px to column 8, and
		// fields keep their width.
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		// Row 6 holds no widget but is weighted, so spare height collects below row 5 and the form
		// stays top-aligned.
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		// Orientation label
		GridBagConstraints gbc_label5 = new GridBagConstraints();
		gbc_label5.anchor = GridBagConstraints.EAST;
		// Every cell in this panel uses 5 px bottom and right insets, which is what spaces the
		// rows and columns apart.
		gbc_label5.insets = new Insets(0, 0, 5, 5);
		gbc_label5.gridx = 1;
		gbc_label5.gridy = 1;
		// getLabel_5 returns this caption already hidden, so it adds no width to column 1 until
		// something makes it visible.
		add(getLabel_5(), gbc_label5);

		// Orientation value
		GridBagConstraints cbb = new GridBagConstraints();
		// Spans columns 2 and 3, so the combo is as wide as a field plus its unit label.
		cbb.gridwidth = 2;
		cbb.insets = new Insets(0, 0, 5, 5);
		cbb.fill = GridBagConstraints.BOTH;
		cbb.gridx = 2;
		cbb.gridy = 1;
		add(getCbbOrientation(), cbb);

		// Label ecartement
		JLabel lblTxtEcartement = UiLabelFactory.createLabelParametre(new LocalizedString(
			        ResourceService.getDefault().getBundle(),
			        LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_SPACING));
		
		// Right alignment together with the EAST anchor keeps the caption flush against its field
		// in column 2.
		lblTxtEcartement.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblTxtEcartement = new GridBagConstraints();
		gbc_lblTxtEcartement.insets = new Insets(0, 0, 5, 5);
		gbc_lblTxtEcartement.anchor = GridBagConstraints.EAST;
		gbc_lblTxtEcartement.gridx = 1;
		gbc_lblTxtEcartement.gridy = 2;
		add(lblTxtEcartement, gbc_lblTxtEcartement);

		GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
		gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
		// BOTH also stretches this field to the row height, whereas the other fields fill only
		// horizontally.
		gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
		gbc_ftfEcartement.gridx = 2;
		gbc_ftfEcartement.gridy = 2;
		add(getFtfEcartement(), gbc_ftfEcartement);

		gbc_lblEcartementUnit = new GridBagConstraints();
		gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartementUnit.gridx = 3;
		gbc_lblEcartementUnit.gridy = 2;
		add(getLblUnitEcartement(), gbc_lblEcartementUnit);

		// Label talon
		JLabel lblTxtTalon = UiLabelFactory.createLabelParametre(new LocalizedString(
		        ResourceService.getDefault().getBundle(),
		        LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_HEEL));
		
		lblTxtTalon.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblTxtTalon = new GridBagConstraints();
		gbc_lblTxtTalon.anchor = GridBagConstraints.EAST;
		gbc_lblTxtTalon.insets = new Insets(0, 0, 5, 5);
		// Right-hand group: caption in column 5, field in 6 and unit in 7, mirroring columns 1 to
		// 3 of the same row.
		gbc_lblTxtTalon.gridx = 5;
		gbc_lblTxtTalon.gridy = 2;
		add(lblTxtTalon, gbc_lblTxtTalon);

		GridBagConstraints gbc_ftfTalon = new GridBagConstraints();
		gbc_ftfTalon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfTalon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfTalon.gridx = 6;
		gbc_ftfTalon.gridy = 2;
		add(getFtfTalon(), gbc_ftfTalon);

		GridBagConstraints gbc_lblTalonUnit = new GridBagConstraints();
		gbc_lblTalonUnit.anchor = GridBagConstraints.WEST;
		gbc_lblTalonUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblTalonUnit.gridx = 7;
		gbc_lblTalonUnit.gridy = 2;
		add(getLblUnitTalon(), gbc_lblTalonUnit);

		// Label angle 1
		JLabel lblTxtAngle1 = UiLabelFactory.createLabelParametre(new LocalizedString(
		        ResourceService.getDefault().getBundle(),
		        LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_ALPHA_1));
		
		lblTxtAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblTxtAngle1 = new GridBagConstraints();
		gbc_lblTxtAngle1.anchor = GridBagConstraints.EAST;
		gbc_lblTxtAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_lblTxtAngle1.gridx = 1;
		gbc_lblTxtAngle1.gridy = 3;
		add(lblTxtAngle1, gbc_lblTxtAngle1);

		GridBagConstraints gbc_ftfAngle1 = new GridBagConstraints();
		gbc_ftfAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle1.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle1.gridx = 2;
		gbc_ftfAngle1.gridy = 3;
		add(getFtfAngle1(), gbc_ftfAngle1);

		gbc_lblAngle1Unit = new GridBagConstraints();
		gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1Unit.gridx = 3;
		gbc_lblAngle1Unit.gridy = 3;
		add(getLblAngle1Unit(), gbc_lblAngle1Unit);

		// Label angle 2
		JLabel lblTxtAngle2 = UiLabelFactory.createLabelParametre(new LocalizedString(
		        ResourceService.getDefault().getBundle(),
		        LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_ALPHA_2));
		
		lblTxtAngle2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblTxtAngle2 = new GridBagConstraints();
		gbc_lblTxtAngle2.anchor = GridBagConstraints.EAST;
		gbc_lblTxtAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_lblTxtAngle2.gridx = 5;
		gbc_lblTxtAngle2.gridy = 3;
		add(lblTxtAngle2, gbc_lblTxtAngle2);

		GridBagConstraints gbc_ftfAngle2 = new GridBagConstraints();
		gbc_ftfAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle2.gridx = 6;
		gbc_ftfAngle2.gridy = 3;
		add(getFtfAngle2(), gbc_ftfAngle2);

		// Although stored in gbc_lblRayon1Unit, these constraints position the angle-2 unit label
		// beside the angle-2 field.
		gbc_lblRayon1Unit = new GridBagConstraints();
		gbc_lblRayon1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblRayon1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon1Unit.gridx = 7;
		gbc_lblRayon1Unit.gridy = 3;
		add(getLblUnitAngle2(), gbc_lblRayon1Unit);

		// Label rayon
		GridBagConstraints gbc_LblRayon = new GridBagConstraints();
		gbc_LblRayon.anchor = GridBagConstraints.EAST;
		gbc_LblRayon.insets = new Insets(0, 0, 5, 5);
		gbc_LblRayon.gridx = 1;
		gbc_LblRayon.gridy = 4;
		// Radius and H share row 4, with radius on the left and H on the right.
		add(getLblRadius(), gbc_LblRayon);

		gbc_ftfRayon = new GridBagConstraints();
		gbc_ftfRayon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfRayon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfRayon.gridx = 2;
		gbc_ftfRayon.gridy = 4;
		add(getFtfRayon(), gbc_ftfRayon);


		GridBagConstraints gbc_lblRayonUnit = new GridBagConstraints();
		gbc_lblRayonUnit.anchor = GridBagConstraints.WEST;
		gbc_lblRayonUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayonUnit.gridx = 3;
		gbc_lblRayonUnit.gridy = 4;
		add(getLblUnitRayon(), gbc_lblRayonUnit);

		// Label hauteur
		gbc_lblH = new GridBagConstraints();
		gbc_lblH.insets = new Insets(0, 0, 5, 5);
		gbc_lblH.anchor = GridBagConstraints.EAST;
		gbc_lblH.gridx = 5;
		gbc_lblH.gridy = 4;
		add(getLblH(), gbc_lblH);

		gbc_ftfH = new GridBagConstraints();
		gbc_ftfH.insets = new Insets(0, 0, 5, 5);
		gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfH.gridx = 6;
		gbc_ftfH.gridy = 4;
		add(getFtfH(), gbc_ftfH);
		
		GridBagConstraints gbc_H;
		gbc_H = new GridBagConstraints();
		gbc_H.anchor = GridBagConstraints.WEST;
		gbc_H.insets = new Insets(0, 0, 5, 5);
		gbc_H.gridx = 7;
		gbc_H.gridy = 4;
		add(getLblUnitH(), gbc_H);

		// HeelWidth
		/* label HeelWidth :  */
		GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		// Heel width sits alone in row 5 in the left group, so columns 5 to 7 of that row stay
		// empty.
		gbc_lblHeelWidth.gridx = 1;
		gbc_lblHeelWidth.gridy = 5;
		add(getLblHeelWidth(), gbc_lblHeelWidth);
		
		/* field HeelWidth : */
		GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
		gbc_fieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_fieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_fieldHeelWidth.gridx = 2;
		gbc_fieldHeelWidth.gridy = 5;
		// The field arrives here already disabled by getFieldHeelWidth.
		add(getFieldHeelWidth(), gbc_fieldHeelWidth);
		
		/* unit HeelWidth */
		GridBagConstraints gbc_lblHeelWidthUnit = new GridBagConstraints();
		gbc_lblHeelWidthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHeelWidthUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidthUnit.gridx = 3;
		gbc_lblHeelWidthUnit.gridy = 5;
		add(getLblUnitHeelWidth(), gbc_lblHeelWidthUnit);
		
	}

	/*
	 * ----------------------
	 * Getters pour angles -----
	 * ----------------------
	 */

	/**
	 * Return le NumberImpactTextField associe à l'angle1
	 * 
	 * @return NumberImpactTextField<Double> angle1
	 */
	public NumberImpactTextField<Double> getFtfAngle1() {
		// On the first call this builds a Double field through UiFactory and stores it; later
		// calls return that same object. Values read through this getter are therefore those of
		// the field initComponents placed on screen.
		if (ftfAngle1 == null) {
			ftfAngle1 = UiFactory.createDoubleTextField();
		}
		return ftfAngle1;
	}

	/**
	 * Return le NumberImpactTextField associe &agrave; l'angle2
	 * 
	 * @return NumberImpactTextField<Double> angle2
	 */
	public NumberImpactTextField<Double> getFtfAngle2() {
		// Same lazy pattern as angle 1; the field ends up at column 6, row 3.
		if (ftfAngle2 == null) {
			ftfAngle2 = UiFactory.createDoubleTextField();
		}
		return ftfAngle2;
	}

	/*
	 * ----------------------
	 * Getters pour Dimensions---
	 * ----------------------
	 */

	/**
	 * Return le NumberImpactTextField associe &agrave; l'ecartement
	 * 
	 * @return NumberImpactTextField<Double> ecartement
	 */
	public NumberImpactTextField<Double> getFtfEcartement() {
		// Calling this before initIHM still returns a field, but that field is not on the panel
		// until initComponents adds it.
		if (ftfEcartement == null) {
			ftfEcartement = UiFactory.createDoubleTextField();
		}
		return ftfEcartement;
	}

	/**
	 * Return le NumberImpactTextField associe &agrave; talon
	 * 
	 * @return NumberImpactTextField<Double> talon
	 */
	public NumberImpactTextField<Double> getFtfTalon() {
		// The heel field ends up at column 6, row 2, beside its distance unit label.
		if (ftfTalon == null) {
			ftfTalon = UiFactory.createDoubleTextField();
		}
		return ftfTalon;
	}

	/**
	 * Return le label associe &agrave; l'unit&eacute; de l'ecartement
	 * 
	 * @return JLabel lblEcartementUnit
	 */
	public JLabel getLblUnitEcartement() {
	    if (lblEcartementUnit == null) {
	        // RIGHT alignment only shows if the label grows wider than its text, since its cell is
	        // anchored WEST without fill.
	        lblEcartementUnit = new ImpactDistanceUnitLabel();
	        lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
	    }
		return lblEcartementUnit;
	}


	/**
	 * Return le label associe &agrave; l'unit&eacute; de l'angle1
	 * 
	 * @return JLabel lblAngle1Unit
	 */
	private JLabel getLblAngle1Unit() {
		if (lblAngle1Unit == null) {
		    // Angles take the degree-unit label instead of a distance-unit label; angle 2 does the
		    // same.
		    lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
		    lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle1Unit;
	}

	/**
	 * Return le label associe &agrave; l'unit&eacute; de l'angle2
	 * 
	 * @return JLabel lblAngle2Unit
	 */
	public JLabel getLblUnitAngle2() {
		if (lblAngle2Unit == null) {
		    lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
		    lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle2Unit;
	}

	/**
	 * Return le label associe &agrave; l'unit&eacute; du talon
	 * 
	 * @return JLabel lblTalonUnit
	 */
	public JLabel getLblUnitTalon() {
	    if (lblTalonUnit == null) {
	        lblTalonUnit = new ImpactDistanceUnitLabel();
	        lblTalonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
	    }
		return lblTalonUnit;
	}

	/**
	 * Return le field H
	 * 
	 * @return NumberImpactTextField<Double> ftfH
	 */
	public NumberImpactTextField<Double> getFtfH() {
	    if (ftfH == null) {
	        ftfH = UiFactory.createDoubleTextField();
	    }
		return ftfH;
	}
	
	/**
	 * Return le libell&eacute; H
	 * 
	 * @return JLabel lblH
	 */

	private JLabel getLblH() {
	    // Private, unlike the H field and its unit label, so the caption is reached only through
	    // the layout code.
	    if (lblH == null) {
	        lblH = UiLabelFactory.createLabelParametre(new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_H));
	        lblH.setHorizontalAlignment(SwingConstants.RIGHT);
	    }
		return lblH;
	}

	/**
	 * Return le libell&eacute; Rayon
	 * 
	 * @return JLabel lblRadius
	 */
	private JLabel getLblRadius() {
	    if (lblRadius == null) {
	        lblRadius = UiLabelFactory.createLabelParametre(new LocalizedString(
	                ResourceService.getDefault().getBundle(),
	                LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_RADIUS));
			lblRadius.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblRadius;
	}

	/**
	 * Return le field associe &agrave; Rayon
	 * 
	 * @return NumberImpactTextField<Double> ftfRayon
	 */
	public NumberImpactTextField<Double> getFtfRayon() {
		if (ftfRayon == null) {
			ftfRayon = UiFactory.createDoubleTextField();
		}
		return ftfRayon;
	}

	/**
	 * Return le label associe &agrave; unit&eacute; du Rayon
	 * 
	 * @return JLabel lblRadiusUnit
	 */
	public JLabel getLblUnitRayon() {
	    if (lblRadiusUnit == null) {
	        lblRadiusUnit = new ImpactDistanceUnitLabel();
	        lblRadiusUnit.setHorizontalAlignment(SwingConstants.RIGHT);
	    }
		return lblRadiusUnit;
	}

	/**
	 * Return le label associe &agrave; l'unit&eacute; de H
	 * 
	 * @return JLabel lblHUnit
	 */
	
	public JLabel getLblUnitH() {
	    if (lblHUnit == null) {
	        lblHUnit = new ImpactDistanceUnitLabel();
	        lblHUnit.setHorizontalAlignment(SwingConstants.RIGHT);
	    }
		return lblHUnit;
	}

	
	
	/**
	 * 
	 * Return le label Orientation
	 * 
	 * @return JLabel label
	 * 
	 * 
	 */
	private JLabel getLabel_5() {
		// Builds the orientation caption on first call from the K_VU LBL_ORIENTATION key.
		if (lblOrientation == null) {
			lblOrientation = UiLabelFactory.createLabelParametre(new LocalizedString(
	                ResourceService.getDefault().getBundle(),
	                LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_ORIENTATION));
			lblOrientation.setHorizontalAlignment(SwingConstants.RIGHT);
			// Hidden together with the combo box, so the orientation row shows nothing unless both
			// are made visible.
			lblOrientation.setVisible(false);
		}
		return lblOrientation;
	}

	/**
	 * 
	 * Return le ComboBox Orientation
	 * 
	 * @return JComboBox<EnumOrientationChamfer>
	 */
	public JComboBox<EnumOrientationChamfer> getCbbOrientation() {
		if (cbbOrientation == null) {
			cbbOrientation = UiFactory.createComboBox();
			// Items are rendered by EnumListCellRenderer with this class's resourceBundle field,
			// the only place that field is used.
			cbbOrientation.setRenderer(new EnumListCellRenderer<>(resourceBundle));
			// Hidden like its caption; both must be shown to reveal the orientation row.
			cbbOrientation.setVisible(false);
		}
		return cbbOrientation;
	}
	
	
	/**
	 * The heel width caption key sits under the weld node rather than the K_VU profile keys, and
	 * UiChamferStraight uses the same key.
	 */
	public JLabel getLblHeelWidth() {
	    if (lblHeelWidth == null) {
	        lblHeelWidth = UiLabelFactory.createLabelParametre(new LocalizedString(
	        		ResourceService.getDefault().getBundle(),
	        		LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
	        // TRAILING follows the component orientation, which in a left-to-right layout gives
	        // the same right alignment as the other captions.
	        lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
	    }
		return lblHeelWidth;
	}
	    
	    
	
	public NumberImpactTextField<Double> getFieldHeelWidth() {
	    if (fieldHeelWidth == null) {
	        fieldHeelWidth = UiFactory.createDoubleTextField();
	        // Disabled on creation, so a heel width cannot be typed here unless other code enables
	        // the field.
	        fieldHeelWidth.setEnabled(false);
	    }
		return fieldHeelWidth;
	}
	
	
	public JLabel getLblUnitHeelWidth() {
		if (lblHeelWidthUnit == null) {
		    lblHeelWidthUnit = new ImpactDistanceUnitLabel();
	        lblHeelWidthUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHeelWidthUnit;
	}
}
