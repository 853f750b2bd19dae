/*
 * Builds a popup with a resolution slider at the top and, below it, an advanced section of water,
 * material and profiler settings on a four-column grid. Each component is created by its own
 * getter on first call and cached in its field. initComponents, the visibility toggle and outside
 * callers therefore share the same instances in whatever order they run. Nothing is placed on the
 * content panel until initIHM runs. fillModels supplies the interpolation choices separately.
 * setAtfmAdvancedSettingsVisible shows or hides the advanced section as one group, and
 * isAtfmAdvancedSettingsVisible reads that state back.
 */
package fr.pelnenia.impact.gui.calibration.calibbalatfm;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.ImpactSlider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Adds its own content to the content panel of the parent popup. The input fields, combos and
 * slider are public through their getters; labels, separators and panels stay private.
 */
public class UiBalayageATFMOptions extends EmptyImpactPopupCancelValid {
	/**
	 * The resolution title and the labels on either side of the slider; all three are built by
	 * their getters with text from the default bundle.
	 */
	private JLabel lblResolution;
	private JLabel lblResolutionMin;
	private JLabel lblResolutionMax;
	/**
	 * Stays null until getResolutionSlider builds and configures it.
	 */
	private ImpactSlider resolutionSlider = null;

	/**
	 * Container for the advanced section, created by getPnlAtfmAdvancedSettings and placed at the
	 * center of the content panel.
	 */
	private JPanel pnlAtfmSettings;
	/**
	 * First row of the advanced section, so it is shown and hidden together with the water,
	 * material and profiler components.
	 */
	private JSeparator sepSkew;
	private JLabel lblWaterTitle;
	/**
	 * The Water, Material and Profiler groups below each pair a private label with an input that
	 * callers reach through a public getter.
	 */
	private JLabel lblWaterDistributionXZ;
	private NumberImpactTextField<Double> ftfWaterDistributionXZ;
	private JLabel lblWaterInterpolationX;
	/**
	 * Interpolation combos hold Integer items that fillModels adds; their getters only attach a
	 * renderer.
	 */
	private ImpactComboBox<Integer> cbxWaterInterpolationX;
	private JLabel lblWaterInterpolationZ;
	private ImpactComboBox<Integer> cbxWaterInterpolationZ;
	private JSeparator sepWater;
	private JLabel lblMaterialTitle;
	private JLabel lblMaterialDistributionXZ;
	private NumberImpactTextField<Double> ftfMaterialDistributionXZ;
	private JLabel lblMaterialInterpolationX;
	private ImpactComboBox<Integer> cbxMaterialInterpolationX;
	private JLabel lblMaterialInterpolationZ;
	private ImpactComboBox<Integer> cbxMaterialInterpolationZ;
	private JLabel lblMaterialEnvelop;
	private ImpactCheckBox chkMaterialEnvelop;
	private JSeparator sepMaterial;
	private JLabel lblProfilerTitle;
	private JLabel lblProfilerPolynomOrder;
	private NumberImpactTextField<Integer> ftfProfilerPolynomOrder;
	private JLabel lblProfilerPolynomRange;
	private NumberImpactTextField<Integer> ftfProfilerPolynomRange;
	private JLabel lblProfilerAmplitudeThreshold;
	private NumberImpactTextField<Double> ftfProfilerAmplitudeThreshold;

	/**
	 * Balayage Popup.
	 */
	public UiBalayageATFMOptions() {
		// The title comes from the default resource bundle under the ATFM options title key.
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_OPTIONS_TITLE));
	}

	/**
	 * The parent's own setup runs before this popup's components are added to its content panel.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/**
	 * Puts the resolution block at NORTH and the advanced section at CENTER of the content panel.
	 * Each cell gets its own GridBagConstraints. The local gridy counter is advanced before each
	 * new row, so rows are filled top to bottom in the order written.
	 */
	private void initComponents() {

		// The width is handed to the parent as a fixed 550. Space beyond the preferred column
		// widths then goes to the columns weighted 1.0 in both grids.
		this.setFixedWidth(550);

		JPanel pnlResolution = UiPanelFactoryUtils.createNonOpaquePanel();
		this.getContentPanel().add(pnlResolution, BorderLayout.NORTH);
		GridBagLayout gbl_pnlResolution = new GridBagLayout();
		// Column widths are minimums. Column 1 has a 60-pixel floor, and column 2 takes all extra
		// width. Both rows here span all four columns, so these values only set a floor for the
		// block's width.
		gbl_pnlResolution.columnWidths = new int[] { 0, 60, 0, 0 };
		gbl_pnlResolution.columnWeights = new double[] { 0, 0, 1.0, 0 };
		gbl_pnlResolution.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		// Six rows are declared but only rows 0 and 1 are filled. The empty last row has weight
		// 1.0 and absorbs spare vertical space, which keeps the label and slider at the top.
		gbl_pnlResolution.rowWeights = new double[] { 0, 0, 0, 0, 0, 1.0 };
		pnlResolution.setLayout(gbl_pnlResolution);

		// Holds the next row to fill; it is reset to 1 later for the advanced section.
		int gridy = 0;
		GridBagConstraints gbc_lblResolution = new GridBagConstraints();
		gbc_lblResolution.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblResolution.insets = new Insets(0, 0, 5, 5);
		gbc_lblResolution.gridwidth = 4;
		gbc_lblResolution.gridx = 0;
		gbc_lblResolution.gridy = gridy;
		pnlResolution.add(this.getResolutionLabel(), gbc_lblResolution);

		gridy += 1;
		// The min label, slider and max label sit in one FlowLayout row, centred by default. The
		// slider keeps its preferred width even though the panel itself fills both directions of
		// its cell.
		JPanel pnlResolutionSlider = UiPanelFactoryUtils.createNonOpaquePanel();
		pnlResolutionSlider.setLayout(new FlowLayout());
		pnlResolutionSlider.add(this.getResolutionMinLabel());
		pnlResolutionSlider.add(this.getResolutionSlider());
		pnlResolutionSlider.add(this.getResolutionMaxLabel());
		GridBagConstraints gbc_pnlResolutionSlider = new GridBagConstraints();
		gbc_pnlResolutionSlider.fill = GridBagConstraints.BOTH;
		gbc_pnlResolutionSlider.insets = new Insets(0, 0, 0, 0);
		gbc_pnlResolutionSlider.gridwidth = 4;
		gbc_pnlResolutionSlider.gridx = 0;
		gbc_pnlResolutionSlider.gridy = gridy;
		pnlResolution.add(pnlResolutionSlider, gbc_pnlResolutionSlider);

		// The advanced section sits below the resolution block and takes the center of the content
		// panel.
		this.getContentPanel().add(this.getPnlAtfmAdvancedSettings(), BorderLayout.CENTER);
		this.getPnlAtfmAdvancedSettings().setLayout(new GridBagLayout());
		// Columns 0 and 2 hold labels, and columns 1 and 3 hold inputs with a 100-pixel minimum.
		// Column 2 has weight 1.0, so extra width lands between the first input and the second
		// label. Only eight row entries are given while rows 0 to 11 are used. Rows past the
		// arrays get no minimum height and take weight only from their components, which is zero
		// here.
		GridBagLayout gbl_pnlAtfmAdvancedSettings = new GridBagLayout();
		gbl_pnlAtfmAdvancedSettings.columnWidths = new int[] { 0, 100, 0, 100 };
		gbl_pnlAtfmAdvancedSettings.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_pnlAtfmAdvancedSettings.columnWeights = new double[] { 0, 0, 1.0, 0 };
		gbl_pnlAtfmAdvancedSettings.rowWeights = new double[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		this.getPnlAtfmAdvancedSettings().setLayout(gbl_pnlAtfmAdvancedSettings);
		
		// Each separator spans all four columns with gridwidth 4 and fills its cell, so it draws
		// across the full width of the section.
		GridBagConstraints gbc_sepSkew = new GridBagConstraints();
		gbc_sepSkew.fill = GridBagConstraints.BOTH;
		gbc_sepSkew.gridwidth = 4;
		gbc_sepSkew.insets = new Insets(5, 0, 5, 5);
		gbc_sepSkew.gridx = 0;
		gbc_sepSkew.gridy = 0;
		this.getPnlAtfmAdvancedSettings().add(this.getSepSkew(), gbc_sepSkew);

		// Each group follows the same pattern: a left-anchored title, then rows of right-anchored
		// labels beside filling inputs, then a separator. The 14-pixel right inset leaves a gap
		// after every cell, and the 5-pixel top inset spaces the rows.
		gridy = 1;
		GridBagConstraints gbc_lblWaterTitle = new GridBagConstraints();
		gbc_lblWaterTitle.anchor = GridBagConstraints.WEST;
		gbc_lblWaterTitle.insets = new Insets(5, 0, 0, 14);
		gbc_lblWaterTitle.gridx = 0;
		gbc_lblWaterTitle.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblWaterTitle(), gbc_lblWaterTitle);

		gridy += 1;
		GridBagConstraints gbc_lblWaterDistributionXZ = new GridBagConstraints();
		// EAST keeps a short label flush against its input in column 1 when column 0 is wider than
		// the label.
		gbc_lblWaterDistributionXZ.anchor = GridBagConstraints.EAST;
		gbc_lblWaterDistributionXZ.insets = new Insets(5, 0, 0, 14);
		gbc_lblWaterDistributionXZ.gridx = 0;
		gbc_lblWaterDistributionXZ.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblWaterDistributionXZ(), gbc_lblWaterDistributionXZ);

		GridBagConstraints gbc_ftfWaterDistributionXZ = new GridBagConstraints();
		gbc_ftfWaterDistributionXZ.insets = new Insets(5, 0, 0, 14);
		gbc_ftfWaterDistributionXZ.fill = GridBagConstraints.BOTH;
		gbc_ftfWaterDistributionXZ.gridx = 1;
		gbc_ftfWaterDistributionXZ.gridy = gridy;
		// The input fills its cell, so it is at least column 1's 100-pixel minimum wide.
		this.getPnlAtfmAdvancedSettings().add(this.getFtfWaterDistributionXZ(), gbc_ftfWaterDistributionXZ);

		gridy += 1;
		// Row 3 holds two label and input pairs, with X in columns 0 and 1 and Z in columns 2 and
		// 3.
		GridBagConstraints gbc_lblWaterInterpolationX = new GridBagConstraints();
		gbc_lblWaterInterpolationX.anchor = GridBagConstraints.EAST;
		gbc_lblWaterInterpolationX.insets = new Insets(5, 0, 0, 14);
		gbc_lblWaterInterpolationX.gridx = 0;
		gbc_lblWaterInterpolationX.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblWaterInterpolationX(), gbc_lblWaterInterpolationX);

		GridBagConstraints gbc_cbxWaterInterpolationX = new GridBagConstraints();
		gbc_cbxWaterInterpolationX.insets = new Insets(5, 0, 0, 14);
		gbc_cbxWaterInterpolationX.fill = GridBagConstraints.BOTH;
		gbc_cbxWaterInterpolationX.gridx = 1;
		gbc_cbxWaterInterpolationX.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getCbxWaterInterpolationX(), gbc_cbxWaterInterpolationX);
		
		GridBagConstraints gbc_lblWaterInterpolationZ = new GridBagConstraints();
		gbc_lblWaterInterpolationZ.anchor = GridBagConstraints.EAST;
		gbc_lblWaterInterpolationZ.insets = new Insets(5, 0, 0, 14);
		gbc_lblWaterInterpolationZ.gridx = 2;
		gbc_lblWaterInterpolationZ.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblWaterInterpolationZ(), gbc_lblWaterInterpolationZ);

		GridBagConstraints gbc_cbxWaterInterpolationZ = new GridBagConstraints();
		gbc_cbxWaterInterpolationZ.insets = new Insets(5, 0, 0, 14);
		gbc_cbxWaterInterpolationZ.fill = GridBagConstraints.BOTH;
		gbc_cbxWaterInterpolationZ.gridx = 3;
		gbc_cbxWaterInterpolationZ.gridy = gridy;
		// The Z combo sits in column 3, the last column; its 14-pixel right inset also separates
		// it from the section edge.
		this.getPnlAtfmAdvancedSettings().add(this.getCbxWaterInterpolationZ(), gbc_cbxWaterInterpolationZ);

		gridy += 1;
		// Row 4 closes the water group. The material group repeats the same layout in rows 5 to 8.
		GridBagConstraints gbc_sepWater = new GridBagConstraints();
		gbc_sepWater.fill = GridBagConstraints.BOTH;
		gbc_sepWater.gridwidth = 4;
		gbc_sepWater.insets = new Insets(5, 0, 5, 5);
		gbc_sepWater.gridx = 0;
		gbc_sepWater.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getSeparatorWater(), gbc_sepWater);

		gridy += 1;
		GridBagConstraints gbc_lblMaterialTitle = new GridBagConstraints();
		gbc_lblMaterialTitle.anchor = GridBagConstraints.WEST;
		gbc_lblMaterialTitle.insets = new Insets(5, 0, 0, 14);
		gbc_lblMaterialTitle.gridx = 0;
		gbc_lblMaterialTitle.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblMaterialTitle(), gbc_lblMaterialTitle);

		gridy += 1;
		GridBagConstraints gbc_lblMaterialDistributionXZ = new GridBagConstraints();
		gbc_lblMaterialDistributionXZ.anchor = GridBagConstraints.EAST;
		gbc_lblMaterialDistributionXZ.insets = new Insets(5, 0, 0, 14);
		gbc_lblMaterialDistributionXZ.gridx = 0;
		gbc_lblMaterialDistributionXZ.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblMaterialDistributionXZ(), gbc_lblMaterialDistributionXZ);

		GridBagConstraints gbc_ftfMaterialDistributionXZ = new GridBagConstraints();
		gbc_ftfMaterialDistributionXZ.insets = new Insets(5, 0, 0, 14);
		gbc_ftfMaterialDistributionXZ.fill = GridBagConstraints.BOTH;
		gbc_ftfMaterialDistributionXZ.gridx = 1;
		gbc_ftfMaterialDistributionXZ.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getFtfMaterialDistributionXZ(), gbc_ftfMaterialDistributionXZ);

		gridy += 1;
		GridBagConstraints gbc_lblMaterialInterpolationX = new GridBagConstraints();
		gbc_lblMaterialInterpolationX.anchor = GridBagConstraints.EAST;
		gbc_lblMaterialInterpolationX.insets = new Insets(5, 0, 0, 14);
		gbc_lblMaterialInterpolationX.gridx = 0;
		gbc_lblMaterialInterpolationX.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblMaterialInterpolationX(), gbc_lblMaterialInterpolationX);

		GridBagConstraints gbc_cbxMaterialInterpolationX = new GridBagConstraints();
		gbc_cbxMaterialInterpolationX.insets = new Insets(5, 0, 0, 14);
		gbc_cbxMaterialInterpolationX.fill = GridBagConstraints.BOTH;
		gbc_cbxMaterialInterpolationX.gridx = 1;
		gbc_cbxMaterialInterpolationX.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getCbxMaterialInterpolationX(), gbc_cbxMaterialInterpolationX);
		
		GridBagConstraints gbc_lblMaterialInterpolationZ = new GridBagConstraints();
		gbc_lblMaterialInterpolationZ.anchor = GridBagConstraints.EAST;
		gbc_lblMaterialInterpolationZ.insets = new Insets(5, 0, 0, 14);
		gbc_lblMaterialInterpolationZ.gridx = 2;
		gbc_lblMaterialInterpolationZ.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblMaterialInterpolationZ(), gbc_lblMaterialInterpolationZ);

		GridBagConstraints gbc_cbxMaterialInterpolationZ = new GridBagConstraints();
		gbc_cbxMaterialInterpolationZ.insets = new Insets(5, 0, 0, 14);
		gbc_cbxMaterialInterpolationZ.fill = GridBagConstraints.BOTH;
		gbc_cbxMaterialInterpolationZ.gridx = 3;
		gbc_cbxMaterialInterpolationZ.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getCbxMaterialInterpolationZ(), gbc_cbxMaterialInterpolationZ);
		
		gridy += 1;
		GridBagConstraints gbc_sepMaterial = new GridBagConstraints();
		gbc_sepMaterial.fill = GridBagConstraints.BOTH;
		gbc_sepMaterial.gridwidth = 4;
		gbc_sepMaterial.insets = new Insets(5, 0, 5, 5);
		gbc_sepMaterial.gridx = 0;
		gbc_sepMaterial.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getSeparatorMaterial(), gbc_sepMaterial);

		// Profiler group: the title is in row 9, the order and range pair in row 10, and the
		// amplitude threshold alone in row 11, with no closing separator.
		gridy += 1;
		GridBagConstraints gbc_lblProfilerTitle = new GridBagConstraints();
		gbc_lblProfilerTitle.anchor = GridBagConstraints.WEST;
		gbc_lblProfilerTitle.insets = new Insets(5, 0, 0, 14);
		gbc_lblProfilerTitle.gridx = 0;
		gbc_lblProfilerTitle.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblProfilerTitle(), gbc_lblProfilerTitle);

		gridy += 1;
		GridBagConstraints gbc_lblProfilerPolynomOrder = new GridBagConstraints();
		gbc_lblProfilerPolynomOrder.anchor = GridBagConstraints.EAST;
		gbc_lblProfilerPolynomOrder.insets = new Insets(5, 0, 0, 14);
		gbc_lblProfilerPolynomOrder.gridx = 0;
		gbc_lblProfilerPolynomOrder.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblProfilerPolynomOrder(), gbc_lblProfilerPolynomOrder);

		GridBagConstraints gbc_ftfProfilerPolynomOrder = new GridBagConstraints();
		gbc_ftfProfilerPolynomOrder.insets = new Insets(5, 0, 0, 14);
		gbc_ftfProfilerPolynomOrder.fill = GridBagConstraints.BOTH;
		gbc_ftfProfilerPolynomOrder.gridx = 1;
		gbc_ftfProfilerPolynomOrder.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getFtfProfilerPolynomOrder(), gbc_ftfProfilerPolynomOrder);

		GridBagConstraints gbc_lblProfilerPolynomRange = new GridBagConstraints();
		gbc_lblProfilerPolynomRange.anchor = GridBagConstraints.EAST;
		gbc_lblProfilerPolynomRange.insets = new Insets(5, 0, 0, 14);
		gbc_lblProfilerPolynomRange.gridx = 2;
		gbc_lblProfilerPolynomRange.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblProfilerPolynomRange(), gbc_lblProfilerPolynomRange);

		GridBagConstraints gbc_ftfProfilerPolynomRange = new GridBagConstraints();
		gbc_ftfProfilerPolynomRange.insets = new Insets(5, 0, 0, 14);
		gbc_ftfProfilerPolynomRange.fill = GridBagConstraints.BOTH;
		gbc_ftfProfilerPolynomRange.gridx = 3;
		gbc_ftfProfilerPolynomRange.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getFtfProfilerPolynomRange(), gbc_ftfProfilerPolynomRange);
		
		gridy += 1;
		GridBagConstraints gbc_lblProfilerAmplitudeThreshold = new GridBagConstraints();
		gbc_lblProfilerAmplitudeThreshold.anchor = GridBagConstraints.EAST;
		gbc_lblProfilerAmplitudeThreshold.insets = new Insets(5, 0, 0, 14);
		gbc_lblProfilerAmplitudeThreshold.gridx = 0;
		gbc_lblProfilerAmplitudeThreshold.gridy = gridy;
		this.getPnlAtfmAdvancedSettings().add(this.getLblProfilerAmplitudeThreshold(), gbc_lblProfilerAmplitudeThreshold);

		GridBagConstraints gbc_ftfProfilerAmplitudeThreshold = new GridBagConstraints();
		gbc_ftfProfilerAmplitudeThreshold.insets = new Insets(5, 0, 0, 14);
		gbc_ftfProfilerAmplitudeThreshold.fill = GridBagConstraints.BOTH;
		gbc_ftfProfilerAmplitudeThreshold.gridx = 1;
		gbc_ftfProfilerAmplitudeThreshold.gridy = gridy;
		// In the last row, columns 2 and 3 stay empty because the threshold has no partner field.
		this.getPnlAtfmAdvancedSettings().add(this.getFtfProfilerAmplitudeThreshold(), gbc_ftfProfilerAmplitudeThreshold);
	}

	/**
	 * initComponents calls this many times and relies on getting the same panel back each time.
	 * The panel is created non-opaque on the first call.
	 */
	private JPanel getPnlAtfmAdvancedSettings() {
		if (this.pnlAtfmSettings == null) {
			this.pnlAtfmSettings = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return this.pnlAtfmSettings;
	}

	/**
	 * Reads the state of the whole advanced section from the water title alone. This matches the
	 * section only while every visibility change goes through setAtfmAdvancedSettingsVisible. The
	 * boolean result is boxed, so it is never null.
	 */
	public Boolean isAtfmAdvancedSettingsVisible() {
		return this.getLblWaterTitle().isVisible();
	}

	/**
	 * Toggles each advanced component rather than the container, so the resolution block is
	 * untouched. GridBagLayout skips hidden components, so the section collapses when hidden. b is
	 * unboxed for each setVisible call, so a null argument throws NullPointerException at the
	 * first line. Components that initComponents has not yet created are created here on demand.
	 */
	public void setAtfmAdvancedSettingsVisible(Boolean b) {
		
		this.getSepSkew().setVisible(b);
		
		this.getLblWaterTitle().setVisible(b);
		this.getLblWaterDistributionXZ().setVisible(b);
		this.getFtfWaterDistributionXZ().setVisible(b);
		this.getLblWaterInterpolationX().setVisible(b);
		this.getCbxWaterInterpolationX().setVisible(b);
		this.getLblWaterInterpolationZ().setVisible(b);
		this.getCbxWaterInterpolationZ().setVisible(b);
		this.getSeparatorWater().setVisible(b);
		
		this.getLblMaterialTitle().setVisible(b);
		this.getLblMaterialDistributionXZ().setVisible(b);
		this.getFtfMaterialDistributionXZ().setVisible(b);
		this.getLblMaterialInterpolationX().setVisible(b);
		this.getCbxMaterialInterpolationX().setVisible(b);
		this.getLblMaterialInterpolationZ().setVisible(b);
		this.getCbxMaterialInterpolationZ().setVisible(b);
		this.getSeparatorMaterial().setVisible(b);
		
		this.getLblProfilerTitle().setVisible(b);
		this.getLblProfilerPolynomOrder().setVisible(b);
		this.getFtfProfilerPolynomOrder().setVisible(b);
		this.getLblProfilerPolynomRange().setVisible(b);
		this.getFtfProfilerPolynomRange().setVisible(b);
		this.getLblProfilerAmplitudeThreshold().setVisible(b);
		this.getFtfProfilerAmplitudeThreshold().setVisible(b);
		
	}

	/**
	 * Loads the choices 1, 2, 4 and 8 into each of the four interpolation combos. addItem appends,
	 * so a second call leaves eight entries per combo, with each value listed twice.
	 */
	public void fillModels() {

		this.getCbxWaterInterpolationX().addItem(1);
		this.getCbxWaterInterpolationX().addItem(2);
		this.getCbxWaterInterpolationX().addItem(4);
		this.getCbxWaterInterpolationX().addItem(8);
		
		this.getCbxWaterInterpolationZ().addItem(1);
		this.getCbxWaterInterpolationZ().addItem(2);
		this.getCbxWaterInterpolationZ().addItem(4);
		this.getCbxWaterInterpolationZ().addItem(8);

		this.getCbxMaterialInterpolationX().addItem(1);
		this.getCbxMaterialInterpolationX().addItem(2);
		this.getCbxMaterialInterpolationX().addItem(4);
		this.getCbxMaterialInterpolationX().addItem(8);
		
		this.getCbxMaterialInterpolationZ().addItem(1);
		this.getCbxMaterialInterpolationZ().addItem(2);
		this.getCbxMaterialInterpolationZ().addItem(4);
		this.getCbxMaterialInterpolationZ().addItem(8);

	}

	/**
	 * Both group separators come from createSeparator and so share the same grey; sepSkew is
	 * styled the same way inline in getSepSkew.
	 */
	private JSeparator getSeparatorWater() {
		if (this.sepWater == null) {
			this.sepWater = createSeparator();
		}
		return this.sepWater;
	}

	private JSeparator getSeparatorMaterial() {
		if (this.sepMaterial == null) {
			this.sepMaterial = createSeparator();
		}
		return this.sepMaterial;
	}

	/**
	 * The pattern '0.###' is passed to the factory for the field's format. In DecimalFormat syntax
	 * it keeps at least one integer digit and at most three fraction digits.
	 */
	public NumberImpactTextField<Double> getFtfWaterDistributionXZ() {
		if (this.ftfWaterDistributionXZ == null) {
			this.ftfWaterDistributionXZ = UiFactory.createDoubleTextField("0.###");
		}
		return this.ftfWaterDistributionXZ;
	}

	/**
	 * Each combo gets its own renderer holding its own DecimalFormat. Pattern '0' prints an
	 * Integer as plain digits with no fraction, so 8 is shown as 8. The field is typed
	 * ImpactComboBox, but the getter exposes only the JComboBox API.
	 */
	public JComboBox<Integer> getCbxWaterInterpolationX() {
		if (this.cbxWaterInterpolationX == null) {
			this.cbxWaterInterpolationX = UiFactory.createComboBox(new ImpactComboBoxCellRenderer<Integer>() {
				private final DecimalFormat formatter = new DecimalFormat("0");

				@Override
				public ILocalizedString getTextForLabel(Integer integer) {
					return new LocalizedStringConstant(formatter.format(integer));
				}
			});
		}
		return this.cbxWaterInterpolationX;
	}

	/**
	 * Built the same way as the X combo; the four interpolation combos differ only in the field
	 * that caches them.
	 */
	public JComboBox<Integer> getCbxWaterInterpolationZ() {
		if (this.cbxWaterInterpolationZ == null) {
			this.cbxWaterInterpolationZ = UiFactory.createComboBox(new ImpactComboBoxCellRenderer<Integer>() {
				private final DecimalFormat formatter = new DecimalFormat("0");

				@Override
				public ILocalizedString getTextForLabel(Integer integer) {
					return new LocalizedStringConstant(formatter.format(integer));
				}
			});
		}
		return this.cbxWaterInterpolationZ;
	}

	/**
	 * Uses the same three-fraction-digit pattern as the water distribution field.
	 */
	public NumberImpactTextField<Double> getFtfMaterialDistributionXZ() {
		if (this.ftfMaterialDistributionXZ == null) {
			this.ftfMaterialDistributionXZ = UiFactory.createDoubleTextField("0.###");
		}
		return this.ftfMaterialDistributionXZ;
	}

	public JComboBox<Integer> getCbxMaterialInterpolationX() {
		if (this.cbxMaterialInterpolationX == null) {
			this.cbxMaterialInterpolationX = UiFactory.createComboBox(new ImpactComboBoxCellRenderer<Integer>() {
				private final DecimalFormat formatter = new DecimalFormat("0");

				@Override
				public ILocalizedString getTextForLabel(Integer integer) {
					return new LocalizedStringConstant(formatter.format(integer));
				}
			});
		}
		return this.cbxMaterialInterpolationX;
	}

	public JComboBox<Integer> getCbxMaterialInterpolationZ() {
		if (this.cbxMaterialInterpolationZ == null) {
			this.cbxMaterialInterpolationZ = UiFactory.createComboBox(new ImpactComboBoxCellRenderer<Integer>() {
				private final DecimalFormat formatter = new DecimalFormat("0");

				@Override
				public ILocalizedString getTextForLabel(Integer integer) {
					return new LocalizedStringConstant(formatter.format(integer));
				}
			});
		}
		return this.cbxMaterialInterpolationZ;
	}

	/**
	 * Built by the factory's integer variant, which takes no pattern argument.
	 */
	public NumberImpactTextField<Integer> getFtfProfilerPolynomOrder() {
		if (this.ftfProfilerPolynomOrder == null) {
			this.ftfProfilerPolynomOrder = UiFactory.createIntegerTextField();
		}
		return this.ftfProfilerPolynomOrder;
	}

	/**
	 * Same construction as the polynomial order field, cached in its own field.
	 */
	public NumberImpactTextField<Integer> getFtfProfilerPolynomRange() {
		if (this.ftfProfilerPolynomRange == null) {
			this.ftfProfilerPolynomRange = UiFactory.createIntegerTextField();
		}
		return this.ftfProfilerPolynomRange;
	}

	/**
	 * The pattern '0.##' keeps at most two fraction digits, one fewer than the distribution
	 * fields.
	 */
	public NumberImpactTextField<Double> getFtfProfilerAmplitudeThreshold() {
		if (this.ftfProfilerAmplitudeThreshold == null) {
			this.ftfProfilerAmplitudeThreshold = UiFactory.createDoubleTextField("0.##");
		}
		return ftfProfilerAmplitudeThreshold;
	}
	
	/**
	 * Section titles use the bold label factory and field labels the plain one. Each text is
	 * looked up in the default bundle when the label is first created.
	 */
	private JLabel getLblWaterTitle() {
		if (this.lblWaterTitle == null) {
			this.lblWaterTitle = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_WATER_SECTION));
		}
		return this.lblWaterTitle;
	}

	private JLabel getLblMaterialTitle() {
		if (this.lblMaterialTitle == null) {
			this.lblMaterialTitle = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_MATERIAL_SECTION));
		}
		return this.lblMaterialTitle;
	}

	private JLabel getLblProfilerTitle() {
		if (this.lblProfilerTitle == null) {
			this.lblProfilerTitle = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_PROFILER_SECTION));
		}
		return this.lblProfilerTitle;
	}

	private JLabel getLblWaterDistributionXZ() {
		if (this.lblWaterDistributionXZ == null) {
			this.lblWaterDistributionXZ = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_WATER_DISTRIBUTION_XZ));
		}
		return this.lblWaterDistributionXZ;
	}

	private JLabel getLblWaterInterpolationX() {
		if (this.lblWaterInterpolationX == null) {
			this.lblWaterInterpolationX = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_WATER_INTERPOLATION_X));
		}
		return this.lblWaterInterpolationX;
	}

	private JLabel getLblWaterInterpolationZ() {
		if (this.lblWaterInterpolationZ == null) {
			this.lblWaterInterpolationZ = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_WATER_INTERPOLATION_Z));
		}
		return this.lblWaterInterpolationZ;
	}

	private JLabel getLblMaterialDistributionXZ() {
		if (this.lblMaterialDistributionXZ == null) {
			this.lblMaterialDistributionXZ = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_MATERIAL_DISTRIBUTION_XZ));
		}
		return this.lblMaterialDistributionXZ;
	}

	private JLabel getLblMaterialInterpolationX() {
		if (this.lblMaterialInterpolationX == null) {
			this.lblMaterialInterpolationX = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_MATERIAL_INTERPOLATION_X));
		}
		return this.lblMaterialInterpolationX;
	}

	private JLabel getLblMaterialInterpolationZ() {
		if (this.lblMaterialInterpolationZ == null) {
			this.lblMaterialInterpolationZ = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_MATERIAL_INTERPOLATION_Z));
		}
		return this.lblMaterialInterpolationZ;
	}

	private JLabel getLblProfilerPolynomOrder() {
		if (this.lblProfilerPolynomOrder == null) {
			this.lblProfilerPolynomOrder = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_PROFILER_POLYNOM_ORDER));
		}
		return this.lblProfilerPolynomOrder;
	}

	private JLabel getLblProfilerPolynomRange() {
		if (this.lblProfilerPolynomRange == null) {
			this.lblProfilerPolynomRange = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_PROFILER_POLYNOM_RANGE));
		}
		return this.lblProfilerPolynomRange;
	}
	
	private JLabel getLblProfilerAmplitudeThreshold() {
		if (this.lblProfilerAmplitudeThreshold == null) {
			this.lblProfilerAmplitudeThreshold = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_PROFILER_AMPLITUDE_THRESHOLD));
		}
		return this.lblProfilerAmplitudeThreshold;
	}

	/**
	 * Used by the water and material separators; 197 on all three RGB channels gives a light grey
	 * line.
	 */
	private JSeparator createSeparator() {
		JSeparator separator = new JSeparator();
		separator.setForeground(new Color(197, 197, 197));
		return separator;
	}

	/**
	 * The three resolution labels read their text from the TFM options keys, while the section
	 * titles and field labels use the ATFM keys.
	 */
	private JLabel getResolutionLabel() {
		if (this.lblResolution == null) {
			this.lblResolution = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION));
		}
		return this.lblResolution;
	}

	private JLabel getResolutionMinLabel() {
		if (this.lblResolutionMin == null) {
			this.lblResolutionMin = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION_MIN));
		}
		return this.lblResolutionMin;
	}

	private JLabel getResolutionMaxLabel() {
		if (this.lblResolutionMax == null) {
			this.lblResolutionMax = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION_MAX));
		}
		return this.lblResolutionMax;
	}

	/**
	 * Sets only the minimum; the maximum and current value are left to callers or the slider's own
	 * defaults. Ticks are drawn every 1 with snapping on, so the thumb settles on whole steps. A
	 * minimum of 0 and a maximum of 4, for example, gives five stops. The slider is made
	 * non-opaque so the panel behind it shows through.
	 */
	public ImpactSlider getResolutionSlider() {
		if (this.resolutionSlider == null) {
			this.resolutionSlider = new ImpactSlider();
			this.resolutionSlider.setOpaque(false);
			this.resolutionSlider.setSnapToTicks(true);
			this.resolutionSlider.setMinimum(0);
			this.resolutionSlider.setMajorTickSpacing(1);
			this.resolutionSlider.setPaintTicks(true);
		}
		return this.resolutionSlider;
	}

	/**
	 * Built inline with the same grey as createSeparator. It is the first row of the advanced
	 * section and is hidden together with it.
	 */
	private JSeparator getSepSkew() {
		if (this.sepSkew == null) {
			this.sepSkew = new JSeparator();
			this.sepSkew.setForeground(new Color(197, 197, 197));
		}
		return this.sepSkew;
	}


}
