/*
 * Builds a fixed-width popup whose content is a three-tab card panel, one tab each for the 1D, 2D
 * and 3D gathering settings of segmentation. Each tab is a one-row, two-column grid: a GridBag
 * form of label, numeric field and unit rows on the left and an illustration on the right. Each
 * component is created by its getter on first call and cached in a field. The call chain initIHM,
 * getParameter, panel getters, field getters therefore builds the whole tree once, and later calls
 * to the public getters return those same instances for reading or setting values.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public final class UiSegAdvancedSettingsPopup extends EmptyImpactPopupCancelValid {

	// Panel 1D.
	private NumberImpactTextField<Double> txtDetectionThreshold;
	/**
	 * Cached components of the 1D tab. Each threshold and tempo field is paired with a unit label,
	 * and each stays null until its getter first runs.
	 */
	private ImpactUnitLabel unitLabDetectionThreshold;
	private NumberImpactTextField<Double> txtCharacThreshold;
	private ImpactUnitLabel unitLabCharacThreshold;
	private ImpactUnitLabel unitLabTempo;
	private NumberImpactTextField<Double> txtTempo;
	
	/**
	 * Dx and Dt are placed on the 2D tab, Distance on the 3D tab. Dx is integer-only while Dt and
	 * Distance take decimals.
	 */
	private NumberImpactTextField<Integer> txtDx;
	private NumberImpactTextField<Double> txtDistance;
	private NumberImpactTextField<Double> txtDt;
	
	/**
	 * Dy sits on the 3D tab and, like Dx, is integer-only.
	 */
	private NumberImpactTextField<Integer> txtDy;
	private NumberImpactTextField<Double> txtScanningThreshold;
	private ImpactUnitLabel unitLabDistance, unitLabDt;
	private ImpactUnitLabel unitLabScanningThreshold;

	// Parameters.
	private EnumTabbedCardPanel<EnumSegAdvTab> param;
	/**
	 * Tab bodies and their illustrations, built on first request. param holds the card panel that
	 * contains the three tab bodies.
	 */
	private JPanel panel1DGathering, panel2DGathering, panel3DGathering;
	private ImpactImagePanel imagePanel1D, imagePanel2D, imagePanel3D;

	/**
	 * Looked up once when the class is initialized. Every LocalizedString built in this class, in
	 * any instance, refers to the bundle returned at that moment.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	public UiSegAdvancedSettingsPopup() {
		// The title comes from the localized advanced-settings label; the second argument goes to
		// the base popup unchanged.
		super(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_SETTINGS_POPUP), -1);
	}

	@Override
	public void initIHM() {
		// Base initialization runs first. This popup then fills the content panel obtained from
		// getContentPanel.
		super.initIHM();
		this.initComponents();
	}

	/**
	 * Initializes components.
	 */
	private void initComponents() {
		// The width is pinned to 650 px and a 12 px empty border sits above the tabs. The tab
		// panel is placed in NORTH, so it keeps its preferred height instead of stretching to fill
		// the popup.
		this.setFixedWidth(650);
		this.getContentPanel().setBorder(new EmptyBorder(12, 0, 0, 0));

		this.getContentPanel().setLayout(new BorderLayout());
		this.getContentPanel().add(this.getParameter(), BorderLayout.NORTH);
	}

	public EnumTabbedCardPanel<EnumSegAdvTab> getParameter() {
		// The first call builds the card panel and, through the addTab arguments, builds all three
		// tab bodies and their fields. Tabs are added in enum order and the 1D tab is selected
		// initially. Later calls return the cached panel, so whichever tab the user selected stays
		// selected.
		if (this.param == null) {
			this.param = new EnumTabbedCardPanel<>();
			this.param.addTab(this.getPanel1DGathering(), EnumSegAdvTab.GATHERING1D);
			this.param.addTab(this.getPanel2DGathering(), EnumSegAdvTab.GATHERING2D);
			this.param.addTab(this.getPanel3DGathering(), EnumSegAdvTab.GATHERING3D);
			this.param.setSelectedItem(EnumSegAdvTab.GATHERING1D);
		}
		return this.param;
	}

	public JPanel getPanel1DGathering() {
		if (this.panel1DGathering == null) {
			this.panel1DGathering = UiPanelFactoryUtils.createNonOpaquePanel();
			this.panel1DGathering.setBorder(new EmptyBorder(12, 12, 12, 12));
			// One row with two equal-width columns. The form added first takes the left half and
			// the illustration added last takes the right half.
			this.panel1DGathering.setLayout(new GridLayout(1, 2));
			{
				JPanel panelSegmentationThresholds = UiPanelFactoryUtils.createNonOpaquePanel();
				this.panel1DGathering.add(panelSegmentationThresholds);
				GridBagLayout gbl_panelSegmentationThresholds = new GridBagLayout();
				// rowHeights gives each of the five declared rows a 30 px minimum, and the all-1.0
				// row weights share any extra height evenly among them. Zero column weights keep
				// columns at their preferred widths, with at least 150 px for the label column and
				// 80 px for the field column.
				gbl_panelSegmentationThresholds.columnWidths = new int[] { 150, 80, 0, 0, 0 };
				gbl_panelSegmentationThresholds.rowHeights = new int[] { 30, 30, 30, 30, 30 };
				gbl_panelSegmentationThresholds.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
				gbl_panelSegmentationThresholds.rowWeights = new double[] { 1.0, 1.0, 1.0, 1.0, 1.0 };
				panelSegmentationThresholds.setLayout(gbl_panelSegmentationThresholds);

				{
					// Each row block sets gridy from a local index, so a row moves by changing
					// that one value. Columns are fixed: 0 for the label, 1 for the field, 2 for
					// the unit.
					int i = 0;
					{
						GridBagConstraints gbc_lblSegDetectionThresholds = new GridBagConstraints();
						// Insets are top, left, bottom, right: 5 px below every cell and 10 px
						// between the east-anchored label and its field.
						gbc_lblSegDetectionThresholds.insets = new Insets(0, 0, 5, 10);
						gbc_lblSegDetectionThresholds.anchor = GridBagConstraints.EAST;
						gbc_lblSegDetectionThresholds.gridx = 0;
						gbc_lblSegDetectionThresholds.gridy = i;
						panelSegmentationThresholds.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_DETECTION_THRESHOLD)), gbc_lblSegDetectionThresholds);
					}
					{
						GridBagConstraints gbc_txtSegmentationDetectionThresholds = new GridBagConstraints();
						gbc_txtSegmentationDetectionThresholds.insets = new Insets(0, 0, 5, 5);
						// BOTH stretches the field over its whole cell, so fields in the same
						// column share one width whatever their content.
						gbc_txtSegmentationDetectionThresholds.fill = GridBagConstraints.BOTH;
						gbc_txtSegmentationDetectionThresholds.gridx = 1;
						gbc_txtSegmentationDetectionThresholds.gridy = i;
						panelSegmentationThresholds.add(this.getTxtDetectionThreshold(), gbc_txtSegmentationDetectionThresholds);
					}
					{
						GridBagConstraints gbc_lblSegDetectionThresholdsUnit = new GridBagConstraints();
						gbc_lblSegDetectionThresholdsUnit.insets = new Insets(0, 0, 5, 0);
						gbc_lblSegDetectionThresholdsUnit.fill = GridBagConstraints.WEST;
						gbc_lblSegDetectionThresholdsUnit.gridx = 2;
						gbc_lblSegDetectionThresholdsUnit.gridy = i;
						panelSegmentationThresholds.add(this.getUnitLabDetectionThreshold(), gbc_lblSegDetectionThresholdsUnit);
					}
				}
				{
					// Row 1 holds the characterization threshold, whose unit label also shows
					// decibels.
					int i = 1;
					{
						GridBagConstraints gbc_lblSegCharacThresholds = new GridBagConstraints();
						gbc_lblSegCharacThresholds.insets = new Insets(0, 0, 5, 10);
						gbc_lblSegCharacThresholds.anchor = GridBagConstraints.EAST;
						gbc_lblSegCharacThresholds.gridx = 0;
						gbc_lblSegCharacThresholds.gridy = i;
						panelSegmentationThresholds.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_CHARACTERIZATION_THRESHOLD)), gbc_lblSegCharacThresholds);
					}
					{
						GridBagConstraints gbc_txtSegmentationCharacThresholds = new GridBagConstraints();
						gbc_txtSegmentationCharacThresholds.insets = new Insets(0, 0, 5, 5);
						gbc_txtSegmentationCharacThresholds.fill = GridBagConstraints.BOTH;
						gbc_txtSegmentationCharacThresholds.gridx = 1;
						gbc_txtSegmentationCharacThresholds.gridy = i;
						panelSegmentationThresholds.add(this.getTxtCharacThreshold(), gbc_txtSegmentationCharacThresholds);
					}
					{
						GridBagConstraints gbc_lblSegCharacThresholdsUnit = new GridBagConstraints();
						gbc_lblSegCharacThresholdsUnit.insets = new Insets(0, 0, 5, 0);
						gbc_lblSegCharacThresholdsUnit.fill = GridBagConstraints.WEST;
						gbc_lblSegCharacThresholdsUnit.gridx = 2;
						gbc_lblSegCharacThresholdsUnit.gridy = i;
						panelSegmentationThresholds.add(getUnitLabCharacThreshold(), gbc_lblSegCharacThresholdsUnit);
					}
				}
				{
					// Row 2 reuses the constraint variable names of row 0 but places the tempo
					// field and its microsecond unit label.
					int i = 2;
					{
						GridBagConstraints gbc_lblSegDetectionThresholds = new GridBagConstraints();
						gbc_lblSegDetectionThresholds.insets = new Insets(0, 0, 5, 10);
						gbc_lblSegDetectionThresholds.anchor = GridBagConstraints.EAST;
						gbc_lblSegDetectionThresholds.gridx = 0;
						gbc_lblSegDetectionThresholds.gridy = i;
						panelSegmentationThresholds.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D_Tempo)), gbc_lblSegDetectionThresholds);
					}
					{
						GridBagConstraints gbc_txtSegmentationDetectionThresholds = new GridBagConstraints();
						gbc_txtSegmentationDetectionThresholds.insets = new Insets(0, 0, 5, 5);
						gbc_txtSegmentationDetectionThresholds.fill = GridBagConstraints.BOTH;
						gbc_txtSegmentationDetectionThresholds.gridx = 1;
						gbc_txtSegmentationDetectionThresholds.gridy = i;
						panelSegmentationThresholds.add(this.getTxtTempo(), gbc_txtSegmentationDetectionThresholds);
					}
					{
						GridBagConstraints gbc_lblSegDetectionThresholdsUnit = new GridBagConstraints();
						gbc_lblSegDetectionThresholdsUnit.insets = new Insets(0, 0, 5, 0);
						gbc_lblSegDetectionThresholdsUnit.fill = GridBagConstraints.WEST;
						gbc_lblSegDetectionThresholdsUnit.gridx = 2;
						gbc_lblSegDetectionThresholdsUnit.gridy = i;
						panelSegmentationThresholds.add(this.getUnitLabTempo(), gbc_lblSegDetectionThresholdsUnit);
					}
				}
			}

			// Added second, so the 1D illustration takes the right column of the GridLayout.
			this.panel1DGathering.add(this.getImagePanel1D());
		}
		return this.panel1DGathering;
	}

	public JPanel getPanel2DGathering() {
		if (this.panel2DGathering == null) {
			this.panel2DGathering = UiPanelFactoryUtils.createNonOpaquePanel();
			this.panel2DGathering.setBorder(new EmptyBorder(12, 12, 12, 12));
			// The 2D tab uses the same two-column arrangement, border and GridBag metrics as the
			// 1D tab, with two filled rows.
			this.panel2DGathering.setLayout(new GridLayout(1, 2));

			{
				JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
				this.panel2DGathering.add(panel);
				GridBagLayout gbl_panelSegmentationThresholds = new GridBagLayout();
				gbl_panelSegmentationThresholds.columnWidths = new int[] { 150, 80, 0, 0, 0 };
				gbl_panelSegmentationThresholds.rowHeights = new int[] { 30, 30, 30, 30, 30 };
				gbl_panelSegmentationThresholds.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
				gbl_panelSegmentationThresholds.rowWeights = new double[] { 1.0, 1.0, 1.0, 1.0, 1.0 };
				panel.setLayout(gbl_panelSegmentationThresholds);

				{
					// Row 0 holds Dx, an integer field.
					int j = 0;
					{
						GridBagConstraints gbc_lblSegDetectionThresholds = new GridBagConstraints();
						gbc_lblSegDetectionThresholds.insets = new Insets(0, 0, 5, 10);
						gbc_lblSegDetectionThresholds.anchor = GridBagConstraints.EAST;
						gbc_lblSegDetectionThresholds.gridx = 0;
						gbc_lblSegDetectionThresholds.gridy = j;
						panel.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D_DX)), gbc_lblSegDetectionThresholds);
					}
					{
						GridBagConstraints gbc_txtSegmentationDetectionThresholds = new GridBagConstraints();
						gbc_txtSegmentationDetectionThresholds.insets = new Insets(0, 0, 5, 5);
						gbc_txtSegmentationDetectionThresholds.fill = GridBagConstraints.BOTH;
						gbc_txtSegmentationDetectionThresholds.gridx = 1;
						gbc_txtSegmentationDetectionThresholds.gridy = j;
						panel.add(this.getTxtDx(), gbc_txtSegmentationDetectionThresholds);
					}
					{
						GridBagConstraints gbc_lblSegDetectionThresholdsUnit = new GridBagConstraints();
						gbc_lblSegDetectionThresholdsUnit.insets = new Insets(0, 0, 5, 0);
						gbc_lblSegDetectionThresholdsUnit.fill = GridBagConstraints.WEST;
						gbc_lblSegDetectionThresholdsUnit.gridx = 2;
						gbc_lblSegDetectionThresholdsUnit.gridy = j;
						// Here the unit is a localized text label built by UiLabelFactory rather
						// than an ImpactUnitLabel, so it is not tied to an EnumUnit value.
						panel.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D_DX_Unit)), gbc_lblSegDetectionThresholdsUnit);
					}
				}
				{
					// Row 1 holds Dt, a decimal field whose unit label is built with microseconds.
					int j = 1;
					{
						GridBagConstraints gbc_lblSegCharacThresholds = new GridBagConstraints();
						gbc_lblSegCharacThresholds.insets = new Insets(0, 0, 5, 10);
						gbc_lblSegCharacThresholds.anchor = GridBagConstraints.EAST;
						gbc_lblSegCharacThresholds.gridx = 0;
						gbc_lblSegCharacThresholds.gridy = j;
						panel.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D_DT)), gbc_lblSegCharacThresholds);
					}
					{
						GridBagConstraints gbc_txtSegmentationCharacThresholds = new GridBagConstraints();
						gbc_txtSegmentationCharacThresholds.insets = new Insets(0, 0, 5, 5);
						gbc_txtSegmentationCharacThresholds.fill = GridBagConstraints.BOTH;
						gbc_txtSegmentationCharacThresholds.gridx = 1;
						gbc_txtSegmentationCharacThresholds.gridy = j;
						panel.add(this.getTxtDt(), gbc_txtSegmentationCharacThresholds);
					}
					{
						GridBagConstraints gbc_lblSegCharacThresholdsUnit = new GridBagConstraints();
						gbc_lblSegCharacThresholdsUnit.insets = new Insets(0, 0, 5, 0);
						gbc_lblSegCharacThresholdsUnit.fill = GridBagConstraints.WEST;
						gbc_lblSegCharacThresholdsUnit.gridx = 2;
						gbc_lblSegCharacThresholdsUnit.gridy = j;
						panel.add(this.getUnitLabDt(), gbc_lblSegCharacThresholdsUnit);
					}
				}
			}

			// Added second, so the 2D illustration takes the right half of this tab.
			this.panel2DGathering.add(this.getImagePanel2D());
		}
		return this.panel2DGathering;
	}

	public JPanel getPanel3DGathering() {
		if (this.panel3DGathering == null) {
			this.panel3DGathering = UiPanelFactoryUtils.createNonOpaquePanel();
			this.panel3DGathering.setBorder(new EmptyBorder(12, 12, 12, 12));
			// The 3D tab repeats the 1D and 2D metrics under a different variable name, with two
			// rows: Dy, then Distance.
			this.panel3DGathering.setLayout(new GridLayout(1, 2));

			{
				JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
				this.panel3DGathering.add(panel);
				GridBagLayout gridLayout = new GridBagLayout();
				gridLayout.columnWidths = new int[] { 150, 80, 0, 0, 0 };
				gridLayout.rowHeights = new int[] { 30, 30, 30, 30, 30 };
				gridLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
				gridLayout.rowWeights = new double[] { 1.0, 1.0, 1.0, 1.0, 1.0 };
				panel.setLayout(gridLayout);

				{
					int i = 0;
					{
						GridBagConstraints gbc_lblSegDetectionThresholds = new GridBagConstraints();
						gbc_lblSegDetectionThresholds.insets = new Insets(0, 0, 5, 10);
						gbc_lblSegDetectionThresholds.anchor = GridBagConstraints.EAST;
						gbc_lblSegDetectionThresholds.gridx = 0;
						gbc_lblSegDetectionThresholds.gridy = i;
						panel.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING3D_Dy)), gbc_lblSegDetectionThresholds);
					}
					{
						GridBagConstraints gbc_txtSegmentationDetectionThresholds = new GridBagConstraints();
						gbc_txtSegmentationDetectionThresholds.insets = new Insets(0, 0, 5, 5);
						gbc_txtSegmentationDetectionThresholds.fill = GridBagConstraints.BOTH;
						gbc_txtSegmentationDetectionThresholds.gridx = 1;
						gbc_txtSegmentationDetectionThresholds.gridy = i;
						panel.add(this.getTxtDy(), gbc_txtSegmentationDetectionThresholds);
					}
					{
						GridBagConstraints gbc_lblSegDetectionThresholdsUnit = new GridBagConstraints();
						gbc_lblSegDetectionThresholdsUnit.insets = new Insets(0, 0, 5, 0);
						gbc_lblSegDetectionThresholdsUnit.fill = GridBagConstraints.WEST;
						gbc_lblSegDetectionThresholdsUnit.gridx = 2;
						gbc_lblSegDetectionThresholdsUnit.gridy = i;
						// As with Dx, the Dy unit is fixed localized text rather than a unit
						// label.
						panel.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING3D_Dy_Unit)), gbc_lblSegDetectionThresholdsUnit);
					}
				}
				{
					int i = 1;
					{
						GridBagConstraints gbc_lblSegCharacThresholds = new GridBagConstraints();
						gbc_lblSegCharacThresholds.insets = new Insets(0, 0, 5, 10);
						gbc_lblSegCharacThresholds.anchor = GridBagConstraints.EAST;
						gbc_lblSegCharacThresholds.gridx = 0;
						gbc_lblSegCharacThresholds.gridy = i;
						panel.add(UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING3D_Distance)), gbc_lblSegCharacThresholds);
					}
					{
						GridBagConstraints gbc_txtSegmentationCharacThresholds = new GridBagConstraints();
						gbc_txtSegmentationCharacThresholds.insets = new Insets(0, 0, 5, 5);
						gbc_txtSegmentationCharacThresholds.fill = GridBagConstraints.BOTH;
						gbc_txtSegmentationCharacThresholds.gridx = 1;
						gbc_txtSegmentationCharacThresholds.gridy = i;
						// The Distance field is paired with the label from getUnitLabDistance in
						// column 2.
						panel.add(this.getTxtDistance(), gbc_txtSegmentationCharacThresholds);
					}
					{
						GridBagConstraints gbc_lblSegCharacThresholdsUnit = new GridBagConstraints();
						gbc_lblSegCharacThresholdsUnit.insets = new Insets(0, 0, 5, 0);
						gbc_lblSegCharacThresholdsUnit.fill = GridBagConstraints.WEST;
						gbc_lblSegCharacThresholdsUnit.gridx = 2;
						gbc_lblSegCharacThresholdsUnit.gridy = i;
						panel.add(this.getUnitLabDistance(), gbc_lblSegCharacThresholdsUnit);
					}
				}
			}

			// Added second, so the 3D illustration takes the right half of this tab.
			this.panel3DGathering.add(this.getImagePanel3D());
		}
		return this.panel3DGathering;
	}

	private JPanel getImagePanel1D() {
		if (this.imagePanel1D == null) {
			// Loads the illustration by file name through ResourceService. A null background, no
			// border and non-opaque painting let the popup's own background show around the image.
			this.imagePanel1D = new ImpactImagePanel(ResourceService.getImageFor("segmentation1D.png"));
			this.imagePanel1D.setBackground(null);
			this.imagePanel1D.setBorder(null);
			this.imagePanel1D.setOpaque(false);
		}
		return this.imagePanel1D;
	}

	private JPanel getImagePanel2D() {
		if (this.imagePanel2D == null) {
			// Same construction as getImagePanel1D with the 2D illustration.
			this.imagePanel2D = new ImpactImagePanel(ResourceService.getImageFor("segmentation2D.png"));
			this.imagePanel2D.setBackground(null);
			this.imagePanel2D.setBorder(null);
			this.imagePanel2D.setOpaque(false);
		}
		return this.imagePanel2D;
	}

	private JPanel getImagePanel3D() {
		if (this.imagePanel3D == null) {
			// Same construction as getImagePanel1D with the 3D illustration.
			this.imagePanel3D = new ImpactImagePanel(ResourceService.getImageFor("segmentation3D.png"));
			this.imagePanel3D.setBackground(null);
			this.imagePanel3D.setBorder(null);
			this.imagePanel3D.setOpaque(false);
		}
		return this.imagePanel3D;
	}

	public NumberImpactTextField<Double> getTxtDetectionThreshold() {
		if (this.txtDetectionThreshold == null) {
			// Every decimal field in this popup is created with the same "0.##" pattern, so all of
			// them display numbers in one format. Fields are centered and editable.
			this.txtDetectionThreshold = UiFactory.createDoubleTextField("0.##");
			this.txtDetectionThreshold.setHorizontalAlignment(JTextField.CENTER);
			this.txtDetectionThreshold.setEditable(true);
		}
		return this.txtDetectionThreshold;
	}

	public ImpactUnitLabel getUnitLabDetectionThreshold() {
		if (this.unitLabDetectionThreshold == null) {
			// Unit labels take their unit from EnumUnit; both threshold rows of the 1D tab use
			// decibels.
			this.unitLabDetectionThreshold = new ImpactUnitLabel(EnumUnit.DECIBEL);
		}
		return this.unitLabDetectionThreshold;
	}

	public NumberImpactTextField<Double> getTxtCharacThreshold() {
		if (this.txtCharacThreshold == null) {
			// Built exactly like the detection-threshold field; only the cached instance differs.
			this.txtCharacThreshold = UiFactory.createDoubleTextField("0.##");
			this.txtCharacThreshold.setHorizontalAlignment(JTextField.CENTER);
			this.txtCharacThreshold.setEditable(true);
		}
		return this.txtCharacThreshold;
	}

	public ImpactUnitLabel getUnitLabCharacThreshold() {
		if (this.unitLabCharacThreshold == null) {
			this.unitLabCharacThreshold = new ImpactUnitLabel(EnumUnit.DECIBEL);
		}
		return this.unitLabCharacThreshold;
	}

	public NumberImpactTextField<Double> getTxtTempo() {
		if (this.txtTempo == null) {
			// Tempo uses the shared decimal pattern; its unit is given by getUnitLabTempo.
			this.txtTempo = UiFactory.createDoubleTextField("0.##");
			this.txtTempo.setHorizontalAlignment(JTextField.CENTER);
			this.txtTempo.setEditable(true);
		}
		return this.txtTempo;
	}

	public ImpactUnitLabel getUnitLabTempo() {
		if (this.unitLabTempo == null) {
			// The tempo row shows microseconds.
			this.unitLabTempo = new ImpactUnitLabel(EnumUnit.MICROSECONDS);
		}
		return this.unitLabTempo;
	}

	public NumberImpactTextField<Integer> getTxtDx() {
		if (this.txtDx == null) {
			// The integer factory takes no pattern. Dx and Dy are the only integer fields in this
			// popup.
			this.txtDx = UiFactory.createIntegerTextField();
			this.txtDx.setHorizontalAlignment(JTextField.CENTER);
			this.txtDx.setEditable(true);
		}
		return this.txtDx;
	}

	public NumberImpactTextField<Double> getTxtDistance() {
		if (this.txtDistance == null) {
			// Distance is decimal like the thresholds and shares their pattern.
			this.txtDistance = UiFactory.createDoubleTextField("0.##");
			this.txtDistance.setHorizontalAlignment(JTextField.CENTER);
			this.txtDistance.setEditable(true);
		}
		return this.txtDistance;
	}

	public NumberImpactTextField<Double> getTxtDt() {
		if (this.txtDt == null) {
			// Dt is decimal with the shared pattern, unlike its integer neighbour Dx on the same
			// tab.
			this.txtDt = UiFactory.createDoubleTextField("0.##");
			this.txtDt.setHorizontalAlignment(JTextField.CENTER);
			this.txtDt.setEditable(true);
		}
		return this.txtDt;
	}

	public NumberImpactTextField<Integer> getTxtDy() {
		if (this.txtDy == null) {
			// Built like getTxtDx: an integer field, centered and editable.
			this.txtDy = UiFactory.createIntegerTextField();
			this.txtDy.setHorizontalAlignment(JTextField.CENTER);
			this.txtDy.setEditable(true);
		}
		return this.txtDy;
	}

	public NumberImpactTextField<Double> getTxtScanningThreshold() {
		if (this.txtScanningThreshold == null) {
			// Created on first call with the same decimal pattern and alignment as the other
			// decimal fields.
			this.txtScanningThreshold = UiFactory.createDoubleTextField("0.##");
			this.txtScanningThreshold.setHorizontalAlignment(JTextField.CENTER);
			this.txtScanningThreshold.setEditable(true);
		}
		return this.txtScanningThreshold;
	}

	public ImpactUnitLabel getUnitLabDistance() {
		if (this.unitLabDistance == null) {
			// The Distance row's unit label is built with EnumUnit.MICROSECONDS, the same unit as
			// Dt's.
			this.unitLabDistance = new ImpactUnitLabel(EnumUnit.MICROSECONDS);
		}
		return this.unitLabDistance;
	}

	public ImpactUnitLabel getUnitLabDt() {
		if (this.unitLabDt == null) {
			// Each call site gets the same cached label, so a unit label shown on a tab is never
			// created twice.
			this.unitLabDt = new ImpactUnitLabel(EnumUnit.MICROSECONDS);
		}
		return this.unitLabDt;
	}
	
	public ImpactUnitLabel getUnitLabScanningThreshold() {
		if (this.unitLabScanningThreshold == null) {
			// Built with EnumUnit.MILIMETER, the only millimetre unit among the labels here.
			this.unitLabScanningThreshold = new ImpactUnitLabel(EnumUnit.MILIMETER);
		}
		return this.unitLabScanningThreshold;
	}

	/**
	 * Identifies the three tabs of the card panel and sets their order. Each constant wraps a
	 * localized resource key, so it can be passed wherever an IResourceBundleKey is expected.
	 */
	public enum EnumSegAdvTab implements IResourceBundleKey {
		GATHERING1D(LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING1D),
		GATHERING2D(LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D),
		GATHERING3D(LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING3D);

		private IResourceBundleKey bundleKey;

		EnumSegAdvTab(IResourceBundleKey key) {
			this.bundleKey = key;
		}

		@Override
		public String getKey() {
			// Forwards to the wrapped key set once in the constructor, so each constant resolves
			// to the text of its own segmentation resource entry.
			return this.bundleKey.getKey();
		}
	}

}
