/*
 * Builds the flat plate form. Length, width and thickness each take one row of an
 * ImpactMatrixPanel, holding a right-aligned caption, a double text field and a distance unit
 * label. Each component is created by its getter on first access and kept, so the layout built in
 * initIHM and any caller share the same instances. The text fields and unit labels are public; the
 * three captions are private.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Panneau de la saisie des caractéristiques de la plaque plane
 */
public class UiPlaquePlane extends APanelEx {

	/**
	 * Caption, value field and unit label for each dimension; row 0 is length, row 1 width and row
	 * 2 thickness.
	 */
	private JLabel lblLength;

	private NumberImpactTextField<Double> ftfLength;

	private JLabel lblLengthUnit;

	private JLabel lblWidth;

	private NumberImpactTextField<Double> ftfWidth;

	private JLabel lblWidthUnit;

	private JLabel lblThickness;

	private NumberImpactTextField<Double> ftfThickness;

	private JLabel lblThicknessUnit;

	private void initComponents() {

		// Three columns: label, input field and unit; only the last column takes extra width.
		int[] columnWidths = { 140, 73, 100 };
		// The trailing 0 height with a Double.MIN_VALUE row weight absorbs leftover vertical space
		// so the three 55-pixel rows stay packed at the top.
		int[] rowHeights = { 55, 55, 55, 0 };
		// The column weights have one more entry than columnWidths, ending in Double.MIN_VALUE;
		// the row weights follow the same pattern against rowHeights.
		double[] columnWeights = { 0, 0, 1.0, Double.MIN_VALUE };
		double[] rowWeights = { 0, 0, 0, Double.MIN_VALUE };

		ImpactMatrixPanel pnlMain = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);

		// In each row the caption is anchored east, the field centred and the unit west, so the
		// caption and unit sit against the field on either side.
		pnlMain.addComponent(this.getLblLength(), 0, 0, GridBagConstraints.EAST);
		pnlMain.addComponent(this.getFtfLength(), 1, 0, GridBagConstraints.CENTER);
		pnlMain.addComponent(this.getLblUnitLength(), 2, 0, GridBagConstraints.WEST);

		pnlMain.addComponent(this.getLblWidth(), 0, 1, GridBagConstraints.EAST);
		pnlMain.addComponent(this.getFtfWidth(), 1, 1, GridBagConstraints.CENTER);
		pnlMain.addComponent(this.getLblUnitWidth(), 2, 1, GridBagConstraints.WEST);

		pnlMain.addComponent(this.getLblThickness(), 0, 2, GridBagConstraints.EAST);
		pnlMain.addComponent(this.getFtfThickness(), 1, 2, GridBagConstraints.CENTER);
		pnlMain.addComponent(this.getLblUnitThickness(), 2, 2, GridBagConstraints.WEST);

		add(pnlMain);
	}

	/**
	 * Only the layout is built here; no super.initIHM() call is made.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	public NumberImpactTextField<Double> getFtfLength() {
		if (ftfLength == null) {
			// All three value fields come from the same factory and hold Double values.
			ftfLength = UiFactory.createDoubleTextField();
		}
		return ftfLength;
	}

	public NumberImpactTextField<Double> getFtfWidth() {
		if (ftfWidth == null) {
			ftfWidth = UiFactory.createDoubleTextField();
		}
		return ftfWidth;
	}

	public NumberImpactTextField<Double> getFtfThickness() {
		if (ftfThickness == null) {
			ftfThickness = UiFactory.createDoubleTextField();
		}
		return ftfThickness;
	}

	private JLabel getLblLength() {
		if (lblLength == null) {
			lblLength = createLabel(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_LENGTH);
		}
		return lblLength;
	}

	private JLabel getLblWidth() {
		if (lblWidth == null) {
			lblWidth = createLabel(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_WIDTH);
		}
		return lblWidth;
	}

	private JLabel getLblThickness() {
		if (lblThickness == null) {
			lblThickness = createLabel(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_THICKNESS);
		}
		return lblThickness;
	}

	/**
	 * Each caption is read from the default bundle at call time and right-aligned, which matches
	 * the EAST anchor used in the layout.
	 */
	private static JLabel createLabel(IResourceBundleKey key) {
		JLabel label = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), key));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}

	public JLabel getLblUnitLength() {
		if (lblLengthUnit == null) {
			// Built with no arguments and returned as a plain JLabel. Each dimension gets its own
			// instance, because a Swing component can have only one parent.
			lblLengthUnit = new ImpactDistanceUnitLabel();
		}
		return lblLengthUnit;
	}

	public JLabel getLblUnitWidth() {
		if (lblWidthUnit == null) {
			lblWidthUnit = new ImpactDistanceUnitLabel();
		}
		return lblWidthUnit;
	}

	public JLabel getLblUnitThickness() {
		if (lblThicknessUnit == null) {
			lblThicknessUnit = new ImpactDistanceUnitLabel();
		}
		return lblThicknessUnit;
	}
}
