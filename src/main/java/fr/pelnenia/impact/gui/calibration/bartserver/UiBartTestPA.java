/*
 * Shows two scan panes stacked vertically in a one-column grid that fills the panel. Each pane is
 * created on first request through its public getter and reused afterwards, so callers can reach
 * the same pane before or after layout.
 */
package fr.pelnenia.impact.gui.calibration.bartserver;

import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UiBartTestPA extends APanel {
	private ScanLayeredPane topRightScanPane;
	private ScanLayeredPane bottomScanPane;

	public UiBartTestPA(Void v) {
		super(v);
	}

	public UiBartTestPA() {
	}

	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {
		final GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0 };
		gridBagLayout.rowHeights = new int[] { 0 };
		gridBagLayout.columnWeights = new double[] { 1.0 };
		gridBagLayout.rowWeights = new double[] { 1.0 };
		setLayout(gridBagLayout);

		// Single cell stretched on both axes, so the stacked panes get all available space.
		final GridBagConstraints gbcRightPanel = new GridBagConstraints();
		gbcRightPanel.fill = GridBagConstraints.BOTH;
		gbcRightPanel.gridx = 0;
		gbcRightPanel.gridy = 0;
		add(createRightPanel(), gbcRightPanel);
	}

	/**
	 * Builds the right panel.
	 */
	private JPanel createRightPanel() {

		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(10, 5, 10, 5));
		// Two rows and one column, so the panes share the height equally with a 10-pixel gap
		// between them.
		panel.setLayout(new GridLayout(2, 1, 10, 10));

		// The explicit indexes 0 and 1 put the top pane first and the bottom pane second in the
		// grid.
		panel.add(getTopRightScanPane(), 0);
		panel.add(getBottomRightScanPane(), 1);

		return panel;
	}

	/**
	 * Returns the top right panel
	 */
	public ScanLayeredPane getTopRightScanPane() {
		// Created once with a BorderLayout for its content; later calls return the same pane.
		if (topRightScanPane == null) {
			topRightScanPane = UiPanelFactory.createEmptyScanPane();
			topRightScanPane.setLayout(new BorderLayout(0, 0));
		}
		return topRightScanPane;
	}

	/**
	 * Returns the bottom right panel
	 */
	public ScanLayeredPane getBottomRightScanPane() {
		if (bottomScanPane == null) {
			bottomScanPane = UiPanelFactory.createEmptyScanPane();
			bottomScanPane.setLayout(new BorderLayout(0, 0));
		}
		return bottomScanPane;
	}
}
