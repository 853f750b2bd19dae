/*
 * Builds the palette preferences panel from several parts: a bold title, four system palette
 * indicators (amplitude, time of flight, depth and TOFD), an overlay colour chooser reused from
 * the specimen edition bar, and a none/linear smoothing selector. initIHM puts these on an
 * ImpactMatrixPanel, which is then added to this panel. Between additions it changes the matrix's
 * default insets, so the overlay and smoothing rows get a wider top gap than the indicators. Every
 * widget comes from a public getter that builds it once and caches it, so outside callers share
 * the instances on screen. Four palette selector panels are also exposed through such getters;
 * they are built by UiFactory and are not placed by initComponents.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.ut;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.gui.editionBars.UiSpecimenEditionBar;
import fr.pelnenia.impact.gui.palette.UiPrefPaletteSelectorAmp;
import fr.pelnenia.impact.gui.palette.UiPrefPaletteSelectorDepth;
import fr.pelnenia.impact.gui.palette.UiPrefPaletteSelectorTof;
import fr.pelnenia.impact.gui.palette.UiPrefPaletteSelectorTofd;
import fr.pelnenia.impact.gui.palette.base.UiPrefSystemPaletteIndicator;
import fr.pelnenia.impact.gui.tools.navigation.ANavigationParameter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.uimodel.EnumSmoothMode;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class UiPrefPalette extends APanelEx {

	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private ImpactLabel paletteLabel = null;
	private UiPrefSystemPaletteIndicator ampPalette;
	private UiPrefSystemPaletteIndicator tofPalette;
	private UiPrefSystemPaletteIndicator depthPalette;
	private UiPrefSystemPaletteIndicator tofdPalette;
	private UiPrefPaletteSelectorAmp paletteSelectorAmp;
	private UiPrefPaletteSelectorTof paletteSelectorTof;
	private UiPrefPaletteSelectorDepth paletteSelectorDepth;
	private UiPrefPaletteSelectorTofd paletteSelectorTofd;
	/**
	 * The overlay colour control is held as a navigation parameter, which exposes its label and
	 * its combo box separately so the two can go in different cells.
	 */
	private ANavigationParameter<NumberImpactComboBox<Integer>> overlayColorParameter;
	private ImpactLabel smoothModeLabel;
	private OneChoiceSelector<EnumSmoothMode> smoothModeSelector;
	
	@Override
	public void initIHM() {
		initComponents();
	}
	

	private void initComponents() {
		setOpaque(false);
		int[] colomnsSize = {0, 0, 0};
		int[] rowsSize = {0, 0, 0, 0, 0, 0};
		ImpactMatrixPanel mainPanel = new ImpactMatrixPanel(colomnsSize, rowsSize);
		mainPanel.setOpaque(false);
		
		//Title
		mainPanel.addComponent(getPaletteLabel(), 0, 0, 3, 1, GridBagConstraints.WEST);
		
		// The four indicators are stacked one per row. Each is anchored east with no fill, so it
		// keeps its preferred size.
		mainPanel.addComponent(getAmpPalette(), 1, 1, 2, 1, GridBagConstraints.EAST,
				GridBagConstraints.NONE);
		mainPanel.addComponent(getTofPalette(), 1, 2, 2, 1, GridBagConstraints.EAST,
				GridBagConstraints.NONE);
		mainPanel.addComponent(getDepthPalette(), 1, 3, 2, 1, GridBagConstraints.EAST,
				GridBagConstraints.NONE);
		mainPanel.addComponent(getTofdPalette(), 1, 4, 2, 1, GridBagConstraints.EAST,
				GridBagConstraints.NONE);
		
		//Overlay
		mainPanel.setDefaultInsets(new Insets(15, 5, 10, 5));
		mainPanel.addComponent(getOverlayColorParameter().getLblField(), 1, 5, 1, 1,
				GridBagConstraints.EAST, GridBagConstraints.NONE);
		// The combo box gets a larger right inset than its label. Each setDefaultInsets call sits
		// right before the add it is meant for, so keep each pair together when reordering.
		mainPanel.setDefaultInsets(new Insets(15, 5, 10, 15));
		mainPanel.addComponent(getOverlayColorParameter().getMainComponent(), 2, 5, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE);

		
		// The smoothing row repeats the label-then-selector pattern with its own insets, again
		// setting the insets just before each add.
		mainPanel.setDefaultInsets(new Insets(15, 0, 2, 5));
		mainPanel.addComponent(getSmoothModeLabel(), 0, 6, 2, 1,
				GridBagConstraints.WEST);
		mainPanel.setDefaultInsets(new Insets(15, 5, 2, 0));
		mainPanel.addComponent(getSmoothModeSelector(), 2, 6, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE);
		
		//add
		this.add(mainPanel);
	}
	
	public ImpactLabel getPaletteLabel() {
		if (paletteLabel == null) {
			paletteLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle, 
					LocalizedResources.General.Palette.LBL_PEREFERENCES_TITLE));
		}
		return paletteLabel;
	}
	
	public ANavigationParameter<NumberImpactComboBox<Integer>> getOverlayColorParameter() {
		if (overlayColorParameter == null) {
			// Reuses the ColorParameter type from the specimen edition bar. Its label is resolved
			// against the default bundle, fetched at call time rather than taken from the static
			// field.
			overlayColorParameter = new UiSpecimenEditionBar.ColorParameter(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_OVERLAY_COLOR));
		}
		return overlayColorParameter;
	}
	
	public ImpactComboBox<Integer> getCbbOverlayColor() {
		// This is an unchecked cast, so it only works while the parameter's main component is an
		// ImpactComboBox; otherwise it throws ClassCastException. Calling it also builds the
		// parameter if it does not exist yet.
		return (ImpactComboBox<Integer>)getOverlayColorParameter().getMainComponent();
	}
	
	public UiPrefSystemPaletteIndicator getAmpPalette() {
		if (ampPalette == null) {
			// Indicators are given a resource key directly rather than a LocalizedString, unlike
			// the labels in this panel.
			ampPalette = new UiPrefSystemPaletteIndicator(LocalizedResources.Specific.Home.Preferences.UTParameters.Units.LBL_AMPLITUDE);
			ampPalette.setOpaque(false);
		}
		return ampPalette;
	}
	
	public UiPrefSystemPaletteIndicator getTofPalette() {
		if (tofPalette == null) {
			tofPalette = new UiPrefSystemPaletteIndicator(LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_TOF);
			tofPalette.setOpaque(false);
			// The TOF and depth indicators hide their text label, while the amplitude and TOFD
			// indicators keep theirs.
			tofPalette.setLabelVisible(false);
		}
		return tofPalette;
	}

	public UiPrefSystemPaletteIndicator getDepthPalette() {
		if (depthPalette == null) {
			depthPalette = new UiPrefSystemPaletteIndicator(LocalizedResources.Specific.Inspection.Indicator.LBL_DEPTH);
			depthPalette.setOpaque(false);
			depthPalette.setLabelVisible(false);
		}
		return depthPalette;
	}

	public UiPrefSystemPaletteIndicator getTofdPalette() {
		if (tofdPalette == null) {
			tofdPalette = new UiPrefSystemPaletteIndicator(LocalizedResources.Specific.Equipment.Probe.LBL_TOFD);
			tofdPalette.setOpaque(false);
		}
		return tofdPalette;
	}

	public UiPrefPaletteSelectorAmp getPaletteSelectorAmp() {
		if (paletteSelectorAmp == null) {
			// Selector panels come from UiFactory.createUiEx with a class token instead of a
			// direct constructor call.
			paletteSelectorAmp = UiFactory.createUiEx(UiPrefPaletteSelectorAmp.class);
		}
		return paletteSelectorAmp;
	}

	public UiPrefPaletteSelectorTof getPaletteSelectorTof() {
		if (paletteSelectorTof == null) {
			paletteSelectorTof = UiFactory.createUiEx(UiPrefPaletteSelectorTof.class);
		}
		return paletteSelectorTof;
	}
	
	public UiPrefPaletteSelectorTofd getPaletteSelectorTofd() {
		if (paletteSelectorTofd == null) {
			paletteSelectorTofd = UiFactory.createUiEx(UiPrefPaletteSelectorTofd.class);
		}
		return paletteSelectorTofd;
	}

	public UiPrefPaletteSelectorDepth getPaletteSelectorDepth() {
		if (paletteSelectorDepth == null) {
			paletteSelectorDepth = UiFactory.createUiEx(UiPrefPaletteSelectorDepth.class);
		}
		return paletteSelectorDepth;
	}
	
	public ImpactLabel getSmoothModeLabel() {
		if (smoothModeLabel == null) {
			smoothModeLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle
					, LocalizedResources.General.LBL_SMOOTH_MODE));
		}
		return smoothModeLabel;
	}
	
	public OneChoiceSelector<EnumSmoothMode> getSmoothModeSelector() {
		if (smoothModeSelector == null) {
			smoothModeSelector = new OneChoiceSelector<EnumSmoothMode>(48, true
					, new Insets(8, 9, 8, 10),true);
			// Offers two options, none and linear, each captioned from its own bundle key under
			// the general resources.
			smoothModeSelector.addButtonForKey(EnumSmoothMode.NONE
					, new LocalizedString(resourceBundle, LocalizedResources.General.LBL_SMOOTH_MODE_NONE));
			smoothModeSelector.addButtonForKey(EnumSmoothMode.LINEAR
					, new LocalizedString(resourceBundle, LocalizedResources.General.LBL_SMOOTH_MODE_LINEAR));
		}
		return smoothModeSelector;
	}
	
}
