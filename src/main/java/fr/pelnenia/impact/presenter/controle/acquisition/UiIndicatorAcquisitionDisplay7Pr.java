/*
 * Presenter for UiIndicatorAcquisitionDisplay7, adding nothing to the shared acquisition indicator
 * presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay7;

/**
 * 
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay7
 * 
 */
public class UiIndicatorAcquisitionDisplay7Pr extends UiIndicatorAcquisitionDisplayPr{


    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay7Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay7 testDisplay){
        // The parent supplies the acquisition indicator manager, which subclasses cannot override,
        // and the settings popup handlers.
        super(pContext,testDisplay);
    }


}
