/*
 * Builds a Swing form panel for entering the dimensions of an X-shaped weld chamfer profile: a
 * spacing, a heel, three angles, two heights and a heel width. Each value has a caption label, a
 * numeric field and a unit label. Angles use degree unit labels and lengths use distance unit
 * labels. The constructor creates nothing; initIHM lays the parts out in a GridBagLayout, taking
 * each field and most labels from lazy getters. Those getters create a component on the first call
 * and return that same instance afterward, so callers share the components the panel shows.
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
 * The form has two groups of three columns each. Columns 1 to 3 hold the spacing and the three
 * angles, and columns 5 to 7 hold the heel, the two heights and the heel width. Each group puts
 * one caption, field and unit per row, in rows 1 to 4.
 */
public class UiChamferXVVV extends APanelEx
{

	private NumberImpactTextField<Double> ftfAngle2;
	private NumberImpactTextField<Double> ftfAngle1;

	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;

	private JLabel lblEcartementUnit;
	/**
	 * Kept as a field rather than a local; in this class only initComponents writes it, while the
	 * unit label sits in column 3 of row 1.
	 */
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblAngle2Unit;

	private JLabel lblUnitTalon;

	/**
	 * Holds the placement of the first angle's unit label, in column 3 of row 2.
	 */
	private GridBagConstraints gbc_lblAngle1Unit;

	/**
	 * Holds the constraints used to place the second angle's unit label, in column 3 of row 3.
	 */
	private GridBagConstraints gbc_lblRayon1Unit;
	private NumberImpactTextField<Double> ftfH;
	private JLabel lblH;
	private GridBagConstraints gbc_lblH;
	private GridBagConstraints gbc_ftfH;
	private JLabel lblAngle3;
	private NumberImpactTextField<Double> ftfAngle3;
	private JLabel lblAngle3Unit;
	private JLabel lblUnitH;

	private JLabel lblUnitH2;
	private NumberImpactTextField<Double> ftfH2;
	private JLabel lblH2;
	private JLabel lblHeelWidth;
	/**
	 * Heel width field; its getter creates it disabled.
	 */
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblUnitHeelWidth;

	/**
	 * SOLD Metric Chamfer in X with double weak spot and V Chamfers
	 */
	public UiChamferXVVV()
	{
	}

	/**
	 * Builds the panel content. Until this runs the panel is empty, although the getters can still
	 * create components on their own.
	 */
	@Override
	public void initIHM()
	{
		initComponents();
	}

	private void initComponents()
	{
		// Non-opaque, so the parent container's background shows through behind the form.
		this.setOpaque(false);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Columns 0 and 4 are 10-pixel spacers: one is the left margin and the other is the gap
		// between the two groups. Columns 2 and 6 are 70 pixels for fields, and columns 3 and 7
		// are 40 pixels for units. These are minimum widths; wider content still grows a column.
		gridBagLayout.columnWidths = new int[] { 10, 104, 70, 40, 10, 0, 70, 40, 0, 0 };
		// Row 0 is a 10-pixel top margin; rows 1 to 4 take their height from their content.
		gridBagLayout.rowHeights = new int[] { 10, 0, 0, 0, 0, 0, 0 };
		// Only column 8 and row 5 get weight 1.0, so any extra space goes to the right and below
		// and the form stays packed at the top left. The trailing Double.MIN_VALUE entries are the
		// usual extra tail of these arrays.
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		this.setLayout(gridBagLayout);

		// This caption is built inline and kept only as a local, so unlike the height and
		// third-angle captions it has no getter. Its text comes from the default resource bundle
		// under the chamfer's key.
		JLabel lblEcartement = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_SPACING));
		lblEcartement.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblEcartement = new GridBagConstraints();
		// Every cell uses 5 pixels of inset below and to the right, which makes the gaps between
		// rows and between columns.
		gbc_lblEcartement.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartement.anchor = GridBagConstraints.EAST;
		gbc_lblEcartement.gridx = 1;
		gbc_lblEcartement.gridy = 1;
		add(lblEcartement, gbc_lblEcartement);

		GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
		gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
		// BOTH also stretches this field to the row height, while the other fields fill only
		// horizontally.
		gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
		gbc_ftfEcartement.gridx = 2;
		gbc_ftfEcartement.gridy = 1;
		add(getFtfEcartement(), gbc_ftfEcartement);

		// A WEST anchor keeps the unit label against the left edge of its cell, right next to the
		// field.
		this.gbc_lblEcartementUnit = new GridBagConstraints();
		this.gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		this.gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		this.gbc_lblEcartementUnit.gridx = 3;
		this.gbc_lblEcartementUnit.gridy = 1;
		add(getLblUnitEcartement(), this.gbc_lblEcartementUnit);

		JLabel lblHeel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_HEEL));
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

		GridBagConstraints gbc_lblUnitTalon = new GridBagConstraints();
		gbc_lblUnitTalon.anchor = GridBagConstraints.WEST;
		gbc_lblUnitTalon.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitTalon.gridx = 7;
		gbc_lblUnitTalon.gridy = 1;
		add(getLblUnitTalon(), gbc_lblUnitTalon);

		JLabel lblAlpha1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_ALPHA_1));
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

		this.gbc_lblAngle1Unit = new GridBagConstraints();
		this.gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		this.gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		this.gbc_lblAngle1Unit.gridx = 3;
		this.gbc_lblAngle1Unit.gridy = 2;
		add(getLblAngle1Unit(), this.gbc_lblAngle1Unit);

		// The order of add calls does not decide placement: this row-3 item goes in before the
		// row-3 left group and before row 2's right group, yet each cell lands at its own gridx
		// and gridy.
		GridBagConstraints gbc_lblH2 = new GridBagConstraints();
		gbc_lblH2.insets = new Insets(0, 0, 5, 5);
		gbc_lblH2.anchor = GridBagConstraints.EAST;
		gbc_lblH2.gridx = 5;
		gbc_lblH2.gridy = 3;
		add(getLblH2(), gbc_lblH2);

		GridBagConstraints gbc_ftfH2 = new GridBagConstraints();
		gbc_ftfH2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfH2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfH2.gridx = 6;
		gbc_ftfH2.gridy = 3;
		add(getFtfH2(), gbc_ftfH2);

		GridBagConstraints gbc_lblUnitH2 = new GridBagConstraints();
		gbc_lblUnitH2.anchor = GridBagConstraints.WEST;
		gbc_lblUnitH2.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitH2.gridx = 7;
		gbc_lblUnitH2.gridy = 3;
		add(getLblUnitH2(), gbc_lblUnitH2);

		JLabel lblAlpha2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_ALPHA_2));
		lblAlpha2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAlpha2 = new GridBagConstraints();
		gbc_lblAlpha2.anchor = GridBagConstraints.EAST;
		gbc_lblAlpha2.insets = new Insets(0, 0, 5, 5);
		gbc_lblAlpha2.gridx = 1;
		gbc_lblAlpha2.gridy = 3;
		add(lblAlpha2, gbc_lblAlpha2);

		GridBagConstraints gbc_ftfAngle2 = new GridBagConstraints();
		gbc_ftfAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle2.gridx = 2;
		gbc_ftfAngle2.gridy = 3;
		add(getFtfAngle2(), gbc_ftfAngle2);

		this.gbc_lblRayon1Unit = new GridBagConstraints();
		this.gbc_lblRayon1Unit.anchor = GridBagConstraints.WEST;
		this.gbc_lblRayon1Unit.insets = new Insets(0, 0, 5, 5);
		this.gbc_lblRayon1Unit.gridx = 3;
		this.gbc_lblRayon1Unit.gridy = 3;
		add(getLblAngle2Unit(), this.gbc_lblRayon1Unit);

		// Constraints for the first height caption, kept in a field; it goes in column 5 of row 2,
		// on the same row as the first angle.
		this.gbc_lblH = new GridBagConstraints();
		this.gbc_lblH.insets = new Insets(0, 0, 5, 5);
		this.gbc_lblH.anchor = GridBagConstraints.EAST;
		this.gbc_lblH.gridx = 5;
		this.gbc_lblH.gridy = 2;
		add(getLblH(), this.gbc_lblH);

		this.gbc_ftfH = new GridBagConstraints();
		this.gbc_ftfH.insets = new Insets(0, 0, 5, 5);
		this.gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
		this.gbc_ftfH.gridx = 6;
		this.gbc_ftfH.gridy = 2;
		add(getFtfH(), this.gbc_ftfH);

		GridBagConstraints gbc_lblUnitH = new GridBagConstraints();
		gbc_lblUnitH.anchor = GridBagConstraints.WEST;
		gbc_lblUnitH.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitH.gridx = 7;
		gbc_lblUnitH.gridy = 2;
		add(getLblUnitH(), gbc_lblUnitH);

		// The third angle row (row 4) takes its caption from a lazy getter rather than an inline
		// label.
		GridBagConstraints gbc_lblAlpha3 = new GridBagConstraints();
		gbc_lblAlpha3.anchor = GridBagConstraints.EAST;
		gbc_lblAlpha3.insets = new Insets(0, 0, 5, 5);
		gbc_lblAlpha3.gridx = 1;
		gbc_lblAlpha3.gridy = 4;
		add(getLblAngle3(), gbc_lblAlpha3);

		GridBagConstraints gbc_ftfAngle3 = new GridBagConstraints();
		gbc_ftfAngle3.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle3.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle3.gridx = 2;
		gbc_ftfAngle3.gridy = 4;
		add(getFtfAngle3(), gbc_ftfAngle3);

		GridBagConstraints gbc_lblAngle3Unit = new GridBagConstraints();
		gbc_lblAngle3Unit.anchor = GridBagConstraints.WEST;
		gbc_lblAngle3Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle3Unit.gridx = 3;
		gbc_lblAngle3Unit.gridy = 4;
		add(getLblAngle3Unit(), gbc_lblAngle3Unit);

		// The heel-width caption comes from its public getter, so a caller holding that label gets
		// the instance placed here.
		JLabel jlHeelWidth = getLblHeelWidth();
		GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidth.gridx = 5;
		gbc_lblHeelWidth.gridy = 4;
		add(jlHeelWidth, gbc_lblHeelWidth);

		GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
		gbc_fieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_fieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_fieldHeelWidth.gridx = 6;
		gbc_fieldHeelWidth.gridy = 4;
		add(getFieldHeelWidth(), gbc_fieldHeelWidth);

		// Last cell of the form: the heel-width unit label, in column 7 of row 4.
		GridBagConstraints gbc_lblUnitHeelWidth = new GridBagConstraints();
		gbc_lblUnitHeelWidth.anchor = GridBagConstraints.WEST;
		gbc_lblUnitHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitHeelWidth.gridx = 7;
		gbc_lblUnitHeelWidth.gridy = 4;
		add(getLblUnitHeelWidth(), gbc_lblUnitHeelWidth);
	}

	/**
	 * Creates the field the first time it is asked for and returns the same instance after that. A
	 * value set before initIHM therefore stays in the component that ends up in the layout. The
	 * same lazy pattern holds for every getter below.
	 */
	public NumberImpactTextField<Double> getFtfAngle1()
	{
		if (this.ftfAngle1 == null) {
			this.ftfAngle1 = UiFactory.createDoubleTextField();
		}
		return this.ftfAngle1;
	}

	public NumberImpactTextField<Double> getFtfAngle2()
	{
		if (this.ftfAngle2 == null) {
			this.ftfAngle2 = UiFactory.createDoubleTextField();
		}
		return this.ftfAngle2;
	}

	public NumberImpactTextField<Double> getFtfEcartement()
	{
		if (this.ftfEcartement == null) {
			this.ftfEcartement = UiFactory.createDoubleTextField();
		}
		return this.ftfEcartement;
	}

	public NumberImpactTextField<Double> getFtfTalon()
	{
		if (this.ftfTalon == null) {
			this.ftfTalon = UiFactory.createDoubleTextField();
		}
		return this.ftfTalon;
	}

	/**
	 * Distance unit label for the spacing value; the panel only places it and does not fill it.
	 */
	public JLabel getLblUnitEcartement()
	{
		if (this.lblEcartementUnit == null) {
			this.lblEcartementUnit = new ImpactDistanceUnitLabel();
			// RIGHT sets the text alignment inside the label; the position of the cell is set by
			// its anchor in initComponents.
			this.lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblEcartementUnit;
	}

	private JLabel getLblAngle1Unit()
	{
		if (this.lblAngle1Unit == null) {
			// Degree unit label, shared in form by the three angle rows through the same factory
			// call.
			this.lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			this.lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);

		}
		return this.lblAngle1Unit;
	}

	private JLabel getLblAngle2Unit()
	{
		if (this.lblAngle2Unit == null) {
			this.lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			this.lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblAngle2Unit;
	}

	public JLabel getLblUnitTalon()
	{
		if (this.lblUnitTalon == null) {
			this.lblUnitTalon = new ImpactDistanceUnitLabel();
			this.lblUnitTalon.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblUnitTalon;
	}

	public NumberImpactTextField<Double> getFtfH()
	{
		if (this.ftfH == null) {
			this.ftfH = UiFactory.createDoubleTextField();
		}
		return this.ftfH;
	}

	private JLabel getLblH()
	{
		if (this.lblH == null) {
			// Caption for the first height, built once from the resource bundle on the first call.
			this.lblH = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_H_1));
			this.lblH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblH;
	}

	private JLabel getLblAngle3()
	{
		if (this.lblAngle3 == null) {
			this.lblAngle3 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_ALPHA_3));
			this.lblAngle3.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblAngle3;
	}

	public NumberImpactTextField<Double> getFtfAngle3()
	{
		if (this.ftfAngle3 == null) {
			this.ftfAngle3 = UiFactory.createDoubleTextField();
		}
		return this.ftfAngle3;
	}

	private JLabel getLblAngle3Unit()
	{
		if (this.lblAngle3Unit == null) {
			// Same degree-unit setup as the other two angle unit labels.
			this.lblAngle3Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			this.lblAngle3Unit.setHorizontalAlignment(SwingConstants.RIGHT);

		}
		return this.lblAngle3Unit;
	}

	public JLabel getLblUnitH()
	{
		if (this.lblUnitH == null) {
			// Distance unit label for the first height, created in the same way as the spacing and
			// heel unit labels.
			this.lblUnitH = new ImpactDistanceUnitLabel();
			this.lblUnitH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblUnitH;
	}

	public JLabel getLblUnitH2()
	{
		if (this.lblUnitH2 == null) {
			this.lblUnitH2 = new ImpactDistanceUnitLabel();
			this.lblUnitH2.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblUnitH2;
	}

	public NumberImpactTextField<Double> getFtfH2()
	{
		if (this.ftfH2 == null) {
			this.ftfH2 = UiFactory.createDoubleTextField();
		}
		return this.ftfH2;
	}

	private JLabel getLblH2()
	{
		if (this.lblH2 == null) {
			// Caption for the second height, built once from the resource bundle on the first
			// call.
			this.lblH2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_H_2));
			this.lblH2.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblH2;
	}

	/**
	 * Create the JLabel HeelWidth
	 *
	 * @return The JLabel HeelWidth
	 */
	public JLabel getLblHeelWidth()
	{
		if (this.lblHeelWidth == null) {
			// Takes its text from a weld-level resource key, not from the X_VVV chamfer keys the
			// other captions use.
			this.lblHeelWidth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			// TRAILING matches RIGHT in a left-to-right orientation and flips to the left edge in
			// a right-to-left one.
			this.lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.lblHeelWidth;
	}

	/**
	 * Create the NumberImpactTextField HeelWidth
	 *
	 * @return The NumberImpactTextField HeelWidth
	 */
	public NumberImpactTextField<Double> getFieldHeelWidth()
	{
		if (this.fieldHeelWidth == null) {
			this.fieldHeelWidth = UiFactory.createDoubleTextField();
			// Created disabled, so the user cannot type into it; a caller that wants it editable
			// must enable it.
			this.fieldHeelWidth.setEnabled(false);
		}
		return this.fieldHeelWidth;
	}

	/**
	 * Create the JLabel HeelWidth Unit
	 *
	 * @return The JLabel HeelWidth Unit
	 */
	public JLabel getLblUnitHeelWidth()
	{
		if (this.lblUnitHeelWidth == null) {
			// Distance unit label for the heel width, in the same style as the other length units.
			this.lblUnitHeelWidth = new ImpactDistanceUnitLabel();
			this.lblUnitHeelWidth.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblUnitHeelWidth;
	}

}
