/*
 * Contract for a banner button that combines action, activation and localized-text services and
 * exposes its container panel and shaped button.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.IActionUiService;
import fr.pelnenia.impact.core.IActivationUiService;
import fr.pelnenia.impact.core.ILocalizedStringUiService;
import fr.pelnenia.impact.core.swing.button.JShapedButton;

import javax.swing.JPanel;

public interface IBannerButton extends IActionUiService, IActivationUiService, ILocalizedStringUiService {

	public JPanel getPnlContainer();

	public JShapedButton getBtn();
	
	}
