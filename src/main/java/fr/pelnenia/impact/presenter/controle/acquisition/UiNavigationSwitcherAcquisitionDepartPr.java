/*
 * Navigation switcher presenter for the acquisition-start view. It keeps its indicator visible and
 * takes its indicator manager from the global capture-measurement singleton.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiNavigationSwitcherAcquisitionDepart;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.indicators.acquisition.ICaptureAcqIndicatorManager;
import fr.pelnenia.impact.presenter.controle.navigation.UiNavigationSwitcherPr;

public class UiNavigationSwitcherAcquisitionDepartPr extends UiNavigationSwitcherPr<UiNavigationSwitcherAcquisitionDepart> {

	public UiNavigationSwitcherAcquisitionDepartPr(IGlobalContext context, UiNavigationSwitcherAcquisitionDepart component) {
		super(context, component);
	}

	/**
	 * Returning false means the indicator is never hidden for this switcher.
	 */
	@Override
	public boolean indicatorHidden() {
		return false;
	}

	@Override
	public ICaptureAcqIndicatorManager getManager() {
		return CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager();
	}
	
}
