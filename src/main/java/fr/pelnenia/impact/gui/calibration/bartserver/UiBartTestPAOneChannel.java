/*
 * Shows one scan pane that fills the whole panel, inside a margin. The pane is created on first
 * request through getScanPane and reused afterwards.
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

public class UiBartTestPAOneChannel extends APanel {
	private ScanLayeredPane scanPane;

	public UiBartTestPAOneChannel(Void v) {
		super(v);
	}

	public UiBartTestPAOneChannel() {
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
		// With a one-by-one grid the 10-pixel gaps never apply, so the single pane fills all space
		// inside the border.
		panel.setLayout(new GridLayout(1, 1, 10, 10));
		panel.add(getScanPane(), 0);

		return panel;
	}

	/**
	 * Returns the single scan pane
	 */
	public ScanLayeredPane getScanPane() {
		// Created once with a BorderLayout for its content; later calls return the same pane.
		if (scanPane == null) {
			scanPane = UiPanelFactory.createEmptyScanPane();
			scanPane.setLayout(new BorderLayout(0, 0));
		}
		return scanPane;
	}
}
