/*
 * Presenter for UiIndicatorAcquisitionDisplay8, adding nothing to the shared acquisition indicator
 * presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay8;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay8
 */
public class UiIndicatorAcquisitionDisplay8Pr extends UiIndicatorAcquisitionDisplayPr{


    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay8Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay8 testDisplay){
        // The typed parameter only restricts which view is accepted; the parent does all popup and
        // manager handling.
        super(pContext,testDisplay);
    }

   

}
