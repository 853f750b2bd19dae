/*
 * Panel that shows a list of Zone2D entries inside a slider pane, with a strip underneath. The
 * strip holds a threshold caption, a numeric field and a unit label, plus add and delete icon
 * buttons on the right. The constructor lays everything out through initComponents, which takes
 * each child from its lazily creating getter. After construction, every getter therefore returns
 * the instance already placed in the layout. The list draws its cells with the panel's single
 * renderer, and updateI18n re-reads the empty-list text from the bundle captured when the panel
 * was created.
 */
package fr.pelnenia.impact.gui.calibration.calibamp;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Multi list cell .
 */
public class UiCellListCalibrationAmplitude extends JPanel implements I18nSupport
{
	/**
	 * Object UI configuration.
	 */
	public enum EnumConfiguration
	{
		/* Object UI configuration */
		CALIBRATION_AMPLITUDE_DELETE,
		CALIBRATION_AMPLITUDE_DELETE_SELECTION
	}

	/**
	 * Preferred width and height of the threshold field, in pixels.
	 */
	private final int DEFAULT_TEXTFIELD_WIDTH = 55;

	private final int DEFAULT_TEXTFIELD_HEIGHT = 45;

	/** Delete button */
	private JShapedButton btnDelete;

	/** Add zone button */
	private JShapedButton btnAddZone;

	/** Slider pane holding the zone list */
	private JSliderLayeredPane<JList<Zone2D>> cellPane;

	/** Zone list */
	private JList<Zone2D> list;

	/** Renderer for the list */
	private UiCalibrationAmplitudeListRenderer renderer;

	/**
	 * Bundle fetched once, when the instance is created; getCellPane and updateI18n both read the
	 * empty-list text from it.
	 */
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private JLabel lblThreshold;

	/**
	 * Threshold entry, typed for Double values and shown with at most one decimal.
	 */
	private NumberImpactTextField<Double> ftfThreshold;

	/**
	 * Unit label holding text for decibel and percent.
	 */
	private ImpactLabelMulti<EnumUnit> lblUnitThreshold;

	/**
	 * Constructor.
	 */
	public UiCellListCalibrationAmplitude()
	{
		// Builds the layout right away, so cellPane is already non-null before updateI18n can be
		// called on the instance.
		initComponents();
	}

	/**
	 * @return the btnAddZone
	 */
	public JButton getBtnAddZone()
	{
		if (btnAddZone == null)
		{
			// Both icon buttons get a 48 px height, so they match each other in the button strip.
			btnAddZone = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("plusButton.png");
			btnAddZone.setHauteur(48);
		}
		return btnAddZone;
	}

	/**
	 * @return the btnDelete
	 */
	public JButton getBtnDelete()
	{
		if (btnDelete == null)
		{
			btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
			btnDelete.setHauteur(48);
		}
		return btnDelete;
	}

	/**
	 * Determine the renderer.
	 */
	public UiCalibrationAmplitudeListRenderer getRenderer()
	{
		if (renderer == null)
		{
			// One renderer instance serves every cell of the list.
			renderer = new UiCalibrationAmplitudeListRenderer();

		}
		return renderer;
	}

	/**
	 * @return the list of zones
	 */
	public JList<Zone2D> getList()
	{
		if (list == null)
		{
			// Created once and given the shared renderer. Its location is set before the slider
			// pane takes the list.
			list = UiFactory.createSliderList();
			list.setLocation(0, 11);
			list.setCellRenderer(getRenderer());
		}

		return list;
	}

	/**
	 * @return the cellPane
	 */
	public JSliderLayeredPane<JList<Zone2D>> getCellPane()
	{
		if (cellPane == null)
		{
			// Calling getList here makes sure the list exists before the slider pane wraps it. The
			// front text is a plain string read now, not a LocalizedString, which is why
			// updateI18n has to set it again.
			cellPane = UiFactory.createSliderPane(getList());
			cellPane.setBorder(null);
			cellPane.setFrontText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_NO_ZONE));
			cellPane.setOpaque(false);
		}
		return cellPane;
	}

	public JLabel getLblThreshold()
	{
		if (lblThreshold == null)
		{
			// Caption built from a LocalizedString, white and right-aligned so it sits against the
			// field.
			lblThreshold = UiLabelFactory.createLabelParametreBold(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Sumary.LBL_THRESHOLD));
			lblThreshold.setForeground(Color.WHITE);
			lblThreshold.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblThreshold;
	}

	public NumberImpactTextField<Double> getFtfThreshold()
	{
		if (ftfThreshold == null)
		{
			// The pattern 0.# shows at most one fraction digit with the locale's decimal
			// separator. For example, 12.34 displays as 12.3 and 12.0 as 12.
			ftfThreshold = UiFactory.createDoubleTextField();
			ftfThreshold.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
			ftfThreshold.setDecimalFormat(
					GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"));
		}
		return ftfThreshold;
	}

	public ImpactLabelMulti<EnumUnit> getLblUnitThreshold()
	{
		if (lblUnitThreshold == null)
		{
			// Registers localized unit text under the DECIBEL and PERCENT keys. It is
			// right-aligned and white like the threshold caption.
			lblUnitThreshold = UiLabelFactory.createLabelMulti(EnumUnit.class);
			lblUnitThreshold.addValue(EnumUnit.DECIBEL,
					UnitStringUtilities.createLocalizedUnit(EnumUnit.DECIBEL));
			lblUnitThreshold.addValue(EnumUnit.PERCENT,
					UnitStringUtilities.createLocalizedUnit(EnumUnit.PERCENT));
			lblUnitThreshold.setHorizontalAlignment(SwingConstants.TRAILING);
			lblUnitThreshold.setForeground(Color.WHITE);
		}
		return lblUnitThreshold;
	}

	/**
	 * Create the panel component.
	 */
	private void initComponents()
	{
		setBorder(new LineBorder(UiColorFactory.BORDER_PANEL));
		// One column and two rows. The first row has all the vertical weight, so the zone list
		// takes any extra height and the bottom strip keeps its preferred height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		final GridBagConstraints gbc_panePaneListZone = new GridBagConstraints();
		gbc_panePaneListZone.fill = GridBagConstraints.BOTH;
		gbc_panePaneListZone.gridx = 0;
		gbc_panePaneListZone.gridy = 0;
		add(getCellPane(), gbc_panePaneListZone);

		// The bottom strip is opaque so its gradient paints. The two panels placed inside it are
		// made non-opaque so that gradient shows through them.
		final JPanel panel = UiPanelFactoryUtils.createImpactGradientRibbon();
		panel.setOpaque(true);
		final GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		final GridBagLayout gridBagLayout_1 = new GridBagLayout();
		// Column 0 has weight 1 and holds the threshold group, so it absorbs extra width and
		// pushes the buttons right. The buttons go in grid column 2, beyond the two declared
		// widths, which GridBagLayout allows by adding columns.
		gridBagLayout_1.columnWidths = new int[] { 0, 0 };
		gridBagLayout_1.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout_1.columnWeights = new double[] { 1.0, 0.0 };
		gridBagLayout_1.rowWeights = new double[] { 1.0, 1.0, Double.MIN_VALUE };
		panel.setLayout(gridBagLayout_1);

		final JPanel panelThreshold = UiPanelFactoryUtils.createImpactGradientRibbon();
		panelThreshold.setOpaque(false);
		final GridBagConstraints gbc_panelThreshold = new GridBagConstraints();
		gbc_panelThreshold.fill = GridBagConstraints.BOTH;
		gbc_panelThreshold.gridx = 0;
		gbc_panelThreshold.gridy = 0;
		panel.add(panelThreshold, gbc_panelThreshold);
		final GridBagLayout gbl_panelThreshold = new GridBagLayout();
		gbl_panelThreshold.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panelThreshold.rowHeights = new int[] { 0, 0 };
		gbl_panelThreshold.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panelThreshold.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panelThreshold.setLayout(gbl_panelThreshold);
		// The caption is anchored east, the field centered and the unit anchored west, each with 5
		// px top, left and bottom insets. Because no column has weight, the three stay packed
		// together as one group.
		final GridBagConstraints gbc_lblThreshold = new GridBagConstraints();
		gbc_lblThreshold.insets = new Insets(5, 5, 5, 0);
		gbc_lblThreshold.anchor = GridBagConstraints.EAST;
		gbc_lblThreshold.gridx = 0;
		gbc_lblThreshold.gridy = 0;
		panelThreshold.add(getLblThreshold(), gbc_lblThreshold);
		final GridBagConstraints gbc_txtThreshold = new GridBagConstraints();
		gbc_txtThreshold.insets = new Insets(5, 5, 5, 0);
		gbc_txtThreshold.anchor = GridBagConstraints.CENTER;
		gbc_txtThreshold.gridx = 1;
		gbc_txtThreshold.gridy = 0;
		panelThreshold.add(getFtfThreshold(), gbc_txtThreshold);
		final GridBagConstraints gbc_lblUnitThreshold = new GridBagConstraints();
		gbc_lblUnitThreshold.insets = new Insets(5, 5, 5, 0);
		gbc_lblUnitThreshold.anchor = GridBagConstraints.WEST;
		gbc_lblUnitThreshold.gridx = 2;
		gbc_lblUnitThreshold.gridy = 0;
		panelThreshold.add(getLblUnitThreshold(), gbc_lblUnitThreshold);

		final JPanel panelButtons = UiPanelFactory.createGradientPanel();
		panelButtons.setOpaque(false);
		GridBagLayout gridBagLayout_3 = new GridBagLayout();
		gridBagLayout_3.columnWidths = new int[] { 0, 0, 0, 0 };
		gridBagLayout_3.rowHeights = new int[] { 0, 0 };
		gridBagLayout_3.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gridBagLayout_3.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panelButtons.setLayout(gridBagLayout_3);
		// The add button sits left of delete, with 5 px between them.
		GridBagConstraints affix_gbc_addSlice = new GridBagConstraints();
		affix_gbc_addSlice.insets = new Insets(0, 0, 0, 5);
		affix_gbc_addSlice.anchor = GridBagConstraints.EAST;
		affix_gbc_addSlice.gridx = 0;

		affix_gbc_addSlice.gridy = 0;
		panelButtons.add(getBtnAddZone(), affix_gbc_addSlice);

		GridBagConstraints gbc_deleteImageButton = new GridBagConstraints();
		gbc_deleteImageButton.gridx = 1;
		gbc_deleteImageButton.gridy = 0;
		panelButtons.add(getBtnDelete(), gbc_deleteImageButton);

		final GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		// The button group is anchored east with 10 px on each side and stretched vertically to
		// the strip height.
		gbc_panel_1.anchor = GridBagConstraints.EAST;
		gbc_panel_1.insets = new Insets(0, 10, 0, 10);
		gbc_panel_1.fill = GridBagConstraints.VERTICAL;
		gbc_panel_1.gridx = 2;
		gbc_panel_1.gridy = 0;
		panel.add(panelButtons, gbc_panel_1);
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.core.utils.tools.I18nSupport#updateI18n()
	 */
	@Override
	public void updateI18n()
	{
		// Only the empty-list text is refreshed here. cellPane is used directly, relying on the
		// constructor having created it.
		cellPane.setFrontText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_NO_ZONE));
	}
}
