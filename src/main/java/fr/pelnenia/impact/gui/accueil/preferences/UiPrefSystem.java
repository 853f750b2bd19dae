/*
 * Builds the general-settings preference step: a gradient title band on top, a two-tab card panel
 * in the middle, and a bottom bar with cancel and OK buttons beside a ribbon. Getters create each
 * child panel on first call, cache it in a field and return that same instance afterwards. The
 * constructor lays nothing out. initIHM runs the inherited setup and then attaches the three bands
 * to the content panel, which also builds both tab pages through getTabButton.
 */
package fr.pelnenia.impact.gui.accueil.preferences;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.accueil.UiUpgradePopup;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.UiPrefSystemParameters;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.UiPrefUTParameters;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class UiPrefSystem extends StepPanel {

	private static final long serialVersionUID = 7401227682642576779L;

	/* PANELS */
	/* JPANEL */
	private JPanel panelBandeauTitre;
	private JPanel panelBouton;

	/**
	 * Assigned only inside getPanelBouton, so it stays null until the bottom bar has been built.
	 */
	public JPanel bandeauBoutonBottomLeft;

	private UiPrefSystemParameters systemParametersPanel;

	private UiPrefUTParameters utParametersPanel;
	
	private UiUpgradePopup uiUpgradePopup;
	

	/* ONGLETS */
	public static enum EnumTab implements IResourceBundleKey {
		SYSTEMS_PARAMETERS(LocalizedResources.Specific.Home.Preferences.LBL_SYSTEM_PARAMETERS),
		UT_PREFERENCES(LocalizedResources.Specific.Home.Preferences.LBL_UT_PARAMETERS);

		private IResourceBundleKey bundleKey;

		private EnumTab(IResourceBundleKey bundleKey2) {
			this.bundleKey = bundleKey2;
		}

		@Override
		public String getKey() {
			return bundleKey.getKey();
		}
	}

	private EnumTabbedCardPanel<EnumTab> tabButton;

	/**
	 * On first call, adds the system page and then the UT page, which forces both pages to be
	 * created through their own getters; later calls return the cached panel unchanged.
	 */
	public EnumTabbedCardPanel<EnumTab> getTabButton() {
		if (tabButton == null) {
			tabButton = new EnumTabbedCardPanel<>();
			tabButton.addTab(getSystemParametersPanel(), EnumTab.SYSTEMS_PARAMETERS);
			tabButton.addTab(getUTParametersPanel(), EnumTab.UT_PREFERENCES);
			setAutoTabDisplay(tabButton);
			
		}
		return tabButton;
	}

	public UiPrefSystemParameters getSystemParametersPanel() {
		if (systemParametersPanel == null) {
			systemParametersPanel = UiFactory.createUiEx(UiPrefSystemParameters.class);
		}
		return systemParametersPanel;
	}

	public UiPrefUTParameters getUTParametersPanel() {
		if (utParametersPanel == null) {
			utParametersPanel = UiFactory.createUiEx(UiPrefUTParameters.class);
		}
		return utParametersPanel;
	}

	public UiUpgradePopup getUiUpgradePopup() {
		if (uiUpgradePopup == null) {
			uiUpgradePopup = UiFactory.createUiUpgradePopup();
		}
		return uiUpgradePopup;
	}

    /**
     * The step title uses the general-settings key, which getPanelBandeauTitre also uses for the
     * visible title label.
     */
    public UiPrefSystem() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Home.Preferences.LBL_GENERAL_SETTINGS));
    }

	private JPanel getPanelBandeauTitre() {
		if (panelBandeauTitre == null) {
			panelBandeauTitre = UiPanelFactory.createGradientPanel();
			GridBagLayout gblayout = new GridBagLayout();
			// The first column's minimum width is the frame width read once, when the band is
			// first built, and the row is 63 px high. The trailing zero-size track with weight
			// Double.MIN_VALUE is the usual GridBagLayout filler.
			gblayout.columnWidths = new int[] { GekkoUtil.getFrame().getFrameSize().width, 0 };
			gblayout.rowHeights = new int[] { 63, 0 };
			gblayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gblayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			panelBandeauTitre.setLayout(gblayout);
			panelBandeauTitre.setOpaque(false);
			
			GridBagConstraints gridConstraints0 = new GridBagConstraints();
			gridConstraints0.fill = GridBagConstraints.BOTH;
			gridConstraints0.insets = new Insets(0, 19, 0, 0);
			gridConstraints0.gridx = 0;
			gridConstraints0.gridy = 0;
			ImpactLabel lblTitremodule = UiLabelFactory.createLabelTitre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.Preferences.LBL_GENERAL_SETTINGS));
			panelBandeauTitre.add(lblTitremodule, gridConstraints0);
		}
		return panelBandeauTitre;
	}

	/**
	 * Places the bands at the NORTH, CENTER and SOUTH positions of the inherited content panel, so
	 * the tab panel gets whatever height the title and bottom bar leave; these getter calls are
	 * what first build the three bands.
	 */
	private void initComponents() {
	    setOpaque(false);
		getContentPanel().add(getPanelBandeauTitre(), BorderLayout.NORTH);
		getContentPanel().add(getTabButton(), BorderLayout.CENTER);
		getContentPanel().add(getPanelBouton(), BorderLayout.SOUTH);
	}

	private JPanel getPanelBouton() {
		if (panelBouton == null) {
			panelBouton = UiPanelFactory.createGradientPanel();
			panelBouton.setOpaque(false);
			GridBagLayout gbl_paneBouton = new GridBagLayout();
			// Column 0 is at least 787 px and takes all extra width, while column 1 keeps 237 px
			// for the buttons. For example, if the buttons fit in 237 px, a 1280 px bar gives the
			// ribbon column 1280 - 237 = 1043 px.
			gbl_paneBouton.columnWidths = new int[] { 787, 237 };
			gbl_paneBouton.rowHeights = new int[] { 87, 0 };
			gbl_paneBouton.columnWeights = new double[] { 1.0, 0.0 };
			gbl_paneBouton.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			panelBouton.setLayout(gbl_paneBouton);

			JPanel boutonsBottomPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout gbl_boutonsBottomPanel = new GridBagLayout();
			// Two equal-weight columns of at least 50 px share the button cell.
			gbl_boutonsBottomPanel.columnWidths = new int[] { 50, 50 };
			gbl_boutonsBottomPanel.rowHeights = new int[] { 87, 0 };
			gbl_boutonsBottomPanel.columnWeights = new double[] { 1.0, 1.0 };
			gbl_boutonsBottomPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			boutonsBottomPanel.setLayout(gbl_boutonsBottomPanel);

			GridBagConstraints gridConstraints2 = new GridBagConstraints();
			gridConstraints2.anchor = GridBagConstraints.EAST;
			gridConstraints2.fill = GridBagConstraints.BOTH;
			gridConstraints2.insets = new Insets(0, 0, 0, 0);
			gridConstraints2.gridx = 1;
			gridConstraints2.gridy = 0;
			panelBouton.add(boutonsBottomPanel, gridConstraints2);

			GridBagConstraints gridConstraints4 = new GridBagConstraints();
			gridConstraints4.anchor = GridBagConstraints.SOUTH;
			gridConstraints4.insets = new Insets(0, 19, 17, 0);
			gridConstraints4.gridx = 0;
			gridConstraints4.gridy = 0;
			// Each button gets its localized label before it is added. Cancel sits bottom-anchored
			// in column 0 with 17 px below it, and OK sits in column 1 with 13 px below and 19 px
			// on its right.
			getBtnAnnuler().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.Preferences.BTN_CANCEL));
			boutonsBottomPanel.add(getBtnAnnuler(), gridConstraints4);

			GridBagConstraints gridConstraints5 = new GridBagConstraints();
			gridConstraints5.anchor = GridBagConstraints.SOUTH;
			gridConstraints5.insets = new Insets(0, 12, 13, 19);
			gridConstraints5.gridx = 1;
			gridConstraints5.gridy = 0;
			getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.Preferences.BTN_OK));
			boutonsBottomPanel.add(getBtnValider(), gridConstraints5);

			GridBagConstraints gridConstraints6 = new GridBagConstraints();
			gridConstraints6.fill = GridBagConstraints.BOTH;
			gridConstraints6.gridx = 0;
			gridConstraints6.gridy = 0;
			// The ribbon comes from the overridable factory method, and its layout is replaced
			// just below, so any layout the returned panel had is discarded.
			bandeauBoutonBottomLeft = createBandeauBoutonBottomLeft();
			panelBouton.add(bandeauBoutonBottomLeft, gridConstraints6);

			GridBagLayout gbl_buttonsBottomLeftBand = new GridBagLayout();
			// Outer columns weighted 1 and the middle one 0 keep anything later put in column 1
			// centered.
			gbl_buttonsBottomLeftBand.columnWidths = new int[] { 0, 0, 0 };
			gbl_buttonsBottomLeftBand.rowHeights = new int[] { 0 };
			gbl_buttonsBottomLeftBand.columnWeights = new double[] { 1.0, 0.0, 1.0 };
			gbl_buttonsBottomLeftBand.rowWeights = new double[] { 0.0 };
			bandeauBoutonBottomLeft.setLayout(gbl_buttonsBottomLeftBand);

		}
		return panelBouton;
	}

	/**
	 * getPanelBouton calls this only once, when it first builds the bottom bar; a subclass can
	 * override it to supply another ribbon.
	 */
	public JPanel createBandeauBoutonBottomLeft() {
		return UiPanelFactoryUtils.createImpactGradientRibbon();
	}

	/**
	 * Runs the inherited initialization before adding this panel's bands to the content panel.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

}
