/*
 * Builds an input panel for an external cylinder with four rows: length, diameter, thickness and
 * angular sector. Each row has a label, a double text field and a unit label, and the diameter and
 * thickness rows also get a grey text label. Every component is created on the first call to its
 * getter and cached in its field, so outside callers and initComponents share the same instances.
 * initIHM is what lays the panel out. It places the getters' results in a four-column grid inside
 * one ImpactMatrixPanel and adds that grid as this panel's single child.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Panneau de la saisie des caractéristiques du cylindre externe
 */
public class UiCylindreExterne extends APanelEx {

	/** UID */
	private static final long serialVersionUID = 991803697298012626L;

	private javax.swing.JLabel lblLength;

	/**
	 * Length input, placed in column 1 of row 0.
	 */
	private NumberImpactTextField<Double> ftfLength;

	private JLabel lblLengthUnit;

	private JLabel lblDiameter;

	/**
	 * Input placed in the diameter row (row 1); its getter is getFieldRayon.
	 */
	private NumberImpactTextField<Double> ftfDiameter;

	private JLabel lblDiameterUnit;

	private JLabel lblThickness;

	private NumberImpactTextField<Double> ftfThickness;

	private JLabel lblThicknessUnit;

	private JLabel lblAngularSector;

	private NumberImpactTextField<Double> ftfAngularSector;

	private JLabel lblAngularSectorUnit;

	/**
	 * Grey text shown in column 3 of the diameter row. It is created with empty text, and this
	 * class never sets it again, so it shows only what callers set through getLblDiameterInch.
	 */
	private ImpactLabel lblDiameterInch;

	private ImpactLabel lblThicknessInch;

	/**
	 * Returns the field laid out in the thickness row. The null check means repeated calls,
	 * including the one from initComponents, return one instance.
	 */
	public NumberImpactTextField<Double> getFieldEpaisseur() {
		if (ftfThickness == null) {
			ftfThickness = UiFactory.createDoubleTextField();
		}
		return ftfThickness;
	}

	public NumberImpactTextField<Double> getFieldLongueur() {
		if (ftfLength == null) {
			ftfLength = UiFactory.createDoubleTextField();
		}
		return ftfLength;
	}

	/**
	 * Returns the field laid out in the diameter row, next to lblDiameter and lblDiameterUnit.
	 */
	public NumberImpactTextField<Double> getFieldRayon() {
		if (ftfDiameter == null) {
			ftfDiameter = UiFactory.createDoubleTextField();
		}
		return ftfDiameter;
	}

	/**
	 * @return Label du diamètre
	 */
	public JLabel getLblDiameter() {
		if (lblDiameter == null) {
			lblDiameter = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_DIAMETER));
			// TRAILING puts the text at the label's end edge so it sits against the field,
			// matching the EAST anchor used in the grid.
			lblDiameter.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblDiameter;
	}

	/**
	 * @return Label de la longueur
	 */
	public JLabel getLblLength() {
		if (lblLength == null) {
			lblLength = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_LENGTH));
			lblLength.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblLength;
	}

	/**
	 * @return Label de l'unité de la longueur
	 */
	public JLabel getLblLengthUnit() {
		if (lblLengthUnit == null) {
			// Each distance row gets its own ImpactDistanceUnitLabel instance, because a Swing
			// component can only sit in one parent cell at a time.
			lblLengthUnit = new ImpactDistanceUnitLabel();
		}
		return lblLengthUnit;
	}

	public JLabel getLblDiameterUnit() {
		if (lblDiameterUnit == null) {
			lblDiameterUnit = new ImpactDistanceUnitLabel();
		}
		return lblDiameterUnit;
	}

	public JLabel getLblThickness() {
		if (lblThickness == null) {
			lblThickness = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_THICKNESS));
			lblThickness.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblThickness;
	}

	public JLabel getLblThicknessUnit() {
		if (lblThicknessUnit == null) {
			lblThicknessUnit = new ImpactDistanceUnitLabel();
		}
		return lblThicknessUnit;
	}

	public JLabel getLblAngularSectorUnit() {
		if (lblAngularSectorUnit == null) {
			// The angular row's unit comes from UnitStringUtilities rather than from a
			// distance-unit label, since the sector is not a length.
			lblAngularSectorUnit = UnitStringUtilities.createLabelUniteDegreeUnit();
		}
		return lblAngularSectorUnit;
	}

	private void initComponents() {

		// Four columns (label, field, unit, grey text) and four 55-pixel rows. The trailing 0
		// height and the Double.MIN_VALUE weights are extra entries beyond the used cells. Only
		// column 3 has weight 1.0, so it is the column that takes any extra width.
		int[] columnWidths = { 140, 73, 100, 80 };
		int[] rowHeights = { 55, 55, 55, 55, 0 };
		double[] columnWeights = { 0, 0, 0, 1.0, Double.MIN_VALUE };
		double[] rowWeights = { 0, 0, 0, 0, Double.MIN_VALUE };

		ImpactMatrixPanel pnlMain = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);

		// Arguments are component, column, row, anchor. Labels anchor EAST against their field,
		// fields are CENTER, and units and grey text are WEST.
		pnlMain.addComponent(this.getLblLength(), 0, 0, GridBagConstraints.EAST);
		pnlMain.addComponent(this.getFieldLongueur(), 1, 0, GridBagConstraints.CENTER);
		pnlMain.addComponent(this.getLblLengthUnit(), 2, 0, GridBagConstraints.WEST);

		pnlMain.addComponent(this.getLblDiameter(), 0, 1, GridBagConstraints.EAST);
		pnlMain.addComponent(this.getFieldRayon(), 1, 1, GridBagConstraints.CENTER);
		pnlMain.addComponent(this.getLblDiameterUnit(), 2, 1, GridBagConstraints.WEST);
		// Only the diameter and thickness rows fill column 3.
		pnlMain.addComponent(this.getLblDiameterInch(), 3, 1, GridBagConstraints.WEST);

		pnlMain.addComponent(this.getLblThickness(), 0, 2, GridBagConstraints.EAST);
		pnlMain.addComponent(this.getFieldEpaisseur(), 1, 2, GridBagConstraints.CENTER);
		pnlMain.addComponent(this.getLblThicknessUnit(), 2, 2, GridBagConstraints.WEST);
		pnlMain.addComponent(this.getLblThicknessInch(), 3, 2, GridBagConstraints.WEST);

		pnlMain.addComponent(this.getLblAngularSector(), 0, 3, GridBagConstraints.EAST);
		// The angular-sector field is reached through getFtfSecteurAngulaire, while this row's
		// label getter is private.
		pnlMain.addComponent(this.getFtfSecteurAngulaire(), 1, 3, GridBagConstraints.CENTER);
		pnlMain.addComponent(this.getLblAngularSectorUnit(), 2, 3, GridBagConstraints.WEST);

		// The whole grid is one child of this panel, added under whatever layout the panel already
		// has.
		add(pnlMain);
	}

	@Override
	public void initIHM() {
		initComponents();

	}

	/**
	 * @return Label du secteur angulaire
	 */
	private JLabel getLblAngularSector() {
		if (lblAngularSector == null) {
			lblAngularSector = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_ANGULAR_SECTOR));
			lblAngularSector.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblAngularSector;
	}

	/**
	 * @return Champ de saisie du secteur angulaire
	 */
	public NumberImpactTextField<Double> getFtfSecteurAngulaire() {
		if (ftfAngularSector == null) {
			ftfAngularSector = UiFactory.createDoubleTextField();
		}
		return ftfAngularSector;
	}

	/**
	 * @return Label du diamètre en inch
	 */
	public JLabel getLblDiameterInch() {
		if (lblDiameterInch == null) {
			// An empty starting text keeps the cell blank until a value is set; the grey
			// foreground sets it apart from the editable field on the same row.
			lblDiameterInch = UiLabelFactory.createUnlocalizedLabelData("");
			lblDiameterInch.setForeground(Color.GRAY);
		}
		return lblDiameterInch;
	}

	/**
	 * @return Label de l'epaisseur en inch
	 */
	public JLabel getLblThicknessInch() {
		if (lblThicknessInch == null) {
			lblThicknessInch = UiLabelFactory.createUnlocalizedLabelData("");
			lblThicknessInch.setForeground(Color.GRAY);
		}
		return lblThicknessInch;
	}

}
