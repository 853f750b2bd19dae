/*
 * Builds a Swing form panel for entering the dimensions of an X/UV chamfer weld profile. It holds
 * seven groups of caption, numeric field and unit label, laid out with a GridBagLayout over four
 * grid rows in two side-by-side column groups. initIHM hands off to initComponents, which gets
 * every field and unit label through getters that create it lazily, then places each one in a
 * fixed grid cell. Each public getter creates its component on the first call and returns the same
 * instance afterwards. So outside code can read or fill the fields before or after the layout is
 * built and still works with the instances shown on screen.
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
 * Each numeric entry is a NumberImpactTextField<Double> from UiFactory.createDoubleTextField.
 * Distance values get an ImpactDistanceUnitLabel, and the two angle values get a degree unit
 * label.
 */
public class UiChamferXUV extends APanelEx {
	/**
	 * Each component field starts null and is only assigned inside its own getter. The layout code
	 * reaches these fields only through the getters, never by reading the field directly.
	 */
	private NumberImpactTextField<Double> ftfRayon;
	private NumberImpactTextField<Double> ftfAngle2;
	private NumberImpactTextField<Double> ftfAngle1;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;
	private JLabel lblEcartementUnit;
	/**
	 * The constraint objects kept as fields are built in initComponents and stay null until it
	 * runs.
	 */
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	private JLabel lblRayonUnit;
	private JLabel lblTalonUnit;
	private JLabel lblAngle2Unit;
	private GridBagConstraints gbc_lblAngle1Unit;
	private GridBagConstraints gbc_lblAngle2Unit;
	private GridBagConstraints gbc_lblRayonUnit;
	private NumberImpactTextField<Double> ftfH;
	private JLabel lblH;
	private JLabel lblHUnit;
	private GridBagConstraints gbc_ftfH;
	private JLabel lblHeelWidth;
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblHeelWidthUnit;
	/**
	 * Creates no child components; the grid is only built when initIHM runs.
	 */
	public UiChamferXUV() {
		super();
	}
	/**
	 *
	 * {@inheritDoc}
	 *
	 * @see fr.pelnenia.impact.swing.panel.APanelEx#initIHM()
	 */
	@Override
	public void initIHM() {
		// The layout is built on this hook inherited from APanelEx rather than in the constructor.
		initComponents();
	}
	private void initComponents() {
		// Transparent, so the parent's background shows through the gaps between cells.
		this.setOpaque(false);
		GridBagLayout gbl_this = new GridBagLayout();
		// Columns 0 and 4 are 10-pixel spacers. Column 0 is a left margin, and column 4 separates
		// the left group (columns 1 to 3: caption, field, unit) from the right group (columns 5 to
		// 7). These values are minimum widths, so a 0 entry such as column 5 lets that column size
		// itself to its widest caption.
		gbl_this.columnWidths = new int[] {10, 104, 70, 40, 10, 0, 70, 40, 0, 0};
		gbl_this.rowHeights = new int[] {10, 0, 0, 0, 0, 0, 0};
		// Only column 8 has a nonzero weight, and it holds no component. When the panel is wider
		// than needed, all surplus width goes there and both groups stay packed at the left at
		// their preferred widths. The trailing Double.MIN_VALUE entry belongs to column 9, which
		// is also empty.
		gbl_this.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		// Row 5 likewise takes all extra height, keeping rows 1 to 4 at the top beneath the
		// 10-pixel row 0 margin.
		gbl_this.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		this.setLayout(gbl_this);

		// Captions are looked up by resource key through LocalizedString. Right-aligned text plus
		// an EAST anchor puts each caption flush against its field.
		JLabel lblEcartement = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_SPACING));
		lblEcartement.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblEcartement = new GridBagConstraints();
		// Bottom and right insets of 5 pixels give the gap between rows and between neighbouring
		// cells. Every cell in this form uses these same insets.
		gbc_lblEcartement.insets = new Insets(0, 0, 5, 5);
		gbc_lblEcartement.anchor = GridBagConstraints.EAST;
		gbc_lblEcartement.gridx = 1;
		gbc_lblEcartement.gridy = 1;
		add(lblEcartement, gbc_lblEcartement);

		GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
		gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
		// This field fills in BOTH directions, so it also stretches to the row height. The other
		// fields fill only horizontally.
		gbc_ftfEcartement.fill = GridBagConstraints.BOTH;
		gbc_ftfEcartement.gridx = 2;
		gbc_ftfEcartement.gridy = 1;
		add(getFtfEcartement(), gbc_ftfEcartement);

		this.gbc_lblEcartementUnit = new GridBagConstraints();
		// Unit labels are anchored WEST with no fill, so they sit at their preferred width right
		// after the field. Their RIGHT text alignment would only show if a label were given more
		// width than that.
		this.gbc_lblEcartementUnit.anchor = GridBagConstraints.WEST;
		this.gbc_lblEcartementUnit.insets = new Insets(0, 0, 5, 5);
		this.gbc_lblEcartementUnit.gridx = 3;
		this.gbc_lblEcartementUnit.gridy = 1;
		this.add(this.getLblUnitEcartement(), this.gbc_lblEcartementUnit);

		JLabel lblTalon = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_HEEL));
		lblTalon.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblTalon = new GridBagConstraints();
		gbc_lblTalon.anchor = GridBagConstraints.EAST;
		gbc_lblTalon.insets = new Insets(0, 0, 5, 5);
		// This is the right-hand group of row 1: caption in column 5, field in column 6, unit in
		// column 7. Rows 2 and 3 repeat the same pattern.
		gbc_lblTalon.gridx = 5;
		gbc_lblTalon.gridy = 1;
		add(lblTalon, gbc_lblTalon);

		GridBagConstraints gbc_ftfTalon = new GridBagConstraints();
		gbc_ftfTalon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfTalon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfTalon.gridx = 6;
		gbc_ftfTalon.gridy = 1;
		add(getFtfTalon(), gbc_ftfTalon);

		GridBagConstraints gbc_lblEmpty3 = new GridBagConstraints();
		gbc_lblEmpty3.anchor = GridBagConstraints.WEST;
		gbc_lblEmpty3.insets = new Insets(0, 0, 5, 5);
		gbc_lblEmpty3.gridx = 7;
		gbc_lblEmpty3.gridy = 1;
		// Despite the constraint's name, it places the unit label returned by getLblUnitTalon in
		// column 7.
		add(getLblUnitTalon(), gbc_lblEmpty3);

		JLabel lblAngle1 = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_ALPHA_1));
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
		this.gbc_lblAngle1Unit.anchor = GridBagConstraints.WEST;
		this.gbc_lblAngle1Unit.insets = new Insets(0, 0, 5, 5);
		this.gbc_lblAngle1Unit.gridx = 3;
		this.gbc_lblAngle1Unit.gridy = 2;
		// The angle rows use the degree unit label from UnitStringUtilities instead of a distance
		// unit label.
		this.add(this.getLblAngle1Unit(), this.gbc_lblAngle1Unit);

		JLabel lblAngle2 = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_ALPHA_2));
		lblAngle2.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAngle2 = new GridBagConstraints();
		gbc_lblAngle2.anchor = GridBagConstraints.EAST;
		gbc_lblAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle2.gridx = 5;
		gbc_lblAngle2.gridy = 2;
		add(lblAngle2, gbc_lblAngle2);

		GridBagConstraints gbc_ftfAngle2 = new GridBagConstraints();
		gbc_ftfAngle2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfAngle2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfAngle2.gridx = 6;
		gbc_ftfAngle2.gridy = 2;
		add(getFtfAngle2(), gbc_ftfAngle2);

		this.gbc_lblAngle2Unit = new GridBagConstraints();
		this.gbc_lblAngle2Unit.anchor = GridBagConstraints.WEST;
		this.gbc_lblAngle2Unit.insets = new Insets(0, 0, 5, 5);
		this.gbc_lblAngle2Unit.gridx = 7;
		this.gbc_lblAngle2Unit.gridy = 2;
		this.add(this.getLblAngle2Unit(), this.gbc_lblAngle2Unit);

		JLabel lblRayon = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_RADIUS));
		lblRayon.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblRayon = new GridBagConstraints();
		gbc_lblRayon.anchor = GridBagConstraints.EAST;
		gbc_lblRayon.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon.gridx = 1;
		gbc_lblRayon.gridy = 3;
		add(lblRayon, gbc_lblRayon);

		GridBagConstraints gbc_ftfRayon = new GridBagConstraints();
		gbc_ftfRayon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfRayon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfRayon.gridx = 2;
		gbc_ftfRayon.gridy = 3;
		add(getFtfRayon(), gbc_ftfRayon);

		this.gbc_lblRayonUnit = new GridBagConstraints();
		this.gbc_lblRayonUnit.anchor = GridBagConstraints.WEST;
		this.gbc_lblRayonUnit.insets = new Insets(0, 0, 5, 5);
		this.gbc_lblRayonUnit.gridx = 3;
		this.gbc_lblRayonUnit.gridy = 3;
		this.add(this.getLblUnitRayon(), this.gbc_lblRayonUnit);
		// Unlike the other captions in rows 1 to 3, the H caption comes from a lazy getter rather
		// than a local variable. Later calls therefore return the same label instance.
		GridBagConstraints gbc_lblH = new GridBagConstraints();
		gbc_lblH.insets = new Insets(0, 0, 5, 5);
		gbc_lblH.anchor = GridBagConstraints.EAST;
		gbc_lblH.gridx = 5;
		gbc_lblH.gridy = 3;
		this.add(this.getLblH(), gbc_lblH);
		this.gbc_ftfH = new GridBagConstraints();
		this.gbc_ftfH.insets = new Insets(0, 0, 5, 5);
		this.gbc_ftfH.fill = GridBagConstraints.HORIZONTAL;
		this.gbc_ftfH.gridx = 6;
		this.gbc_ftfH.gridy = 3;
		this.add(getFtfH(), this.gbc_ftfH);
		GridBagConstraints gbc_lblHUnit = new GridBagConstraints();
		gbc_lblHUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblHUnit.gridx = 7;
		gbc_lblHUnit.gridy = 3;
		add(getLblUnitH(), gbc_lblHUnit);

		// Row 4 fills only the left group; columns 5 to 7 stay empty in that row.
		JLabel lblHeelWidth = getLblHeelWidth();
		GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidth.gridx = 1;
		gbc_lblHeelWidth.gridy = 4;
		this.add(lblHeelWidth, gbc_lblHeelWidth);

		GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
		gbc_fieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_fieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_fieldHeelWidth.gridx = 2;
		gbc_fieldHeelWidth.gridy = 4;
		// This field is disabled by its getter, so it shows a value the user cannot edit from this
		// panel.
		this.add(getFieldHeelWidth(), gbc_fieldHeelWidth);

		GridBagConstraints gbc_lblHeelWidthUnit = new GridBagConstraints();
		gbc_lblHeelWidthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblHeelWidthUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidthUnit.gridx = 3;
		gbc_lblHeelWidthUnit.gridy = 4;
		this.add(getLblUnitHeelWidth(), gbc_lblHeelWidthUnit);
	}



	/**
	 * @return the ftfAngle1
	 */
	public NumberImpactTextField<Double> getFtfAngle1() {
		// Lazy creation works as follows: the first call makes the field and stores it, and later
		// calls return the stored instance. This way initComponents and any outside caller share
		// one component. The other getters follow the same pattern.
		if (this.ftfAngle1 == null) {
			this.ftfAngle1 = UiFactory.createDoubleTextField();
		}
		return this.ftfAngle1;
	}

	/**
	 * @return the ftfAngle2
	 */
	public NumberImpactTextField<Double> getFtfAngle2() {
		if (this.ftfAngle2 == null) {
			this.ftfAngle2 = UiFactory.createDoubleTextField();
		}
		return this.ftfAngle2;
	}

	/**
	 * @return the ftfEcartement
	 */
	public NumberImpactTextField<Double> getFtfEcartement() {
		if (this.ftfEcartement == null) {
			this.ftfEcartement = UiFactory.createDoubleTextField();
		}
		return this.ftfEcartement;
	}

	/**
	 * @return the ftfRayon
	 */
	public NumberImpactTextField<Double> getFtfRayon() {
		if (this.ftfRayon == null) {
			this.ftfRayon = UiFactory.createDoubleTextField();
		}
		return this.ftfRayon;
	}

	/**
	 * @return the ftfTalon
	 */
	public NumberImpactTextField<Double> getFtfTalon() {
		if (this.ftfTalon == null) {
			this.ftfTalon = UiFactory.createDoubleTextField();
		}
		return this.ftfTalon;
	}


	/**
	 * @return the lblEcartementUnit
	 */
	public JLabel getLblUnitEcartement() {
		if (this.lblEcartementUnit == null) {
			// Distance unit labels are ImpactDistanceUnitLabel instances; the unit text they show
			// is set inside that class.
			this.lblEcartementUnit = new ImpactDistanceUnitLabel();
			this.lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblEcartementUnit;
	}

	private JLabel getLblAngle1Unit() {
		if(lblAngle1Unit==null) {
			// Private, so only initComponents reaches the angle unit labels; outside code has no
			// getter for them.
			lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);

		}
		return lblAngle1Unit;
	}
	/**
	 * @return the lblRayonUnit
	 */
	public JLabel getLblUnitRayon() {
		if (this.lblRayonUnit == null) {
			this.lblRayonUnit = new ImpactDistanceUnitLabel();
			this.lblRayonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblRayonUnit;
	}

	/**
	 * @return the lblTalonUnit
	 */
	public JLabel getLblUnitTalon() {
		if (this.lblTalonUnit == null) {
			this.lblTalonUnit = new ImpactDistanceUnitLabel();
			this.lblTalonUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblTalonUnit;
	}

	private JLabel getLblAngle2Unit() {
		if(lblAngle2Unit==null) {
			lblAngle2Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle2Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle2Unit;
	}
	public NumberImpactTextField<Double> getFtfH() {
		if(ftfH==null) {
			ftfH = UiFactory.createDoubleTextField();
		}
		return ftfH;
	}
	private JLabel getLblH() {
		if(lblH==null) {
			lblH = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_H));
			lblH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH;
	}
	/**
	 * @return the lblHUnit
	 */
	public JLabel getLblUnitH() {
		if (this.lblHUnit == null) {
			this.lblHUnit = new ImpactDistanceUnitLabel();
			this.lblHUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.lblHUnit;
	}

	public JLabel getLblHeelWidth() {
		if(lblHeelWidth==null) {
			lblHeelWidth = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			// TRAILING matches RIGHT under left-to-right orientation and moves the text to the
			// left edge under right-to-left orientation.
			lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblHeelWidth;
	}
	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if(fieldHeelWidth==null) {
			fieldHeelWidth = UiFactory.createDoubleTextField();
			// The field is disabled only once, at creation. Later calls return it unchanged, so if
			// a caller enables it, it stays enabled.
			fieldHeelWidth.setEnabled(false);
		}
		return fieldHeelWidth;
	}
	public JLabel getLblUnitHeelWidth() {
		if(lblHeelWidthUnit==null) {
			lblHeelWidthUnit = new ImpactDistanceUnitLabel();
			lblHeelWidthUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblHeelWidthUnit;
	}

}
