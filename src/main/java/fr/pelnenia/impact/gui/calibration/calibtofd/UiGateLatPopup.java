package fr.pelnenia.impact.gui.calibration.calibtofd;

import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.m2m.resources.ILocalizedString;

import javax.swing.JComboBox;

/**
 * Lateral-gate popup; it only exposes the shared combos under gate-specific names.
 */
public class UiGateLatPopup extends AUiGatePopup {

	/**
	 * Constructeur
	 * 
	 * @param title le titre de la fenêtre
	 */
	public UiGateLatPopup(final ILocalizedString title) {
		super(title);
	}

	/**
	 * Constructeur
	 * 
	 * @param title le titre de la fenêtre
	 * @param titleHeight la taille en ligne du titre
	 */
	public UiGateLatPopup(final ILocalizedString title, final int titleHeight) {
		super(title, titleHeight);
	}

	/**
	 * get cbbDetection.
	 * 
	 * @return cbbDetection
	 */
	public JComboBox<EnumModeDetection> getGateLatCbbDetection() {
		// Same instance as getCbbDetection(), so reading either one gives the same selection.
		return getCbbDetection();
	}

	/**
	 * get cbbThresholdType.
	 * 
	 * @return cbbThresholdType
	 */
	public JComboBox<EnumThresholdType> getGateLatCbbThresholdType() {
		return getCbbThresholdType();
	}
}
