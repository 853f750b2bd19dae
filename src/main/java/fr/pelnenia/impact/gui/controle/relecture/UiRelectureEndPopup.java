package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.gui.tools.AChoiceBannerPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IBannerButton;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

/**
 * End-of-relecture popup offering four banner choices, keyed by ButtonType.
 */
public class UiRelectureEndPopup extends AChoiceBannerPopup<UiRelectureEndPopup.ButtonType> {

	public enum ButtonType implements IResourceBundleKey {
		/**
		 * Button to go home.
		 */
		Home(LocalizedResources.Specific.Analysis.End.LBL_HOME),
		/*** Button to go to the settings page.
		 */
		Configuration(LocalizedResources.Specific.Analysis.End.LBL_SETTINGS),
		/**
		 * Button to relaunch a new scan.
		 */
		NewScan(LocalizedResources.Specific.Analysis.End.LBL_RESTART),

		/**
		 * Button to go to analysis page.
		 */
		Cancel(LocalizedResources.Specific.Analysis.End.LBL_CANCEL);

		/**
		 * Only the label key is kept; getKey delegates to it so each constant resolves through the
		 * shared resource bundle.
		 */
		private final IResourceBundleKey key;
		private ButtonType( final IResourceBundleKey key) {
			this.key = key;
		}

		@Override
		public String getKey() {
			return key.getKey();
		}
	};

	/**
	 * The constructor builds the buttons at once, so the getters below work right after
	 * construction.
	 */
	public UiRelectureEndPopup() {
		initComponents();
	}

	@Override
	public void initComponents() {
		// The parent setup runs first, before any buttons are added.
		super.initComponents();
		// Buttons are added in this order: Home, Configuration, NewScan, Cancel.
		addButton(ButtonType.Home, "bannerHome.png");
		addButton(ButtonType.Configuration, "bannerConfiguration.png");
		addButton(ButtonType.NewScan, "bannerRestart.png");
		addButton(ButtonType.Cancel, "bannerCancel.png");
		setTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.End.LBL_END_MSG));
		// The processing title is set to an empty localized string, not left unset.
		setProcessingTitle(LocalizedStringEmpty.INSTANCE);
	}

	/** Gets the top banner Home button.
	 * @return The top banner Home button.
	 */
	public IBannerButton getHomeButton() {
		return getButton(ButtonType.Home);
	}

	/** Gets the top banner configuration/settings button.
	 * @return The top banner configuration/settings button.
	 */
	public IBannerButton getConfigurationButton() {
		return getButton(ButtonType.Configuration);
	}

	/** Gets the top banner newScan button.
	 * @return The top banner newScan button.
	 */
	public IBannerButton getNewScanButton() {
		return getButton(ButtonType.NewScan);
	}


	/** Gets the top banner analysis button.
	 * @return The top banner analysis button.
	 */
	public IBannerButton getAnalysisButton() {
		// The analysis button is the Cancel entry, whose javadoc says it goes to the analysis
		// page.
		return getButton(ButtonType.Cancel);
	}

	@Override
	public void goToNavigationMode() {
		super.goToNavigationMode();
	}

}
