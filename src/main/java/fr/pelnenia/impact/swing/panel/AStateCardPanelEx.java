/*
 * Same card logic as AStateCardPanel but built on AStatePanelEx, with no Void constructor, and
 * showProcess registers through setCurrentStateCardEx. Cards are added by enum key, and an
 * optional default card is selected after the inherited doShow. Each switch can be wrapped in a
 * fade-out transition whose end runnables go to launchTransition.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.effect.TransitionEffectFactory;

import java.awt.Component;

public abstract class AStateCardPanelEx<T extends Enum<T>> extends AStatePanelEx {
	private CardPanel<T> cardPanel;
	private final int pack;
	private T defaultPanelId;
	private boolean defaultPanelIdEnabled = true;
	private T selectedItem;


	public AStateCardPanelEx() {
		this(0);
	}


	public AStateCardPanelEx(int pack) {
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
			// Built on first use with the pack given to the constructor, 0 for the no-argument
			// one, and handed to fillTopAndContentPanel only that once.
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
		if (defaultPanelIdEnabled) {
			if (defaultPanelId != null) {
				// creation de l'IHM car les panels sont en mode virtuel
				getCardPanel().setDispatchEntryLeaveEvents(false);
			}
			super.doShow();
			if (defaultPanelId != null) {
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

		// The transition is launched before the card changes, and its animation starts only after
		// the panel has been registered.
		if (transition)
			launchTransition(TransitionEffectFactory.getTransitionEffectFadeOut(), endRunnable);
		getCardPanel().setSelectedItem(t);

		selectedItem = t;


		getFrameImpact().getUiImpact().setCurrentStateCardEx(this);

		if (transition)
			startAnimation();


	}
	
	public T getSelectedItem() {
		return selectedItem;
	}

}
