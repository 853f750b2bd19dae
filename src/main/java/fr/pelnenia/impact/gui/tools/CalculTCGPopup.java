/*
 * Popup built on MessagePopupOK that shows a fixed localized success label above the given
 * message, with the message text greyed and its margin removed.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.JLabel;

public final class CalculTCGPopup extends MessagePopupOK {

	/**
	 * Composant graphique.
	 */
	private ImpactLabel lblResult;

	/**
	 * Constructeur de la fenêtre.
	 * 
	 * @param message message
	 */
	public CalculTCGPopup(ILocalizedString message) {
		// Passes a fixed identifier string, together with the caller's message, on to
		// MessagePopupOK.
		super("Settings_AmplitudeCalibration_AdvancedTCG_CalculPopupOK", message);
	}

	@Override
	public void initIHM() {
		// super.initIHM runs first, so the content panel and message pane exist before the label
		// is added and the pane is restyled.
		super.initIHM();
		this.initComponents();
	}

	/**
	 * Initialisation des composants graphiques.
	 */
	private void initComponents() {
		this.getContentPanel().add(this.getLblResult(), BorderLayout.NORTH);
		this.getMessageEditorPane().setMargin(new Insets(0, 0, 0, 0));
		this.getMessageEditorPane().setForeground(new Color(150, 150, 150));
	}

	/**
	 * @return le label de résultat du calcul
	 */
	private JLabel getLblResult() {
		// The label is created on first call and reused afterwards, so its font and colour are set
		// only once.
		if (this.lblResult == null) {
			this.lblResult = UiLabelFactory.createClassicLabel(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpCompute.LBL_TCG_COMPUTING_SUCCESSFUL));
			this.lblResult.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE);
			this.lblResult.setForeground(Color.BLACK);
		}
		return this.lblResult;
	}

	@Override
	public boolean isSingleton() {
		// Always true: this popup reports itself as single-instance to whatever code checks
		// isSingleton.
		return true;
	}
}
