/*
 * Presenter for UiIndicatorAcquisitionDisplay1, adding nothing to the shared acquisition indicator
 * presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay1;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay1
 */
public class UiIndicatorAcquisitionDisplay1Pr extends UiIndicatorAcquisitionDisplayPr{


    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay1Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay1 testDisplay){
        // The parent supplies the acquisition indicator manager, which subclasses cannot override,
        // and the settings popup handlers.
        super(pContext,testDisplay);
    }


}
