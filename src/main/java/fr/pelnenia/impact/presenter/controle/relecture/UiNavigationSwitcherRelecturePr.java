package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiNavigationSwitcherRelecture;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorManager;
import fr.pelnenia.impact.presenter.controle.navigation.UiNavigationSwitcherPr;

/**
 * Ui Presenter for relecture switcher.
 */
public class UiNavigationSwitcherRelecturePr extends UiNavigationSwitcherPr<UiNavigationSwitcherRelecture> {

	/**
	 * Relecture navigation switcher presenter constructor.
	 * 
	 * @param context     the global context
	 * @param component   the corresponding ui component
	 */
	public UiNavigationSwitcherRelecturePr(final IGlobalContext context, final UiNavigationSwitcherRelecture component) {
		super(context, component);
	}

	/**
	 * Relecture never hides the indicator in the switcher.
	 */
	@Override
	public boolean indicatorHidden() {
		return false;
	}
	
	@Override
	public ICaptureRelIndicatorManager getManager() {
		// Uses the relecture indicator manager, the same one the relecture indicator displays use.
		return CaptureMeasGlobalManager.getInstance().getRelIndicatorManager();
	}
}
