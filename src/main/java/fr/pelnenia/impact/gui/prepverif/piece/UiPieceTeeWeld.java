/*
 * Builds the tee-weld geometry form as one ImpactMatrixPanel, added to this panel when initIHM
 * runs. Each input is a LabelDoubleFieldUnit created by its getter on the first call and cached,
 * so the layout and any caller share one instance per field. The length and thickness fields take
 * millimetre and inch units; the angle field takes degrees alone.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.group.LabelDoubleFieldUnit;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

/**
 * Panneau de la saisie des caractéristiques de la pièce en T soudée: les quatre longueurs des
 * plaques, puis l'angle et les deux épaisseurs.
 */
public class UiPieceTeeWeld extends APanelEx {

	/**
	 * Fields for L1 to L4; each getter builds its own field with the matching label key.
	 */
	private LabelDoubleFieldUnit ftf1;
	private LabelDoubleFieldUnit ftf2;
	private LabelDoubleFieldUnit ftf3;
	private LabelDoubleFieldUnit ftf4;
	/**
	 * Angle field, followed by the E1 and E2 thickness fields.
	 */
	private LabelDoubleFieldUnit ftfA;
	private LabelDoubleFieldUnit ftfE1;
	private LabelDoubleFieldUnit ftfE2;

	private void initComponents() {

		// Each row: label, field and unit; a title row above each of the two groups.
		int[] columnWidths = { 140, 73, 100 };
		// Ten rows: 30-pixel title rows at 0 and 5, 55-pixel field rows at 1 to 4 and 6 to 8, and
		// a final zero-height row. Its Double.MIN_VALUE weight takes the leftover height, so the
		// rows stay at the top.
		int[] rowHeights = { 30, 55, 55, 55, 55, 30, 55, 55, 55, 0 };
		// Four weights for three widths: only the third column stretches, and the last entry
		// belongs to the trailing zero-size slot.
		double[] columnWeights = { 0, 0, 1.0, Double.MIN_VALUE };
		double[] rowWeights = { 0, 0, 0, 0, 0, 0, 0, 0, 0, Double.MIN_VALUE };

		ImpactMatrixPanel pnlMain = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);

		// Each title sits in column 0 anchored west, and each field group is placed starting at
		// column 0 of its own row.
		pnlMain.addComponent(createTitle(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_LENGTHS), 0, 0, GridBagConstraints.WEST);
		pnlMain.addLabelComponent(getFtf1(), 0, 1);
		pnlMain.addLabelComponent(getFtf2(), 0, 2);
		pnlMain.addLabelComponent(getFtf3(), 0, 3);
		pnlMain.addLabelComponent(getFtf4(), 0, 4);

		pnlMain.addComponent(createTitle(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_ANGLE_THICKNESS), 0, 5, GridBagConstraints.WEST);
		pnlMain.addLabelComponent(getFtfA(), 0, 6);
		pnlMain.addLabelComponent(getFtfE1(), 0, 7);
		pnlMain.addLabelComponent(getFtfE2(), 0, 8);

		add(pnlMain);
	}

	/**
	 * Only builds the layout; no super.initIHM() call is made here.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	/**
	 * Bold parameter label read from the default bundle at call time; it is used for both group
	 * titles.
	 */
	private static ImpactLabel createTitle(IResourceBundleKey key) {
		return UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), key));
	}

	/**
	 * The length getters share one pattern: the first call builds the field with its label key and
	 * millimetre then inch units, and later calls return that same field.
	 */
	public LabelDoubleFieldUnit getFtf1() {
		if (ftf1 == null) {
			ftf1 = new LabelDoubleFieldUnit(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L1, EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return ftf1;
	}

	public LabelDoubleFieldUnit getFtf2() {
		if (ftf2 == null) {
			ftf2 = new LabelDoubleFieldUnit(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L2, EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return ftf2;
	}

	public LabelDoubleFieldUnit getFtf3() {
		if (ftf3 == null) {
			ftf3 = new LabelDoubleFieldUnit(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L3, EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return ftf3;
	}

	public LabelDoubleFieldUnit getFtf4() {
		if (ftf4 == null) {
			ftf4 = new LabelDoubleFieldUnit(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L4, EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return ftf4;
	}

	/**
	 * Angle between the two plates, in degrees.
	 */
	public LabelDoubleFieldUnit getFtfA() {
		if (ftfA == null) {
			// Only one unit, degrees, is passed, and the label key is the general angle label
			// rather than a tee-weld key.
			ftfA = new LabelDoubleFieldUnit(LocalizedResources.General.LBL_ANGLE, EnumUnit.DEGREE);
		}
		return ftfA;
	}

	/**
	 * The thickness fields use the same millimetre and inch units as the lengths.
	 */
	public LabelDoubleFieldUnit getFtfE1() {
		if (ftfE1 == null) {
			ftfE1 = new LabelDoubleFieldUnit(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_E1, EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return ftfE1;
	}

	public LabelDoubleFieldUnit getFtfE2() {
		if (ftfE2 == null) {
			ftfE2 = new LabelDoubleFieldUnit(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_E2, EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return ftfE2;
	}
}
