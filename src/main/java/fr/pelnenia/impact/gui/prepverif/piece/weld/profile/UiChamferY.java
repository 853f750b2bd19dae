/*
 * Swing panel holding the input fields for a Y chamfer weld profile: a hidden orientation
 * selector, then spacing, heel, angle and heel-width number fields, each with a unit label, on one
 * GridBagLayout. Each component is built lazily by its getter, so every call returns the same
 * instance and outside code reads or writes field values through the public getters. initIHM
 * places those instances in the grid; the constructor only fetches the resource bundle, so the
 * panel stays empty until initIHM runs.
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

public class UiChamferY extends APanelEx {

	/**
	 * Fetched once in the constructor and used only by the orientation combo's renderer; the label
	 * texts fetch the bundle from the service again on each creation.
	 */
	private final IResourceBundle resourceBundle;

	private NumberImpactTextField<Double> ftfAngle;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;
	private JLabel lblEcartementUnit;
	/**
	 * Only this constraint and gbc_lblAngle1Unit are kept as fields; the other constraints are
	 * locals discarded after add, and these two are also only written inside initComponents.
	 */
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblTalonUnit;
	private GridBagConstraints gbc_lblAngle1Unit;
	private JLabel lblOrientation;
	private JComboBox<EnumOrientationChamfer> cbbOrientation;
	private JLabel lblHeelWidth;
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblHeelWidthUnit;

	/**
	 * No components are created here; they come into being when initIHM or a getter is first
	 * called.
	 */
	public UiChamferY() {
		resourceBundle = ResourceService.getDefault().getBundle();
	}

	@Override
	public void initIHM() {
		initComponents();
	}

	/**
	 * Calling this twice would add every component a second time, since the getters return the
	 * already-created instances.
	 */
	private void initComponents() {
		this.setOpaque(false);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Columns 0 and 4 are 10-pixel spacers, 1 to 3 hold label, field and unit of the left
		// group, 5 to 7 the right group; column 5 has width 0, so its label alone sets its width.
		gridBagLayout.columnWidths = new int[]{10, 104, 70, 40, 10, 0, 70, 40, 0, 0};
		gridBagLayout.rowHeights = new int[]{10, 45, 0, 0, 0, 0};
		// Only column 8 has weight, so it takes all spare width and both groups stay packed to the
		// left; the trailing Double.MIN_VALUE entries follow the usual GridBagLayout editor
		// pattern.
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		// Row 0 is a 10-pixel top margin, row 1 the orientation row, rows 2 and 3 the fields; row
		// 4 has the only weight and pushes the content to the top.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		this.setLayout(gridBagLayout);

		// Orientation
		GridBagConstraints gbc_label_5;
		{
			gbc_label_5 = new GridBagConstraints();
			gbc_label_5.anchor = GridBagConstraints.EAST;
			gbc_label_5.insets = new Insets(0, 0, 5, 5);
			gbc_label_5.gridx = 1;
			gbc_label_5.gridy = 1;
		}
		// The orientation label and combo are created invisible; GridBagLayout skips invisible
		// components, but the 45-pixel minimum of row 1 still leaves a blank band above the
		// fields.
		add(getLabel_5(), gbc_label_5);
		GridBagConstraints gbc_cbbOrientation;
		{
			gbc_cbbOrientation = new GridBagConstraints();
			// The combo spans columns 2 and 3, under both the spacing field and its unit.
			gbc_cbbOrientation.gridwidth = 2;
			gbc_cbbOrientation.insets = new Insets(0, 0, 5, 5);
			gbc_cbbOrientation.fill = GridBagConstraints.BOTH;
			gbc_cbbOrientation.gridx = 2;
			gbc_cbbOrientation.gridy = 1;
		}
		add(getCbbOrientation(), gbc_cbbOrientation);

		// Ecartement
		JLabel lblEcartement = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.LBL_SPACING));
		lblEcartement.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblEcartement = new GridBagConstraints();
		gbc_lblEcartement.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartement.anchor = GridBagConstraints.EAST;
		gbc_lblEcartement.gridx = 1;
		gbc_lblEcartement.gridy = 2;
		add(lblEcartement, gbc_lblEcartement);

		GridBagConstraints gbc_textField_1 = new GridBagConstraints();
		gbc_textField_1.insets = new Insets(0, 0, 5, 5);
		gbc_textField_1.fill = GridBagConstraints.BOTH;
		gbc_textField_1.gridx = 2;
		gbc_textField_1.gridy = 2;
		// Unlike the other fields, this one fills BOTH ways, so it also stretches to the row's
		// full height.
		add(getFtfEcartement(), gbc_textField_1);
		this.gbc_lblEcartementUnit = new GridBagConstraints();
		gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartementUnit.gridx = 3;
		gbc_lblEcartementUnit.gridy = 2;
		add(getLblUnitEcartement(), gbc_lblEcartementUnit);

		// Talon
		JLabel lblTalon = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.LBL_HEEL));
		lblTalon.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblTalon = new GridBagConstraints();
		gbc_lblTalon.anchor = GridBagConstraints.EAST;
		gbc_lblTalon.insets = new Insets(0, 0, 5, 5);
		// The heel row sits in the right group, sharing row 2 with spacing.
		gbc_lblTalon.gridx = 5;
		gbc_lblTalon.gridy = 2;
		add(lblTalon, gbc_lblTalon);

		GridBagConstraints gbc_textField_3 = new GridBagConstraints();
		gbc_textField_3.insets = new Insets(0, 0, 5, 5);
		gbc_textField_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_3.gridx = 6;
		gbc_textField_3.gridy = 2;
		add(getFtfTalon(), gbc_textField_3);

		GridBagConstraints gbc_lblTalonUnit = new GridBagConstraints();
		gbc_lblTalonUnit.anchor = GridBagConstraints.WEST;
		gbc_lblTalonUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblTalonUnit.gridx = 7;
		gbc_lblTalonUnit.gridy = 2;
		add(getLblUnitTalon(), gbc_lblTalonUnit);

		// Angle
		JLabel lblAngle1 = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.LBL_ALPHA));
		lblAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAngle1 = new GridBagConstraints();
		gbc_lblAngle1.anchor = GridBagConstraints.EAST;
		gbc_lblAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1.gridx = 1;
		gbc_lblAngle1.gridy = 3;
		add(lblAngle1, gbc_lblAngle1);

		GridBagConstraints gbc_textField_2 = new GridBagConstraints();
		gbc_textField_2.insets = new Insets(0, 0, 5, 5);
		gbc_textField_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_2.gridx = 2;
		gbc_textField_2.gridy = 3;
		add(getFtfAngle(), gbc_textField_2);
		this.gbc_lblAngle1Unit = new GridBagConstraints();
		gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1Unit.gridx = 3;
		gbc_lblAngle1Unit.gridy = 3;
		add(getLblAngle1Unit(), gbc_lblAngle1Unit);

		// HEEL WIDTH
		GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidth.gridx = 5;
		gbc_lblHeelWidth.gridy = 3;
		add(getLblHeelWidth(), gbc_lblHeelWidth);

		GridBagConstraints gbc_textField_4 = new GridBagConstraints();
		gbc_textField_4.insets = new Insets(0, 0, 5, 5);
		gbc_textField_4.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_4.gridx = 6;
		gbc_textField_4.gridy = 3;
		add(getFieldHeelWidth(), gbc_textField_4);

		GridBagConstraints gbc_lblHeelWidthUnit = new GridBagConstraints();
		gbc_lblHeelWidthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHeelWidthUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidthUnit.gridx = 7;
		gbc_lblHeelWidthUnit.gridy = 3;
		add(getLblUnitHeelWidth(), gbc_lblHeelWidthUnit);
	}

	/**
	 * Lazy creation: the first call builds a double-valued field, later calls return the same one.
	 */
	public NumberImpactTextField<Double> getFtfAngle() {
		if (ftfAngle == null) {
			ftfAngle = UiFactory.createDoubleTextField();
		}
		return ftfAngle;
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
	 * Right-aligned text inside a cell anchored west, so the unit sits next to its field.
	 */
	public JLabel getLblUnitEcartement() {
		if (lblEcartementUnit == null) {
			lblEcartementUnit = new ImpactDistanceUnitLabel();
			lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblEcartementUnit;
	}

	/**
	 * Private because only layout uses it; the degree label comes from the utility instead of
	 * ImpactDistanceUnitLabel, unlike the three distance units.
	 */
	private JLabel getLblAngle1Unit() {
		if (lblAngle1Unit == null) {
			lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle1Unit;
	}

	public JLabel getLblUnitTalon() {
		if (lblTalonUnit == null) {
			lblTalonUnit = new ImpactDistanceUnitLabel();
			lblTalonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblTalonUnit;
	}

	/**
	 * Built hidden, matching the combo, so the orientation row stays blank unless a caller makes
	 * both visible.
	 */
	private JLabel getLabel_5() {
		if (lblOrientation == null) {
			lblOrientation = UiLabelFactory
					.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.LBL_ORIENTATION));
			lblOrientation.setHorizontalAlignment(SwingConstants.RIGHT);
			lblOrientation.setVisible(false);
		}
		return lblOrientation;
	}

	/**
	 * The renderer shows each EnumOrientationChamfer through the bundle; no items are added here,
	 * so the combo starts empty and hidden until a caller fills it and makes it visible.
	 */
	public JComboBox<EnumOrientationChamfer> getCbbOrientation() {
		if (cbbOrientation == null) {
			cbbOrientation = UiFactory.createComboBox();
			EnumListCellRenderer<EnumOrientationChamfer> enumRenderer = new EnumListCellRenderer<EnumOrientationChamfer>(resourceBundle);
			cbbOrientation.setRenderer(enumRenderer);
			cbbOrientation.setVisible(false);
		}
		return cbbOrientation;
	}

	public JLabel getLblHeelWidth() {
		if (lblHeelWidth == null) {
			lblHeelWidth = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblHeelWidth;

	}

	/**
	 * Created disabled, so the user cannot type in it unless some caller enables it.
	 */
	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if (fieldHeelWidth == null) {
			fieldHeelWidth = UiFactory.createDoubleTextField();
			fieldHeelWidth.setEnabled(false);
		}
		return fieldHeelWidth;
	}

	/**
	 * Same pattern as the spacing and heel units, giving the three distance fields matching unit
	 * labels.
	 */
	public JLabel getLblUnitHeelWidth() {
		if (lblHeelWidthUnit == null) {
			lblHeelWidthUnit = new ImpactDistanceUnitLabel();
			lblHeelWidthUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHeelWidthUnit;
	}

}
