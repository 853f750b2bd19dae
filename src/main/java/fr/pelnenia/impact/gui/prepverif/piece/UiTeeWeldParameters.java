package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.group.LabelDoubleFieldUnit;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

/**
 * Panneau de la saisie de la soudure de la pièce en T: les deux chanfreins (angle A, hauteur HC),
 * le talon qui en résulte, les deux plaques support (hauteur H, longueur L) et l'écartement E
 * entre l'âme et la semelle. Chaque chanfrein et chaque plaque support existe quand sa case est
 * cochée; ses champs ne sont visibles qu'alors.
 */
public class UiTeeWeldParameters extends APanelEx {

	private ImpactCheckBox chbChamfer1;
	private ImpactCheckBox chbChamfer2;
	private LabelDoubleFieldUnit ftfA1;
	private LabelDoubleFieldUnit ftfA2;
	private LabelDoubleFieldUnit ftfHC1;
	private LabelDoubleFieldUnit ftfHC2;
	private LabelDoubleFieldUnit ftfRootFace;
	private ImpactCheckBox chbBackstrip1;
	private ImpactCheckBox chbBackstrip2;
	private LabelDoubleFieldUnit ftfH1;
	private LabelDoubleFieldUnit ftfH2;
	private LabelDoubleFieldUnit ftfL1;
	private LabelDoubleFieldUnit ftfL2;
	private LabelDoubleFieldUnit ftfE;

	private void initComponents() {

		// Two groups of three columns (label, field, unit): side 1 on the left, side 2 on the
		// right; a title row above the chamfers and one above the backing strips.
		int[] columnWidths = { 110, 73, 40, 110, 73, 40 };
		// Rows 0 and 5 are 30-pixel titles, and rows 1 and 6 are 40-pixel checkboxes. Rows 2–4 and
		// 7–9 are 55-pixel fields, and the last row is a 0-height filler that takes leftover
		// height.
		int[] rowHeights = { 30, 40, 55, 55, 55, 30, 40, 55, 55, 55, 0 };
		// Only column 5, the unit column of side 2, takes extra width, so side 2 stays right next
		// to side 1.
		double[] columnWeights = { 0, 0, 0, 0, 0, 1.0, Double.MIN_VALUE };
		double[] rowWeights = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Double.MIN_VALUE };

		ImpactMatrixPanel pnlMain = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);

		// Titles span all six columns (width 6) so they run over both sides.
		pnlMain.addComponent(createTitle(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_CHAMFERS), 0, 0, 6, 1, GridBagConstraints.WEST);
		// Each checkbox spans its side's three columns: side 1 starts at column 0, side 2 at
		// column 3.
		pnlMain.addComponent(getChbChamfer1(), 0, 1, 3, 1, GridBagConstraints.WEST);
		pnlMain.addComponent(getChbChamfer2(), 3, 1, 3, 1, GridBagConstraints.WEST);
		pnlMain.addLabelComponent(getFtfA1(), 0, 2);
		pnlMain.addLabelComponent(getFtfA2(), 3, 2);
		pnlMain.addLabelComponent(getFtfHC1(), 0, 3);
		pnlMain.addLabelComponent(getFtfHC2(), 3, 3);
		// The root face has a row on side 1 only. The matching cell at column 3 stays empty.
		pnlMain.addLabelComponent(getFtfRootFace(), 0, 4);

		pnlMain.addComponent(createTitle(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_BACKSTRIPS), 0, 5, 6, 1, GridBagConstraints.WEST);
		pnlMain.addComponent(getChbBackstrip1(), 0, 6, 3, 1, GridBagConstraints.WEST);
		pnlMain.addComponent(getChbBackstrip2(), 3, 6, 3, 1, GridBagConstraints.WEST);
		pnlMain.addLabelComponent(getFtfH1(), 0, 7);
		pnlMain.addLabelComponent(getFtfH2(), 3, 7);
		pnlMain.addLabelComponent(getFtfL1(), 0, 8);
		pnlMain.addLabelComponent(getFtfL2(), 3, 8);
		// The gap E has a row on side 1 only, like the root face.
		pnlMain.addLabelComponent(getFtfE(), 0, 9);

		add(pnlMain);
	}

	@Override
	public void initIHM() {
		initComponents();
	}

	private static ImpactLabel createTitle(IResourceBundleKey key) {
		return UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), key));
	}

	private static ImpactCheckBox createCheckBox(IResourceBundleKey key) {
		// Builds a new LocalizedString from the default bundle on every call.
		return UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), key));
	}

	private static LabelDoubleFieldUnit createLengthField(IResourceBundleKey key) {
		// All fields made here accept millimetres or inches. The two angle fields are built
		// separately with degrees only.
		return new LabelDoubleFieldUnit(key, EnumUnit.MILIMETER, EnumUnit.INCH);
	}

	/**
	 * Lazily created on first call; every getter below returns the same instance afterwards, so
	 * the layout and the presenter share one component.
	 */
	public ImpactCheckBox getChbChamfer1() {
		if (chbChamfer1 == null) {
			chbChamfer1 = createCheckBox(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_CHAMFER_1);
		}
		return chbChamfer1;
	}

	public ImpactCheckBox getChbChamfer2() {
		if (chbChamfer2 == null) {
			chbChamfer2 = createCheckBox(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_CHAMFER_2);
		}
		return chbChamfer2;
	}

	/**
	 * Angle of the first chamfer, in degrees.
	 */
	public LabelDoubleFieldUnit getFtfA1() {
		if (ftfA1 == null) {
			// Degrees only, so this field is built directly and not through createLengthField.
			ftfA1 = new LabelDoubleFieldUnit(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_A1, EnumUnit.DEGREE);
		}
		return ftfA1;
	}

	/**
	 * Angle of the second chamfer, in degrees.
	 */
	public LabelDoubleFieldUnit getFtfA2() {
		if (ftfA2 == null) {
			ftfA2 = new LabelDoubleFieldUnit(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_A2, EnumUnit.DEGREE);
		}
		return ftfA2;
	}

	public LabelDoubleFieldUnit getFtfHC1() {
		if (ftfHC1 == null) {
			ftfHC1 = createLengthField(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_HC1);
		}
		return ftfHC1;
	}

	public LabelDoubleFieldUnit getFtfHC2() {
		if (ftfHC2 == null) {
			ftfHC2 = createLengthField(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_HC2);
		}
		return ftfHC2;
	}

	/**
	 * Root face left by the chamfers on the web: computed from the geometry, shown only.
	 */
	public LabelDoubleFieldUnit getFtfRootFace() {
		if (ftfRootFace == null) {
			ftfRootFace = createLengthField(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_ROOT_FACE);
			// Disabled once, at creation; nothing in this class enables it again. Its value has to
			// be set from outside.
			ftfRootFace.setEnabled(false);
		}
		return ftfRootFace;
	}

	public ImpactCheckBox getChbBackstrip1() {
		if (chbBackstrip1 == null) {
			chbBackstrip1 = createCheckBox(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_BACKSTRIP_1);
		}
		return chbBackstrip1;
	}

	public ImpactCheckBox getChbBackstrip2() {
		if (chbBackstrip2 == null) {
			chbBackstrip2 = createCheckBox(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_BACKSTRIP_2);
		}
		return chbBackstrip2;
	}

	public LabelDoubleFieldUnit getFtfH1() {
		if (ftfH1 == null) {
			ftfH1 = createLengthField(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_H1);
		}
		return ftfH1;
	}

	public LabelDoubleFieldUnit getFtfH2() {
		if (ftfH2 == null) {
			ftfH2 = createLengthField(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_H2);
		}
		return ftfH2;
	}

	public LabelDoubleFieldUnit getFtfL1() {
		if (ftfL1 == null) {
			ftfL1 = createLengthField(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_L1);
		}
		return ftfL1;
	}

	public LabelDoubleFieldUnit getFtfL2() {
		if (ftfL2 == null) {
			ftfL2 = createLengthField(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_L2);
		}
		return ftfL2;
	}

	/**
	 * Gap between the web and the main plate.
	 */
	public LabelDoubleFieldUnit getFtfE() {
		if (ftfE == null) {
			ftfE = createLengthField(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_E);
		}
		return ftfE;
	}
}
