/*
 * Title panel variant whose header comes from createTopTitleDarkHoverPanel and whose title label,
 * built by TitlePanel, is recolored white.
 */
package fr.pelnenia.impact.swing.panel;

import fr.m2m.resources.ILocalizedString;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DarkHoverTitlePanel extends TitlePanel {

	public DarkHoverTitlePanel(ILocalizedString title) {
		super(title);
	}

	@Override
	public JPanel createHeaderPanel() {
		return UiPanelFactory.createTopTitleDarkHoverPanel();
	}
	@Override
	public JLabel createLblTitle() {
		JLabel lblTitle = super.createLblTitle();
		lblTitle.setForeground(Color.WHITE);
		return lblTitle;
	}

}
