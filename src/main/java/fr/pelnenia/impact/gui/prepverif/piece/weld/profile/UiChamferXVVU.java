/*
 * Builds a Swing form for one weld chamfer profile: numeric entry fields for a spacing, a heel,
 * three angles, a radius, two heights and a heel width, each with a caption on its left and a unit
 * label on its right. The constructor does not build the form; the layout is built only when
 * initIHM is called, and it runs initComponents. That method places each trio on a GridBagLayout,
 * mostly through lazy getters, so the getters and the layout share one cached component per field.
 * Callers read or fill values through the public getters, which return the same instances the
 * panel shows.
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
 * Panel that holds the chamfer form; the grid has two column groups, captions in columns 1 and 5,
 * fields in columns 2 and 6, units in columns 3 and 7, across rows 1 to 5.
 */
public class UiChamferXVVU extends APanelEx {


	/**
	 * Radius entry, returned by getFtfRayon even though the getter name has no trailing digit.
	 */
	private NumberImpactTextField<Double> ftfRayon1;
	private NumberImpactTextField<Double> ftfAngle2;
	private NumberImpactTextField<Double> ftfAngle1;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;
	
	private JLabel lblEcartementUnit;
	/**
	 * Constraint objects kept on the instance, unlike most constraints, which are locals of
	 * initComponents; the rayon and angle unit constraints below are kept the same way.
	 */
	private GridBagConstraints gbc_lblEcartementUnit;
	
	private JLabel lblAngle1Unit;
	private JLabel lblRayon1Unit;
	private JLabel lblTalonUnit;
	private JLabel lblAngle2Unit;
	
	private GridBagConstraints gbc_lblAngle1Unit;
	private GridBagConstraints gbc_lblAngle2Unit;
	private GridBagConstraints gbc_lblRayon1Unit;
	/**
	 * Components from here down are created only by their lazy getters, including the H1, H2 and
	 * angle 3 captions, whereas the first five captions are local variables inside initComponents.
	 */
	private NumberImpactTextField<Double> ftfH1;
	private JLabel lblH;
	private GridBagConstraints gbc_lblH;
	private GridBagConstraints gbc_ftfH;
	private JLabel lblAngle3;
	private NumberImpactTextField<Double> ftfAngle3;
	private JLabel lblAngle3Unit;
	private JLabel lblH1Unit;
	private JLabel lblH2Unit;
	private NumberImpactTextField<Double> ftfH2;
	private JLabel lblH2;
	private JLabel lblHeelWidth;
	/**
	 * Heel width entry; it is created disabled, so its value can only be set by code.
	 */
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblHeelWidthUnit;
	
	/**
	 * Only delegates to the superclass; no child component exists until initIHM runs.
	 */
	public UiChamferXVVU() {
		super();
	}
	
	/**
	 * Entry point for building the panel's content; calling it after a getter has already run
	 * still adds that getter's cached instance rather than a new one.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	/**
	 * Each added row follows one pattern: a right-aligned caption anchored EAST, a field that
	 * fills horizontally, then a unit label anchored WEST, all with insets of 5 pixels below and
	 * to the right.
	 */
	private void initComponents() {
		setOpaque(false);	
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Ten column widths: column 0 (10 px) is a left margin and column 4 (10 px) is the gap
		// between the left group (columns 1 to 3) and the right group (columns 5 to 7).
		gridBagLayout.columnWidths = new int[]{10, 104, 70, 40, 10, 0, 70, 40, 0, 0};
		gridBagLayout.rowHeights = new int[]{10, 0, 0, 0, 0, 0, 0, 0};
		// Column 8 is the only one with weight 1.0, so it takes all extra width and both groups
		// stay packed to the left when the panel is widened.
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		// Row 0 (10 px high) is a top margin, and row 6, the only row with weight 1.0, takes the
		// extra height so rows 1 to 5 stay at the top.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		
		setLayout(gridBagLayout);
		
		// The caption text comes from the default resource bundle through a LocalizedString key
		// under the X_VVU chamfer profile.
		JLabel lblSpacing = UiLabelFactory
				.createLabelParametre(new LocalizedString(
						ResourceService.getDefault()
								.getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_SPACING));
		lblSpacing.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblSpacing = new GridBagConstraints();
		gbc_lblSpacing.insets = new Insets(0, 0, 5, 5);
		gbc_lblSpacing.anchor = GridBagConstraints.EAST;
		gbc_lblSpacing.gridx = 1;
		gbc_lblSpacing.gridy = 1;
		add(lblSpacing, gbc_lblSpacing);
		// The spacing field uses fill BOTH, so it stretches in height as well as width within its
		// cell, while the other fields fill only horizontally.
		GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
		gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
		gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
		gbc_ftfEcartement.gridx = 2;
		gbc_ftfEcartement.gridy = 1;
		add(getFtfEcartement(), gbc_ftfEcartement);
		// Assigned to the instance field declared above, so the unit label's constraints stay
		// reachable after this method returns.
		this.gbc_lblEcartementUnit = new GridBagConstraints();
		gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartementUnit.gridx = 3;
		gbc_lblEcartementUnit.gridy = 1;
		add(getLblUnitEcartement(), gbc_lblEcartementUnit);
		
		JLabel lblHeel = UiLabelFactory
				.createLabelParametre(new LocalizedString(
						ResourceService.getDefault()
								.getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_HEEL));
		lblHeel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblHeel = new GridBagConstraints();
		gbc_lblHeel.anchor = GridBagConstraints.EAST;
		gbc_lblHeel.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeel.gridx = 5;
		gbc_lblHeel.gridy = 1;
		add(lblHeel, gbc_lblHeel);
		GridBagConstraints gbc_ftfTalon = new GridBagConstraints();
		gbc_ftfTalon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfTalon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfTalon.gridx = 6;
		gbc_ftfTalon.gridy = 1;
		add(getFtfTalon(), gbc_ftfTalon);
		GridBagConstraints gbc_lblTalonUnit = new GridBagConstraints();
		gbc_lblTalonUnit.anchor = GridBagConstraints.WEST;
		gbc_lblTalonUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblTalonUnit.gridx = 7;
		gbc_lblTalonUnit.gridy = 1;
		add(getLblUnitTalon(), gbc_lblTalonUnit);
		
		JLabel lblAngle1 = UiLabelFactory
				.createLabelParametre(new LocalizedString(
						ResourceService.getDefault()
								.getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_ALPHA_1));
		lblAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAngle1 = new GridBagConstraints();
		gbc_lblAngle1.anchor = GridBagConstraints.EAST;
		gbc_lblAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1.gridx = 1;
		gbc_lblAngle1.gridy = 2;
		add(lblAngle1, gbc_lblAngle1);
		GridBagConstraints gbc_ftfAngle1 = new GridBagConstraints();
		gbc_ftfAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle1.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle1.gridx = 2;
		gbc_ftfAngle1.gridy = 2;
		add(getFtfAngle1(), gbc_ftfAngle1);
		this.gbc_lblAngle1Unit = new GridBagConstraints();
		gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1Unit.gridx = 3;
		gbc_lblAngle1Unit.gridy = 2;
		add(getLblAngle1Unit(), gbc_lblAngle1Unit);
		
		JLabel lblRadius = UiLabelFactory
				.createLabelParametre(new LocalizedString(
						ResourceService.getDefault()
								.getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_RADIUS));
		lblRadius.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblRadius = new GridBagConstraints();
		gbc_lblRadius.anchor = GridBagConstraints.EAST;
		gbc_lblRadius.insets = new Insets(0, 0, 5, 5);
		gbc_lblRadius.gridx = 5;
		gbc_lblRadius.gridy = 2;
		add(lblRadius, gbc_lblRadius);
		GridBagConstraints gbc_ftfRadius = new GridBagConstraints();
		gbc_ftfRadius.insets = new Insets(0, 0, 5, 5);
		gbc_ftfRadius.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfRadius.gridx = 6;
		gbc_ftfRadius.gridy = 2;
		add(getFtfRayon(), gbc_ftfRadius);
		this.gbc_lblRayon1Unit = new GridBagConstraints();
		gbc_lblRayon1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblRayon1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon1Unit.gridx = 7;
		gbc_lblRayon1Unit.gridy = 2;
		add(getLblUnitRayon(), gbc_lblRayon1Unit);
		
		JLabel lblAngle2 = UiLabelFactory
				.createLabelParametre(new LocalizedString(
						ResourceService.getDefault()
								.getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_ALPHA_2));
		lblAngle2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAngle2 = new GridBagConstraints();
		gbc_lblAngle2.anchor = GridBagConstraints.EAST;
		gbc_lblAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2.gridx = 1;
		gbc_lblAngle2.gridy = 3;
		add(lblAngle2, gbc_lblAngle2);
		GridBagConstraints gbc_ftfAngle2 = new GridBagConstraints();
		gbc_ftfAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle2.gridx = 2;
		gbc_ftfAngle2.gridy = 3;
		add(getFtfAngle2(), gbc_ftfAngle2);
		this.gbc_lblAngle2Unit = new GridBagConstraints();
		gbc_lblAngle2Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2Unit.gridx = 3;
		gbc_lblAngle2Unit.gridy = 3;
		add(getLblAngle2Unit(), gbc_lblAngle2Unit);
		// Row 4 left group holds the third angle; its caption comes from a cached getter rather
		// than a local variable.
		GridBagConstraints gbc_lblAngle3 = new GridBagConstraints();
		gbc_lblAngle3.anchor = GridBagConstraints.EAST;
		gbc_lblAngle3.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle3.gridx = 1;
		gbc_lblAngle3.gridy = 4;
		add(getLblAngle3(), gbc_lblAngle3);
		GridBagConstraints gbc_ftfAngle3 = new GridBagConstraints();
		gbc_ftfAngle3.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle3.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle3.gridx = 2;
		gbc_ftfAngle3.gridy = 4;
		add(getFtfAngle3(), gbc_ftfAngle3);
		GridBagConstraints gbc_lblUnitAngle3 = new GridBagConstraints();
		gbc_lblUnitAngle3.anchor = GridBagConstraints.WEST;
		gbc_lblUnitAngle3.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitAngle3.gridx = 3;
		gbc_lblUnitAngle3.gridy = 4;
		add(getLblUnitAngle3(), gbc_lblUnitAngle3);
		// H1 goes in row 3 of the right group, beside the second angle, and H2 goes in row 4
		// beside the third angle.
		this.gbc_lblH = new GridBagConstraints();
		gbc_lblH.insets = new Insets(0, 0, 5, 5);
		gbc_lblH.anchor = GridBagConstraints.EAST;
		gbc_lblH.gridx = 5;
		gbc_lblH.gridy = 3;
		add(getLblH1(), gbc_lblH);
		this.gbc_ftfH = new GridBagConstraints();
		gbc_ftfH.insets = new Insets(0, 0, 5, 5);
		gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfH.gridx = 6;
		gbc_ftfH.gridy = 3;
		add(getFtfH1(), gbc_ftfH);
		GridBagConstraints gbc_lblH1Unit = new GridBagConstraints();
		gbc_lblH1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblH1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblH1Unit.gridx = 7;
		gbc_lblH1Unit.gridy = 3;
		add(getLblUnitH1(), gbc_lblH1Unit);
		GridBagConstraints gbc_lblH2 = new GridBagConstraints();
		gbc_lblH2.insets = new Insets(0, 0, 5, 5);
		gbc_lblH2.anchor = GridBagConstraints.EAST;
		gbc_lblH2.gridx = 5;
		gbc_lblH2.gridy = 4;
		add(getLblH2(), gbc_lblH2);
		GridBagConstraints gbc_txtH2 = new GridBagConstraints();
		gbc_txtH2.insets = new Insets(0, 0, 5, 5);
		gbc_txtH2.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtH2.gridx = 6;
		gbc_txtH2.gridy = 4;
		add(getFtfH2(), gbc_txtH2);
		GridBagConstraints gbc_lblH2Unit = new GridBagConstraints();
		gbc_lblH2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblH2Unit.gridx = 7;
		gbc_lblH2Unit.gridy = 4;
		add(getLblUnitH2(), gbc_lblH2Unit);
		
		// Row 5 holds only the heel width trio in the left group; columns 5 to 7 of that row stay
		// empty.
		GridBagConstraints gbcLbl = new GridBagConstraints();
		gbcLbl.anchor = GridBagConstraints.EAST;
		gbcLbl.insets = new Insets(0, 0, 5, 5);
		gbcLbl.gridx = 1;
		gbcLbl.gridy = 5;
		add(getLblHeelWidth(), gbcLbl);

		GridBagConstraints gbcFtf = new GridBagConstraints();
		gbcFtf.insets = new Insets(0, 0, 5, 5);
		gbcFtf.fill = GridBagConstraints.HORIZONTAL;
		gbcFtf.gridx = 2;
		gbcFtf.gridy = 5;
		add(getFieldHeelWidth(), gbcFtf);

		GridBagConstraints gbcLbl1 = new GridBagConstraints();
		gbcLbl1.anchor = GridBagConstraints.WEST;
		gbcLbl1.insets = new Insets(0, 0, 5, 5);
		gbcLbl1.gridx = 3;
		gbcLbl1.gridy = 5;
		add(getLblUnitHeelWidth(), gbcLbl1);
	}
	
	/**
	 * Lazy getter: the first call creates the field through UiFactory.createDoubleTextField and
	 * caches it; every later call returns that same instance, so a caller and the layout always
	 * share it. The other field getters follow this pattern.
	 */
	public NumberImpactTextField<Double> getFtfAngle1() {
		if (this.ftfAngle1 == null) {
			this.ftfAngle1 = UiFactory.createDoubleTextField();
		}
		return this.ftfAngle1;
	}
	
	public NumberImpactTextField<Double> getFtfAngle2() {
		if (this.ftfAngle2 == null) {
			this.ftfAngle2 = UiFactory.createDoubleTextField();
		}
		return this.ftfAngle2;
	}
	
	public NumberImpactTextField<Double> getFtfEcartement() {
		if (this.ftfEcartement == null) {
			this.ftfEcartement = UiFactory.createDoubleTextField();
		}
		return this.ftfEcartement;
	}
	
	/**
	 * Returns the radius field placed in row 2, column 6.
	 */
	public NumberImpactTextField<Double> getFtfRayon() {
		if (this.ftfRayon1 == null) {
			this.ftfRayon1 = UiFactory.createDoubleTextField();
		}
		return this.ftfRayon1;
	}
	
	public NumberImpactTextField<Double> getFtfTalon() {
		if (this.ftfTalon == null) {
			this.ftfTalon = UiFactory.createDoubleTextField();
		}
		return this.ftfTalon;
	}
	
	/**
	 * Lazily creates the spacing unit label as an ImpactDistanceUnitLabel, right-aligned inside
	 * its own bounds; the grid cell itself is anchored WEST by initComponents.
	 */
	public JLabel getLblUnitEcartement() {
		if (this.lblEcartementUnit == null) {
			this.lblEcartementUnit = new ImpactDistanceUnitLabel();
			lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblEcartementUnit;
	}	
	
	/**
	 * Private, so the angle unit labels are reachable only inside this panel; the label is built
	 * by UnitStringUtilities.createLabelParametreDegreeUnit and not by ImpactDistanceUnitLabel as
	 * the distance units are.
	 */
	private JLabel getLblAngle1Unit() {
		if (this.lblAngle1Unit == null) {
			this.lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			this.lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
 		}
		return lblAngle1Unit;
	}
	
	public JLabel getLblUnitRayon() {
		if (this.lblRayon1Unit == null) {
			this.lblRayon1Unit = new ImpactDistanceUnitLabel();
			this.lblRayon1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblRayon1Unit;
	}
	
	public JLabel getLblUnitTalon() {
		if (this.lblTalonUnit == null) {
			this.lblTalonUnit = new ImpactDistanceUnitLabel();
			this.lblTalonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblTalonUnit;
	}
	
	private JLabel getLblAngle2Unit() {
		if (this.lblAngle2Unit == null) {
			this.lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			this.lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle2Unit;
	}

	public NumberImpactTextField<Double> getFtfH1() {
		if (this.ftfH1 == null) {
			this.ftfH1 = UiFactory.createDoubleTextField();
		}
		return this.ftfH1;
	}
	
	/**
	 * Private caption getter stored in the field named lblH, placed with the instance-held
	 * gbc_lblH constraints at row 3, column 5.
	 */
	private JLabel getLblH1() {
		if (this.lblH == null) {
			this.lblH =  UiLabelFactory
					.createLabelParametre(new LocalizedString(
							ResourceService.getDefault()
							.getBundle(),
							LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_H_1));
			this.lblH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH;
	}

	private JLabel getLblAngle3() {
		if (this.lblAngle3 == null) {
			this.lblAngle3 = UiLabelFactory
					.createLabelParametre(new LocalizedString(
							ResourceService.getDefault()
							.getBundle(),
							LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_ALPHA_3));
			this.lblAngle3.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle3;
	}
	
	public NumberImpactTextField<Double> getFtfAngle3() {
		if (this.ftfAngle3 == null) {
			this.ftfAngle3 = UiFactory.createDoubleTextField();
		}
		return this.ftfAngle3;
	}
	
	private JLabel getLblUnitAngle3() {
		if (this.lblAngle3Unit == null) {
			this.lblAngle3Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			this.lblAngle3Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle3Unit;
	}

	public JLabel getLblUnitH1() {
		if (this.lblH1Unit == null) {
			this.lblH1Unit = new ImpactDistanceUnitLabel();
			this.lblH1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH1Unit;
	}
	
	public JLabel getLblUnitH2() {
		if (this.lblH2Unit == null) {
			this.lblH2Unit = new ImpactDistanceUnitLabel();
			this.lblH2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH2Unit;
	}

	public NumberImpactTextField<Double> getFtfH2() {
		if (this.ftfH2 == null) {
			this.ftfH2 = UiFactory.createDoubleTextField();
		}
		return this.ftfH2;
	}

	private JLabel getLblH2() {
		if (this.lblH2 == null) {
			this.lblH2 = UiLabelFactory
					.createLabelParametre(new LocalizedString(
							ResourceService.getDefault()
							.getBundle(),
							LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_H_2));
			this.lblH2.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH2;
	}

	/**
	 * Unlike the other captions, this key is taken from the weld-level resources rather than the
	 * X_VVU chamfer group, and the text uses TRAILING alignment instead of RIGHT.
	 */
	public JLabel getLblHeelWidth() {
		if(lblHeelWidth == null){

			lblHeelWidth = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService
							.getDefault()
							.getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));

			lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);

		}
		return lblHeelWidth;
	}


	/**
	 * The field is disabled once, when it is first created; any later setEnabled call made through
	 * this getter stays on the same cached instance.
	 */
	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if(fieldHeelWidth == null){

			fieldHeelWidth = UiFactory.createDoubleTextField();
			fieldHeelWidth.setEnabled(false);
		}
		return fieldHeelWidth;
	}

	/**
	 * Distance unit label for the heel width, shown in row 5, column 3 next to the disabled field.
	 */
	public JLabel getLblUnitHeelWidth() {
		if(lblHeelWidthUnit == null){

			lblHeelWidthUnit = new ImpactDistanceUnitLabel();
			lblHeelWidthUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHeelWidthUnit;
	}
}
