/*
 * Builds a two-column panel. Its fixed 320-pixel left column shows three read-only decimal fields
 * for encoders 1 to 3, each followed by a points unit label, and its right column is an empty
 * single-column grid. initComponents builds the left panel first and the right panel second. The
 * fields come from lazy getters that create each one on first call, make it non-editable and cache
 * it. Two scan panes are also created on demand with a BorderLayout and handed out through public
 * getters.
 */
package fr.pelnenia.impact.gui.calibration.bart;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class UiTestIO extends APanel {

	// Left
	private NumberImpactTextField<Double> ftfCodeur1;
	/**
	 * Encoder fields created by getFtfCodeur1 to getFtfCodeur3 and shown in rows 1 to 3 of the
	 * left panel.
	 */
	private NumberImpactTextField<Double> ftfCodeur2;
	private NumberImpactTextField<Double> ftfCodeur3;

	/**
	 * Scan panes built on demand; createRightPanel places neither of them.
	 */
	private ScanLayeredPane topRightScanPane;
	private ScanLayeredPane bottomScanPane;

	/**
	 * Create the panel.
	 */
	public UiTestIO(Void v) {
		// This constructor builds the content at once; the no-argument constructor leaves the
		// panel empty until initIHM runs initComponents.
		super(v);
		initComponents();
	}

	public UiTestIO() {

	}

	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {

		// Column 0 is fixed at 320 pixels and column 1 takes all extra width; the single weighted
		// row lets both panels grow in height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{320, 0};
		gridBagLayout.rowHeights = new int[]{0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0};
		gridBagLayout.rowWeights = new double[]{1.0};
		setLayout(gridBagLayout);

		GridBagConstraints gbcLeftPanel = new GridBagConstraints();
		gbcLeftPanel.insets = new Insets(0, 0, 0, 5);
		gbcLeftPanel.fill = GridBagConstraints.BOTH;
		JPanel leftPanel = createLeftPanel();
		add(leftPanel, gbcLeftPanel);

		GridBagConstraints gbcRightPanel = new GridBagConstraints();
		gbcRightPanel.fill = GridBagConstraints.BOTH;
		JPanel rightPanel = createRightPanel();
		add(rightPanel, gbcRightPanel);
	}

	/**
	 * A GridLayout with 0 rows and 1 column takes any number of children and stacks them at equal
	 * heights with 10-pixel gaps; the panel starts with no children.
	 */
	private JPanel createRightPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(10, 0, 10, 10));
		panel.setLayout(new GridLayout(0, 1, 10, 10));
		return panel;
	}

	/**
	 * Row 0 holds the encoders title, then each encoder gets one row with its label, field and
	 * unit. All row weights are 0, so GridBagLayout keeps the grid at its preferred height and
	 * centres it vertically in the stretched panel rather than growing any row.
	 */
	private JPanel createLeftPanel() {

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(10, 10, 10, 15));
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
		panel.setLayout(gbl_panel);

		int y = 0;

		// Encoders
		ImpactLabel lblEncodeurs = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault()
				.getBundle(), LocalizedResources.Specific.Settings.Bart.Interior.LBL_ENCODERS));
		GridBagConstraints gbc_lblEncodeurs = new GridBagConstraints();
		gbc_lblEncodeurs.gridwidth = 2;
		gbc_lblEncodeurs.anchor = GridBagConstraints.WEST;
		gbc_lblEncodeurs.insets = new Insets(0, 0, 5, 5);
		gbc_lblEncodeurs.gridx = 0;
		gbc_lblEncodeurs.gridy = y++;
		panel.add(lblEncodeurs, gbc_lblEncodeurs);

		// The encoder numbers are plain strings, not resource keys, so they are not translated.
		ImpactLabel lblCodeur1 = UiLabelFactory.createUnlocalizedLabelParametre("1");
		GridBagConstraints gbc_lblCodeur1 = new GridBagConstraints();
		gbc_lblCodeur1.anchor = GridBagConstraints.EAST;
		gbc_lblCodeur1.insets = new Insets(0, 0, 5, 5);
		gbc_lblCodeur1.gridx = 0;
		gbc_lblCodeur1.gridy = y;
		panel.add(lblCodeur1, gbc_lblCodeur1);

		GridBagConstraints gbc_ftfCodeur1 = new GridBagConstraints();
		gbc_ftfCodeur1.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfCodeur1.insets = new Insets(0, 0, 5, 5);
		gbc_ftfCodeur1.gridx = 1;
		gbc_ftfCodeur1.gridy = y;
		panel.add(getFtfCodeur1(), gbc_ftfCodeur1);

		JLabel lblPoints = UiLabelFactory.createUnlocalizedLabelUnite(UnitStringUtilities.createLocalizedUnit(EnumUnit.POINTS));
		GridBagConstraints gbc_lblPoints = new GridBagConstraints();
		gbc_lblPoints.anchor = GridBagConstraints.WEST;
		gbc_lblPoints.insets = new Insets(0, 0, 5, 0);
		gbc_lblPoints.gridx = 2;
		gbc_lblPoints.gridy = y++;
		panel.add(lblPoints, gbc_lblPoints);

		ImpactLabel lblCodeur2 = UiLabelFactory.createUnlocalizedLabelParametre("2");
		GridBagConstraints gbc_lblCodeur2 = new GridBagConstraints();
		gbc_lblCodeur2.anchor = GridBagConstraints.EAST;
		gbc_lblCodeur2.insets = new Insets(0, 0, 5, 5);
		gbc_lblCodeur2.gridx = 0;
		gbc_lblCodeur2.gridy = y;
		panel.add(lblCodeur2, gbc_lblCodeur2);

		GridBagConstraints gbc_ftfCodeur2 = new GridBagConstraints();
		gbc_ftfCodeur2.insets = new Insets(0, 0, 5, 5);
		gbc_ftfCodeur2.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfCodeur2.gridx = 1;
		gbc_ftfCodeur2.gridy = y;
		panel.add(getFtfCodeur2(), gbc_ftfCodeur2);

		JLabel lblPoints_1 = UiLabelFactory.createUnlocalizedLabelUnite(UnitStringUtilities.createLocalizedUnit(EnumUnit.POINTS));
		GridBagConstraints gbc_lblPoints_1 = new GridBagConstraints();
		gbc_lblPoints_1.anchor = GridBagConstraints.WEST;
		gbc_lblPoints_1.insets = new Insets(0, 0, 5, 0);
		gbc_lblPoints_1.gridx = 2;
		gbc_lblPoints_1.gridy = y++;
		panel.add(lblPoints_1, gbc_lblPoints_1);

		ImpactLabel lblCodeur3 = UiLabelFactory.createUnlocalizedLabelParametre("3");
		GridBagConstraints gbc_lblCodeur3 = new GridBagConstraints();
		gbc_lblCodeur3.anchor = GridBagConstraints.EAST;
		// The last row uses a zero bottom inset because nothing follows it.
		gbc_lblCodeur3.insets = new Insets(0, 0, 0, 5);
		gbc_lblCodeur3.gridx = 0;
		gbc_lblCodeur3.gridy = y;
		panel.add(lblCodeur3, gbc_lblCodeur3);

		GridBagConstraints gbc_ftfCodeur3 = new GridBagConstraints();
		gbc_ftfCodeur3.insets = new Insets(0, 0, 0, 5);
		gbc_ftfCodeur3.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfCodeur3.gridx = 1;
		gbc_ftfCodeur3.gridy = y;
		panel.add(getFtfCodeur3(), gbc_ftfCodeur3);

		JLabel lblPoints_2 = UiLabelFactory.createUnlocalizedLabelUnite(UnitStringUtilities.createLocalizedUnit(EnumUnit.POINTS));
		GridBagConstraints gbc_lblPoints_2 = new GridBagConstraints();
		gbc_lblPoints_2.anchor = GridBagConstraints.WEST;
		gbc_lblPoints_2.gridx = 2;
		// y is not incremented here because this is the final row.
		gbc_lblPoints_2.gridy = y;
		panel.add(lblPoints_2, gbc_lblPoints_2);

		return panel;
	}

	public ScanLayeredPane getTopRightScanPane() {
		if (topRightScanPane == null) {
			topRightScanPane = UiPanelFactory.createEmptyScanPane();
			topRightScanPane.setLayout(new BorderLayout(0, 0));
		}
		return topRightScanPane;
	}

	public ScanLayeredPane getBottomRightScanPane() {
		if (bottomScanPane == null) {
			bottomScanPane = UiPanelFactory.createEmptyScanPane();
			bottomScanPane.setLayout(new BorderLayout(0, 0));
		}
		return bottomScanPane;
	}

	/**
	 * Each encoder field is made non-editable when it is created, so it only displays values; the
	 * change happens only on the first call.
	 */
	public NumberImpactTextField<Double> getFtfCodeur1() {
		if (ftfCodeur1 == null) {
			ftfCodeur1 = UiFactory.createDoubleTextField();
			ftfCodeur1.setEditable(false);
		}
		return ftfCodeur1;
	}

	public NumberImpactTextField<Double> getFtfCodeur2() {
		if (ftfCodeur2 == null) {
			ftfCodeur2 = UiFactory.createDoubleTextField();
			ftfCodeur2.setEditable(false);
		}
		return ftfCodeur2;
	}

	public NumberImpactTextField<Double> getFtfCodeur3() {
		if (ftfCodeur3 == null) {
			ftfCodeur3 = UiFactory.createDoubleTextField();
			ftfCodeur3.setEditable(false);
		}
		return ftfCodeur3;
	}
}
