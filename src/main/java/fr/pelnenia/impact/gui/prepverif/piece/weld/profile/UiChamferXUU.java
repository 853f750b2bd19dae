/*
 * Builds a transparent Swing panel that edits the dimensions of an X-UU chamfer weld profile as a
 * grid of labelled numeric inputs. The grid has eight double text fields, each with a caption
 * label and a unit label. They sit in rows 1 to 4, in two groups of label, field and unit at
 * columns 1–3 and 5–7. initIHM triggers the whole layout. Each component comes from a getter that
 * creates it on first call and caches it in a field, so code outside the panel that calls a getter
 * gets the same instance placed in the grid, whether it calls before or after initIHM. The heel
 * width field is created disabled, so the user cannot type into it.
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
 * Nothing is added to the panel until initIHM runs, so an instance is empty until then.
 */
public class UiChamferXUU extends APanelEx {

	/**
	 * The numeric input fields stay null until their getter is first called, which creates them
	 * through UiFactory.createDoubleTextField.
	 */
	private NumberImpactTextField<Double> ftfRayon2;
	private NumberImpactTextField<Double> ftfRayon1;
	private NumberImpactTextField<Double> ftfAngle2;
	private NumberImpactTextField<Double> ftfAngle1;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;
	/**
	 * Unit labels for distances are ImpactDistanceUnitLabel instances, and the two angle unit
	 * labels come from UnitStringUtilities; each is created lazily by its getter.
	 */
	private JLabel lblEcartementUnit;
	/**
	 * These constraint fields are each assigned once in initComponents, while the other
	 * constraints there are locals; keeping them as fields does not change the layout.
	 */
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblRayon1Unit;
	private JLabel lblTalonUnit;
	private JLabel lblAngle2Unit;
	private JLabel lblRayon2Unit;
	private GridBagConstraints gbc_lblAngle1Unit;
	private GridBagConstraints gbc_lblAngle2Unit;
	private GridBagConstraints gbc_lblRayon1Unit;
	private GridBagConstraints gbc_lblRayon2Unit;
	/**
	 * Components for the H row, which is the only caption label cached in a field through a
	 * getter.
	 */
	private NumberImpactTextField<Double> ftfH;
	private JLabel lblH;
	private JLabel lblHUnit;
	private GridBagConstraints gbc_lblH;
	private GridBagConstraints gbc_ftfH;
	private GridBagConstraints gbc_lblHUnit;
	/**
	 * Components for the heel width row; its field is created disabled.
	 */
	private JLabel lblHeelWidth;
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblHeelWidthUnit;

	/**
	 * Entry point inherited from APanelEx; all layout and component creation happens in the
	 * delegated call.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	/**
	 * Initialize the contents of the panel.
	 */
	private void initComponents() {
		// the panel is transparent
		setOpaque(false);
		// Column 0 and row 0 are 10 px margins, and column 4 is a 10 px gutter between the two
		// groups. Column 8 (weight 1.0) takes all extra width and row 5 (weight 1.0) takes all
		// extra height, so the grid stays packed at the top-left when the panel grows. The
		// trailing Double.MIN_VALUE entry in each weights array is a tiny nonzero weight on one
		// extra column and row.
		GridBagLayout gbl_pnlPaveVConstantDrivingLaw = new GridBagLayout();
		gbl_pnlPaveVConstantDrivingLaw.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
		gbl_pnlPaveVConstantDrivingLaw.rowHeights = new int[] { 10, 0, 0, 0, 0, 0, 0 };
		gbl_pnlPaveVConstantDrivingLaw.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_pnlPaveVConstantDrivingLaw.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gbl_pnlPaveVConstantDrivingLaw);

		// Caption labels are right-aligned and anchored EAST so their text ends next to the field
		// in the following column.
		JLabel lblSpacing = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_SPACING));
		lblSpacing.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblEcartement = new GridBagConstraints();
		// Insets(0, 0, 5, 5) leave a 5 px gap below and to the right of the cell; every component
		// in the grid uses the same insets.
		gbc_lblEcartement.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartement.anchor = GridBagConstraints.EAST;
		gbc_lblEcartement.gridx = 1;
		gbc_lblEcartement.gridy = 1;
		add(lblSpacing, gbc_lblEcartement);

		GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
		gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
		// This field alone fills BOTH ways, while the others fill only HORIZONTAL; the vertical
		// fill only matters if row 1 is taller than the field's preferred height.
		gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
		gbc_ftfEcartement.gridx = 2;
		gbc_ftfEcartement.gridy = 1;
		// The getter creates the field here if no caller asked for it earlier; otherwise the
		// existing instance is placed.
		add(getFtfEcartement(), gbc_ftfEcartement);

		gbc_lblEcartementUnit = new GridBagConstraints();
		gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartementUnit.gridx = 3;
		gbc_lblEcartementUnit.gridy = 1;
		add(getLblUnitEcartement(), gbc_lblEcartementUnit);

		JLabel lblTalon = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_HEEL));
		lblTalon.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblTalon = new GridBagConstraints();
		gbc_lblTalon.anchor = GridBagConstraints.EAST;
		gbc_lblTalon.insets = new Insets(0, 0, 5, 5);
		// The right-hand group starts at column 5, so column 4 stays empty as the gutter; column 5
		// has width 0 in columnWidths, so its width comes from the preferred widths of its labels.
		gbc_lblTalon.gridx = 5;
		gbc_lblTalon.gridy = 1;
		add(lblTalon, gbc_lblTalon);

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

		// Row 2 holds the two angles, whose unit labels show degrees instead of a distance unit.
		JLabel lblAlpha1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_ALPHA_1));
		lblAlpha1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAlpha1 = new GridBagConstraints();
		gbc_lblAlpha1.anchor = GridBagConstraints.EAST;
		gbc_lblAlpha1.insets = new Insets(0, 0, 5, 5);
		gbc_lblAlpha1.gridx = 1;
		gbc_lblAlpha1.gridy = 2;
		add(lblAlpha1, gbc_lblAlpha1);

		GridBagConstraints gbc_ftfAngle1 = new GridBagConstraints();
		gbc_ftfAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle1.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle1.gridx = 2;
		gbc_ftfAngle1.gridy = 2;
		add(getFtfAngle1(), gbc_ftfAngle1);

		gbc_lblAngle1Unit = new GridBagConstraints();
		gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1Unit.gridx = 3;
		gbc_lblAngle1Unit.gridy = 2;
		add(getLblAngle1Unit(), gbc_lblAngle1Unit);

		JLabel lblAlpha2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_ALPHA_2));
		lblAlpha2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAlpha2 = new GridBagConstraints();
		gbc_lblAlpha2.anchor = GridBagConstraints.EAST;
		gbc_lblAlpha2.insets = new Insets(0, 0, 5, 5);
		gbc_lblAlpha2.gridx = 5;
		gbc_lblAlpha2.gridy = 2;
		add(lblAlpha2, gbc_lblAlpha2);

		GridBagConstraints gbc_ftfAngle2 = new GridBagConstraints();
		gbc_ftfAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle2.gridx = 6;
		gbc_ftfAngle2.gridy = 2;
		add(getFtfAngle2(), gbc_ftfAngle2);

		gbc_lblAngle2Unit = new GridBagConstraints();
		gbc_lblAngle2Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2Unit.gridx = 7;
		gbc_lblAngle2Unit.gridy = 2;
		add(getLblAngle2Unit(), gbc_lblAngle2Unit);

		// Row 3 holds the two radii, with distance unit labels as in row 1.
		JLabel lblRayon1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_RADIUS_1));
		lblRayon1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblRayon1 = new GridBagConstraints();
		gbc_lblRayon1.anchor = GridBagConstraints.EAST;
		gbc_lblRayon1.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon1.gridx = 1;
		gbc_lblRayon1.gridy = 3;
		add(lblRayon1, gbc_lblRayon1);

		GridBagConstraints gbc_ftfRayon1 = new GridBagConstraints();
		gbc_ftfRayon1.insets = new Insets(0, 0, 5, 5);
		gbc_ftfRayon1.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfRayon1.gridx = 2;
		gbc_ftfRayon1.gridy = 3;
		add(getFtfRayon1(), gbc_ftfRayon1);

		gbc_lblRayon1Unit = new GridBagConstraints();
		gbc_lblRayon1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblRayon1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon1Unit.gridx = 3;
		gbc_lblRayon1Unit.gridy = 3;
		add(getLblUnitRayon1(), gbc_lblRayon1Unit);

		JLabel lblRadius2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_RADIUS_2));
		lblRadius2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblRadius2 = new GridBagConstraints();
		gbc_lblRadius2.anchor = GridBagConstraints.EAST;
		gbc_lblRadius2.insets = new Insets(0, 0, 5, 5);
		gbc_lblRadius2.gridx = 5;
		gbc_lblRadius2.gridy = 3;
		add(lblRadius2, gbc_lblRadius2);

		GridBagConstraints gbc_ftfRayon2 = new GridBagConstraints();
		gbc_ftfRayon2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfRayon2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfRayon2.gridx = 6;
		gbc_ftfRayon2.gridy = 3;
		add(getFtfRayon2(), gbc_ftfRayon2);

		gbc_lblRayon2Unit = new GridBagConstraints();
		gbc_lblRayon2Unit.anchor = GridBagConstraints.WEST;
		gbc_lblRayon2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon2Unit.gridx = 7;
		gbc_lblRayon2Unit.gridy = 3;
		add(getLblUnitRayon2(), gbc_lblRayon2Unit);

		// Row 4 places the H caption through its cached getter, unlike the local caption labels of
		// rows 1 to 3.
		gbc_lblH = new GridBagConstraints();
		gbc_lblH.insets = new Insets(0, 0, 5, 5);
		gbc_lblH.anchor = GridBagConstraints.EAST;
		gbc_lblH.gridx = 1;
		gbc_lblH.gridy = 4;
		add(getLblH(), gbc_lblH);

		gbc_ftfH = new GridBagConstraints();
		gbc_ftfH.insets = new Insets(0, 0, 5, 5);
		gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfH.gridx = 2;
		gbc_ftfH.gridy = 4;
		add(getFtfH(), gbc_ftfH);

		gbc_lblHUnit = new GridBagConstraints();
		gbc_lblHUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblHUnit.gridx = 3;
		gbc_lblHUnit.gridy = 4;
		add(getLblUnitH(), gbc_lblHUnit);

		// This local has the same name as the field and refers to the same label, since the getter
		// caches it; its text comes from a weld-level key rather than the X_UU keys.
		JLabel lblHeelWidth = getLblHeelWidth();
		GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidth.gridx = 5;
		gbc_lblHeelWidth.gridy = 4;
		add(lblHeelWidth, gbc_lblHeelWidth);

		GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
		gbc_fieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_fieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_fieldHeelWidth.gridx = 6;
		gbc_fieldHeelWidth.gridy = 4;
		// The field returned here is the disabled one, so it shows a value but cannot be edited in
		// the panel.
		add(getFieldHeelWidth(), gbc_fieldHeelWidth);

		GridBagConstraints gbc_lblHeelWidthUnit = new GridBagConstraints();
		gbc_lblHeelWidthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHeelWidthUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidthUnit.gridx = 7;
		gbc_lblHeelWidthUnit.gridy = 4;
		add(getLblUnitHeelWidth(), gbc_lblHeelWidthUnit);
	}

	/**
	 * Each field getter follows the same pattern: a null check, one creation, then the cached
	 * instance on every later call, so values can be set or read through it before or after the
	 * grid is built.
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

	public NumberImpactTextField<Double> getFtfRayon1() {
		if (this.ftfRayon1 == null) {
			this.ftfRayon1 = UiFactory.createDoubleTextField();
		}
		return this.ftfRayon1;
	}

	public NumberImpactTextField<Double> getFtfRayon2() {
		if (this.ftfRayon2 == null) {
			this.ftfRayon2 = UiFactory.createDoubleTextField();
		}
		return this.ftfRayon2;
	}

	public NumberImpactTextField<Double> getFtfTalon() {
		if (this.ftfTalon == null) {
			this.ftfTalon = UiFactory.createDoubleTextField();
		}
		return this.ftfTalon;
	}

	/**
	 * Distance unit labels are right-aligned inside their cell, but the cell anchor is WEST, so
	 * the text alignment only shows if the label is wider than its text.
	 */
	public JLabel getLblUnitEcartement() {
		if (this.lblEcartementUnit == null) {
			this.lblEcartementUnit = new ImpactDistanceUnitLabel();
			this.lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblEcartementUnit;
	}

	/**
	 * Private, unlike the distance unit getters, so the angle unit labels can only be reached from
	 * inside the panel.
	 */
	private JLabel getLblAngle1Unit() {
		if (this.lblAngle1Unit == null) {
			this.lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			this.lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblAngle1Unit;
	}

	public JLabel getLblUnitRayon1() {
		if (this.lblRayon1Unit == null) {
			this.lblRayon1Unit = new ImpactDistanceUnitLabel();
			this.lblRayon1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblRayon1Unit;
	}

	public JLabel getLblUnitTalon() {
		if (this.lblTalonUnit == null) {
			this.lblTalonUnit = new ImpactDistanceUnitLabel();
			this.lblTalonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblTalonUnit;
	}

	/**
	 * Same pattern as the first angle unit label; the two are separate instances because one
	 * component can only sit in one place in the grid.
	 */
	private JLabel getLblAngle2Unit() {
		if (this.lblAngle2Unit == null) {
			this.lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			this.lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblAngle2Unit;
	}

	public JLabel getLblUnitRayon2() {
		if (this.lblRayon2Unit == null) {
			this.lblRayon2Unit = new ImpactDistanceUnitLabel();
			this.lblRayon2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblRayon2Unit;
	}

	public NumberImpactTextField<Double> getFtfH() {
		if (this.ftfH == null) {
			this.ftfH = UiFactory.createDoubleTextField();
		}
		return this.ftfH;
	}

	/**
	 * The caption is built only once, with the same right alignment as the local caption labels.
	 */
	private JLabel getLblH() {
		if (this.lblH == null) {
			this.lblH = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_H));
			this.lblH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblH;
	}

	public JLabel getLblUnitH() {
		if (this.lblHUnit == null) {
			this.lblHUnit = new ImpactDistanceUnitLabel();
			this.lblHUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblHUnit;
	}

	/**
	 * TRAILING matches RIGHT for a left-to-right component orientation but moves to the left in
	 * right-to-left orientation, unlike the other captions, which are fixed to RIGHT.
	 */
	public JLabel getLblHeelWidth() {
		if (this.lblHeelWidth == null) {
			this.lblHeelWidth = UiLabelFactory
					.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			this.lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.lblHeelWidth;
	}

	/**
	 * setEnabled(false) runs only when the field is first created, so a caller that enables it
	 * later keeps that state; later getter calls do not disable it again.
	 */
	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if (this.fieldHeelWidth == null) {
			this.fieldHeelWidth = UiFactory.createDoubleTextField();
			this.fieldHeelWidth.setEnabled(false);
		}
		return this.fieldHeelWidth;
	}

	/**
	 * Sits in column 7 of row 4 like the other right-group unit labels and shows the same distance
	 * unit type.
	 */
	public JLabel getLblUnitHeelWidth() {
		if (this.lblHeelWidthUnit == null) {
			this.lblHeelWidthUnit = new ImpactDistanceUnitLabel();
			this.lblHeelWidthUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblHeelWidthUnit;
	}

}
