/*
 * Presenter for UiIndicatorAcquisitionDisplay11, adding nothing to the shared acquisition
 * indicator presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay11;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay11
 */
public class UiIndicatorAcquisitionDisplay11Pr extends UiIndicatorAcquisitionDisplayPr{


    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay11Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay11 testDisplay){
        // The typed parameter only restricts which view is accepted; the parent does all popup and
        // manager handling.
        super(pContext,testDisplay);
    }


}
