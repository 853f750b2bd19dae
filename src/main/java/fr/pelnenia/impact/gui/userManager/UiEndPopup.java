package fr.pelnenia.impact.gui.userManager;

import fr.pelnenia.impact.gui.tools.AChoiceBannerPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IBannerButton;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

/**
 * Classe de la vue de fin d'homepage
 * <p>
 * Cette classe contient les boutons suivants :
 * <ul>
 * <li>Accès Windows</li>
 * <li>Déconnexion</li>
 * <li>Arrêt</li>
 * <li>Arrêt et enregistrement de rapport</li>
 * <li>Annuler</li>
 * </ul>
 * </p>
 *
 */
public class UiEndPopup extends AChoiceBannerPopup<UiEndPopup.ButtonType> {

	/**
	 * Liste des types des boutons de la vue
	 */
	public static enum ButtonType implements IResourceBundleKey {
		/**
		 * The declaration order matches the order in which initComponents adds the buttons.
		 */
		WindowsAccess(LocalizedResources.Specific.Home.PopupEnd.LBL_WINDOW_ACCESS),
		LogOff(LocalizedResources.Specific.Home.PopupEnd.LBL_LOGOFF),
		Shutdown(LocalizedResources.Specific.Home.PopupEnd.LBL_SHUTDOWN),
		ShutdownAndReport(LocalizedResources.Specific.Home.PopupEnd.LBL_SHUTDOWN_AND_REPORT),
		/**
		 * Cancel reuses a key from the analysis end screen rather than one from the home end
		 * popup.
		 */
		Cancel(LocalizedResources.Specific.Analysis.End.LBL_CANCEL), ;

		private final IResourceBundleKey key;

		private ButtonType(IResourceBundleKey key) {
			this.key = key;
		}

		@Override
		public String getKey() {
			return key.getKey();
		}
	}

	private boolean powerOffByPanel = false;

	/**
	 * Constructeur
	 */
	public UiEndPopup() {
		// The constructor calls the overridable initComponents and then init(); a subclass
		// override would run before its own fields are set.
		initComponents();
		init();
	}

	/**
	 * Initialisation des composants graphique
	 */
	@Override
	public void initComponents() {
		super.initComponents();

		// Ajout des boutons
		addButton(ButtonType.WindowsAccess, "bannerWindowsAccess.png");
		// Each button is registered under its enum constant, which the getters below use to look
		// it up.
		addButton(ButtonType.LogOff, "bannerLogOff.png");
		addButton(ButtonType.Shutdown, "bannerShutdown.png");
		addButton(ButtonType.ShutdownAndReport, "bannerShutdownAndReport.png");
		addButton(ButtonType.Cancel, "bannerCancel.png");

		// Définition des titres de la vue
		setTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopupEnd.LBL_END_MESSAGE));
		// An empty processing title leaves no text in that area of the banner.
		setProcessingTitle(LocalizedStringEmpty.INSTANCE);
	}

	/**
	 * Getter du bouton WindowsAccess
	 * @return le bouton WindowsAccess
	 */
	public IBannerButton getWindowsAccessButton() {
		return getButton(ButtonType.WindowsAccess);
	}

	/**
	 * Getter du bouton LogOff
	 * @return le bouton LogOff
	 */
	public IBannerButton getLogOffButton() {
		return getButton(ButtonType.LogOff);
	}

	/**
	 * Getter du bouton Shutdown
	 * @return le bouton Shutdown
	 */
	public IBannerButton getShutdownButton() {
		return getButton(ButtonType.Shutdown);
	}

	/**
	 * Getter du bouton ShutdownAndReport
	 * @return le bouton ShutdownAndReport
	 */
	public IBannerButton getShutdownAndReportButton() {
		return getButton(ButtonType.ShutdownAndReport);
	}

	/**
	 * Getter du bouton Cancel
	 * @return le bouton Cancel
	 */
	public IBannerButton getHomeButton() {
		// Returns the Cancel button, despite the method's name.
		return getButton(ButtonType.Cancel);
	}

	/**
	 * @param pow
	 *            la nouvelle valeur de powerOffByPanel
	 */
	public void setPowerOffByPanel(boolean pow) {
		// Only stored here; this class never reads the flag itself.
		this.powerOffByPanel = pow;
	}

	/**
	 * @return powerOffByPanel
	 */
	public boolean isPowerOffByPanel() {
		return powerOffByPanel;
	}
}
