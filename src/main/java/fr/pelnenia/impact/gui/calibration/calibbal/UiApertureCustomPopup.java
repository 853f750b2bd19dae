/*
 * Builds a cancel/validate popup for setting a custom aperture. It shows two scrollable numbering
 * previews (reception above transmission), a combo box for the transmit/receive pattern mode, a
 * select-all checkbox and a red warning label that starts hidden. Each component is built lazily
 * by its getter and cached in a field, so every call returns the same instance. initIHM lays these
 * components out in a grid inside the parent's content panel. Callers fill the combo box through
 * fillCbbNumberingMode and read or drive the previews through the public getters.
 */
package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumTypePattern;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UiApertureCustomPopup extends EmptyImpactPopupCancelValid {


	/**
	 * Resolved once, when the class loads, and shared by the title, the pattern-mode label and the
	 * warning label.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Used for the grid's outer margins, for the top inset of each cell and, halved (10 / 2 = 5),
	 * for the gap between each preview's caption and its scroll pane.
	 */
	private static final int SPACING = 10;

	private static final int HORIZONTAL_ARROW_WIDTH = 80;
	private static final int HORIZONTAL_ARROW_HEIGHT = 16;
	private static final int VERTICAL_ARROW_WIDTH = 16;
	private static final int VERTICAL_ARROW_HEIGHT = 65;

	/**
	 * Each of these fields stays null until its getter first builds the component.
	 */
	private JPanel dualLinearNumberingPanel;
	private JLabel transmissionNumberingLinearLabel;
	private ApertureNumberingPanel transmissionNumberingPreview;
	private JLabel receptionNumberingLinearLabel;
	private ApertureNumberingPanel receptionNumberingPreview;
	private JLabel lblTRPatternMode;
	private JComboBox<EnumTypePattern> cbbTrPatternMode;
	private JPanel cbbTrPatternModePanel;
	private JCheckBox selectAllCheckbox;
	private ImpactScrollPane receptionNumberingLinearScrollPane;
	private ImpactScrollPane transmissionNumberingLinearScrollPane;

	private JLabel lblConfigurationIncompatible;
	
	public UiApertureCustomPopup() {
		super(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE), 500);
		// The popup is then held at 550 pixels wide.
		setFixedWidth(550);
	}

	@Override
	public void initIHM() {
		// The parent's setup runs first, and then initComponents adds the grid to
		// getContentPanel().
		super.initIHM();

		initComponents();
	}

	private void initComponents() {

		// The grid has 4 columns and 5 rows. Column 1 and row 1 carry the only non-zero resize
		// weights, so extra space goes to the numbering previews. The SPACING margins and the
		// 150-pixel checkbox column keep their size.
		int[] nColumns = { SPACING, 0, 150, SPACING };
		int[] nRows = { SPACING, 0, SPACING, 10, 0 };
		double[] rowResizeWeight = { 0.0, 1.0, 0.0, 0.0, 0.0 };
		double[] columnResizeWeight = { 0.0, 1.0, 0.0, 0.0 };
		ImpactMatrixPanel mainPanel = new ImpactMatrixPanel(nColumns, nRows, columnResizeWeight, rowResizeWeight);
		// Every cell gets a 10-pixel top inset unless a call overrides it.
		mainPanel.setDefaultInsets(new Insets(SPACING, 0, 0, 0));

		// The previews span columns 1 and 2 of row 1 and fill the cell in both directions, so they
		// take up the growing area.
		mainPanel.addComponent(getDualLinearNumberingPanel(), 1, 1, 2, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);

		// Row 3 holds the pattern-mode label and combo in column 1, with the checkbox in the fixed
		// 150-pixel column 2.
		mainPanel.addComponent(getCbbTrPatternModePanel(), 1, 3, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL);

		mainPanel.addComponent(getSelectAllCheckbox(), 2, 3, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL);

		// The warning spans both content columns in the last row. It takes space only once a
		// caller makes it visible.
		mainPanel.addComponent(getLblConfigurationIncompatible(), 1, 4, 2, 1, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL);

		getContentPanel().add(mainPanel);

	}

	public ApertureNumberingPanel getTransmissionNumberingPreview() {
		// Built on first call with the shared selected-text color, the transmission background and
		// the emission topic names for selection and unselection.
		if (null == transmissionNumberingPreview) {
			transmissionNumberingPreview = new ApertureNumberingPanel();

			transmissionNumberingPreview
					.setSelectedForeground(UiColorFactory.Specific.Laws.Text.Selected);
			transmissionNumberingPreview
					.setSelectedBackground(UiColorFactory.Specific.Laws.Background.Transmission);

			transmissionNumberingPreview
			.setTopicNameEventSelect("Settings_FocalLaws_SectorialSweep_Aperture_Custom_Emission_Select");
	transmissionNumberingPreview
			.setTopicNameEventUnselect("Settings_FocalLaws_SectorialSweep_Aperture_Custom_Emission_Unselect");
		}
		return transmissionNumberingPreview;
	}

	public ApertureNumberingPanel getReceptionNumberingPreview() {
		// Mirrors the transmission preview, but uses the reception background and the reception
		// topic names.
		if (null == receptionNumberingPreview) {
			receptionNumberingPreview = new ApertureNumberingPanel();

			receptionNumberingPreview.setSelectedForeground(UiColorFactory.Specific.Laws.Text.Selected);
			receptionNumberingPreview
					.setSelectedBackground(UiColorFactory.Specific.Laws.Background.Reception);
			
			receptionNumberingPreview
			.setTopicNameEventSelect("Settings_FocalLaws_SectorialSweep_Aperture_Custom_Reception_Select");
	receptionNumberingPreview
			.setTopicNameEventUnselect("Settings_FocalLaws_SectorialSweep_Aperture_Custom_Reception_Unselect");
		}
		return receptionNumberingPreview;
	}

	public JPanel getDualLinearNumberingPanel() {
		if (null == dualLinearNumberingPanel) {
			dualLinearNumberingPanel = UiPanelFactoryUtils.createNonOpaquePanel();

			int rows = 2;
			int columns = 1;
			int top = 0;
			int bottom = 20;
			// GridLayout takes rows, columns, horizontal gap and vertical gap in that order. The
			// values named top and bottom are therefore a 0 horizontal gap and a 20-pixel vertical
			// gap between two equal-height rows.
			dualLinearNumberingPanel.setLayout(new GridLayout(rows, columns, top, bottom));

			// Added first, so the reception preview fills the top row and transmission fills the
			// bottom row.
			JPanel receptionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			receptionPanel.setLayout(new BorderLayout(0, SPACING / 2));
			receptionPanel.add(getReceptionNumberingLinearLabel(), BorderLayout.NORTH);

			// The extra BorderLayout wrapper lets the scroll pane fill all of the CENTER area
			// below the caption.
			JPanel receptionPanelNoRatio = UiPanelFactoryUtils.createNonOpaquePanel();
			receptionPanelNoRatio.setLayout(new BorderLayout());
			receptionPanelNoRatio.add(getReceptionNumberingLinearScrollPane(), BorderLayout.CENTER);
			receptionPanel.add(receptionPanelNoRatio, BorderLayout.CENTER);

			dualLinearNumberingPanel.add(receptionPanel);

			JPanel transmissionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			transmissionPanel.setLayout(new BorderLayout(0, SPACING / 2));
			transmissionPanel.add(getTransmissionNumberingLinearLabel(), BorderLayout.NORTH);

			JPanel transmissionPanelNoRatio = UiPanelFactoryUtils.createNonOpaquePanel();
			transmissionPanelNoRatio.setLayout(new BorderLayout());
			transmissionPanelNoRatio.add(getTranmississionNumberingLinearScrollPane(), BorderLayout.CENTER);
			transmissionPanel.add(transmissionPanelNoRatio, BorderLayout.CENTER);

			dualLinearNumberingPanel.add(transmissionPanel);
		}

		return dualLinearNumberingPanel;
	}

	private JLabel getTransmissionNumberingLinearLabel() {
		if (null == transmissionNumberingLinearLabel) {
			// A bold caption built from the default bundle, which the class-level resourceBundle
			// also comes from.
			transmissionNumberingLinearLabel = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_EMISSION_CHANNEL));
		}
		return transmissionNumberingLinearLabel;
	}

	private JLabel getReceptionNumberingLinearLabel() {
		if (null == receptionNumberingLinearLabel) {
			receptionNumberingLinearLabel = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_RECEPTION_CHANNEL));
		}
		return receptionNumberingLinearLabel;
	}


	public JComboBox<EnumTypePattern> getCbbTRPatternMode() {
		if (cbbTrPatternMode == null) {
			cbbTrPatternMode = UiFactory.createComboBox(false);
			// A fixed preferred size of 150 by 40 matches the 150-pixel grid column width.
			cbbTrPatternMode.setPreferredSize(new Dimension(150, 40));
		}
		return cbbTrPatternMode;
	}

	/**
	 * Writes to the field directly, so getCbbTRPatternMode (or initIHM) must have created the
	 * combo first. Each call appends INDEPENDANT and then IDENTICAL again.
	 */
	public void fillCbbNumberingMode() {
		cbbTrPatternMode.addItem(EnumTypePattern.INDEPENDANT);
		cbbTrPatternMode.addItem(EnumTypePattern.IDENTICAL);
	}

	private JLabel getLblTRPatternMode() {
		if (lblTRPatternMode == null) {
			lblTRPatternMode = UiLabelFactory.createLabelParametre(
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE_TR_PATTERN));
		}
		return lblTRPatternMode;
	}
	
	public JPanel getCbbTrPatternModePanel() {
		if (cbbTrPatternModePanel == null) {
			cbbTrPatternModePanel = UiPanelFactoryUtils.createNonOpaquePanel();
			// The leading-aligned FlowLayout puts the label and then the combo side by side from
			// the left edge. The preferred size is 350 by 60.
			cbbTrPatternModePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
			cbbTrPatternModePanel.setPreferredSize(new Dimension(350,60));
			cbbTrPatternModePanel.add(getLblTRPatternMode());
			cbbTrPatternModePanel.add(getCbbTRPatternMode());
		}
		return cbbTrPatternModePanel;
	}
	
	public JCheckBox getSelectAllCheckbox() {
		if (selectAllCheckbox == null) {
			selectAllCheckbox = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.PopUp.Generic.LBL_SELECT_ALL));
			// The foreground is forced to black whatever default UiFactory applies.
			selectAllCheckbox.setForeground(Color.BLACK);
		}
		return selectAllCheckbox;
	}

	
	public ImpactScrollPane getReceptionNumberingLinearScrollPane() {
		if (receptionNumberingLinearScrollPane == null) {
			// The reception preview is wrapped together with the frame's slider panel.
			// getFrameImpact() must return a frame the first time this is called, because
			// getUiSliderPanel is called on it.
			receptionNumberingLinearScrollPane = new ImpactScrollPane(getReceptionNumberingPreview(), getFrameImpact().getUiSliderPanel());
			receptionNumberingLinearScrollPane.setOpaque(false);
		}
		return receptionNumberingLinearScrollPane;
	}
	
	public ImpactScrollPane getTranmississionNumberingLinearScrollPane() {
		if (transmissionNumberingLinearScrollPane == null) {
			// Same construction as the reception scroll pane, but wrapping the transmission
			// preview.
			transmissionNumberingLinearScrollPane = new ImpactScrollPane(getTransmissionNumberingPreview(), getFrameImpact().getUiSliderPanel());
			transmissionNumberingLinearScrollPane.setOpaque(false);
		}
		return transmissionNumberingLinearScrollPane;
	}

	public JLabel getLblConfigurationIncompatible() {
		if (lblConfigurationIncompatible == null) {
			lblConfigurationIncompatible = UiLabelFactory.createLabelParametre(
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE_CONFIG_INCOMPATIBLE));
			// Red text, created hidden, so showing the incompatibility warning is up to callers
			// through this getter.
			lblConfigurationIncompatible.setForeground(Color.RED);
			lblConfigurationIncompatible.setVisible(false);
		}
		return lblConfigurationIncompatible;
	}
}
