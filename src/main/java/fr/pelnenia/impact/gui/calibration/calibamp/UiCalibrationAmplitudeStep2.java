/*
 * Builds the second step screen of amplitude calibration: a scan pane on the left and, on the
 * right, a zone list, a bar of buttons with the TCG value, and a second scan pane. Every child is
 * created lazily by its getter on the first call and reused afterwards, so initComponents and
 * outside code share the same instances. initIHM is the entry that lays everything out. The public
 * getters, including those that forward to the zone list panel, let other code reach the list,
 * buttons and panes without going through the layout.
 */
package fr.pelnenia.impact.gui.calibration.calibamp;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UiCalibrationAmplitudeStep2 extends APanel
{
	/**
	 * Height applied to the previous, compute and info buttons; static, so every instance shares
	 * one value.
	 */
	private static int heightButton = 43;

	/**
	 * Created by getTcgValue with fixed text that does not come from the resource bundle.
	 */
	private JLabel tcgValue;

	/** The button to go back to the previous step */
	private JShapedButton btnPreviousStep;

	/** The button to launch calculation of the tcg */
	private JShapedButton btnCalculate;

	/** Detail button for explanation of tcg */
	private JShapedButton infoButton;

	/** The panel of the Sscan with the tcg */
	private ScanLayeredPane panelSscan2Step;

	/** The panel for the zone of tcg calculation */
	private UiCellListCalibrationAmplitude uiCellListCalibrationAmplitude;

	/** The panel of the Ascan */
	private ScanLayeredPane panelAscan;

	@Override
	public void initIHM()
	{
		initComponents();
	}

	private void initComponents()
	{
		setBorder(new EmptyBorder(1, 1, 1, 1));
		GridBagConstraints gbc_imageLayeredPane = new GridBagConstraints();
		gbc_imageLayeredPane.fill = GridBagConstraints.BOTH;
		gbc_imageLayeredPane.gridx = 1;
		gbc_imageLayeredPane.gridy = 0;
		GridBagLayout gridBagLayout_1 = new GridBagLayout();
		// Three columns: 500 px left, a 1 px middle column and 520 px right. The equal 1.0 weights
		// on the outer columns split extra width evenly between them while the middle keeps its
		// minimum. Rows are 240 and 48 px, and only the third row has weight, so all extra height
		// goes to it, that is, to the lower right scan pane.
		gridBagLayout_1.columnWidths = new int[] { 500, 1, 520, 0 };
		gridBagLayout_1.rowHeights = new int[] { 240, 48, 0 };
		gridBagLayout_1.columnWeights = new double[] { 1.0, 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout_1.rowWeights = new double[] { 0.0, 0.0, 1.0 };
		setLayout(gridBagLayout_1);

		// Left container spans all three rows with a 1 px right inset. Its single cell has weight
		// 1 in both directions, so the S-scan pane added below fills it.
		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridheight = 3;
		gbc_panel.insets = new Insets(0, 0, 0, 1);
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 50, 0 };
		gbl_panel_1.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel_1);

		GridBagConstraints gbc_panelSscan2Step = new GridBagConstraints();
		gbc_panelSscan2Step.fill = GridBagConstraints.BOTH;
		gbc_panelSscan2Step.insets = new Insets(0, 0, 0, 0);
		gbc_panelSscan2Step.gridx = 0;
		gbc_panelSscan2Step.gridy = 0;
		panel.add(getUiPanelSscan2Step(), gbc_panelSscan2Step);

		GridBagConstraints gbc_panelAscan = new GridBagConstraints();
		gbc_panelAscan.fill = GridBagConstraints.BOTH;
		gbc_panelAscan.gridx = 2;
		gbc_panelAscan.gridy = 2;
		// The second scan pane goes in the bottom-right cell, which gets the extra height. The
		// getter is called twice, but lazy creation returns the same pane both times, so the
		// background is set on the instance that was added.
		add(getUiPanelEchoDyn(), gbc_panelAscan);
		getUiPanelEchoDyn().setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);

		// Button bar in the 48 px middle row of the right column, with 5 px below it.
		final JPanel panelBouttons = UiPanelFactoryUtils.createNonOpaquePanel();
		final GridBagConstraints gbc_panelBouttons = new GridBagConstraints();
		gbc_panelBouttons.insets = new Insets(0, 0, 5, 0);
		gbc_panelBouttons.fill = GridBagConstraints.BOTH;
		gbc_panelBouttons.gridx = 2;
		gbc_panelBouttons.gridy = 1;
		add(panelBouttons, gbc_panelBouttons);

		// Left group flows left with no gaps of its own. The 5 px struts separate the previous
		// button, the compute button, the TCG caption and the value label, in that order.
		JPanel panel_1 = UiPanelFactoryUtils.createNonOpaquePanel();
		panel_1.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel_1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		ImpactLabel tcgLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_TCG));

		getBtnPreviousStep().setHauteur(heightButton);
		getBtnCalculate().setHauteur(heightButton);
		panel_1.add(getBtnPreviousStep());
		panel_1.add(Box.createHorizontalStrut(5));
		panel_1.add(getBtnCalculate());
		panel_1.add(Box.createHorizontalStrut(5));
		panel_1.add(tcgLabel);
		panel_1.add(Box.createHorizontalStrut(5));
		panel_1.add(getTcgValue());

		// Right group holds only the info button, flowed to the right.
		JPanel panel_2 = UiPanelFactoryUtils.createNonOpaquePanel();
		panel_2.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		getInfoButton().setHauteur(heightButton);
		panel_2.add(getInfoButton(), BorderLayout.EAST);
		// BorderLayout pins the two groups to opposite edges of the bar, so any extra bar width
		// opens up between them.
		panelBouttons.setLayout(new BorderLayout());
		panelBouttons.add(panel_1, BorderLayout.WEST);
		panelBouttons.add(panel_2, BorderLayout.EAST);

		// Made non-opaque so the parent shows around the zone list. The list sits in the top-right
		// row, which is at least 240 px, with 10 px below it.
		getUiCellListCalibrationAmplitude().setOpaque(false);
		final GridBagConstraints gbc_panePaneListZone = new GridBagConstraints();
		gbc_panePaneListZone.insets = new Insets(0, 0, 10, 0);
		gbc_panePaneListZone.fill = GridBagConstraints.BOTH;
		gbc_panePaneListZone.gridx = 2;
		gbc_panePaneListZone.gridy = 0;
		add(getUiCellListCalibrationAmplitude(), gbc_panePaneListZone);
	}

	/**
	 * @return the tcgValue
	 */
	public JLabel getTcgValue()
	{
		// The first call creates the label from a literal string rather than the bundle, so its
		// text does not follow the language. Later calls return the same label.
		if (tcgValue == null)
		{
			tcgValue = UiLabelFactory.createUnlocalizedLabelData("Non calculée");
		}
		return tcgValue;
	}

	/**
	 * Forwards to the zone list panel, which is created on first use if needed.
	 */
	public JList<Zone2D> getList()
	{
		return getUiCellListCalibrationAmplitude().getList();
	}

	/**
	 * @return the btnPreviousStep
	 */
	public JShapedButton getBtnPreviousStep()
	{
		if (btnPreviousStep == null)
		{
			// Created once, with its caption from the bundle and the shared button height.
			btnPreviousStep = UiButtonFactory.createPreviousImpactButton(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.BTN_FINE_TUNING));
			btnPreviousStep.setHauteur(heightButton);
		}
		return btnPreviousStep;
	}

	/**
	 * @return the btnCalculate
	 */
	public JShapedButton getBtnCalculate()
	{
		if (btnCalculate == null)
		{
			btnCalculate =
					UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.BTN_COMPUTE), true);
			btnCalculate.setHauteur(heightButton);
		}
		return btnCalculate;
	}

	/**
	 * @return the infoButton
	 */
	public JShapedButton getInfoButton()
	{
		if (infoButton == null)
		{
			// Unlike the other two buttons, this one gets its height in initComponents, not here.
			infoButton = UiButtonFactory.createImpactTextButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.BTN_INFO));
		}
		return infoButton;
	}

	/**
	 * @return the panelSscan2Step
	 */
	public ScanLayeredPane getUiPanelSscan2Step()
	{
		if (panelSscan2Step == null)
		{
			// Both scan panes come from the same factory call, which gives two separate empty
			// panes.
			panelSscan2Step = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}
		return panelSscan2Step;
	}

	/**
	 * @return the panelAscan
	 */
	public ScanLayeredPane getUiPanelEchoDyn()
	{
		if (panelAscan == null)
		{
			panelAscan = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}
		return panelAscan;
	}

	/**
	 * Exposes the zone list panel's add button through this panel.
	 */
	public JButton getBtnAddZone()
	{
		return getUiCellListCalibrationAmplitude().getBtnAddZone();
	}

	public JButton getBtnDelete()
	{
		return getUiCellListCalibrationAmplitude().getBtnDelete();
	}

	/**
	 * @return the uiCellListCalibrationAmplitude
	 */
	public UiCellListCalibrationAmplitude getUiCellListCalibrationAmplitude()
	{
		if (uiCellListCalibrationAmplitude == null)
		{
			// Built once. Its constructor already lays out the list, the threshold field and the
			// buttons.
			uiCellListCalibrationAmplitude = new UiCellListCalibrationAmplitude();
		}
		return uiCellListCalibrationAmplitude;
	}
}
