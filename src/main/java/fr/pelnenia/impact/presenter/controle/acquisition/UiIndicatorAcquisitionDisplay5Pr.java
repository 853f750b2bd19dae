/*
 * Presenter for UiIndicatorAcquisitionDisplay5, adding nothing to the shared acquisition indicator
 * presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay5;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay5
 */
public class UiIndicatorAcquisitionDisplay5Pr extends UiIndicatorAcquisitionDisplayPr{
   

    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay5Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay5 testDisplay){
        // The typed parameter only restricts which view is accepted; the parent does all popup and
        // manager handling.
        super(pContext,testDisplay);
    }


}
