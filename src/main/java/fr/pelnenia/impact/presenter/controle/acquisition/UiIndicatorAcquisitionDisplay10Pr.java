/*
 * Presenter for UiIndicatorAcquisitionDisplay10, adding nothing to the shared acquisition
 * indicator presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay10;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay10
 */
public class UiIndicatorAcquisitionDisplay10Pr extends UiIndicatorAcquisitionDisplayPr{


    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay10Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay10 testDisplay){
        // The parent supplies the acquisition indicator manager, which subclasses cannot override,
        // and the settings popup handlers.
        super(pContext,testDisplay);
    }

  

}
