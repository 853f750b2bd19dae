/*
 * Ties the UiAcquisition view to the global context through the APresenter constructor; its model
 * preparation and validation hooks do nothing.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.presenter.tools.APresenter;

public class UiAcquisitionPr extends APresenter<UiAcquisition> 
{
	public UiAcquisitionPr(IGlobalContext globalContext, UiAcquisition ui) {
		super(globalContext, ui);
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void validateModel() {

	}
}
