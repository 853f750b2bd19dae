/*
 * Shows four channel views, labeled Ch1 to Ch4, in a two-by-two grid that fills the whole panel.
 * Each view is a scan pane, created on first request through its public getter and reused
 * afterwards, so other code can reach the same pane before or after layout. GridLayout fills cells
 * row by row in the order they are added, which puts Ch1 top-left, Ch2 top-right, Ch3 bottom-left
 * and Ch4 bottom-right.
 */
package fr.pelnenia.impact.gui.calibration.bartserver;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UiBartTestConv extends APanel {
	private ScanLayeredPane northWestScanPane;
	private ScanLayeredPane northEastScanPane;
	private ScanLayeredPane southWestScanPane;
	private ScanLayeredPane southEastScanPane;

	public UiBartTestConv(Void v) {
		super(v);
	}

	public UiBartTestConv() {
	}

	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {

		// A single cell with weight 1.0 on both axes, together with fill BOTH below, makes the
		// grid take all space the panel gets.
		final GridBagLayout layoutComp = new GridBagLayout();
		layoutComp.columnWidths = new int[] { 0 };
		layoutComp.rowHeights = new int[] { 0 };
		layoutComp.columnWeights = new double[] { 1.0 };
		layoutComp.rowWeights = new double[] { 1.0 };
		setLayout(layoutComp);

		final GridBagConstraints gbc_t = new GridBagConstraints();
		gbc_t.gridy = 0;
		gbc_t.gridx = 0;
		gbc_t.fill = GridBagConstraints.BOTH;
		add(createRightPanel(), gbc_t);
	}

	/**
	 * Builds the right panel.
	 */
	private JPanel createRightPanel() {

		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		// Margins of 10 at top, bottom and right and none at left.
		panel.setBorder(new EmptyBorder(10, 0, 10, 10));
		// Two rows and two columns with 10-pixel gaps between cells.
		panel.setLayout(new GridLayout(2, 2, 10, 10));

		final JPanel panel1 = UiPanelFactoryUtils.createNonOpaquePanel();
		panel1.setLayout(new BorderLayout(0, 0));
		// Added first, so it takes the top-left cell.
		panel.add(panel1);
		// The channel names are fixed strings and are not translated.
		panel1.add(UiLabelFactory.createUnlocalizedLabelParametreBold("Ch1"), BorderLayout.NORTH);
		panel1.add(getNorthWestScanPane(), BorderLayout.CENTER);

		final JPanel panel2 = UiPanelFactoryUtils.createNonOpaquePanel();
		panel2.setLayout(new BorderLayout(0, 0));
		panel.add(panel2);
		panel2.add(UiLabelFactory.createUnlocalizedLabelParametreBold("Ch2"), BorderLayout.NORTH);
		panel2.add(getNorthEastScanPane(), BorderLayout.CENTER);

		final JPanel panel3 = UiPanelFactoryUtils.createNonOpaquePanel();
		panel3.setLayout(new BorderLayout(0, 0));
		panel.add(panel3);
		panel3.add(UiLabelFactory.createUnlocalizedLabelParametreBold("Ch3"), BorderLayout.NORTH);
		panel3.add(getSouthWestScanPane(), BorderLayout.CENTER);

		final JPanel panel4 = UiPanelFactoryUtils.createNonOpaquePanel();
		// Added last, so it takes the bottom-right cell; setting its layout after this add still
		// comes before its own children are added.
		panel.add(panel4);
		panel4.setLayout(new BorderLayout(0, 0));
		panel4.add(UiLabelFactory.createUnlocalizedLabelParametreBold("Ch4"), BorderLayout.NORTH);
		panel4.add(getSouthEastScanPane(), BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Returns the top left scan pane
	 */
	public ScanLayeredPane getNorthWestScanPane() {
		// Creates the pane on first call with a BorderLayout for its content; later calls return
		// the same pane.
		if (northWestScanPane == null) {
			northWestScanPane = UiPanelFactory.createEmptyScanPane();
			northWestScanPane.setLayout(new BorderLayout(0, 0));
		}
		return northWestScanPane;
	}

	/**
	 * Returns the north east scan pane
	 */
	public ScanLayeredPane getNorthEastScanPane() {
		if (northEastScanPane == null) {
			northEastScanPane = UiPanelFactory.createEmptyScanPane();
			northEastScanPane.setLayout(new BorderLayout(0, 0));
		}
		return northEastScanPane;
	}

	/**
	 * Returns the bottom left scan pane
	 */
	public ScanLayeredPane getSouthWestScanPane() {
		if (southWestScanPane == null) {
			southWestScanPane = UiPanelFactory.createEmptyScanPane();
			southWestScanPane.setLayout(new BorderLayout(0, 0));
		}
		return southWestScanPane;
	}

	/**
	 * Returns the bottom right scan pane
	 */
	public ScanLayeredPane getSouthEastScanPane() {
		if (southEastScanPane == null) {
			southEastScanPane = UiPanelFactory.createEmptyScanPane();
			southEastScanPane.setLayout(new BorderLayout(0, 0));
		}
		return southEastScanPane;
	}
}
