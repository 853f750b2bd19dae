/*
 * Builds a transparent Swing panel for the FTP zone parameters: an origin combo box, a read-only
 * step field, and number fields for width, depth, height and X offset, each with a label and a
 * unit label, placed on an ImpactMatrixPanel grid. The constructor runs initComponents, which
 * places every widget by calling its getter. Each getter creates its component on the first call
 * and returns that same instance afterwards, so outside code reading or filling the fields works
 * on the exact widgets shown in the grid. Rows 0 to 2 hold the controls and row 3 holds a
 * separator.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactBorderFactory;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.icon.CircularColorIcon;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UiFTPPanelZone extends JPanel {
	/**
	 * All widgets stay null until their getter first runs; code in this class reaches them through
	 * the getters rather than the fields, so nothing sees a null.
	 */
	private ImpactComboBox<EnumFTPOrigin> cbxOrigin;
	private NumberImpactTextField<java.lang.Double> ftfHauteur;
	private NumberImpactTextField<java.lang.Double> ftfLargeur;
	private NumberImpactTextField<java.lang.Double> ftfProfondeur;
	private NumberImpactTextField<Double> ftfOffsetX;
	private NumberImpactTextField<Double> ftfStep;
	private JLabel lblHauteurUnit;
	private JLabel lblLargeurUnit;
	private JLabel lblProfondeurUnit;
	private JLabel lblOffsetXUnit;
	private JLabel lblStepUnit;
	private JLabel lblZone;
	private JLabel lblOrigin;
	private JLabel lblStep;
	private JLabel lblWidth;
	private JLabel lblDepth;
	private JLabel lblHeight;
	private JLabel lblOffsetX;
	
	/**
	 * The panel is complete once this returns, because initComponents forces creation of every
	 * component.
	 */
	public UiFTPPanelZone() {
		initComponents();
	}

	private void initComponents() {
		this.setOpaque(false);
		// Nine column widths line up with the nine-column span of the separator in row 3; column 8
		// gets no component and only adds a small right margin.
		int[] colW = { 120, 25, 60, 60, 50, 80, 60, 50, 7 };
		int[] lignesH = { 0, 0, 0, 0, 0, 0 };
		ImpactMatrixPanel panel = new ImpactMatrixPanel(colW, lignesH);

		/* Ligne 0 */
		panel.addComponent(getLblZone(), 0, 0, GridBagConstraints.EAST);
		// The origin combo starts at column 3 and spans columns 3 and 4, filling horizontally, so
		// it is as wide as a field plus its unit label in the rows below.
		panel.addComponent(getLblOrigin(), 2, 0, GridBagConstraints.EAST);
		panel.addComponent(getCbxOrigin(), 3, 0, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
		panel.addComponent(getLblStep(), 5, 0, GridBagConstraints.EAST);
		// The step field fills its cell in both directions, like the depth field in column 6 of
		// the next row.
		panel.addComponent(getFtfStep(), 6, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblStepUnit(), 7, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);

		/* Ligne 1 */
		panel.addComponent(getLblWidth(), 2, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);
		// Width and height sit under the origin combo in column 3, with their unit labels in
		// column 4, while depth and offset reuse columns 5 to 7 under the step controls.
		panel.addComponent(getFtfLargeur(), 3, 1, GridBagConstraints.CENTER);
		panel.addComponent(getLblLargeurUnit(), 4, 1, GridBagConstraints.WEST);
		panel.addComponent(getLblDepth(), 5, 1, GridBagConstraints.EAST);
		panel.addComponent(getFtfProfondeur(), 6, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblProfondeurUnit(), 7, 1, GridBagConstraints.WEST);

		/* Ligne 2 */
		panel.addComponent(getLblHeight(), 2, 2, GridBagConstraints.EAST);
		panel.addComponent(getFtfHauteur(), 3, 2, GridBagConstraints.CENTER);
		panel.addComponent(getLblHauteurUnit(), 4, 2, GridBagConstraints.WEST);
		panel.addComponent(getLblOffsetX(), 5, 2, GridBagConstraints.EAST);
		panel.addComponent(getFtfOffsetX(), 6, 2, GridBagConstraints.CENTER);
		panel.addComponent(getLblOffsetXUnit(), 7, 2, GridBagConstraints.WEST);

		/* Ligne 3 */
		panel.addHSeparator(0, 3, 9);

		// The grid is added to this panel with JPanel's default FlowLayout, so it keeps its
		// preferred size instead of stretching.
		this.add(panel);
	}

	public JLabel getLblZone() {
		if (lblZone == null) {
			// The zone label is the only bold one and the only one with an icon, marking the
			// section header in column 0.
			lblZone = UiLabelFactory.createLabelParametreBold(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_ZONE));
			// The circular icon is drawn in the zone pastille colour at size 12.
			lblZone.setIcon(new CircularColorIcon(UiColorFactory.General.View.PastilleIcon.ZONE_PASTILLEICON, 12));
			// Trailing alignment keeps the text against the cell's right side, next to the
			// controls, as with the other parameter labels.
			lblZone.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblZone;
	}
	
	public JLabel getLblOrigin() {
		if (lblOrigin == null) {
			lblOrigin = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_ORIGIN));
			lblOrigin.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblOrigin;
	}
	
	public JLabel getLblStep() {
		if (lblStep == null) {
			lblStep = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_STEP));
			lblStep.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblStep;
	}
	
	public JLabel getLblWidth() {
		if (lblWidth == null) {
			lblWidth = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_WIDTH));
			lblWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblWidth;
	}
	
	public JLabel getLblDepth() {
		if (lblDepth == null) {
			lblDepth = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_DEPTH));
			lblDepth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblDepth;
	}
	
	public JLabel getLblHeight() {
		if (lblHeight == null) {
			lblHeight = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_HEIGHT));
			lblHeight.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblHeight;
	}
	
	public JLabel getLblOffsetX() {
		if (lblOffsetX == null) {
			lblOffsetX = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_OFFSET));
			lblOffsetX.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblOffsetX;
	}

	public ImpactComboBox<EnumFTPOrigin> getCbxOrigin() {
		if (cbxOrigin == null) {
			cbxOrigin = UiFactory.createComboBox();
			// The model holds every EnumFTPOrigin constant in declaration order.
			// DefaultComboBoxModel selects the first constant when the array is not empty, so the
			// combo never starts with no selection.
			cbxOrigin.setModel(new DefaultComboBoxModel<EnumFTPOrigin>(EnumFTPOrigin.values()));
		}
		return cbxOrigin;
	}

	public NumberImpactTextField<java.lang.Double> getFtfHauteur() {
		if (ftfHauteur == null) {
			// The height border takes the Z scale colour and the width border takes the X scale
			// colour; depth and offset fields get no coloured border.
			ftfHauteur = UiFactory
					.createDoubleTextFieldWithBorder(ImpactBorderFactory.createTextFieldBorder(UiColorFactory.General.View.Scale.Z));
		}
		return ftfHauteur;
	}

	public NumberImpactTextField<java.lang.Double> getFtfLargeur() {
		if (ftfLargeur == null) {
			ftfLargeur = UiFactory
					.createDoubleTextFieldWithBorder(ImpactBorderFactory.createTextFieldBorder(UiColorFactory.General.View.Scale.X));
		}
		return ftfLargeur;
	}

	public NumberImpactTextField<java.lang.Double> getFtfProfondeur() {
		if (ftfProfondeur == null) {
			ftfProfondeur = UiFactory.createDoubleTextField();
		}
		return ftfProfondeur;
	}

	public NumberImpactTextField<Double> getFtfOffsetX() {
		if (ftfOffsetX == null) {
			ftfOffsetX = UiFactory.createDoubleTextField();
		}
		return ftfOffsetX;
	}

	public NumberImpactTextField<Double> getFtfStep() {
		if (ftfStep == null) {
			ftfStep = UiFactory.createDoubleTextField();
			// The step field is both non-editable and disabled, so the user cannot type a value;
			// other code must set it through getFtfStep.
			ftfStep.setEditable(false);
			ftfStep.setEnabled(false);
		}
		return ftfStep;
	}

	public JLabel getLblHauteurUnit() {
		if (lblHauteurUnit == null) {
			// Height, width, X offset and depth each get their own ImpactDistanceUnitLabel
			// instance, because a Swing component can sit in only one parent cell.
			lblHauteurUnit = new ImpactDistanceUnitLabel();
		}
		return lblHauteurUnit;
	}

	public JLabel getLblLargeurUnit() {
		if (lblLargeurUnit == null) {
			lblLargeurUnit = new ImpactDistanceUnitLabel();

		}
		return lblLargeurUnit;
	}

	public JLabel getLblOffsetXUnit() {
		if (lblOffsetXUnit == null) {
			lblOffsetXUnit = new ImpactDistanceUnitLabel();
		}
		return lblOffsetXUnit;
	}

	public JLabel getLblProfondeurUnit() {
		if (lblProfondeurUnit == null) {
			lblProfondeurUnit = new ImpactDistanceUnitLabel();
		}
		return lblProfondeurUnit;
	}
	
	public JLabel getLblStepUnit() {
		if (lblStepUnit == null) {
			// The step unit label is built with two units, points per millimetre and points per
			// inch; ImpactUnitLabel decides which of them it displays.
			lblStepUnit = new ImpactUnitLabel(EnumUnit.POINT_PER_MILIMETER, EnumUnit.POINT_PER_INCH);
		}
		return lblStepUnit;
	}
}
