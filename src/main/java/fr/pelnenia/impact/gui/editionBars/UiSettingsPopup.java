/*
 * Builds a fixed-width Swing popup where the user picks a sizing type from a combo box and enters
 * the numeric criteria for that type. initIHM lays out a header row (label, lamp button, combo
 * box) above a card panel. The card panel holds three criteria panels keyed by EnumTypeSizing
 * values: spatial and depth fields for AMPLITUDE_MAX and AMPLITUDE_REF, and detection and sizing
 * thickness fields for DEPTH. setMode records the chosen type and leaves only its panel visible.
 * Each component is created lazily by its getter and then kept in a field, so the layout code and
 * outside callers that fill or read values share the same instances.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Popup for the sizing settings: amplitude max, amplitude ref or wall thickness.
 */
public final class UiSettingsPopup extends EmptyImpactPopupCancelValid {
	/* ---- Attributs ---- */

	// Composants graphique
	private ImpactComboBox<EnumTypeSizing> typeSizingComboBox;
	/**
	 * Holds the three criteria panels, keyed by the EnumTypeSizing constant each one serves.
	 */
	private CardPanel<EnumTypeSizing> cardPanel;
	/**
	 * Spatial criterion field of the AMPLITUDE_MAX panel. It is a separate instance from the
	 * AMPLITUDE_REF field, so the two modes keep their own values.
	 */
	private NumberImpactTextField<Double> txtCriteriaSpatial;
	private NumberImpactTextField<Double> txtCriteriaDepth;
	/**
	 * The AMPLITUDE_REF counterparts of the two fields above, shown in the reference-amplitude
	 * panel.
	 */
	private NumberImpactTextField<Double> txtCriteriaRefSpatial;
	private NumberImpactTextField<Double> txtCriteriaRefDepth;

	/**
	 * Labels created empty and placed in the fourth column of the AMPLITUDE_REF panel. Only
	 * callers set their text, through the public getters.
	 */
	private ImpactLabel fshLabelSpacial;
	private ImpactLabel fshLabelDepth;
	
	/**
	 * Thickness fields and their companion labels, all shown only in the DEPTH panel.
	 */
	private NumberImpactTextField<Double> txtCriteriaDetectionThickness;
	private ImpactLabel wtLabelDetectionThickness;
	private NumberImpactTextField<Double> txtCriteriaSizingThickness;
	private ImpactLabel wtLabelSizingThickness;
	
	/**
	 * Unit labels placed beside the two thickness fields. Each is built with millimetre and inch
	 * units.
	 */
	private ImpactUnitLabel detectionThicknessUnitLabel;
	private ImpactUnitLabel sizingThicknessUnitLabel;
	
	private JShapedButton lampButton;
	
	/**
	 * Buttons in the last column of the DEPTH panel: the options icon on the first row, the init
	 * button on the second.
	 */
	private JButton btnSetting;
	private JButton btnInit;
	
	/**
	 * Created only on request through its getter. It is never added to this popup's layout.
	 */
	private UiAdvancedSizingSettingsPopup advancedSizingSettingsPopup;
	
	// Attributs
	private EnumTypeSizing mode;
	
	/**
	 * The three card contents, built once by their lazy getters and reused by both initComponents
	 * and setMode.
	 */
	private JPanel panelAmpmax;
	private JPanel panelAmpRef;
	private JPanel panelWallThickness;
	
	/**
	 * Passes the localized sizing title and -1 to the parent popup. Components are not built here;
	 * they are built when initIHM runs.
	 */
	public UiSettingsPopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.Sizing.LBL_AUTO_SIZING_POPUP), -1);
	}
	
	/**
	 * Stores the mode, then sets the visibility of all three panels so exactly one is visible. The
	 * getters create a panel if needed, so this also works before initIHM. initComponents later
	 * adds those same instances to the card panel, and the visibility set here carries over. A
	 * null mode fails in the switch with a NullPointerException before any panel changes, but only
	 * after the field has been assigned.
	 */
	public void setMode(EnumTypeSizing mode) {
		this.mode = mode;
		switch (mode) {
		case AMPLITUDE_MAX:
			getPanelAmpMax().setVisible(true);
			getPanelAmpRef().setVisible(false);
			getPanelWallThickness().setVisible(false);
			break;
		case AMPLITUDE_REF:
			getPanelAmpMax().setVisible(false);
			getPanelAmpRef().setVisible(true);
			getPanelWallThickness().setVisible(false);
			break;
		case DEPTH:
			getPanelAmpMax().setVisible(false);
			getPanelAmpRef().setVisible(false);
			getPanelWallThickness().setVisible(true);
			break;
		default:
			// Any EnumTypeSizing constant other than the three handled cases is rejected. The
			// field has already been assigned by then, so getMode would return the rejected value.
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Returns the last value passed to setMode, or null if setMode has never been called.
	 */
	public EnumTypeSizing getMode() {
		return mode;
	}

	@Override
	public void initIHM() {
		// The parent's initialization runs first. This class's components are then added to the
		// content panel returned by getContentPanel().
		super.initIHM();
		initComponents();	
	}

	private void initComponents() {
		// Width fixed at 470 pixels. With 150 pixels for label columns and 80 for value fields,
		// what remains goes to the weighted columns of each row.
		this.setFixedWidth(470);
		
		// A 12-pixel margin on all sides. The header goes in BorderLayout NORTH, and the card
		// panel in CENTER takes the remaining height.
		this.getContentPanel().setBorder(new EmptyBorder(12, 12, 12, 12));
		this.getContentPanel().setLayout(new BorderLayout());
		
		ImpactLabel labelCriteriaConstruction = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault()
				.getBundle(), LocalizedResources.General.PopUp.Sizing.LBL_SIZING_BASED));
		// 150 pixels matches the first column width of the header grid and of all three criteria
		// panels, so this label lines up with the criteria labels below it.
		labelCriteriaConstruction.setPreferredSize(new Dimension(150, 40));
		
		JPanel panelTypeSizingWithLabel = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagLayout gbl_panelTypeSizingWithLabel = new GridBagLayout();
		gbl_panelTypeSizingWithLabel.columnWidths = new int[]{150, 0, 0};
		gbl_panelTypeSizingWithLabel.rowHeights = new int[]{0};
		// Only the combo box column has weight, so it absorbs all extra width. The label and lamp
		// button stay at their preferred widths.
		gbl_panelTypeSizingWithLabel.columnWeights = new double[]{0.0, 0.0, 1.0};
		gbl_panelTypeSizingWithLabel.rowWeights = new double[]{1.0};
		panelTypeSizingWithLabel.setLayout(gbl_panelTypeSizingWithLabel);
		GridBagConstraints gbc_labelSizing = new GridBagConstraints();
		gbc_labelSizing.insets = new Insets(0, 0, 5, 5);
		gbc_labelSizing.anchor = GridBagConstraints.WEST;
		gbc_labelSizing.gridx = 0;
		gbc_labelSizing.gridy = 0;
		panelTypeSizingWithLabel.add(labelCriteriaConstruction, gbc_labelSizing);
		
		GridBagConstraints gbc_btnLamp = new GridBagConstraints();
		gbc_btnLamp.insets = new Insets(0, 0, 5, 0);
		gbc_btnLamp.gridx = 1;
		gbc_btnLamp.gridy = 0;
		panelTypeSizingWithLabel.add(getLampButton(), gbc_btnLamp);
		GridBagConstraints gbc_comboBoxSizing = new GridBagConstraints();
		gbc_comboBoxSizing.insets = new Insets(0, 0, 5, 0);
		// BOTH fill makes the combo box stretch across the whole weighted column.
		gbc_comboBoxSizing.fill = GridBagConstraints.BOTH;
		gbc_comboBoxSizing.gridx = 2;
		gbc_comboBoxSizing.gridy = 0;
		panelTypeSizingWithLabel.add(getTypeSizingComboBox(), gbc_comboBoxSizing);
		
		this.getContentPanel().add(panelTypeSizingWithLabel, BorderLayout.NORTH);
		this.getContentPanel().add(getCardPanel(), BorderLayout.CENTER);
		
		// Each panel is registered under its EnumTypeSizing key. These are the same three keys
		// that setMode switches on.
		getCardPanel().add(getPanelAmpMax(), EnumTypeSizing.AMPLITUDE_MAX);
		getCardPanel().add(getPanelAmpRef(), EnumTypeSizing.AMPLITUDE_REF);
		getCardPanel().add(getPanelWallThickness(), EnumTypeSizing.DEPTH);

	}
	
	/**
	 * Builds a grid of two 40-pixel rows: criterion label, value field and unit label for the
	 * spatial criterion, then the same for depth. Column 2 carries all the weight, so spare width
	 * ends up after the unit labels.
	 */
	private JPanel getPanelAmpMax() {
		if(panelAmpmax == null) {
			panelAmpmax = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{150, 80, 0};
			gbl_panel.rowHeights = new int[]{40, 40};
			gbl_panel.columnWeights = new double[]{0.0, 0.0, 1.0};
			gbl_panel.rowWeights = new double[]{1.0, 1.0};
			panelAmpmax.setLayout(gbl_panel);
			GridBagConstraints gbc_lblTauxAmplitudeMax = new GridBagConstraints();
			gbc_lblTauxAmplitudeMax.insets = new Insets(0, 0, 5, 10);
			// Labels anchor EAST and have a 10-pixel right inset, so their text sits right-aligned
			// just before the 80-pixel field column.
			gbc_lblTauxAmplitudeMax.anchor = GridBagConstraints.EAST;
			gbc_lblTauxAmplitudeMax.gridx = 0;
			gbc_lblTauxAmplitudeMax.gridy = 0;
			panelAmpmax.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_CRITERIA_SPATIAL)),
					gbc_lblTauxAmplitudeMax);
			GridBagConstraints gbc_txtTauxAmplitudeMax = new GridBagConstraints();
			gbc_txtTauxAmplitudeMax.insets = new Insets(0, 0, 5, 5);
			gbc_txtTauxAmplitudeMax.fill = GridBagConstraints.BOTH;
			gbc_txtTauxAmplitudeMax.gridx = 1;
			gbc_txtTauxAmplitudeMax.gridy = 0;
			panelAmpmax.add(getTxtCriteriaSpatial(), gbc_txtTauxAmplitudeMax);
			GridBagConstraints gbc_labelTauxAmplitudeMax = new GridBagConstraints();
			gbc_labelTauxAmplitudeMax.insets = new Insets(0, 0, 5, 0);
			gbc_labelTauxAmplitudeMax.anchor = GridBagConstraints.WEST;
			gbc_labelTauxAmplitudeMax.gridx = 2;
			gbc_labelTauxAmplitudeMax.gridy = 0;
			panelAmpmax.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_UNIT_SPATIAL)),
					gbc_labelTauxAmplitudeMax);
			
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 10);
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 1;
			panelAmpmax.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_CRITERIA_DEPTH)),
					gbc_lblNewLabel);
			GridBagConstraints gbc_txtProfondeurDefaut = new GridBagConstraints();
			gbc_txtProfondeurDefaut.insets = new Insets(0, 0, 5, 5);
			gbc_txtProfondeurDefaut.fill = GridBagConstraints.BOTH;
			gbc_txtProfondeurDefaut.gridx = 1;
			gbc_txtProfondeurDefaut.gridy = 1;
			panelAmpmax.add(getTxtCriteriaDepth(), gbc_txtProfondeurDefaut);
			GridBagConstraints gbc_labelProfondeurDefaut = new GridBagConstraints();
			gbc_labelProfondeurDefaut.insets = new Insets(0, 0, 5, 0);
			gbc_labelProfondeurDefaut.anchor = GridBagConstraints.WEST;
			gbc_labelProfondeurDefaut.gridx = 2;
			gbc_labelProfondeurDefaut.gridy = 1;
			panelAmpmax.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_UNIT_DEPTH)),
					gbc_labelProfondeurDefaut);
			
		}
		// Later calls skip the if block and return the panel already built, so components are
		// never added twice.
		return panelAmpmax;
	}

	/**
	 * Same two rows as the AMPLITUDE_MAX panel, plus a fourth column for the fsh labels. That
	 * column takes all spare width, and each fsh label sits centred in it.
	 */
	private JPanel getPanelAmpRef() {
		if (panelAmpRef == null) {
			panelAmpRef = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout gbl_panelAmpRef = new GridBagLayout();
			gbl_panelAmpRef.columnWidths = new int[] { 150, 80, 0, 0 };
			gbl_panelAmpRef.rowHeights = new int[] { 40, 40 };
			gbl_panelAmpRef.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0 };
			gbl_panelAmpRef.rowWeights = new double[] { 1.0, 1.0 };
			panelAmpRef.setLayout(gbl_panelAmpRef);
			GridBagConstraints gbc_lblTauxAmplitudeMax = new GridBagConstraints();
			gbc_lblTauxAmplitudeMax.insets = new Insets(0, 0, 5, 10);
			gbc_lblTauxAmplitudeMax.anchor = GridBagConstraints.EAST;
			gbc_lblTauxAmplitudeMax.gridx = 0;
			gbc_lblTauxAmplitudeMax.gridy = 0;
			panelAmpRef.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_CRITERIA_SPATIAL)),
					gbc_lblTauxAmplitudeMax);
			GridBagConstraints gbc_txtTauxAmplitudeMax = new GridBagConstraints();
			gbc_txtTauxAmplitudeMax.insets = new Insets(0, 0, 5, 5);
			gbc_txtTauxAmplitudeMax.fill = GridBagConstraints.BOTH;
			gbc_txtTauxAmplitudeMax.gridx = 1;
			gbc_txtTauxAmplitudeMax.gridy = 0;
			panelAmpRef.add(getTxtCriteriaRefSpatial(), gbc_txtTauxAmplitudeMax);
			GridBagConstraints gbc_labelTauxAmplitudeMax = new GridBagConstraints();
			// Unit labels here are centred in a column with no weight, which keeps their width at
			// preferred size. The weighted fourth column lies to their right.
			gbc_labelTauxAmplitudeMax.anchor = GridBagConstraints.CENTER;
			gbc_labelTauxAmplitudeMax.insets = new Insets(0, 0, 5, 5);
			gbc_labelTauxAmplitudeMax.gridx = 2;
			gbc_labelTauxAmplitudeMax.gridy = 0;
			panelAmpRef.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_UNIT_SPATIAL)),
					gbc_labelTauxAmplitudeMax);
			GridBagConstraints gbc_fshLabel = new GridBagConstraints();
			gbc_fshLabel.insets = new Insets(0, 0, 5, 0);
			gbc_fshLabel.gridx = 3;
			gbc_fshLabel.gridy = 0;
			// The fsh labels are filled by callers. When left empty they take no visible space,
			// but the weighted column still consumes the slack.
			panelAmpRef.add(getFshLabelSpatial(), gbc_fshLabel);
			
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 10);
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 1;
			panelAmpRef.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_CRITERIA_DEPTH)),
					gbc_lblNewLabel);
			GridBagConstraints gbc_txtProfondeurDefaut = new GridBagConstraints();
			gbc_txtProfondeurDefaut.insets = new Insets(0, 0, 5, 5);
			gbc_txtProfondeurDefaut.fill = GridBagConstraints.BOTH;
			gbc_txtProfondeurDefaut.gridx = 1;
			gbc_txtProfondeurDefaut.gridy = 1;
			panelAmpRef.add(getTxtCriteriaRefDepth(), gbc_txtProfondeurDefaut);
			GridBagConstraints gbc_labelProfondeurDefaut = new GridBagConstraints();
			gbc_labelProfondeurDefaut.insets = new Insets(0, 0, 5, 5);
			gbc_labelProfondeurDefaut.anchor = GridBagConstraints.CENTER;
			gbc_labelProfondeurDefaut.gridx = 2;
			gbc_labelProfondeurDefaut.gridy = 1;
			panelAmpRef.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_UNIT_DEPTH)),
					gbc_labelProfondeurDefaut);
			GridBagConstraints gbc_fshLabel_1 = new GridBagConstraints();
			gbc_fshLabel_1.insets = new Insets(0, 0, 5, 0);
			gbc_fshLabel_1.gridx = 3;
			gbc_fshLabel_1.gridy = 1;
			panelAmpRef.add(getFshLabelDepth(), gbc_fshLabel_1);
		}
		return panelAmpRef;
	}
	
	/**
	 * Five-column grid: label, 80-pixel thickness field, unit label, centred wt label, then a
	 * button. Only column 3 has weight, so the wt labels float in the middle and the buttons stay
	 * against the right edge.
	 */
	private JPanel getPanelWallThickness() {
		if (panelWallThickness == null) {
			panelWallThickness = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout gbl_panelGorgeSeuil = new GridBagLayout();
			gbl_panelGorgeSeuil.columnWidths = new int[] { 150, 80, 0, 0, 0 };
			gbl_panelGorgeSeuil.rowHeights = new int[] { 40, 40 };
			gbl_panelGorgeSeuil.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0 };
			gbl_panelGorgeSeuil.rowWeights = new double[] { 1.0, 1.0 };
			panelWallThickness.setLayout(gbl_panelGorgeSeuil);
			GridBagConstraints gbc_labelCriteriaDetectionThickness = new GridBagConstraints();
			gbc_labelCriteriaDetectionThickness.insets = new Insets(0, 0, 5, 10);
			gbc_labelCriteriaDetectionThickness.anchor = GridBagConstraints.EAST;
			gbc_labelCriteriaDetectionThickness.gridx = 0;
			gbc_labelCriteriaDetectionThickness.gridy = 0;
			panelWallThickness.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_DETECTION_THICKNESS)),
					gbc_labelCriteriaDetectionThickness);
			GridBagConstraints gbc_txtCriteriaDetectionThickness = new GridBagConstraints();
			gbc_txtCriteriaDetectionThickness.insets = new Insets(0, 0, 5, 5);
			gbc_txtCriteriaDetectionThickness.fill = GridBagConstraints.BOTH;
			gbc_txtCriteriaDetectionThickness.gridx = 1;
			gbc_txtCriteriaDetectionThickness.gridy = 0;
			// This field and the sizing thickness field are built with a format pattern, unlike
			// the four criteria fields in the amplitude panels.
			panelWallThickness.add(getTxtDetectionThickness(), gbc_txtCriteriaDetectionThickness);
			
			GridBagConstraints gbc_wtUnitLabel = new GridBagConstraints();
			gbc_wtUnitLabel.insets = new Insets(0, 0, 5, 5);
			gbc_wtUnitLabel.anchor = GridBagConstraints.WEST;
			gbc_wtUnitLabel.gridx = 2;
			gbc_wtUnitLabel.gridy = 0;
			panelWallThickness.add(getWTUnitLabelDetectionThickness(), gbc_wtUnitLabel);
			
			GridBagConstraints gbc_wtLabel = new GridBagConstraints();
			gbc_wtLabel.insets = new Insets(0, 0, 5, 5);
			gbc_wtLabel.anchor = GridBagConstraints.CENTER;
			gbc_wtLabel.gridx = 3;
			gbc_wtLabel.gridy = 0;
			panelWallThickness.add(getWTLabelDetectionThickness(), gbc_wtLabel);
			
			GridBagConstraints gbc_settingButton = new GridBagConstraints();
			// No bottom inset, unlike the 5-pixel bottom inset on the other cells. This lets the
			// 40-pixel-high button fill its 40-pixel row.
			gbc_settingButton.insets = new Insets(0, 0, 0, 0);
			gbc_settingButton.anchor = GridBagConstraints.EAST;
			gbc_settingButton.gridx = 4;
			gbc_settingButton.gridy = 0;
			panelWallThickness.add(getBtnSetting(), gbc_settingButton);
			
			
			GridBagConstraints gbc_labelCriteriaSizingThickness = new GridBagConstraints();
			gbc_labelCriteriaSizingThickness.insets = new Insets(0, 0, 5, 10);
			gbc_labelCriteriaSizingThickness.anchor = GridBagConstraints.EAST;
			gbc_labelCriteriaSizingThickness.gridx = 0;
			gbc_labelCriteriaSizingThickness.gridy = 1;
			panelWallThickness.add(
					UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.PopUp.Sizing.LBL_SIZING_SIZING_THICKNESS)),
					gbc_labelCriteriaSizingThickness);
			GridBagConstraints gbc_txtCriteriaSizingThickness = new GridBagConstraints();
			gbc_txtCriteriaSizingThickness.insets = new Insets(0, 0, 5, 5);
			gbc_txtCriteriaSizingThickness.fill = GridBagConstraints.BOTH;
			gbc_txtCriteriaSizingThickness.gridx = 1;
			gbc_txtCriteriaSizingThickness.gridy = 1;
			panelWallThickness.add(getTxtSizingThickness(), gbc_txtCriteriaSizingThickness);
			
			GridBagConstraints gbc_wtUnitLabelSizingThickness = new GridBagConstraints();
			gbc_wtUnitLabelSizingThickness.insets = new Insets(0, 0, 5, 0);
			gbc_wtUnitLabelSizingThickness.anchor = GridBagConstraints.WEST;
			gbc_wtUnitLabelSizingThickness.gridx = 2;
			gbc_wtUnitLabelSizingThickness.gridy = 1;
			// The sizing thickness unit label has no right inset, while the detection one above
			// has a 5-pixel gap. This is the only spacing difference between the two rows.
			panelWallThickness.add(getWTUnitLabelSizingThickness(), gbc_wtUnitLabelSizingThickness);
			
			
			GridBagConstraints gbc_wtLabelSizingThickness = new GridBagConstraints();
			gbc_wtLabelSizingThickness.insets = new Insets(0, 0, 5, 5);
			gbc_wtLabelSizingThickness.anchor = GridBagConstraints.CENTER;
			gbc_wtLabelSizingThickness.gridx = 3;
			gbc_wtLabelSizingThickness.gridy = 1;
			panelWallThickness.add(getWTLabelSizingThickness(), gbc_wtLabelSizingThickness);
			
			
			GridBagConstraints gbc_initButton = new GridBagConstraints();
			gbc_initButton.insets = new Insets(0, 0, 0, 0);
			gbc_initButton.anchor = GridBagConstraints.EAST;
			gbc_initButton.gridx = 4;
			gbc_initButton.gridy = 1;
			// The init button occupies the same column as the options button, one row lower, and
			// has the same 75x40 preferred size.
			panelWallThickness.add(getBtnInit(), gbc_initButton);

		}
		return panelWallThickness;
	}


	/**
	 * All getters from here follow one pattern: create on first call, store in the field, and
	 * return that same instance on every later call. Callers can fill labels and read fields even
	 * before the popup's layout is built.
	 */
	public ImpactLabel getFshLabelSpatial() {
		if (fshLabelSpacial == null) {
			fshLabelSpacial = UiLabelFactory.createClassicLabel();
		}
		return fshLabelSpacial;
	}

	/**
	 * Created empty; nothing in this class sets its text.
	 */
	public ImpactLabel getWTLabelDetectionThickness() {
		if (wtLabelDetectionThickness == null) {
			wtLabelDetectionThickness = UiLabelFactory.createClassicLabel();
		}
		return wtLabelDetectionThickness;
	}
	
	public JButton getBtnSetting() {
		if (btnSetting == null) {
			// Icon-only button loaded by image name through the button factory. It gets no
			// listener here, so a caller must attach the action.
			btnSetting = UiButtonFactory.createImpactButtonIcon("optionsButton.png");
			btnSetting.setPreferredSize(new Dimension(75,40));
		}
		return btnSetting;
	}
	
	public JButton getBtnInit() {
		if (btnInit == null) {
			// The button's text comes from a probe configuration bundle key rather than a sizing
			// key. No action is attached here.
			btnInit = UiButtonFactory.createImpactButton(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.BTN_INIT));
			btnInit.setPreferredSize(new Dimension(75,40));
		}
		return btnInit;
	}

	public ImpactLabel getFshLabelDepth() {
		if (fshLabelDepth == null) {
			fshLabelDepth = UiLabelFactory.createClassicLabel();
		}
		return fshLabelDepth;
	}

	public ImpactLabel getWTLabelSizingThickness() {
		if (wtLabelSizingThickness == null) {
			wtLabelSizingThickness = UiLabelFactory.createClassicLabel();
		}
		return wtLabelSizingThickness;
	}

	/**
	 * The two unit labels are separate instances built with the same millimetre and inch units.
	 * Each sits beside its own thickness field.
	 */
	public ImpactUnitLabel getWTUnitLabelDetectionThickness() {
		if (detectionThicknessUnitLabel == null) {
			detectionThicknessUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return detectionThicknessUnitLabel;
	}

	public ImpactUnitLabel getWTUnitLabelSizingThickness() {
		if (sizingThicknessUnitLabel == null) {
			sizingThicknessUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
		}
		return sizingThicknessUnitLabel;
	}

	/**
	 * Centred, editable double field. Its number format is whatever the factory uses when no
	 * pattern argument is given.
	 */
	public NumberImpactTextField<Double> getTxtCriteriaSpatial() {
		if(txtCriteriaSpatial == null) {
			txtCriteriaSpatial = UiFactory.createDoubleTextField();
			txtCriteriaSpatial.setHorizontalAlignment(SwingConstants.CENTER);
			txtCriteriaSpatial.setEditable(true);
		}
		return txtCriteriaSpatial;
	}
	
	public NumberImpactTextField<Double> getTxtCriteriaDepth() {
		if (txtCriteriaDepth == null) {
			txtCriteriaDepth = UiFactory.createDoubleTextField();
			txtCriteriaDepth.setHorizontalAlignment(SwingConstants.CENTER);
			txtCriteriaDepth.setEditable(true);
		}
		return txtCriteriaDepth;
	}
	
	public NumberImpactTextField<Double> getTxtCriteriaRefSpatial() {
		if(txtCriteriaRefSpatial == null) {
			txtCriteriaRefSpatial = UiFactory.createDoubleTextField();
			txtCriteriaRefSpatial.setHorizontalAlignment(SwingConstants.CENTER);
			txtCriteriaRefSpatial.setEditable(true);
		}
		return txtCriteriaRefSpatial;
	}

	public NumberImpactTextField<Double> getTxtDetectionThickness() {
		if (txtCriteriaDetectionThickness == null) {
			// The pattern string is handed to the factory. Only the two thickness fields receive a
			// pattern; the other four use the factory's default.
			txtCriteriaDetectionThickness = UiFactory.createDoubleTextField("0.##");
			txtCriteriaDetectionThickness.setHorizontalAlignment(SwingConstants.CENTER);
			txtCriteriaDetectionThickness.setEditable(true);
		}
		return txtCriteriaDetectionThickness;
	}

	public NumberImpactTextField<Double> getTxtCriteriaRefDepth() {
		if (txtCriteriaRefDepth == null) {
			txtCriteriaRefDepth = UiFactory.createDoubleTextField();
			txtCriteriaRefDepth.setHorizontalAlignment(SwingConstants.CENTER);
			txtCriteriaRefDepth.setEditable(true);
		}
		return txtCriteriaRefDepth;
	}

	public NumberImpactTextField<Double> getTxtSizingThickness() {
		if (txtCriteriaSizingThickness == null) {
			txtCriteriaSizingThickness = UiFactory.createDoubleTextField("0.##");
			txtCriteriaSizingThickness.setHorizontalAlignment(SwingConstants.CENTER);
			txtCriteriaSizingThickness.setEditable(true);
		}
		return txtCriteriaSizingThickness;
	}

	public CardPanel<EnumTypeSizing> getCardPanel() {
		if (cardPanel == null) {
			// Made non-opaque so the popup background shows through behind the cards, like the
			// non-opaque panels placed inside it.
			cardPanel = new CardPanel<EnumTypeSizing>();
			cardPanel.setOpaque(false);
		}
		return cardPanel;

	}

	public ImpactComboBox<EnumTypeSizing> getTypeSizingComboBox() {
		if (typeSizingComboBox == null) {
			// The combo lists EnumTypeSizing constants and resolves their text through the default
			// resource bundle.
			typeSizingComboBox = new EnumImpactComboBox<EnumTypeSizing>(EnumTypeSizing.class,  ResourceService.getDefault().getBundle());
			typeSizingComboBox.setRenderer(new ImpactComboBoxCellRenderer<EnumTypeSizing>(){
				// The reference amplitude entry also shows the gain threshold preference
				@Override
				public ILocalizedString getTextForLabel(EnumTypeSizing value) {
					if(value == EnumTypeSizing.AMPLITUDE_REF){
						// For this entry the text is resolved right away from the bundle. Then the
						// current gain threshold preference is appended. For example, bundle text
						// "Reference amplitude" with a preference value of 6 becomes "Reference
						// amplitude (6%)".
						String bundleKey = ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(value));
						bundleKey += " ("+DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue()+"%)";
						// Wrapped as a constant because the text is already resolved. The
						// preference is read again every time the renderer asks for a label, so a
						// changed threshold shows on the next repaint.
						ILocalizedString s = new LocalizedStringConstant(bundleKey);
						return s;
					}
					
					// The other entries stay as bundle-backed localized strings keyed by the enum
					// constant.
					return new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(value));
				}
			});
		}
		return typeSizingComboBox;
	}
	
	public JShapedButton getLampButton() {
		if(lampButton == null){
			// Created once by the button factory and placed between the header label and the combo
			// box. No action is attached in this class.
			lampButton = UiButtonFactory.createImpactAmpouleButton();
		}
		return lampButton;
	}
	
	public UiAdvancedSizingSettingsPopup getAdvancedSizingSettingsPopup() {
		if(advancedSizingSettingsPopup == null) {
			// Built on first request and reused afterwards, so any settings entered in it are kept
			// between openings of that popup.
			advancedSizingSettingsPopup = new UiAdvancedSizingSettingsPopup();
		}
		return advancedSizingSettingsPopup;
	}
}
