/*
 * Builds the first-cylinder form: length, diameter and thickness inputs, each a numeric field with
 * a distance-unit label, beside a framed cylinder picture. initIHM lays out the picture and a
 * three-row matrix whose cells come from lazy getters. Each getter creates its component once and
 * caches it, so a caller gets the very component shown on screen. The diameter and thickness rows
 * carry an extra gray label in a fourth position; the length row has none.
 */
package fr.pelnenia.impact.gui.prepverif.piece.nozzle;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources.Specific.Equipment;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

public class UiFirstCylinder extends APanelEx {
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private ImpactImagePanel imgPanel;
	private NumberImpactTextField<Double> ftfLength;
	private NumberImpactTextField<Double> ftfDiameter;
	private NumberImpactTextField<Double> ftfThickness;
	private JLabel lblUnitLength;
	private JLabel lblDiameterUnit;
	private JLabel  lblUnitThickness;
	/**
	 * Gray companion labels for the diameter and thickness rows; declared as ImpactLabel but
	 * handed out through getters typed JLabel.
	 */
	private ImpactLabel lblDiameterInch;
	private ImpactLabel lblThicknessInch;

	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {
		final ImpactMatrixPanel imp = new ImpactMatrixPanel();
		// Four entries match the four positions used (caption, field, unit, gray label) and three
		// the three rows; only rows 1 and 2 fill the fourth position, so row 0 leaves it empty.
		imp.setLayout(new int[]{100,73,73,70},new int[]{53,53,53});
		// Rows run length, diameter, thickness from top to bottom; each caption is right-aligned
		// in its text and anchored east so it sits against its field.
		final JLabel lblLength = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, Equipment.Specimen.Interior.Geometry.Nozzle.LBL_LENGTH));
		lblLength.setHorizontalAlignment(SwingConstants.TRAILING);
		imp.addComponent(lblLength, 0, 0, 1, 1, GridBagConstraints.EAST);
		imp.addComponent(getFtfLength(), 1, 0);
		imp.addComponent(getLblUnitLength(), 2, 0);
		final JLabel lblDiameter = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, Equipment.Specimen.Interior.Geometry.Nozzle.LBL_DIAMETER));
		lblDiameter.setHorizontalAlignment(SwingConstants.TRAILING);
		imp.addComponent(lblDiameter, 0, 1, 1, 1, GridBagConstraints.EAST);
		imp.addComponent(getFtfDiameter(), 1, 1);
		imp.addComponent(getLblDiameterUnit(), 2, 1);
		imp.addComponent(getLblDiameterInch(),3,1);
		final JLabel lblThickness = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, Equipment.Specimen.Interior.Geometry.Nozzle.LBL_THICKNESS));
		lblThickness.setHorizontalAlignment(SwingConstants.TRAILING);
		imp.addComponent(lblThickness, 0, 2, 1, 1, GridBagConstraints.EAST);
		imp.addComponent(getFtfThickness(), 1, 2);
		imp.addComponent(getLblUnitThickness(), 2, 2);
		imp.addComponent(getLblThicknessInch(),3,2);
		// Two used columns with minimums of 260 and 200 pixels share extra width evenly through
		// weights of 1.0, while only row 0, at least 260 high, grows vertically. The zero and
		// Double.MIN_VALUE trailing entries cover the extra column and row that GridBagLayout
		// keeps past the used ones.
		final GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {260, 200, 0};
		gridBagLayout.rowHeights = new int[]{260, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_imgFirstCylinder = new GridBagConstraints();
		// The picture cell and the form cell both keep a 5-pixel gap at bottom and right.
		gbc_imgFirstCylinder.insets = new Insets(0, 0, 5, 5);
		gbc_imgFirstCylinder.fill = GridBagConstraints.BOTH;
		gbc_imgFirstCylinder.gridx = 0;
		gbc_imgFirstCylinder.gridy = 0;
		add(getImgPanel(), gbc_imgFirstCylinder);

		GridBagConstraints gbc_impNozzleFirstCylinder = new GridBagConstraints();
		gbc_impNozzleFirstCylinder.insets = new Insets(0, 0, 5, 5);
		gbc_impNozzleFirstCylinder.fill = GridBagConstraints.BOTH;
		gbc_impNozzleFirstCylinder.gridx = 1;
		gbc_impNozzleFirstCylinder.gridy = 0;
		add(imp, gbc_impNozzleFirstCylinder);
	}

	/**
	 * No minimum size is set on these three fields, so their size comes from the factory default
	 * and the matrix layout.
	 */
	public NumberImpactTextField<Double> getFtfLength() {
		if (ftfLength == null) {
			ftfLength = UiFactory.createDoubleTextField();
		}
		return ftfLength;
	}

	public NumberImpactTextField<Double> getFtfDiameter() {
		if (ftfDiameter == null) {
			ftfDiameter = UiFactory.createDoubleTextField();
		}
		return ftfDiameter;
	}

	public NumberImpactTextField<Double> getFtfThickness() {
		if (ftfThickness == null) {
			ftfThickness = UiFactory.createDoubleTextField();
		}
		return ftfThickness;
	}

	public JLabel getLblUnitLength() {
		if (lblUnitLength == null) {
			lblUnitLength = new ImpactDistanceUnitLabel();
		}
		return lblUnitLength;
	}

	public JLabel getLblDiameterUnit() {
		if (lblDiameterUnit == null) {
			lblDiameterUnit = new ImpactDistanceUnitLabel();
		}
		return lblDiameterUnit;
	}

	public JLabel getLblUnitThickness() {
		if(lblUnitThickness==null) {
			lblUnitThickness = new ImpactDistanceUnitLabel();
		}
		return lblUnitThickness;
	}

	public ImpactImagePanel getImgPanel() {
		if (imgPanel == null) {
			// Image loads through ResourceService on first request; the panel is non-opaque so the
			// parent background shows, and a 2-pixel black border frames it.
			imgPanel = new ImpactImagePanel(ResourceService.getImageFor("FirstCylinder.png"));
			imgPanel.setOpaque(false);
			imgPanel.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
		}
		return imgPanel;
	}
	
	public JLabel getLblDiameterInch() {
		if (lblDiameterInch == null) {
			// Created with empty text, so this position shows nothing until some caller sets the
			// text; the gray foreground sets it apart from the unit label beside it.
			lblDiameterInch = UiLabelFactory.createUnlocalizedLabelData("");
			lblDiameterInch.setForeground(Color.GRAY);
		}
		return lblDiameterInch;
	}
	
	public JLabel getLblThicknessInch() {
		if (lblThicknessInch == null) {
			lblThicknessInch = UiLabelFactory.createUnlocalizedLabelData("");
			lblThicknessInch.setForeground(Color.GRAY);
		}
		return lblThicknessInch;
	}
}
