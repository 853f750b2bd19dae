/*
 * Presenter for the general-settings screen, which handles its validate, cancel, upgrade and
 * touch-screen events. On entry it disables the navigation bar, records the language id and
 * deep-clones the preferences as a backup. A change of the language id applies the new locale at
 * once and reloads the screen's texts. Validate saves the preferences and then applies any global
 * language change and the overlay color. Cancel restores the entry locale if it changed. Both then
 * return to the reception step.
 */
package fr.pelnenia.impact.presenter.accueil.preferences;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.accueil.preferences.UiPrefSystem;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Preferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiPrefSystemPr extends AManageContextPresenter<UiPrefSystem, PreferencesContext> {

	/**
	 * Backup properties
	 */
	private Preferences PreferencesBackUp;

	/**
	 * Language listener
	 */
	private PropertyChangeListener languageListener;

	/**
	 * Entry language ID
	 */
	private String entryLanguageId = "";

	/**
	 * Last applied locale
	 */
	private String lastAppliedLocale;

	/**
	 * The selected tab node
	 */
	private INode<UiPrefSystem.EnumTab> selectedTabNode;

	/**
	 * Constructor
	 */
	public UiPrefSystemPr(final UiPrefSystem component) {
		super(component);
	}

	@EventTopicSubscriber(topic = "Home_GeneralSettings_Validate")
	public void onPrefSystemValider(final String topic, final Object data) {
		// The preferences are validated and saved before navigating back to the home process.
		valider();
		getFrameImpact().getUiImpact().getImpactNavigationPanel().show(ImpactNavigationPanel.StepNavigation.RECEPTION);
		getFrameImpact().getUiImpact().showProcess(EnumNavigationMenu.ACCUEIL);
	}

	/**
	 * Get the selected tab node
	 * @return a INode<EnumTab>
	 */
	private INode<UiPrefSystem.EnumTab> getSelectedTabNode() {
		if (selectedTabNode == null) {
			// Created on first use with the system-parameters tab selected, so later calls return
			// the same node that install synchronises with the tab buttons.
			selectedTabNode = NodeFactory.getInstance().createExternalNode(UiPrefSystem.EnumTab.SYSTEMS_PARAMETERS);
		}

		return selectedTabNode;
	}

	@EventTopicSubscriber(topic = "Home_GeneralSettings_Cancel")
	public void onPrefSystemAnnuler(final String topic, final Object data) {
		// Cancel restores the state before leaving, in the same navigation order as validate.
		annuler();
		getFrameImpact().getUiImpact().getImpactNavigationPanel().show(ImpactNavigationPanel.StepNavigation.RECEPTION);
		getFrameImpact().getUiImpact().showProcess(EnumNavigationMenu.ACCUEIL);
	}

	@EventTopicSubscriber(topic = "Home_GeneralSettings_Upgrade")
	public void onPrefSystemUpgrade(final String topic, final Object data) {
		// Shows the component's upgrade popup through the frame.
		getFrameImpact().putPanel(getComponent().getUiUpgradePopup());
	}

	@EventTopicSubscriber(topic = "TouchScreenActionEnded")
	public void onPrefSystemTouchScreenActionEnded(final String topic, final Object data) {
		getComponent().repaint();
	}

	public PropertyChangeListener getLanguageListener() {
		// Created once, so the single instance registered in install is reused.
		if (languageListener == null) {
			languageListener = new PresenterPropertyChangeListener(this) {

				@Override
				public void propertyChangeRoutine(final PropertyChangeEvent evt) {
					// The new value is recorded so that cancel can tell whether a locale was
					// applied during the session.
					lastAppliedLocale = (String)evt.getNewValue();

					// Reloading all locale elements
					GekkoUtil.getApplication().getLangManager()
							.setCurrentLocale(GekkoUtil.getApplication().getLangManager().getLocale(lastAppliedLocale));

					// Reload texts
					APresenterEx.recursiveI18nReload(getFrameImpact().getUiImpact().getUiPrefSystem());
					// Besides the settings screen, the shared warning popup is reloaded so that it
					// shows the new language too.
					APresenterEx.recursiveI18nReload(WarningDisplayMessagePopup.getSingleton());
				}

			};
		}

		return languageListener;
	}

	public Preferences getPreferencesBackUp() {
		return PreferencesBackUp;
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();

		// The navigation bar stays disabled while settings are open; leaveRoutine turns it back
		// on.
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);

		// Saving last language id
		entryLanguageId = getContext().getPreferencesNode().getLanguageIdNode().getValue();

		// Backup the last properties
		PreferencesBackUp = getContext().getPreferencesNode().getValue().deepClone();

	}

	@Override
	public void leaveRoutine() {
		super.leaveRoutine();
		// super.leaveRoutine runs first, and the navigation bar is then re-enabled.
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(true);
	}

	@Override
	public void install() {
		super.install();
		addAction("Home_GeneralSettings_Cancel", getComponent().getBtnAnnuler());
		// Each button is bound to the topic handled by the matching subscriber method above.
		addAction("Home_GeneralSettings_Validate", getComponent().getBtnValider());
		// Language listener
		getContext().getPreferencesNode().getLanguageIdNode().addPropertyChangeListener("value", getLanguageListener());

		// Sync the TabNode
		addSynchro(getSelectedTabNode().createSynchro(getComponent().getTabButton(), "selectedItem"));
	}

	public void annuler() {
		// Listening is turned off before the locale is restored and onCancel runs.
		setListening(false);
		cancelLanguageModification();
		onCancel();
	}

	public void valider() {
		// onValidate runs first, and the preferences node value is then saved through the facade.
		onValidate();
		// Save preference
		getFacade().savePreferences(getContext().getPreferencesNode().getValue());

		// Manage language modification
		checkAndApplyGlobalLanguageChange();

		// Applying the new overlay color
		RelectureViewUtilities.applyColor(getContext().getPreferencesNode().getOverlayColorNode().getValue());
	}

	private void checkAndApplyGlobalLanguageChange() {
		// The comparison uses the global context's language id, not this screen's context;
		// updateGlobalLanguage runs only when that differs from the entry id.
		if (hasLanguageChanged()) {
			getApplication().updateGlobalLanguage();
		}
	}

	/**
	 * Cancel language modification
	 */
	private void cancelLanguageModification() {
		// The entry locale is reapplied only if a different locale was applied since entry.
		// Example: entry "fr", user picks "en", cancel restores "fr".
		if (hasLocalLanguageChanged()) {
			// Reloading all locale elements
			GekkoUtil.getApplication().getLangManager()
					.setCurrentLocale(GekkoUtil.getApplication().getLangManager().getLocale(entryLanguageId));

			// Reload texts
			recursiveI18nReload(getFrameImpact().getUiImpact().getUiPrefSystem());
		}
	}

	/**
	 * @return if the language has changed (user modification)
	 */
	private boolean hasLanguageChanged() {
		// The comparison ignores case, so "FR" and "fr" count as unchanged.
		return !entryLanguageId.equalsIgnoreCase(DefaultContext.getGlobalContext().getPreferencesNode().getLanguageIdNode().getValue());
	}

	/**
	 * @return if the language has changed from the current context
	 */
	private boolean hasLocalLanguageChanged() {
		// Null means no language change event arrived since the presenter was created, so there is
		// nothing to restore.
		return lastAppliedLocale != null && !lastAppliedLocale.equalsIgnoreCase(entryLanguageId);
	}

	public PreferencesNode getPreferencesNode() {
		return getContext().getPreferencesNode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void preInitModel() {
	}

	@Override
	public PreferencesContext createContext() {
		// Each presenter gets its own fresh PreferencesContext, which is the source of the
		// preferences node read here.
		return new PreferencesContext();
	}
}
