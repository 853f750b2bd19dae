/*
 * Popup that lets the user pick a color palette from scrolling pages of palette views, enter min
 * and max thresholds beside unit labels, choose where the palette is applied and pick an overlay
 * color. Each component is built lazily by its own getter, so callers may read or configure a
 * component before or after initIHM. initIHM lays the components out on a seven-column
 * ImpactMatrixPanel through initComponents. Palettes are added with addPalette, each as a
 * UiViewPalette bound to one shared button group. The setVisible methods hide whole rows and keep
 * the flag for the matching is getter.
 */
package fr.pelnenia.impact.gui.palette.base;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.editionBars.UiSpecimenEditionBar;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.gui.tools.navigation.ANavigationParameter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialogue de sélection des palettes de couleurs, avec les seuils min/max,
 * le choix de l'application de la palette et la couleur de surimpression.
 */
@SuppressWarnings("serial")
public abstract class UiPaletteSelectorBase extends EmptyImpactPopupCancelValidEx {
	/**
	 * Resolved once when the class loads and shared by every instance; it supplies the title and
	 * most labels, while a few getters below fetch the default bundle again themselves.
	 */
	private static IResourceBundle bundle = ResourceService.getDefault().getBundle();

	private ImpactLabel showPaletteLabel;
	private OneChoiceSelector<Boolean> showPaletteSelector;
	private JPanel pnlPaletteView;
	private JPageLayeredPane pageLayeredPanePalettes;
	private ImpactButtonGroup bgPalettes;
	private JLabel lblThreshold;
	private ImpactLabel lblMin;
	private NumberImpactTextField<Double> ftfMin;
	private ImpactUnitLabel lblMinUnit;
	private ImpactLabel lblMax;
	private NumberImpactTextField<Double> ftfMax;
	private ImpactUnitLabel lblMaxUnit;

	private boolean visibleThreshold = true;
	private JShapedButton btnResetToDefault;
	private JShapedButton btnSaveAsDefault;
	private boolean visibleSaveReset = true;
	private ImpactLabel lblApplyTo;
	private ImpactComboBox<EnumApplyPaletteCbb> cbbApplyTo;
	private boolean visibleApplyTo = true;
    /**
     * Kept only so getSuffix can return it; the title itself is rebuilt in setSuffix.
     */
    private ILocalizedString suffix;
    /** The localized key for the title. */
    private final IResourceBundleKey key;
    /**
     * Supplies both the overlay color label and its combo box, which initComponents places in two
     * separate cells.
     */
    private ANavigationParameter<NumberImpactComboBox<Integer>> overlayColorParameter;

	/**
	 * The title is built from the key here, and the key is stored so setSuffix can rebuild the
	 * same title later.
	 */
	public UiPaletteSelectorBase(IResourceBundleKey key) {
		super(new LocalizedString(bundle, key), -1);
		this.key = key;
	}

	/**
	 * Sets the suffix to display after the main title.
	 *
	 * @param suffix the new suffix
	 */
	public void setSuffix(ILocalizedString suffix)
    {
		this.suffix = suffix;
		// The title is always rebuilt from the key plus one space plus the new suffix, so calling
		// this twice replaces the suffix instead of appending a second one.
		setPopupTitle(new LocalizedStringConcat(new ILocalizedString[] { new LocalizedString(bundle, key),
		                                        new LocalizedStringConstant(" "), //$NON-NLS-1$
		                                        suffix }));
    }

	/**
	 * Gets the suffix to display after the main title.
	 *
	 * @return the suffix, may be null.
	 */
	public ILocalizedString getSuffix()
    {
        return this.suffix;
    }

	public ImpactLabel getShowPaletteLabel() {
		if (showPaletteLabel == null) {
			showPaletteLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(bundle,
					LocalizedResources.Specific.Configuration.Display.Interior.LBL_DISPLAY));
		}
		return showPaletteLabel;
	}

	/** 
	 * Outil choix de l'affichage palette ou pas.
	 */
	public OneChoiceSelector<Boolean> getShowPaletteSelector() {
		if (showPaletteSelector == null) {
			// Buttons are added for false first, then true, so the "not visible" choice comes
			// before the "visible" one.
			showPaletteSelector = new OneChoiceSelector<>(true, true);
			showPaletteSelector.addButtonForKey(false, new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.Palette.BTN_NOT_VISIBLE));
			showPaletteSelector.addButtonForKey(true, new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.Palette.BTN_VISIBLE));
		}
		return showPaletteSelector;
	}

	public JPanel getPnlPaletteView() {
		if (pnlPaletteView == null) {
			pnlPaletteView = UiPanelFactoryUtils.createBasicPanel();
			pnlPaletteView.setLayout(new BorderLayout(0, 0));
			// Going through the getter ensures the page pane exists before it is added, and the
			// same instance is later filled by addPalette.
			pnlPaletteView.add(getPageLayeredPanePalettes());
		}
		return pnlPaletteView;
	}

	/**
	 * Overlay Color.
	 */
	public ANavigationParameter<NumberImpactComboBox<Integer>> getOverlayColorParameter() {
		if (overlayColorParameter == null) {
			// The overlay color control reuses the color parameter type from the specimen edition
			// bar, so its label and combo come from that class.
			overlayColorParameter = new UiSpecimenEditionBar.ColorParameter(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_OVERLAY_COLOR));
		}
		return overlayColorParameter;
	}

	/** Overlay color. */
	public ImpactComboBox<Integer> getCbbOverlayColor() {
		// Returns the same combo that initComponents puts in the grid, not a new one.
		return getOverlayColorParameter().getMainComponent();
	}

	private void initComponents() {

		// Column 0 takes the row captions, columns 1 to 6 the min and max fields and their labels
		// and units; row 1 is given 150 so the palette view has room.
		this.setFixedWidth(485);

		int[] columnWidth = new int[] { 100, // 0
				60, // 1
				80, 40, 40, 80, 40 };

		int[] rowHeight = new int[] { 0, // 0
				150, // 1
				0, 0, 0, 0 };

		final ImpactMatrixPanel cPnlDlg = new ImpactMatrixPanel(columnWidth, rowHeight);
		cPnlDlg.setDefaultInsets(new Insets(5, 5, 5, 5));

		getContentPanel().add(cPnlDlg, BorderLayout.CENTER);
		// The row index only advances where a call uses line++, that is, on the last cell of each
		// row. Traced: display selector row 0, palette view row 1, threshold row 2, reset button
		// row 3, save button row 4, apply-to row 5, overlay color row 6.
		int line = 0;

		cPnlDlg.addComponent(getShowPaletteLabel(), 1, line);
		// Spans columns 2 to 4 so the selector lines up with the reset, save and apply-to controls
		// below it.
		cPnlDlg.addComponent(getShowPaletteSelector(), 2, line++, 3, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH);

		/* Palette View. */
		cPnlDlg.addComponent(getPnlPaletteView(), 0, line++, 7, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH);

		/* Threshold */
		cPnlDlg.addComponent(getLblThreshold(), 0, line, GridBagConstraints.EAST);
		// Threshold row, in the order caption, min label, min field, min unit, max label, max
		// field, max unit, filling columns 0 to 6.
		cPnlDlg.addComponent(getLblMin(), 1, line, 1, 1, GridBagConstraints.EAST);
		cPnlDlg.addComponent(getFtfMin(), 2, line, 1, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH);
		cPnlDlg.addComponent(getLblMinUnit(), 3, line, GridBagConstraints.WEST);
		cPnlDlg.addComponent(getLblMax(), 4, line, GridBagConstraints.EAST);
		cPnlDlg.addComponent(getFtfMax(), 5, line, 1, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH);
		cPnlDlg.addComponent(getLblMaxUnit(), 6, line++, GridBagConstraints.WEST);
		cPnlDlg.addComponent(getBtnResetToDefault(), 2, line++, 3, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH);
		cPnlDlg.addComponent(getBtnSaveAsDefault(), 2, line++, 3, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH);

		/* Apply To. */
		cPnlDlg.addComponent(getLblApplyTo(), 0, line, GridBagConstraints.EAST);
		cPnlDlg.addComponent(getCbbApplyTo(), 2, line++, 3, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH);
		// Overlay label spans columns 0 and 1 and its combo spans columns 2 to 4; there is no
		// increment because this is the last row.
		cPnlDlg.addComponent(getOverlayColorParameter().getLblField(), 0, line, 2, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH);
		cPnlDlg.addComponent(getOverlayColorParameter().getMainComponent(), 2, line, 3, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH);

	}

	@Override
	public void initIHM() {
		// The base popup is initialized first, then the grid is built and added to
		// getContentPanel().
		super.initIHM();

		initComponents();
	}

	public void addPalette(ColorMap colorMap, BufferedImage bufferedImage) {
		// On its first call, getBGPalettes also creates the page pane, so the field used a few
		// lines down is set by then. Every palette view shares this one button group.
		UiViewPalette uiViewPalette = new UiViewPalette(getBGPalettes(), bufferedImage, colorMap);
		uiViewPalette.setSize(250, 250);
		uiViewPalette.setEnabled(true);
		pageLayeredPanePalettes.addPage(uiViewPalette);
	}

	public ImpactButtonGroup getBGPalettes() {
		if (bgPalettes == null) {
			// The button group is created against the page pane, so both must refer to the same
			// instance; the getter below guarantees that.
			bgPalettes = UiFactory.createImpactPageLayoutButtonGroup(getPageLayeredPanePalettes());
			bgPalettes.setEnabled(true);
		}
		return bgPalettes;
	}

	/**
	 * Gets the page layered pane containing the palettes.
	 *
	 * @return the page layered pane
	 */
	private JPageLayeredPane getPageLayeredPanePalettes() {
		if (pageLayeredPanePalettes == null) {
			// Three is passed to the factory and is also used as the number of pages scrolled at a
			// time.
			pageLayeredPanePalettes = UiPanelFactoryUtils.createPageLayeredPane(3);
			pageLayeredPanePalettes.setNbPagesScrolled(3);
			pageLayeredPanePalettes.setEnabled(true);
		}
		return pageLayeredPanePalettes;
	}

	public JLabel getLblThreshold() {
		if (lblThreshold == null) {
			lblThreshold = UiLabelFactory.createLabelParametreBold(new LocalizedString(bundle,
					LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_THRESHOLD));
			lblThreshold.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblThreshold;
	}

	public ImpactLabel getLblMax() {
		if (lblMax == null) {
			lblMax = UiLabelFactory
			        .createLabelData(new LocalizedString(bundle, LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_MAX));
			lblMax.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblMax;
	}

	public ImpactLabel getLblMin() {
		if (lblMin == null) {
			lblMin = UiLabelFactory
			        .createLabelData(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION_MIN));
			lblMin.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		
		return lblMin;
	}

	public ImpactUnitLabel getLblMaxUnit() {
		if (lblMaxUnit == null) {
			// The label can show any of these five units; which one is shown is set from outside
			// this class.
			lblMaxUnit = new ImpactUnitLabel(EnumUnit.PERCENT, EnumUnit.DECIBEL, EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.MICROSECONDS);
		}
		return lblMaxUnit;
	}

	public ImpactUnitLabel getLblMinUnit() {
		if (lblMinUnit == null) {
			lblMinUnit = new ImpactUnitLabel(EnumUnit.PERCENT, EnumUnit.DECIBEL, EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.MICROSECONDS);
		}
		return lblMinUnit;
	}

	public NumberImpactTextField<Double> getFtfMax() {
		if (ftfMax == null) {
			// Both fields hold Double values; this class neither reads them nor compares min with
			// max.
			ftfMax = UiFactory.createDoubleTextField();
		}
		return ftfMax;
	}

	public NumberImpactTextField<Double> getFtfMin() {
		if (ftfMin == null) {
			ftfMin = UiFactory.createDoubleTextField();
		}
		return ftfMin;
	}

	public JShapedButton getBtnResetToDefault() {
		if (btnResetToDefault == null) {
			btnResetToDefault = UiButtonFactory.createImpactButton(
					new LocalizedString(bundle, LocalizedResources.General.Palette.LBL_RESET_TO_DEFAULT));
		}
		return btnResetToDefault;
	}
	
	public JShapedButton getBtnSaveAsDefault() {
		if (btnSaveAsDefault == null) {
			btnSaveAsDefault = UiButtonFactory.createImpactButton(
					new LocalizedString(bundle, LocalizedResources.General.Palette.LBL_SAVE_AS_DEFAULT));
		}
		return btnSaveAsDefault;
	}

	/**
	 * Because each getter creates its component on demand, this can be called before initIHM; the
	 * seven threshold-row components are hidden but their grid cells stay in the layout.
	 */
	public void setVisibleThreshold(boolean visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
		getLblThreshold().setVisible(visibleThreshold);
		getLblMin().setVisible(visibleThreshold);
		getFtfMin().setVisible(visibleThreshold);
		getLblMinUnit().setVisible(visibleThreshold);
		getLblMax().setVisible(visibleThreshold);
		getFtfMax().setVisible(visibleThreshold);
		getLblMaxUnit().setVisible(visibleThreshold);
	}

	public boolean isVisibleThreshold() {
		return visibleThreshold;
	}
	
	/**
	 * Affects only the reset and save buttons, not the threshold fields above them.
	 */
	public void setVisibleSaveReset(boolean visibleSaveReset) {
		this.visibleSaveReset = visibleSaveReset;
		getBtnResetToDefault().setVisible(visibleSaveReset);
		getBtnSaveAsDefault().setVisible(visibleSaveReset);
	}
	
	public boolean isVisibleSaveReset() {
		return visibleSaveReset;
	}
	
	public ImpactLabel getLblApplyTo() {
		if (lblApplyTo == null) {
			lblApplyTo = UiLabelFactory.createLabelParametreBold(new LocalizedString(bundle,
					LocalizedResources.General.Palette.LBL_APPLY_TO));
			lblApplyTo.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblApplyTo;
	}

	public ImpactComboBox<EnumApplyPaletteCbb> getCbbApplyTo() {
		if (cbbApplyTo == null) {
			cbbApplyTo = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
			// The model is filled from values() in declaration order, so AllSalvoes is listed
			// first and is the one selected at start.
			cbbApplyTo.setModel(new DefaultComboBoxModel<EnumApplyPaletteCbb>(EnumApplyPaletteCbb.values()));
		}
		return cbbApplyTo;
	}

	/**
	 * Hides only the apply-to caption and combo; the overlay color row below is not affected.
	 */
	public void setVisibleApplyTo(boolean visibleApplyTo) {
		this.visibleApplyTo = visibleApplyTo;
		getLblApplyTo().setVisible(visibleApplyTo);
		getCbbApplyTo().setVisible(visibleApplyTo);
	}

	public boolean isVisibleApplyTo() {
		return visibleApplyTo;
	}

	/**
	 * Combo entry that wraps an EnumApplyPalette value together with the resource key used to
	 * label it.
	 */
	public enum EnumApplyPaletteCbb implements IActivable, ILicenseInfo, IResourceBundleKey {
		AllSalvoes(EnumApplyPalette.ALL_SALVOES, LocalizedResources.General.Palette.LBL_ALL_SALVOES),
		CurrentSalvo(EnumApplyPalette.CURRENT_SALVO, LocalizedResources.General.Palette.LBL_CURRENT_SALVO),
		CurrentGate(EnumApplyPalette.CURRENT_GATE, LocalizedResources.General.Palette.LBL_CURRENT_GATE);

		/**
		 * Enum constants are singletons, so setActive on one constant changes it for every combo
		 * and dialog using this enum.
		 */
		private boolean active = true;
		private IResourceBundleKey key;
		private EnumApplyPalette enumApplyPalette;
		
		private EnumApplyPaletteCbb(EnumApplyPalette enumApplyPalette, IResourceBundleKey key) {
			this.enumApplyPalette = enumApplyPalette;
			this.key = key;
		}

		@Override
		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		@Override
		public String getKey() {
			// Returns the wrapped key's string, so the entry's label text comes from the key given
			// to the constructor.
			return key.getKey();
		}

		@Override
		public boolean isLicenseAvailable()
		{
			// Every entry reports its license as available.
			return true;
		}

		public EnumApplyPalette getEnumApplyPalette() {
			return enumApplyPalette;
		}
	}

}
