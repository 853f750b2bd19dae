/*
 * Builds a popup that edits two numbers for a calibration point: an angle in degrees and a
 * compensation in dB, each with its own caption and unit label. Each component is created lazily
 * by its public getter, so later calls return the same instance. initIHM runs the superclass setup
 * and then initComponents, which arranges the angle and compensation components in one row and
 * adds that row to the content panel. Callers read and fill the fields through the getters.
 * setMode switches the title between the edit and add strings, and setPointId rewrites the point
 * label.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UiBeamBalancingEditBeamPopup extends EmptyImpactPopupCancelValidEx {
	/*
	 * Gestionnaire de ressources.
	 */
	private static final IResourceBundle bundle = ResourceService.getDefault().getBundle();
	/**
	 * Panel principal du popup, contenant les composantes graphiques associees a la saisie.
	 */
	private ImpactMatrixPanel panel;
	/**
	 * Label faisant reference au point sur lequel est faite la calibration.
	 */
	private ImpactLabel lblPoint;
	/**
	 * ID du point de calibration
	 */
	private int pointId = 0;
	/**
	 * Etiquette d'angle du faisceau (angular offset) dans le panneau central.
	 */
	private JLabel lblBeamAngle;
	/**
	 * Champ de saisie de l'angle du faisceau (angular offset).
	 */
	private NumberImpactTextField<Double> ftfBeamAngle;
	/**
	 * Etiquette d'unite de l'angle du faisceau (degree).
	 */
	private ImpactUnitLabel lblBeamAngleUnit;
	/**
	 * Etiquette de compensation dans le panneau central.
	 */
	private JLabel lblCompensation;
	/**
	 * Champ de saisie de la compensation (amplitude compensation).
	 */
	private NumberImpactTextField<Double> ftfCompensation;
	/**
	 * Etiquette d'unite de la compensation (dB).
	 */
	private JLabel lblCompensationUnit;
	/**
	 * Etiquette de detection dans le panneau central.
	 */
	private JLabel lblDetected;
	/**
	 * Champ de saisie de l'amplitude de detection (detected amplitude).
	 */
	private ImpactTextField ftfDetected;
	/**
	 * Etiquette d'unite de l'amplitude de detection (%).
	 */
	private JLabel lblDetectedUnit;
	
	/**
	 * Base text of the point label. setPointId appends the id and a colon to it rather than
	 * replacing it, so it is kept as a field and reused on every call.
	 */
	private final ILocalizedString lsLblPoint = new LocalizedString(bundle,
			LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_POINT);

	
	public UiBeamBalancingEditBeamPopup() {
		// The popup starts with the edit title, which matches the EDIT mode set just below.
		// setMode replaces this title later if asked to.
		super(editString, 270);
		
		setFixedWidth(500);
		// The field is assigned directly instead of through setMode, because the title passed to
		// the superclass already matches EDIT.
		mode = EditMode.EDIT;
	}
	@Override
	public void initIHM() {
		// The superclass setup runs before this class adds its own row of components to the
		// content panel.
		super.initIHM();
		
		initComponents();
	}
	
	/*
	 * Initialisation des composantes graphiques de la fenetre, appelee par initIHM.
	 */
	private void initComponents() {
		// Seven widths cover columns 0 to 6. Column 0 receives no component. Columns 1 to 3 hold
		// the angle caption, field and unit, and columns 4 to 6 hold the compensation caption,
		// field and unit. Column 4 is given 120.
		int [] columnWidths = { 0, 60, 70, 30, 120, 70, 30 };
		// Only row 0 receives components below.
		int [] rowHeights = { 0, 0 };
		panel = new ImpactMatrixPanel();
		panel.setLayout(columnWidths, rowHeights);
		
		// Captions anchor east and units anchor west, so each centred field sits between its
		// caption and its unit.
		panel.addComponent(getLblBeamAngle(),1,0,GridBagConstraints.EAST);
		panel.addComponent(getFtfBeamAngle(),2,0,GridBagConstraints.CENTER);
		panel.addComponent(getLblBeamAngleUnit(),3,0,GridBagConstraints.WEST);
		
		panel.addComponent(getLblCompensation(),4,0,GridBagConstraints.EAST);
		panel.addComponent(getFtfCompensation(),5,0,GridBagConstraints.CENTER);
		panel.addComponent(getLblCompensationUnit(),6,0,GridBagConstraints.WEST);
		
		getContentPanel().add(panel, BorderLayout.WEST);
	}
	
	public ImpactLabel getLblPoint() {
		if (lblPoint == null) {
			// The label is built once. Later calls return the same label, whose text setPointId
			// may already have replaced.
			lblPoint = UiLabelFactory.createLabelParametre(lsLblPoint);
			lblPoint.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		
		return lblPoint;
	}
	
	public int getPointId() {
		return pointId;
	}
	/**
	 * The id is stored before the label changes, so getPointId returns the new value right away.
	 * For pointId 3 the label shows the base text followed by " 3" and " :". The label is created
	 * here if no earlier call to getLblPoint has built it.
	 */
	public void setPointId(int pointId) {
		this.pointId = pointId;
		getLblPoint().setLocalizedString(new LocalizedStringConcat(lsLblPoint,
				new LocalizedStringConstant(" " + pointId),
				new LocalizedStringConstant(" :")
		));
	}
	
	public JLabel getLblBeamAngle() {
		if (lblBeamAngle == null) {
			lblBeamAngle = UiLabelFactory.createLabelParametre(
							  new LocalizedString(
							    bundle,
							    LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_BEAM_ANGLE
							  )
							);
			lblBeamAngle.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		
		return lblBeamAngle;
	}
	public NumberImpactTextField<Double> getFtfBeamAngle() {
		if (ftfBeamAngle == null) {
			// The field is created on the first call and shared by every later call, so callers
			// reading or setting the angle all work on the one instance placed in the panel.
			ftfBeamAngle = UiFactory.createDoubleTextField();
		}
		
		return ftfBeamAngle;
	}
	public JLabel getLblBeamAngleUnit() {
		if (lblBeamAngleUnit == null) {
			lblBeamAngleUnit = new ImpactUnitLabel(EnumUnit.DEGREE);
			lblBeamAngleUnit.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		
		return lblBeamAngleUnit;
	}
	
	public JLabel getLblCompensation() {
		if (lblCompensation == null) {
			lblCompensation = UiLabelFactory.createLabelParametre(
							  new LocalizedString(
							      bundle,
							      LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_COMPENSATION
							  )
							);
			lblCompensation.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		
		return lblCompensation;
	}
	public NumberImpactTextField<Double> getFtfCompensation() {
		if (ftfCompensation == null) {
			ftfCompensation = UiFactory.createDoubleTextField();
		}
		
		return ftfCompensation;
	}
	public JLabel getLblCompensationUnit() {
		if (lblCompensationUnit == null) {
			// The dB unit is a fixed text that is not localized, unlike the degree and percent
			// units, which come from EnumUnit.
			lblCompensationUnit = UiLabelFactory.createUnlocalizedLabelParametre("dB");
			lblCompensationUnit.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		
		return lblCompensationUnit;
	}
	
	public JLabel getLblDetected() {
		if (lblDetected == null) {
			lblDetected = UiLabelFactory.createLabelParametre(
							  new LocalizedString(
							      bundle,
							      LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_DETECTED
							  )
					      );
			lblDetected.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		
		return lblDetected;
	}
	public ImpactTextField getFtfDetected() {
		if (ftfDetected == null) {
			// The detected amplitude uses a string field, not a Double field like the angle and
			// compensation, so its content is not typed as a number.
			ftfDetected = UiFactory.createStringTextField();
		}
		
		return ftfDetected;
	}
	public JLabel getLblDetectedUnit() {
		if (lblDetectedUnit == null) {
			lblDetectedUnit = new ImpactUnitLabel(EnumUnit.PERCENT);
			lblDetectedUnit.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		
		return lblDetectedUnit;
	}
	
	/**
	 * Set to EDIT by the constructor. Only setMode changes it afterwards.
	 */
	private EditMode mode;
	
	private static ILocalizedString editString = new LocalizedString(bundle,
		LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_EDIT_BEAM);
	private static ILocalizedString addString = new LocalizedString(bundle,
		LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_ADD_BEAM);
	
	public enum EditMode {
		EDIT,
		ADD
	}
	public void setMode(EditMode mode) {
		// The mode is stored before the switch, so a null mode is kept and the switch on it then
		// throws NullPointerException.
		this.mode = mode;
		
		switch(mode) {
		case ADD:
			setPopupTitle(addString);
			break;
		case EDIT:
			setPopupTitle(editString);
			break;
		// This branch throws UnsupportedOperationException for any constant other than ADD and
		// EDIT, which leaves the title unchanged.
		default:
			throw new UnsupportedOperationException();
		}
	}
	public EditMode getMode() {
		return mode;
	}
}
