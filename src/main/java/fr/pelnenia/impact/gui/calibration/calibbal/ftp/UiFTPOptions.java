/*
 * Builds a Swing options panel with these rows: a grid-resolution mode selector; a pixel-count
 * slider; a read-only pixel-size field with lambda and dispersion readouts; a standard/fast TFM
 * mode selector with an option button; aperture and first-element fields; a skew zone; and a
 * focalisation status line. Each widget is made lazily by its getter on first call and cached in a
 * field, so buildPanel and outside callers work on the same instances. The Void constructor lays
 * the panel out at once, while the no-arg constructor defers that to initIHM. Values are read and
 * written by callers through the public getters, and the aperture and skew groups are shown or
 * hidden as whole groups.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp;

import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.gui.tools.ImpactSlider;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class UiFTPOptions extends APanel
{
	/**
	 * Captured once at class load from the default resource service and used only by the
	 * status-message label; the other labels fetch the default bundle at their own creation time.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Shared preferred size for the numeric fields. getFtfStep clones it before widening, so this
	 * shared instance keeps its 68 by 41 size for the other fields.
	 */
	private static final Dimension DEFAULT_TEXTFIELD_DIMENSION = new Dimension(68, 41);

	private JLabel lblGridResolution;
	private OneChoiceSelector<EnumFTPSizeMode> btnGridResolution;

	private JLabel lblResolution;
	private JLabel lblResolutionMax;
	private ImpactSlider resolutionSlider;
	private NumberImpactTextField<Double> ftfStep;
	private JLabel lblStepUnit;
	private ImpactLabel lblLambdaDivider;
	private ImpactLabel lblDispersion;
	private ImpactLabel lblUnitDispersion;
	private JLabel lblTFMMode;
	private OneChoiceSelector<Boolean> btnTfmMode;
	private JSeparator sepSkew;
	private ImpactLabel lblZone;
	private ImpactLabel skewLabel;
	private NumberImpactTextField<Double> skewField;
	private ImpactLabel skewUnitLabel;
	private ImpactLabel lblAperture;
	private NumberImpactTextField<Double> ftfAperture;
	private JLabel lblUnitAperture;
	private ImpactLabel lblApertureNoLicense;
	private ImpactLabel lblFirstElement;
	private NumberImpactTextField<Double> ftfFirstElement;

	private JShapedButton optionBtn;
	private UiCustomSectorialTFMPopup customSectorialTFMPopup;

	/**
	 * Declared here but not created, laid out or read anywhere in this class.
	 */
	private ImpactLabelMulti<FTPNode.FocalisationPWIStatus> lblFocalisationMsg;

	/**
	 * Maps each focalisation status to a message and a colour; it sits in the last grid row under
	 * the skew zone.
	 */
	private ImpactLabelMulti<FocalisationStatus> lblOptionsMsg;

	/**
	 * Builds the component tree immediately, unlike the no-arg constructor, which waits for
	 * initIHM.
	 */
	public UiFTPOptions(final Void dummy)
	{
		super(dummy);
		initComponents();
	}

	/**
	 * Leaves the panel empty; initIHM must be called before the panel shows anything.
	 */
	public UiFTPOptions()
	{
		super();
		//NOTHING HERE
	}

	//***********************************************************************************//
	//** AWT COMPONENT INITIALISATION **//
	//***********************************************************************************//
	@Override
	public void initIHM()
	{
		initComponents();
	}

	/**
	 * Returns a fresh object on every call. This matters because buildPanel mutates the returned
	 * insets in place (for example insets.right = 0), and a shared instance would carry those
	 * edits into later cells.
	 */
	private static GridBagConstraints createDefaultGridBagConstraints()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 10);
		return gbc;
	}

	/**
	 * Same defaults, but right-aligned, so the labels in column 0 sit flush against the controls
	 * in column 1.
	 */
	private static GridBagConstraints createDefaultLabelGridBagConstraints()
	{
		GridBagConstraints gbc = createDefaultGridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		return gbc;
	}

	/**
	 * Lays out a six-column GridBag, with one row per setting and the row counter advanced before
	 * each new row. Column 0 holds the labels and columns 1 to 5 hold the controls. Rows run: grid
	 * resolution, pixel count, pixel size, separator, TFM mode, aperture, first element, skew
	 * separator, zone title, skew, status message. The result is wrapped in a matrix panel.
	 */
	private JPanel buildPanel()
	{
		int row = 0;

		JPanel myPanel = UiPanelFactoryUtils.createNonOpaquePanel();

		myPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = createDefaultLabelGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		myPanel.add(getLblGridResolution(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 2;
		myPanel.add(getBtnGridResolution(), c);

		row++;
		c = createDefaultLabelGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		myPanel.add(getResolutionLabel(), c);

		// The slider spans columns 1 to 4 and fills them horizontally. Its right inset is zeroed
		// here, and the max label's left inset is zeroed below, so the max label sits directly at
		// the slider's end in column 5.
		c = createDefaultGridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.right = 0;

		myPanel.add(getResolutionSlider(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 5;
		c.gridy = row;
		c.insets.left = 0;
		myPanel.add(getResolutionMaxLabel(), c);

		row++;
		final ImpactLabel lblPixelSize = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService
		        .getDefault()
		        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_PIXEL_SIZE));

		c = createDefaultLabelGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		myPanel.add(lblPixelSize, c);

		// Pixel size row: the read-only step field and its unit, a 30-pixel gap, then a vertical
		// stack of the lambda line over the dispersion line. Trailing glue pushes everything left
		// inside the five-column span.
		Box pixelSizeBox = Box.createHorizontalBox();

		pixelSizeBox.add(getFtfStep());
		pixelSizeBox.add(Box.createHorizontalStrut(10));
		pixelSizeBox.add(getLblStepUnit());
		pixelSizeBox.add(Box.createHorizontalStrut(30));

		Box lambdaDispersionBox = Box.createVerticalBox();

		Box lambdaBox = Box.createHorizontalBox();
		final ImpactLabel lblLambda = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService
		        .getDefault()
		        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_LAMBDA));
		lblLambda.setForeground(UiColorFactory.LABEL_TITLE_1);
		lambdaBox.add(lblLambda);
		lambdaBox.add(getLblLambdaDivider());
		lambdaBox.add(Box.createHorizontalGlue());

		Box dispersionBox = Box.createHorizontalBox();
		// This local label is the fixed caption and hides the field of the same name; the value
		// label beside it comes from getLblDispersion().
		final ImpactLabel lblDispersion = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService
		        .getDefault()
		        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_DISPERSION));
		lblDispersion.setForeground(UiColorFactory.LABEL_TITLE_1);
		dispersionBox.add(lblDispersion);
		dispersionBox.add(getLblDispersion());
		dispersionBox.add(Box.createHorizontalStrut(2));
		dispersionBox.add(getLblUnitDispersion());
		dispersionBox.add(Box.createHorizontalGlue());

		lambdaDispersionBox.add(lambdaBox);
		lambdaDispersionBox.add(dispersionBox);

		pixelSizeBox.add(lambdaDispersionBox);
		pixelSizeBox.add(Box.createHorizontalGlue());

		c = createDefaultGridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 5;

		myPanel.add(pixelSizeBox, c);

		row++;

		// The only cell with weightx 1.0 in this block, along with the skew separator. Spanning
		// all six columns, it lets the grid take extra horizontal space instead of staying centred
		// at its preferred width.
		final JSeparator sep = new JSeparator();
		sep.setForeground(new Color(197, 197, 197));
		c = createDefaultGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 6;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		myPanel.add(sep, c);

		row++;
		c = createDefaultLabelGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		myPanel.add(getLblTFMMode(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 2;
		myPanel.add(getBtnTfmMode(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 5;
		c.gridy = row;
		// The insets are replaced rather than edited. The 80-pixel left gap pushes the option
		// button away from the mode selector in column 5.
		c.insets = new Insets(5, 80, 5, 5);
		myPanel.add(getOptionBtn(), c);

		row++;
		c = createDefaultLabelGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		myPanel.add(getLblAperture(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		myPanel.add(getFtfAperture(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 2;
		c.gridy = row;
		myPanel.add(getLblUnitAperture(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 3;
		c.gridy = row;
		// The no-license notice shares the aperture row in column 3. It starts hidden and is not
		// toggled by setApertureVisible.
		myPanel.add(getLblApertureNoLicense(), c);

		row++;
		c = createDefaultLabelGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		myPanel.add(getLblFirstElement(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		myPanel.add(getFtfFirstElement(), c);

		row++;
		// Separator that heads the skew zone. Its visibility is the state that isSkewVisible
		// reports.
		c = createDefaultGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 6;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		myPanel.add(getSepSkew(), c);

		row++;
		c = createDefaultLabelGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;

		myPanel.add(getLblZone(), c);

		row++;
		c = createDefaultLabelGridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		myPanel.add(getSkewLabel(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		myPanel.add(getSkewField(), c);

		c = createDefaultGridBagConstraints();
		c.gridx = 2;
		c.gridy = row;
		myPanel.add(getSkewUnitLabel(), c);

		row++;
		// The message is centred across columns 0 to 3, overriding the east anchor of the label
		// defaults.
		c = createDefaultLabelGridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 4;
		myPanel.add(getLblOptionsMsg(), c);

		// Each array has a single entry, matching the single component added at cell (0,0) below.
		final int[] SIZES = new int[] { 512 };
		final int[] MIN_SIZES = new int[] { 0 };
		final double[] GRID_WEIGHTS = new double[] { 1d };
		final double[] MARGINS = new double[] { 0 };

		final ImpactMatrixPanel res = new ImpactMatrixPanel(true, SIZES, MIN_SIZES, GRID_WEIGHTS, MARGINS);

		res.addComponent(myPanel, 0, 0);

		return res;
	}

	//******************************************************************************//
	// INIT IHM //
	//******************************************************************************//
	private void initComponents()
	{
		setLayout(new BorderLayout());
		add(buildPanel(), BorderLayout.CENTER);
	}

	/**
	 * Shows or hides the five skew-zone components together, so the separator, title, label, field
	 * and unit never get out of step.
	 */
	public void setSkewVisible(final boolean visible)
	{
		getSepSkew().setVisible(visible);
		getLblZone().setVisible(visible);
		getSkewLabel().setVisible(visible);
		getSkewField().setVisible(visible);
		getSkewUnitLabel().setVisible(visible);
	}

	/**
	 * Reads only the separator as the group's state. The separator's getter is private, so in this
	 * class its visibility changes only through setSkewVisible.
	 */
	public boolean isSkewVisible()
	{
		return getSepSkew().isVisible();
	}

	/**
	 * Toggles the aperture and first-element rows together. The no-license notice on the aperture
	 * row is left as it is, and callers must hide it separately.
	 */
	public void setApertureVisible(final boolean visible)
	{
		getLblAperture().setVisible(visible);
		getFtfAperture().setVisible(visible);
		getLblUnitAperture().setVisible(visible);
		getLblFirstElement().setVisible(visible);
		getFtfFirstElement().setVisible(visible);
	}

	/**
	 * Reports the group state from the aperture label, whose getter is private, so it follows
	 * setApertureVisible.
	 */
	public boolean isApertureVisible()
	{
		return getLblAperture().isVisible();
	}

	/**
	 * Minimum 0, tick spacing 1 and snap-to-ticks restrict the slider to whole steps from 0. The
	 * maximum is not set here, so callers must set it to match the available pixel counts.
	 */
	public ImpactSlider getResolutionSlider()
	{
		if (resolutionSlider == null)
		{
			resolutionSlider = new ImpactSlider();
			resolutionSlider.setOpaque(false);
			resolutionSlider.setSnapToTicks(true);
			resolutionSlider.setMinimum(0);
			resolutionSlider.setMajorTickSpacing(1);
			resolutionSlider.setPaintTicks(true);
		}
		return resolutionSlider;
	}

	/**
	 * Two buttons keyed by size mode; the selected key gives the caller MANUAL or OPTIMIZED
	 * directly.
	 */
	public OneChoiceSelector<EnumFTPSizeMode> getBtnGridResolution()
	{
		if (btnGridResolution == null)
		{
			btnGridResolution = new OneChoiceSelector<>(true, true);
			btnGridResolution.addButtonForKey(EnumFTPSizeMode.MANUAL, new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_GRID_RESOLUTION_MANUAL));
			btnGridResolution.addButtonForKey(EnumFTPSizeMode.OPTIMIZED, new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_GRID_RESOLUTION_OPTIMIZED));
		}
		return btnGridResolution;
	}

	/**
	 * Keyed by Boolean: FALSE selects the standard mode button and TRUE selects the fast mode
	 * button, so the selected key reads as a fast-mode flag.
	 */
	public OneChoiceSelector<Boolean> getBtnTfmMode()
	{
		if (btnTfmMode == null)
		{
			btnTfmMode = new OneChoiceSelector<>(true, true);
			btnTfmMode.addButtonForKey(Boolean.FALSE, new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_TFM_MODE_STANDARD));
			btnTfmMode.addButtonForKey(Boolean.TRUE, new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_TFM_MODE_FAST));
		}
		return btnTfmMode;
	}

	private ImpactLabel getLblAperture()
	{
		if (lblAperture == null)
		{
			lblAperture = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_APERTURE));
		}
		return lblAperture;
	}

	public NumberImpactTextField<Double> getFtfAperture()
	{
		if (ftfAperture == null)
		{
			ftfAperture = UiFactory.createDoubleTextField();
			ftfAperture.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		}
		return ftfAperture;
	}

	private JLabel getLblUnitAperture()
	{
		if (lblUnitAperture == null)
		{
			lblUnitAperture = UnitStringUtilities.createLabelParametreElementsUnit();
		}
		return lblUnitAperture;
	}

	/**
	 * Text is built as " (" + localized no-license message + ")", so it reads as a parenthetical
	 * after the aperture unit. It starts hidden, and callers show it through this public getter.
	 */
	public ImpactLabel getLblApertureNoLicense()
	{
		if (lblApertureNoLicense == null)
		{
			lblApertureNoLicense = UiLabelFactory.createLabelParametre(new LocalizedStringConcat(new ILocalizedString[] { new LocalizedStringConstant(
			        " ("),
					new LocalizedString(
					        ResourceService.getDefault().getBundle(),
					        Specific.Settings.FocalLaws.Interior.TFM.Options.MSG_NO_LICENSE_AVAILABLE),
					new LocalizedStringConstant(")") }));
			lblApertureNoLicense.setForeground(UiColorFactory.General.Validation.NoLicense.FOREGROUND);
			lblApertureNoLicense.setBackground(UiColorFactory.General.Validation.NoLicense.BACKGROUND);
			// Hidden from creation, so it appears only when a caller explicitly makes it visible.
			lblApertureNoLicense.setVisible(false);
		}
		return lblApertureNoLicense;
	}

	private ImpactLabel getLblFirstElement()
	{
		if (lblFirstElement == null)
		{
			lblFirstElement = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_FIRST_ELEMENT));
		}
		return lblFirstElement;
	}

	public NumberImpactTextField<Double> getFtfFirstElement()
	{
		if (ftfFirstElement == null)
		{
			ftfFirstElement = UiFactory.createDoubleTextField();
			ftfFirstElement.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		}
		return ftfFirstElement;
	}

	private JSeparator getSepSkew()
	{
		if (sepSkew == null)
		{
			sepSkew = new JSeparator();
			sepSkew.setForeground(new Color(197, 197, 197));
		}
		return sepSkew;
	}

	private ImpactLabel getLblZone()
	{
		if (lblZone == null)
		{
			lblZone = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_ZONE));
		}
		return lblZone;
	}

	public JLabel getSkewLabel()
	{
		if (skewLabel == null)
		{
			skewLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SKEW));
		}
		return skewLabel;
	}

	public NumberImpactTextField<Double> getSkewField()
	{
		if (skewField == null)
		{
			skewField = UiFactory.createDoubleTextField();
			skewField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		}
		return skewField;
	}

	public JLabel getSkewUnitLabel()
	{
		if (skewUnitLabel == null)
		{
			skewUnitLabel = UnitStringUtilities.createLabelParametreDegreeUnit();
		}
		return skewUnitLabel;
	}

	private JLabel getResolutionLabel()
	{
		if (lblResolution == null)
		{
			lblResolution = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_PIXEL_NUMBER));
		}
		return lblResolution;
	}

	private JLabel getLblTFMMode()
	{
		if (lblTFMMode == null)
		{
			lblTFMMode = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_TFM_MODE));
		}
		return lblTFMMode;
	}

	private JLabel getLblGridResolution()
	{
		if (lblGridResolution == null)
		{
			lblGridResolution = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_GRID_RESOLUTION));
		}
		return lblGridResolution;
	}

	public JLabel getResolutionMaxLabel()
	{
		if (lblResolutionMax == null)
		{
			lblResolutionMax = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService
			        .getDefault()
			        .getBundle(), Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION_MAX));
			// The fixed 40 by 50 size keeps the slider's width steady, whatever text callers later
			// put in this label.
			lblResolutionMax.setPreferredSize(new Dimension(40, 50));
		}
		return lblResolutionMax;
	}

	/**
	 * Display-only: the field is neither editable nor enabled, so the pixel size is computed
	 * elsewhere and pushed in by callers. It is widened to 80 so longer values fit.
	 */
	public NumberImpactTextField<Double> getFtfStep()
	{
		if (ftfStep == null)
		{
			ftfStep = UiFactory.createDoubleTextField();
			ftfStep.setEditable(false);
			ftfStep.setEnabled(false);
			// The shared default dimension is cloned before widening, so the other fields'
			// preferred size stays 68 wide.
			Dimension d = (Dimension)DEFAULT_TEXTFIELD_DIMENSION.clone();
			d.width = 80;
			ftfStep.setPreferredSize(d);
		}
		return ftfStep;
	}

	public JLabel getLblStepUnit()
	{
		if (lblStepUnit == null)
		{
			// Unit label built with both millimetre and inch units for the pixel-size field.
			lblStepUnit = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return lblStepUnit;
	}

	/**
	 * Created with fixed text; callers change the displayed value through this public getter. It
	 * uses the parameter font and title colour so it matches its caption.
	 */
	public JLabel getLblLambdaDivider()
	{
		if (lblLambdaDivider == null)
		{
			lblLambdaDivider = UiLabelFactory.createUnlocalizedClassicLabel("X");
			lblLambdaDivider.setFontType(FontType.FONT_PARAMETRE);
			lblLambdaDivider.setForeground(UiColorFactory.LABEL_TITLE_1);
		}
		return lblLambdaDivider;
	}

	/**
	 * The value half of the dispersion line, followed in the layout by a 2-pixel strut and the
	 * decibel unit label.
	 */
	public JLabel getLblDispersion()
	{
		if (lblDispersion == null)
		{
			lblDispersion = UiLabelFactory.createUnlocalizedClassicLabel("Y");
			lblDispersion.setFontType(FontType.FONT_PARAMETRE);
			lblDispersion.setForeground(UiColorFactory.LABEL_TITLE_1);
		}
		return lblDispersion;
	}

	public JLabel getLblUnitDispersion()
	{
		if (lblUnitDispersion == null)
		{
			lblUnitDispersion = new ImpactUnitLabel(EnumUnit.DECIBEL);
		}
		return lblUnitDispersion;
	}

	/**
	 * Preferred and minimum sizes are both 50 by 50. GridBagLayout falls back to minimum sizes
	 * when space is short, so the button keeps its size instead of collapsing.
	 */
	public JShapedButton getOptionBtn()
	{
		if (optionBtn == null)
		{
			optionBtn = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
			optionBtn.setPreferredSize(new Dimension(50, 50));
			optionBtn.setMinimumSize(new Dimension(50, 50));
		}
		return optionBtn;
	}

	/**
	 * Created lazily and cached like the widgets, but never added to this panel's layout; callers
	 * decide when and where to show it.
	 */
	public UiCustomSectorialTFMPopup getCustomSectorialTFMPopup()
	{
		if (customSectorialTFMPopup == null)
		{
			customSectorialTFMPopup = UiFactory.createUiEx(UiCustomSectorialTFMPopup.class);
		}
		return customSectorialTFMPopup;
	}

	/**
	 * Registers four statuses: in progress with the to-do gradient colour, failure and sweep
	 * failure in red, and success in dark grey. Only these four have a message and colour
	 * registered here.
	 */
	public ImpactLabelMulti<FocalisationStatus> getLblOptionsMsg()
	{
		if (lblOptionsMsg == null)
		{

			lblOptionsMsg = UiLabelFactory.createLabelMulti(FocalisationStatus.class);
			lblOptionsMsg.addValue(FocalisationStatus.INPROGRESS,
					new LocalizedString(
							resourceBundle, Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_IN_PROGRESS),
					UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1);
			lblOptionsMsg.addValue(FocalisationStatus.FAIL,
					new LocalizedString(
							resourceBundle, Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED),
					Color.RED);
			lblOptionsMsg.addValue(FocalisationStatus.FAIL_SWEEP,
					new LocalizedString(
							resourceBundle, Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED_SWEEP),
					Color.RED);
			lblOptionsMsg.addValue(FocalisationStatus.VALID,
					new LocalizedString(
							resourceBundle, Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_SUCCESSFUL),
					Color.DARK_GRAY);
		}
		return lblOptionsMsg;
	}
}
