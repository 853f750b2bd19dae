/*
 * Builds the operator side panel of the amplitude calibration screen inside one ImpactMatrixPanel:
 * angle and reflector parameters with unit labels, two red warning labels and a completion label.
 * The constructor runs initComponents, which fills the panel through the lazy getters. Each widget
 * is therefore created on first access, and the same instance is handed to callers that set or
 * read its values. The shot number, radius, thickness and reflector-button getters create their
 * widgets on demand for callers outside fillCenterPanel.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.avg;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLineMultiValue;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumAVGMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class UiOperatorPanelAvg extends APanel {

	/**
	 * Fetched once when the class loads and shared by every instance; several getters still fetch
	 * the bundle from ResourceService directly.
	 */
	private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private JLabel lblDegreeUnit;
	private JLabel lblAngle;

	private NumberImpactTextField<Integer> ftfShotNumber;
	private NumberImpactTextField<Double> ftfAngle;

	private ImpactButtonGroup bgReflectorConfig;
	private JRadioButton rdbSideDrilledHole;
	private JRadioButton rdbRadiusPlane;

	private NumberImpactTextField<Double> ftfDepth;
	private NumberImpactTextField<Double> ftfDiameter;
	private NumberImpactTextField<Double> ftfRadius;
	private NumberImpactTextField<Double> ftfThickness;

	private JLabel lblDepthUnit;
	private JLabel lblDiameterUnit;
	private JLabel lblRadiusUnit;
	private JLabel lblThicknessUnit;
	private JLabel lblComputeERFFinished;

	/**
	 * Both labels are keyed by EMsgWarningAvg: the first holds the focal-depth and reflector
	 * texts, and the second holds the PRF text.
	 */
	private ImpactLabelMultiLineMultiValue<EMsgWarningAvg> warningMsg;
	private ImpactLabelMultiLineMultiValue<EMsgWarningAvg> warningMsg2;

	public UiOperatorPanelAvg() {
		super();
		initComponents();
	}

	/**
	 * Empty because the constructor already builds the components, so calling it has no effect.
	 */
	@Override
	public void initIHM() {
	}

	private void fillCenterPanel() {

		int[] columnWidths = { 5, 50, 70, 70, 50, 5 };
		int[] rowHeights = { 0, 0, 0, 0, 0, 0, 0 };

		ImpactMatrixPanel panel = new ImpactMatrixPanel(columnWidths, rowHeights);
		add(panel);

		// Placed at column 1, row 0, spanning 5 columns and 1 row and filling horizontally. The
		// second warning and the completion label use the same span.
		panel.addComponent(getWarningMsg(), 1, 0, 5, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL);
		panel.addComponent(UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_ANGLE_CONFIGURATION)), 1, 1, 3, 1, GridBagConstraints.WEST);
		// The angle label, field and degree unit share row 2 in columns 2 to 4. The depth and
		// diameter rows below repeat the same label, field and unit pattern.
		panel.addComponent(getLblAngle(), 2, 2, GridBagConstraints.EAST);
		panel.addComponent(getFtfAngle(), 3, 2);
		panel.addComponent(getLblDegreeUnit(), 4, 2);
		panel.addComponent(
				UiLabelFactory.createLabelMultiLineParametreBoldBigger(
						new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_REFLECTOR_CONFIGURATION), 300),
				1, 3, 4, 1, GridBagConstraints.WEST);
		panel.addComponent(UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_DEPTH)), 2, 4, GridBagConstraints.EAST);
		panel.addComponent(getFtfDepth(), 3, 4);
		panel.addComponent(getLblDepthUnit(), 4, 4);
		panel.addComponent(UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_DIAMETER)), 2, 5, GridBagConstraints.EAST);
		panel.addComponent(getFtfDiameter(), 3, 5);
		panel.addComponent(getLblDiameterUnit(), 4, 5);
		panel.addComponent(getWarningMsg2(), 1, 6, 5, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL);
		panel.addComponent(getLblComputeERFFinished(), 1, 9, 5, 1, GridBagConstraints.WEST);
	}

	public ImpactLabelMultiLineMultiValue<EMsgWarningAvg> getWarningMsg() {
		if (warningMsg == null) {
			// Only the texts are registered here and no value is selected, so which warning shows
			// is left to callers.
			warningMsg = UiLabelFactory.createLabelMultiLineMultiValue(EMsgWarningAvg.class, 340);
			warningMsg.addValue(EMsgWarningAvg.FOCAL_DEPTH,
					new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_WARNING_FOCAL_DEPTH));
			warningMsg.addValue(EMsgWarningAvg.REFLECTOR,
					new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_WARNING_REFLECTOR));

			// With opacity off, Swing does not fill the pink background set next, so only the red
			// text colour takes visible effect.
			warningMsg.setOpaque(false);
			warningMsg.setBackground(new Color(255, 240, 240));
			warningMsg.setForeground(Color.RED);
		}
		return warningMsg;
	}

	public ImpactLabelMultiLineMultiValue<EMsgWarningAvg> getWarningMsg2() {
		if (warningMsg2 == null) {
			warningMsg2 = UiLabelFactory.createLabelMultiLineMultiValue(EMsgWarningAvg.class, 340);
			warningMsg2.addValue(EMsgWarningAvg.PRF, new LocalizedString(resourceBundle, Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_WARNING_PRF));
			// Unlike the first warning label, this one selects its only entry, PRF, as soon as it
			// is created.
			warningMsg2.setValue(EMsgWarningAvg.PRF);

			warningMsg2.setBackground(new Color(255, 240, 240));
			warningMsg2.setForeground(Color.RED);
		}
		return warningMsg2;
	}

	public NumberImpactTextField<Integer> getFtfShotNumber() {
		if (ftfShotNumber == null) {
			ftfShotNumber = UiFactory.createIntegerTextField();
			// The shot number, angle and depth fields are display-only: setEditable(false) blocks
			// typing but leaves them enabled, unlike the radius and thickness fields.
			ftfShotNumber.setEditable(false);
		}
		return ftfShotNumber;
	}

	public JLabel getLblAngle() {
		if (lblAngle == null) {
			lblAngle = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_ANGLE));
		}
		return lblAngle;
	}

	public NumberImpactTextField<Double> getFtfAngle() {
		if (ftfAngle == null) {
			ftfAngle = UiFactory.createDoubleTextField();
			ftfAngle.setEditable(false);
		}
		return ftfAngle;
	}

	public JLabel getLblDegreeUnit() {
		if (lblDegreeUnit == null) {
			// Fixed to degrees, whereas the distance unit labels below take no unit argument, and
			// each field gets its own instance.
			lblDegreeUnit = new ImpactUnitLabel(EnumUnit.DEGREE);
		}
		return lblDegreeUnit;
	}

	/**
	 * Maps each EnumAVGMode reflector mode to its radio button, creating the buttons through their
	 * private getters on the first call. The buttons start disabled, so a user click cannot change
	 * the selection while they stay that way.
	 */
	public ImpactButtonGroup getBgReflectorConfig() {
		if (bgReflectorConfig == null) {
			bgReflectorConfig = UiFactory.createImpactButtonGroup();
			bgReflectorConfig.addButtonForKey(EnumAVGMode.SDH, getRdbSideDrilledHole());
			bgReflectorConfig.addButtonForKey(EnumAVGMode.PLANE_RADIUS, getRdbRadiusPlane());
		}
		return bgReflectorConfig;
	}

	private JRadioButton getRdbSideDrilledHole() {
		if (rdbSideDrilledHole == null) {
			rdbSideDrilledHole = UiButtonFactory
					.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.RDB_SIDE_DRILLED_HOLE));
			rdbSideDrilledHole.setEnabled(false);
		}
		return rdbSideDrilledHole;
	}

	private JRadioButton getRdbRadiusPlane() {
		if (rdbRadiusPlane == null) {
			rdbRadiusPlane = UiButtonFactory
					.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.RDB_RADIUS_PLANE));
			rdbRadiusPlane.setEnabled(false);
		}
		return rdbRadiusPlane;
	}

	public NumberImpactTextField<Double> getFtfDepth() {
		if (ftfDepth == null) {
			ftfDepth = UiFactory.createDoubleTextField();
			ftfDepth.setEditable(false);
		}
		return ftfDepth;
	}

	public NumberImpactTextField<Double> getFtfDiameter() {
		if (ftfDiameter == null) {
			// Diameter is the only field placed in the layout that is left editable.
			ftfDiameter = UiFactory.createDoubleTextField();
		}
		return ftfDiameter;
	}

	public NumberImpactTextField<Double> getFtfRadius() {
		if (ftfRadius == null) {
			ftfRadius = UiFactory.createDoubleTextField();
			// setEnabled(false) greys the field out entirely rather than only blocking edits.
			ftfRadius.setEnabled(false);
		}
		return ftfRadius;
	}

	public NumberImpactTextField<Double> getFtfThickness() {
		if (ftfThickness == null) {
			ftfThickness = UiFactory.createDoubleTextField();
			ftfThickness.setEnabled(false);
		}
		return ftfThickness;
	}

	public JLabel getLblDepthUnit() {
		if (lblDepthUnit == null) {
			lblDepthUnit = new ImpactDistanceUnitLabel();
		}
		return lblDepthUnit;
	}

	public JLabel getLblDiameterUnit() {
		if (lblDiameterUnit == null) {
			lblDiameterUnit = new ImpactDistanceUnitLabel();
		}
		return lblDiameterUnit;
	}

	public JLabel getLblRadiusUnit() {
		if (lblRadiusUnit == null) {
			lblRadiusUnit = new ImpactDistanceUnitLabel();
		}
		return lblRadiusUnit;
	}

	public JLabel getLblThicknessUnit() {
		if (lblThicknessUnit == null) {
			lblThicknessUnit = new ImpactDistanceUnitLabel();
		}
		return lblThicknessUnit;
	}

	public JLabel getLblComputeERFFinished() {
		if (lblComputeERFFinished == null) {
			lblComputeERFFinished = UiLabelFactory.createLabelParametreBoldBigger(
					new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_COMPUTE_ERF_FINISHED));
		}
		return lblComputeERFFinished;
	}

	/**
	 * Turns off opacity so the parent's background shows through, then builds the grid. Within
	 * this class it is called only from the constructor.
	 */
	private void initComponents() {
		setOpaque(false);
		fillCenterPanel();
	}

	/**
	 * Keys for the two warning labels: the FOCAL_DEPTH and REFLECTOR texts are registered on
	 * getWarningMsg, and PRF on getWarningMsg2.
	 */
	public static enum EMsgWarningAvg {
		FOCAL_DEPTH, REFLECTOR,
		PRF;
	}
}
