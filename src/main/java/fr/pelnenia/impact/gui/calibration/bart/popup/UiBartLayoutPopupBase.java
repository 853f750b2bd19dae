/*
 * Gives the layout popups a four-column, two-row matrix panel placed in the center of the popup's
 * content area. Subclasses must call this initIHM before getPanel, which returns null until then.
 */
package fr.pelnenia.impact.gui.calibration.bart.popup;

import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;

import java.awt.BorderLayout;
import java.awt.Insets;

public abstract class UiBartLayoutPopupBase extends EmptyImpactPopupCancelValidEx {

	private ImpactMatrixPanel panel;

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	private void initComponents() {

		final int[] colW = { 0, 0, 0, 0 };
		// Both rows are fixed at 50, which gives each subclass at most two rows of pairs.
		final int[] rowH = { 50, 50 };

		panel = new ImpactMatrixPanel(colW, rowH);

		panel.setDefaultInsets(new Insets(2, 5, 2, 5));

		getContentPanel().add(panel, BorderLayout.CENTER);

	}

	public ImpactMatrixPanel getPanel() {
		return panel;
	}

}
