/*
 * Runs a set of enum-keyed cards inside a state panel. Subclasses add cards with addToCardPanel
 * and may set a default card, which doShow selects after the inherited show. showProcess switches
 * the card, records the selection and registers this panel as the frame UI's current state card,
 * optionally wrapped in a fade-out transition.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.effect.TransitionEffectFactory;

import java.awt.Component;

public abstract class AStateCardPanel<T extends Enum<T>> extends AStatePanel {
	private CardPanel<T> cardPanel;
	private final int pack;
	private T defaultPanelId;
	private boolean defaultPanelIdEnabled = true;
	private T selectedItem;


	public AStateCardPanel(Void n) {
		super(n);
		this.pack = 0;
	}
	public AStateCardPanel() {
		this(0);
	}


	public AStateCardPanel(int pack) {
		this.pack = pack;
	}
	public final void addToCardPanel(Component comp, T id) {
		getCardPanel().add(comp, id);
	}

	@Override
	public final ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getCardPanel() };
	}
	public CardPanel<T> getCardPanel() {

		if (cardPanel == null) {
			cardPanel = new CardPanel<>(pack);
			cardPanel.setOpaque(false);
			fillTopAndContentPanel(cardPanel);
		}
		return cardPanel;
	}
	public final void setDefaultPanelCode(T id) {
		this.defaultPanelId = id;
	}
	public void setDefaultPanelCodeEnabled(boolean defaultPanelIdEnabled) {
		this.defaultPanelIdEnabled = defaultPanelIdEnabled;
	}
	@Override
	public void doShow() {
		// With no default id the dispatch flag is never touched, and with defaultPanelIdEnabled
		// false no card is selected here at all.
		if (defaultPanelIdEnabled) {
			if (defaultPanelId != null) {
				// creation de l'IHM car les panels sont en mode virtuel
				getCardPanel().setDispatchEntryLeaveEvents(false);
			}
			super.doShow();
			if (defaultPanelId != null) {
				// Dispatch is switched back on before the default card is selected, so that
				// selection runs with it enabled.
				getCardPanel().setDispatchEntryLeaveEvents(true);
				
				// afficher le panel par defaut
				showProcess(defaultPanelId, false);
				getCardPanel().doShow();
			}
		}
		else
		{
			super.doShow();
		}
	}
	public void loadGUI() {
		// no-op
	}
	public void nextProcess() {
		getCardPanel().next();
	}
	public void showProcess(T t, boolean transition, Runnable... endRunnable) {

		if (transition)
			launchTransition(TransitionEffectFactory.getTransitionEffectFadeOut(), endRunnable);
		getCardPanel().setSelectedItem(t);

		// Recorded even when t is null, which CardPanel ignores, so this value can differ from the
		// card on screen.
		selectedItem = t;


		getFrameImpact().getUiImpact().setCurrentStateCard(this);

		if (transition)
			startAnimation();


	}
	
	public T getSelectedItem() {
		return selectedItem;
	}

}
