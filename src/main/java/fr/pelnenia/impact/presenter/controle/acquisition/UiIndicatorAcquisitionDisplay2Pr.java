/*
 * Presenter for UiIndicatorAcquisitionDisplay2, adding nothing to the shared acquisition indicator
 * presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay2;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay2
 */
public class UiIndicatorAcquisitionDisplay2Pr extends UiIndicatorAcquisitionDisplayPr{

    
    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay2Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay2 testDisplay){
        // The typed parameter only restricts which view is accepted; the parent does all popup and
        // manager handling.
        super(pContext,testDisplay);
    }


}
