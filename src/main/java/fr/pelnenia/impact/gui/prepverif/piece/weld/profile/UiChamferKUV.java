/*
 * Builds a Swing form panel for entering chamfer profile dimensions: a spacing, a heel, two
 * angles, a radius, a value labelled by LBL_H, a heel width and an orientation choice. initIHM
 * hands off to initComponents, which installs a GridBagLayout and places label, field and
 * unit-label triples on rows 1 to 5, in two column groups (columns 1–3 and 5–7). Each stored
 * component comes from a lazy getter that creates it on first call and returns that same instance
 * afterwards. Other code can therefore read or fill, through the public getters, the very fields
 * that were placed in the layout. The orientation label and combo box start hidden, and the heel
 * width field starts disabled; nothing in this class changes those states.
 */
package fr.pelnenia.impact.gui.prepverif.piece.weld.profile;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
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
 * Component fields stay null until their getter runs. Because initComponents calls every getter,
 * all of them are set once initIHM has run.
 */
public class UiChamferKUV extends APanelEx
{
	/**
	 * Read once when the panel is constructed, and used only for the orientation combo renderer;
	 * the labels fetch the default bundle again each time they are built.
	 */
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private NumberImpactTextField<Double> ftfAngle2;
	private NumberImpactTextField<Double> ftfAngle1;
	private NumberImpactTextField<Double> ftfTalon;
	private NumberImpactTextField<Double> ftfEcartement;
	private JLabel lblEcartementUnit;
	private GridBagConstraints gbc_lblEcartementUnit;
	private JLabel lblAngle1Unit;
	/**
	 * Despite its name, this holds the degree unit label of the second angle, as created by
	 * getLblUnitAngle2 and placed at column 7, row 3.
	 */
	private JLabel lblRayon1Unit;
	private JLabel lblUnitTalon;
	private GridBagConstraints gbc_lblAngle1Unit;
	private GridBagConstraints gbc_lblRayon1Unit;
	private NumberImpactTextField<Double> ftfH;
	private JLabel lblH;
	private GridBagConstraints gbc_lblH;
	private GridBagConstraints gbc_ftfH;
	private JLabel lblRayon1;
	private NumberImpactTextField<Double> ftfRayon;
	private JLabel lblUnitRayon;
	private JLabel lblUnitH;
	private GridBagConstraints gbc_ftfRayon;
	private JLabel lblOrientation;
	private JComboBox<EnumOrientationChamfer> cbbOrientation;
	private JLabel lblHeelWidth;
	private NumberImpactTextField<Double> fieldHeelWidth;
	private JLabel lblUnitHeelWidth;

	/**
	 * Only delegates to initComponents; calling it twice would add every component a second time
	 * with new constraints.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {
		setOpaque(false);

		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 and row 0 are 10-pixel margins, column 4 is a 10-pixel gap between the two
		// field groups, and row 1 gets a 45-pixel minimum height for the orientation row.
		gridBagLayout.columnWidths = new int[] {10, 104, 70, 40, 10, 0, 70, 40, 0, 0};
		gridBagLayout.rowHeights = new int[] { 10, 45, 0, 0, 0, 0, 0, 0 };
		// Only column 8 and row 6 carry weight 1.0, so extra width and height go to the right and
		// bottom, and the fields keep their preferred sizes near the top-left corner.
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		// The trailing Double.MIN_VALUE entries sit on column 9 and row 7, each of size 0, after
		// all placed components.
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		GridBagConstraints gbc_lblOrientation = new GridBagConstraints();
		gbc_lblOrientation.anchor = GridBagConstraints.EAST;
		// Every cell uses insets of 5 pixels at the bottom and right, which spaces rows and
		// columns evenly without extra spacer components.
		gbc_lblOrientation.insets = new Insets(0, 0, 5, 5);
		gbc_lblOrientation.gridx = 1;
		gbc_lblOrientation.gridy = 1;
		add(getLblOrientation(), gbc_lblOrientation);

		GridBagConstraints gbc_cbbTypeContainer = new GridBagConstraints();
		// The combo box spans columns 2 and 3, so its width is the field width plus the unit
		// column (70 + 40 minimum in the column widths).
		gbc_cbbTypeContainer.gridwidth = 2;
		gbc_cbbTypeContainer.insets = new Insets(0, 0, 5, 5);
		gbc_cbbTypeContainer.fill = GridBagConstraints.BOTH;
		gbc_cbbTypeContainer.gridx = 2;
		gbc_cbbTypeContainer.gridy = 1;
		add(getCbbOrientation(), gbc_cbbTypeContainer);

		// Kept as a local, unlike the labels built by getters, so this label cannot be reached
		// after layout.
		JLabel lblSpacing = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_SPACING));
		lblSpacing.setHorizontalAlignment(SwingConstants.RIGHT);

		GridBagConstraints gbc_lblDiameter = new GridBagConstraints();
		gbc_lblDiameter.insets = new Insets(0, 0, 5, 5);
		gbc_lblDiameter.anchor = GridBagConstraints.EAST;
		gbc_lblDiameter.gridx = 1;
		gbc_lblDiameter.gridy = 2;
		add(lblSpacing, gbc_lblDiameter);

		GridBagConstraints gbc_ftfEcartement = new GridBagConstraints();
		gbc_ftfEcartement.insets = new Insets(0, 0, 5, 5);
		// This field fills BOTH ways, while the other numeric fields fill only horizontally; in a
		// row with no weight, this matters only if another cell in row 2 is taller.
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

		JLabel lblTalon = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_HEEL));
		lblTalon.setHorizontalAlignment(SwingConstants.RIGHT);

		GridBagConstraints gbc_lblTalon = new GridBagConstraints();
		gbc_lblTalon.anchor = GridBagConstraints.EAST;
		gbc_lblTalon.insets = new Insets(0, 0, 5, 5);
		// Column 5 has minimum width 0, so the right-hand group's label column is as wide as its
		// widest label in rows 2 to 4.
		gbc_lblTalon.gridx = 5;
		gbc_lblTalon.gridy = 2;
		add(lblTalon, gbc_lblTalon);

		GridBagConstraints gbc_ftfTalon = new GridBagConstraints();
		gbc_ftfTalon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfTalon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfTalon.gridx = 6;
		gbc_ftfTalon.gridy = 2;
		add(getFtfTalon(), gbc_ftfTalon);

		GridBagConstraints gbc_lblUnitTalon = new GridBagConstraints();
		gbc_lblUnitTalon.anchor = GridBagConstraints.WEST;
		gbc_lblUnitTalon.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitTalon.gridx = 7;
		gbc_lblUnitTalon.gridy = 2;
		add(getLblUnitTalon(), gbc_lblUnitTalon);

		JLabel lblAngle1 = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_ALPHA_1));
		lblAngle1.setHorizontalAlignment(SwingConstants.RIGHT);

		GridBagConstraints gbc_lblAngle1 = new GridBagConstraints();
		gbc_lblAngle1.anchor = GridBagConstraints.EAST;
		gbc_lblAngle1.insets = new Insets(0, 0, 5, 5);
		gbc_lblAngle1.gridx = 1;
		gbc_lblAngle1.gridy = 3;
		add(lblAngle1, gbc_lblAngle1);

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

		JLabel lblAngle2 = UiLabelFactory
				.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_ALPHA_2));
		lblAngle2.setHorizontalAlignment(SwingConstants.RIGHT);

		GridBagConstraints gbc_lblGui = new GridBagConstraints();
		gbc_lblGui.anchor = GridBagConstraints.EAST;
		gbc_lblGui.insets = new Insets(0, 0, 5, 5);
		gbc_lblGui.gridx = 5;
		gbc_lblGui.gridy = 3;
		add(lblAngle2, gbc_lblGui);

		GridBagConstraints gbc_ftfGui = new GridBagConstraints();
		gbc_ftfGui.insets = new Insets(0, 0, 5, 5);
		gbc_ftfGui.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfGui.gridx = 6;
		gbc_ftfGui.gridy = 3;
		add(getFtfAngle2(), gbc_ftfGui);

		gbc_lblRayon1Unit = new GridBagConstraints();
		gbc_lblRayon1Unit.anchor = GridBagConstraints.WEST;
		gbc_lblRayon1Unit.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon1Unit.gridx = 7;
		gbc_lblRayon1Unit.gridy = 3;
		// The second angle's unit label uses the constraints stored in gbc_lblRayon1Unit.
		add(getLblUnitAngle2(), gbc_lblRayon1Unit);

		GridBagConstraints gbc_lblRayon = new GridBagConstraints();
		gbc_lblRayon.anchor = GridBagConstraints.EAST;
		gbc_lblRayon.insets = new Insets(0, 0, 5, 5);
		gbc_lblRayon.gridx = 1;
		gbc_lblRayon.gridy = 4;
		add(getLblRayon(), gbc_lblRayon);

		gbc_ftfRayon = new GridBagConstraints();
		gbc_ftfRayon.insets = new Insets(0, 0, 5, 5);
		gbc_ftfRayon.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfRayon.gridx = 2;
		gbc_ftfRayon.gridy = 4;
		// Row 4 holds the radius on the left and the LBL_H value on the right, following the same
		// label, field, unit pattern as rows 2 and 3.
		add(getFtfRayon(), gbc_ftfRayon);

		GridBagConstraints gbc_lblUnitZ = new GridBagConstraints();
		gbc_lblUnitZ.anchor = GridBagConstraints.WEST;
		gbc_lblUnitZ.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitZ.gridx = 3;
		gbc_lblUnitZ.gridy = 4;
		add(getLblUnitRayon(), gbc_lblUnitZ);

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

		GridBagConstraints gbc_lblUnitH = new GridBagConstraints();
		gbc_lblUnitH.anchor = GridBagConstraints.WEST;
		gbc_lblUnitH.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitH.gridx = 7;
		gbc_lblUnitH.gridy = 4;
		add(getLblUnitH(), gbc_lblUnitH);

		// Row 5 holds only the left group; columns 5 to 7 stay empty there.
		GridBagConstraints gbc_lblHeelWidth = new GridBagConstraints();
		gbc_lblHeelWidth.anchor = GridBagConstraints.EAST;
		gbc_lblHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeelWidth.gridx = 1;
		gbc_lblHeelWidth.gridy = 5;
		add(getLblHeelWidth(), gbc_lblHeelWidth);

		GridBagConstraints gbc_fieldHeelWidth = new GridBagConstraints();
		gbc_fieldHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_fieldHeelWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_fieldHeelWidth.gridx = 2;
		gbc_fieldHeelWidth.gridy = 5;
		add(getFieldHeelWidth(), gbc_fieldHeelWidth);

		GridBagConstraints gbc_lblUnitHeelWidth = new GridBagConstraints();
		gbc_lblUnitHeelWidth.anchor = GridBagConstraints.WEST;
		gbc_lblUnitHeelWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblUnitHeelWidth.gridx = 3;
		gbc_lblUnitHeelWidth.gridy = 5;
		add(getLblUnitHeelWidth(), gbc_lblUnitHeelWidth);

	}
	
	/**
	 * Lazy getter: the first call creates the field and later calls return the same instance, so
	 * calling it before or after initComponents gives the component that is in the layout.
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

	public NumberImpactTextField<Double> getFtfTalon() {
		if (ftfTalon == null) {
			ftfTalon = UiFactory.createDoubleTextField();
		}
		return ftfTalon;
	}

	/**
	 * Distance units use ImpactDistanceUnitLabel, while both angles use the degree label from
	 * UnitStringUtilities.
	 */
	public JLabel getLblUnitEcartement() {
		if (lblEcartementUnit == null) {
			lblEcartementUnit = new ImpactDistanceUnitLabel();
			// Right alignment only moves the text inside the label; the WEST anchor in the layout
			// still keeps the label against its field.
			lblEcartementUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblEcartementUnit;
	}

	private JLabel getLblAngle1Unit() {
		if (lblAngle1Unit == null) {
			lblAngle1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
			lblAngle1Unit.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblAngle1Unit;
	}

	/**
	 * Stores into lblRayon1Unit, so that field and this getter refer to the same degree label.
	 */
	private JLabel getLblUnitAngle2() {
		if (lblRayon1Unit == null) {
			lblRayon1Unit = UnitStringUtilities.createLabelParametreDegreeUnit();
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

	public NumberImpactTextField<Double> getFtfH() {
		if (ftfH == null) {
			ftfH = UiFactory.createDoubleTextField();
		}
		return ftfH;
	}

	/**
	 * Private, as are getLblRayon, getLblOrientation and the angle unit getters, so those labels
	 * can be reached only inside this class.
	 */
	private JLabel getLblH() {
		if (lblH == null) {
			lblH = UiLabelFactory
					.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_H));
			lblH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblH;
	}

	private JLabel getLblRayon() {
		if (lblRayon1 == null) {
			lblRayon1 = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_RADIUS));
			lblRayon1.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblRayon1;
	}

	public NumberImpactTextField<Double> getFtfRayon() {
		if (ftfRayon == null) {
			ftfRayon = UiFactory.createDoubleTextField();
		}
		return ftfRayon;
	}

	public JLabel getLblUnitRayon() {
		if (lblUnitRayon == null) {
			lblUnitRayon = new ImpactDistanceUnitLabel();
			lblUnitRayon.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitRayon;
	}

	public JLabel getLblUnitH() {
		if (lblUnitH == null) {
			lblUnitH = new ImpactDistanceUnitLabel();
			lblUnitH.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitH;
	}

	/**
	 * Hidden from creation. GridBagLayout ignores invisible components, but row 1 still keeps its
	 * 45-pixel minimum height, so the gap stays even while the orientation controls are hidden.
	 */
	private JLabel getLblOrientation() {
		if (lblOrientation == null) {
			lblOrientation = UiLabelFactory
					.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_ORIENTATION));
			lblOrientation.setHorizontalAlignment(SwingConstants.RIGHT);
			lblOrientation.setVisible(false);
		}
		return lblOrientation;
	}

	public JComboBox<EnumOrientationChamfer> getCbbOrientation() {
		if (cbbOrientation == null) {
			// No items are added here, so the combo box stays empty unless other code fills it
			// through getCbbOrientation.
			cbbOrientation = UiFactory.createComboBox();
			// Gets the bundle stored at construction rather than a fresh lookup, so items are
			// rendered with the same bundle the panel was built with.
			cbbOrientation.setRenderer(new EnumListCellRenderer<EnumOrientationChamfer>(resourceBundle));
			// Hidden together with lblOrientation; showing one without the other would leave a
			// label with no control, or a control with no label.
			cbbOrientation.setVisible(false);
		}
		return cbbOrientation;
	}

	public JLabel getLblHeelWidth() {
		if (lblHeelWidth == null) {
			lblHeelWidth = UiLabelFactory
					.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH));
			// TRAILING follows the component orientation, so it matches RIGHT for left-to-right
			// layouts but flips for right-to-left ones, unlike the RIGHT used by the other labels.
			lblHeelWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblHeelWidth;
	}

	public NumberImpactTextField<Double> getFieldHeelWidth() {
		if (fieldHeelWidth == null) {
			fieldHeelWidth = UiFactory.createDoubleTextField();
			// Disabled at creation, so it shows a value but takes no user input; any value must be
			// set by code that holds this getter's result.
			fieldHeelWidth.setEnabled(false);
		}
		return fieldHeelWidth;
	}

	public JLabel getLblUnitHeelWidth() {
		if (lblUnitHeelWidth == null) {
			// Same distance-unit label type as the other lengths, so the heel width is shown in
			// the same unit as the spacing, heel, radius and LBL_H fields.
			lblUnitHeelWidth = new ImpactDistanceUnitLabel();
			lblUnitHeelWidth.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblUnitHeelWidth;
	}
}
