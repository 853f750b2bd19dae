/*
 * Builds a Swing input panel for one chamfer profile: a grid of labelled numeric fields, each
 * followed by a unit label, laid out in two label–field–unit column groups over five rows. initIHM
 * runs initComponents once, which sets up the GridBagLayout and places each component by its
 * gridx/gridy. Every field and most labels are created lazily by a getter that builds the
 * component on first call and then returns that same instance. This lets the layout code and
 * outside callers reading or writing values share one object. The heel-width field is created
 * disabled, so it can only show a value that code puts into it.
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

public class UiChamferXUUV extends APanelEx {
	/**
	 * Numeric entry fields, each null until its getter first runs UiFactory.createDoubleTextField;
	 * after that the getter always returns the stored instance, so read values through the getters
	 * rather than these fields.
	 */
	private NumberImpactTextField<Double> ftfRayon2;
	private NumberImpactTextField<Double> ftfRayon1;
	private NumberImpactTextField<Double> ftfAngle2;
	private NumberImpactTextField<Double> ftfAngle1;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;

	/**
	 * Unit labels beside the fields: distance units use ImpactDistanceUnitLabel, angle units use
	 * UnitStringUtilities' degree-unit label factory.
	 */
	private JLabel lblEcartementUnit;
	/**
	 * Some cell constraints are kept in fields rather than locals; in this class they are only
	 * assigned inside initComponents.
	 */
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblRayon1Unit;
	private JLabel lblUnitTalon;
	private JLabel lblAngle2Unit;
	private JLabel lblRayon2Unit;
	private GridBagConstraints gbc_lblAngle1Unit;
	private GridBagConstraints gbc_lblAngle2Unit;
	private GridBagConstraints gbc_lblRayon1Unit;
	private GridBagConstraints gbc_lblRayon2Unit;

	/**
	 * Height fields and labels shown in rows 4 and 5 of the right-hand column group.
	 */
	private NumberImpactTextField<Double> ftfH1;
	private JLabel lblH1;
	private GridBagConstraints gbc_lblH;
	private GridBagConstraints gbc_ftfH;
	private JLabel lblAngle3;
	private NumberImpactTextField<Double> ftfAngle3;
	private JLabel lblUnitAngle3;
	private JLabel lblUnitH1;
	private JLabel lblH2;
	private NumberImpactTextField<Double> ftfH2;
	private JLabel lblUnitH2;

	/**
	 * Heel-width row: a label using a key shared at the Weld level, a read-only field and a
	 * distance unit label.
	 */
	private JLabel lblHeelWidth;
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblUnitHeelWidth;

	/**
	 * No constructor is declared, so the panel stays empty until initIHM is called; all building
	 * is delegated to initComponents.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {
		// Non-opaque so the parent container's background shows through the gaps and margins of
		// the grid.
		setOpaque(false);
		// Layout
		GridBagLayout gridBagLayout_4 = new GridBagLayout();
		// Ten columns: 0 is a 10px left margin, 1–3 hold the left label/field/unit group, 4 is a
		// 10px gap, 5–7 hold the right group and 8 takes spare width; these widths are minimums,
		// so column 5 at 0 sizes to its widest label.
		gridBagLayout_4.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
		// Row 0 is a 10px top margin; rows 1–5 hold the fields and size to their content.
		gridBagLayout_4.rowHeights = new int[] { 10, 0, 0, 0, 0, 0, 0, 0 };
		// Only column 8 has a non-zero weight, so extra horizontal space goes to the right of the
		// last unit column and both groups stay packed at the left.
		gridBagLayout_4.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,0.0, 0.0, 1.0, Double.MIN_VALUE };
		// Row 6 is empty but weighted 1.0, so it absorbs extra height and keeps rows 1–5 against
		// the top edge.
		gridBagLayout_4.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		this.setLayout(gridBagLayout_4);
		// Spacing
		final JLabel lblSpacing = UiLabelFactory.createLabelParametre(new LocalizedString(
			    ResourceService.getDefault().getBundle(),
			    LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_SPACING));
		// Right-aligned text plus the EAST anchor below puts the label's text next to the field in
		// column 2.
		lblSpacing.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		// Every cell uses 5px bottom and right insets, which gives the gaps between rows and
		// between label, field and unit.
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.gridx = 1;
		gbc_lblNewLabel.gridy = 1;
		this.add(lblSpacing, gbc_lblNewLabel);

		GridBagConstraints gbc_FtfEcartement = new GridBagConstraints();
		gbc_FtfEcartement.insets = new Insets(0, 0, 5, 5);
		// The spacing field fills BOTH ways, unlike the other fields, which only fill
		// horizontally, so it also stretches to the full row height.
		gbc_FtfEcartement.fill = GridBagConstraints.BOTH;
		gbc_FtfEcartement.gridx = 2;
		gbc_FtfEcartement.gridy = 1;
		this.add(getFtfEcartement(), gbc_FtfEcartement);

		// Unit Spacing
		gbc_lblEcartementUnit = new GridBagConstraints();
		// WEST anchor with no fill keeps the unit label at its preferred width and left-aligned
		// against its field, so the label's own RIGHT text alignment has no visible effect here.
		gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartementUnit.gridx = 3;
		gbc_lblEcartementUnit.gridy = 1;
		this.add(getLblUnitEcartement(), gbc_lblEcartementUnit);
		// Lbl Heel
		final JLabel lblHeel = UiLabelFactory.createLabelParametre(new LocalizedString(
			    ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_HEEL));
		lblHeel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAlphaH = new GridBagConstraints();
		gbc_lblAlphaH.anchor = GridBagConstraints.EAST;
		gbc_lblAlphaH.insets = new Insets(0, 0, 5, 5);
		// Column 5 starts the right-hand group; its label is anchored EAST so the labels of
		// different lengths in rows 1–5 line up at their right edges.
		gbc_lblAlphaH.gridx = 5;
		gbc_lblAlphaH.gridy = 1;
		this.add(lblHeel, gbc_lblAlphaH);
		// FtfTalon
		final GridBagConstraints gbc_FtfTalon = new GridBagConstraints();
		gbc_FtfTalon.insets = new Insets(0, 0, 5, 5);
		// HORIZONTAL fill stretches the field across its column (at least 70px wide) while keeping
		// its preferred height.
		gbc_FtfTalon.fill = GridBagConstraints.HORIZONTAL;
		gbc_FtfTalon.gridx = 6;
		gbc_FtfTalon.gridy = 1;
		this.add(getFtfTalon(), gbc_FtfTalon);
		// Unit Heel
		final GridBagConstraints gbc_lblUnitTalon = new GridBagConstraints();
		gbc_lblUnitTalon.anchor = GridBagConstraints.WEST;
		gbc_lblUnitTalon.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitTalon.gridx = 7;
		gbc_lblUnitTalon.gridy = 1;
		this.add(getLblUnitTalon(), gbc_lblUnitTalon);
		// Lbl Angle1
		final JLabel lblAlpha1 = UiLabelFactory.createLabelParametre(new LocalizedString(
			    ResourceService.getDefault().getBundle(),
			    LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_ALPHA_1));
		lblAlpha1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAlpha1 = new GridBagConstraints();
		gbc_lblAlpha1.anchor = GridBagConstraints.EAST;
		gbc_lblAlpha1.insets = new Insets(0, 0, 5, 5);
		gbc_lblAlpha1.gridx = 1;
		gbc_lblAlpha1.gridy = 2;
		this.add(lblAlpha1, gbc_lblAlpha1);
		// FtfAngle1
		final GridBagConstraints gbc_FtfAngle1 = new GridBagConstraints();
		gbc_FtfAngle1.insets = new Insets(0, 0, 5, 5);
		// The left-group fields sit in column 2, whose 70px minimum width matches column 6 in the
		// right group, so both groups have fields of the same width.
		gbc_FtfAngle1.fill = GridBagConstraints.HORIZONTAL;
		gbc_FtfAngle1.gridx = 2;
		gbc_FtfAngle1.gridy = 2;
		this.add(getFtfAngle1(), gbc_FtfAngle1);
		// lbl Angle1 unit
		gbc_lblAngle1Unit = new GridBagConstraints();
		gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1Unit.gridx = 3;
		gbc_lblAngle1Unit.gridy = 2;
		this.add(getLblAngle1Unit(), gbc_lblAngle1Unit);
		// Lbl Radius 1
		final JLabel lblRadius1 = UiLabelFactory.createLabelParametre(new LocalizedString(
			    ResourceService.getDefault().getBundle(),
			    LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_RADIUS_1));
		lblRadius1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblRadius1 = new GridBagConstraints();
		gbc_lblRadius1.anchor = GridBagConstraints.EAST;
		gbc_lblRadius1.insets = new Insets(0, 0, 5, 5);
		gbc_lblRadius1.gridx = 5;
		gbc_lblRadius1.gridy = 2;
		this.add(lblRadius1, gbc_lblRadius1);
		// FtfRadius 1
		final GridBagConstraints gbc_FtfRadius1 = new GridBagConstraints();
		gbc_FtfRadius1.insets = new Insets(0, 0, 5, 5);
		gbc_FtfRadius1.fill = GridBagConstraints.HORIZONTAL;
		gbc_FtfRadius1.gridx = 6;
		gbc_FtfRadius1.gridy = 2;
		this.add(getFtfRayon1(), gbc_FtfRadius1);
		// Unit radius 1
		gbc_lblRayon1Unit = new GridBagConstraints();
		gbc_lblRayon1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblRayon1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon1Unit.gridx = 7;
		gbc_lblRayon1Unit.gridy = 2;
		this.add(getLblUnitRayon1(), gbc_lblRayon1Unit);
		// Lbl Angle2
		final JLabel lblAlpha2 = UiLabelFactory.createLabelParametre(new LocalizedString(
			    ResourceService.getDefault().getBundle(),
			    LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_ALPHA_2));
		lblAlpha2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAlpha2 = new GridBagConstraints();
		gbc_lblAlpha2.anchor = GridBagConstraints.EAST;
		gbc_lblAlpha2.insets = new Insets(0, 0, 5, 5);
		gbc_lblAlpha2.gridx = 1;
		gbc_lblAlpha2.gridy = 3;
		this.add(lblAlpha2, gbc_lblAlpha2);
		// ftfangle2
		final GridBagConstraints gbc_FtfAngle2 = new GridBagConstraints();
		gbc_FtfAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_FtfAngle2.fill = GridBagConstraints.HORIZONTAL;
		gbc_FtfAngle2.gridx = 2;
		gbc_FtfAngle2.gridy = 3;
		this.add(getFtfAngle2(), gbc_FtfAngle2);
		// lblAngle2Unit
		gbc_lblAngle2Unit = new GridBagConstraints();
		gbc_lblAngle2Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2Unit.gridx = 3;
		gbc_lblAngle2Unit.gridy = 3;
		this.add(getLblAngle2Unit(), gbc_lblAngle2Unit);
		// lblRadius2
		final JLabel lblRadius2 = UiLabelFactory.createLabelParametre(new LocalizedString(
			    ResourceService.getDefault().getBundle(),
			    LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_RADIUS_2));
		lblRadius2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblRadius2 = new GridBagConstraints();
		gbc_lblRadius2.anchor = GridBagConstraints.EAST;
		gbc_lblRadius2.insets = new Insets(0, 0, 5, 5);
		gbc_lblRadius2.gridx = 5;
		gbc_lblRadius2.gridy = 3;
		this.add(lblRadius2, gbc_lblRadius2);
		// FtfRadius2
		final GridBagConstraints gbc_FtfRadius2 = new GridBagConstraints();
		gbc_FtfRadius2.insets = new Insets(0, 0, 5, 5);
		gbc_FtfRadius2.fill = GridBagConstraints.HORIZONTAL;
		gbc_FtfRadius2.gridx = 6;
		gbc_FtfRadius2.gridy = 3;
		this.add(getFtfRayon2(), gbc_FtfRadius2);
		// Unit radius 2
		gbc_lblRayon2Unit = new GridBagConstraints();
		gbc_lblRayon2Unit.anchor = GridBagConstraints.WEST;
		gbc_lblRayon2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon2Unit.gridx = 7;
		gbc_lblRayon2Unit.gridy = 3;
		this.add(getLblUnitRayon2(), gbc_lblRayon2Unit);
		// Angle 3 label
		final GridBagConstraints gbc_Angle3Lbl = new GridBagConstraints();
		gbc_Angle3Lbl.anchor = GridBagConstraints.EAST;
		gbc_Angle3Lbl.insets = new Insets(0, 0, 5, 5);
		gbc_Angle3Lbl.gridx = 1;
		gbc_Angle3Lbl.gridy = 4;
		this.add(getLblAngle3(), gbc_Angle3Lbl);
		// ftfangle 3
		final GridBagConstraints gbc_FtfAngle3 = new GridBagConstraints();
		gbc_FtfAngle3.insets = new Insets(0, 0, 5, 5);
		gbc_FtfAngle3.fill = GridBagConstraints.HORIZONTAL;
		gbc_FtfAngle3.gridx = 2;
		gbc_FtfAngle3.gridy = 4;
		this.add(getFtfAngle3(), gbc_FtfAngle3);
		// angleUnit3
		final GridBagConstraints gbc_LblUnitAngle3 = new GridBagConstraints();
		gbc_LblUnitAngle3.anchor = GridBagConstraints.WEST;
		gbc_LblUnitAngle3.insets = new Insets(0, 0, 5, 5);
		gbc_LblUnitAngle3.gridx = 3;
		gbc_LblUnitAngle3.gridy = 4;
		this.add(getLblUnitAngle3(), gbc_LblUnitAngle3);

		// label H2
		final GridBagConstraints gbc_LblH2 = new GridBagConstraints();
		gbc_LblH2.anchor = GridBagConstraints.EAST;
		gbc_LblH2.insets = new Insets(0, 0, 5, 5);
		gbc_LblH2.gridx = 5;
		gbc_LblH2.gridy = 5;
		this.add(getLblH2(), gbc_LblH2);
		//ftf H2
		final GridBagConstraints gbc_Ftfh2 = new GridBagConstraints();
		gbc_Ftfh2.insets = new Insets(0, 0, 5, 5);
		gbc_Ftfh2.fill = GridBagConstraints.HORIZONTAL;
		gbc_Ftfh2.gridx = 6;
		gbc_Ftfh2.gridy = 5;
		this.add(getFtfH2(), gbc_Ftfh2);
		//unit h2
		final GridBagConstraints gbc_H2Unit = new GridBagConstraints();
		gbc_H2Unit.anchor = GridBagConstraints.WEST;
		gbc_H2Unit.insets = new Insets(0, 0, 5, 5);
		gbc_H2Unit.gridx = 7;
		gbc_H2Unit.gridy = 5;
		this.add(getLblUnitH2(), gbc_H2Unit);
		
		// The H1 label, field and unit fill row 4 of the right-hand group, next to the third
		// angle.
		gbc_lblH = new GridBagConstraints();
		gbc_lblH.insets = new Insets(0, 0, 5, 5);
		gbc_lblH.anchor = GridBagConstraints.EAST;
		gbc_lblH.gridx = 5;
		gbc_lblH.gridy = 4;
		this.add(getLblH1(), gbc_lblH);

		gbc_ftfH = new GridBagConstraints();
		gbc_ftfH.insets = new Insets(0, 0, 5, 5);
		gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfH.gridx = 6;
		gbc_ftfH.gridy = 4;
		this.add(getFtfH1(), gbc_ftfH);

		final GridBagConstraints gbc_lblUnitH1 = new GridBagConstraints();
		gbc_lblUnitH1.anchor = GridBagConstraints.WEST;
		gbc_lblUnitH1.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitH1.gridx = 7;
		gbc_lblUnitH1.gridy = 4;
		this.add(getLblUnitH1(), gbc_lblUnitH1);

		// Heel width
		JLabel lblHeelWidth = getLblHeelWidth();
		GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidth.gridx = 1;
		gbc_lblHeelWidth.gridy = 5;
		this.add(lblHeelWidth, gbc_lblHeelWidth);

		final GridBagConstraints gbc_FtfHeelWith = new GridBagConstraints();
		gbc_FtfHeelWith.insets = new Insets(0, 0, 5, 5);
		gbc_FtfHeelWith.fill = GridBagConstraints.HORIZONTAL;
		gbc_FtfHeelWith.gridx = 2;
		gbc_FtfHeelWith.gridy = 5;
		// The heel-width field added here is the disabled instance created by getFieldHeelWidth.
		this.add(getFieldHeelWidth(), gbc_FtfHeelWith);

		GridBagConstraints gbc_lblUnitHeelWidth = new GridBagConstraints();
		gbc_lblUnitHeelWidth.anchor = GridBagConstraints.WEST;
		gbc_lblUnitHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitHeelWidth.gridx = 3;
		gbc_lblUnitHeelWidth.gridy = 5;
		this.add(getLblUnitHeelWidth(), gbc_lblUnitHeelWidth);

	}

	/**
	 * Lazy getter pattern shared by every accessor below: a null check, one creation and then the
	 * cached instance. Calling a public getter before initIHM creates the component early, and
	 * initComponents later places that same object.
	 */
	public NumberImpactTextField<Double> getFtfAngle1() {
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

	public NumberImpactTextField<Double> getFtfRayon1() {
		if (ftfRayon1 == null) {
			ftfRayon1 = UiFactory.createDoubleTextField();
		}
		return ftfRayon1;
	}

	public NumberImpactTextField<Double> getFtfRayon2() {
		if (ftfRayon2 == null) {
			ftfRayon2 = UiFactory.createDoubleTextField();
		}
		return ftfRayon2;
	}

	public NumberImpactTextField<Double> getFtfTalon() {
		if (ftfTalon == null) {
			ftfTalon = UiFactory.createDoubleTextField();
		}
		return ftfTalon;
	}

	public JLabel getLblUnitEcartement() {
		if (lblEcartementUnit == null) {
			// Distance unit label for the field placed next to LBL_SPACING;
			// ImpactDistanceUnitLabel supplies its own unit text.
			lblEcartementUnit = new ImpactDistanceUnitLabel();
			lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblEcartementUnit;
	}

	private JLabel getLblAngle1Unit() {
		if (lblAngle1Unit == null) {
			// Angle units use the degree label from UnitStringUtilities instead of a distance
			// label; the same factory serves all three angle rows.
			lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle1Unit;
	}

	public JLabel getLblUnitRayon1() {
		if (lblRayon1Unit == null) {
			lblRayon1Unit = new ImpactDistanceUnitLabel();
			lblRayon1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblRayon1Unit;
	}

	public JLabel getLblUnitTalon() {
		if (lblUnitTalon == null) {
			lblUnitTalon = new ImpactDistanceUnitLabel();
			lblUnitTalon.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitTalon;
	}

	private JLabel getLblAngle2Unit() {
		if (lblAngle2Unit == null) {
			lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle2Unit;
	}

	public JLabel getLblUnitRayon2() {
		if (lblRayon2Unit == null) {
			lblRayon2Unit = new ImpactDistanceUnitLabel();
			lblRayon2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblRayon2Unit;
	}

	public NumberImpactTextField<Double> getFtfH1() {
		if (ftfH1 == null) {
			ftfH1 = UiFactory.createDoubleTextField();
		}
		return ftfH1;
	}

	private JLabel getLblH1() {
		if (lblH1 == null) {
			// Label text comes from the X_UUV chamfer resource key LBL_H_1, looked up in the
			// default ResourceService bundle.
			lblH1 = UiLabelFactory.createLabelParametre(new LocalizedString(
				    ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_H_1));
			lblH1.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH1;
	}

	private JLabel getLblAngle3() {
		if (lblAngle3 == null) {
			lblAngle3 = UiLabelFactory.createLabelParametre(new LocalizedString(
				    ResourceService.getDefault().getBundle(),
				    LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_ALPHA_3));
			lblAngle3.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle3;
	}

	public NumberImpactTextField<Double> getFtfAngle3() {
		if (ftfAngle3 == null) {
			ftfAngle3 = UiFactory.createDoubleTextField();
		}
		return ftfAngle3;
	}

	private JLabel getLblUnitAngle3() {
		if (lblUnitAngle3 == null) {
			lblUnitAngle3 = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblUnitAngle3.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitAngle3;
	}

	public JLabel getLblUnitH1() {
		if (lblUnitH1 == null) {
			lblUnitH1 = new ImpactDistanceUnitLabel();
			lblUnitH1.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitH1;
	}
	
	private JLabel getLblH2() {
		if (lblH2 == null) {
			lblH2 = UiLabelFactory.createLabelParametre(new LocalizedString(
				    ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_H_2));
			lblH2.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH2;
	}
	
	public NumberImpactTextField<Double> getFtfH2() {
		if (ftfH2 == null) {
			ftfH2 = UiFactory.createDoubleTextField();
		}
		return ftfH2;
	}
	
	public JLabel getLblUnitH2() {
		if (lblUnitH2 == null) {
			lblUnitH2 = new ImpactDistanceUnitLabel();
			lblUnitH2.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitH2;
	}

	public JLabel getLblHeelWidth() {
		if (lblHeelWidth == null) {
			lblHeelWidth = UiLabelFactory.createLabelParametre(new LocalizedString(
				    ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			// TRAILING puts the text at the end edge for the component's orientation, which is the
			// right edge in left-to-right layouts, matching the RIGHT used by the other labels.
			lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblHeelWidth;
	}

	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if (fieldHeelWidth == null) {
			fieldHeelWidth = UiFactory.createDoubleTextField();
			// Disabled when created, so the user cannot type a heel width; any value shown must be
			// set through this getter by other code.
			fieldHeelWidth.setEnabled(false);
		}
		return fieldHeelWidth;
	}

	public JLabel getLblUnitHeelWidth() {
		if (lblUnitHeelWidth == null) {
			// Distance unit label for the heel-width row, built like the other distance unit
			// labels.
			lblUnitHeelWidth = new ImpactDistanceUnitLabel();
			lblUnitHeelWidth.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitHeelWidth;
	}

}
