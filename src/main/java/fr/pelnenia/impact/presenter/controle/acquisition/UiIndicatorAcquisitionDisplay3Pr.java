/*
 * Presenter for UiIndicatorAcquisitionDisplay3, adding nothing to the shared acquisition indicator
 * presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay3;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay3
 */
public class UiIndicatorAcquisitionDisplay3Pr extends UiIndicatorAcquisitionDisplayPr{

    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay3Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay3 testDisplay){
        // Popup show, validate and cancel handling run in the parent, and only while the
        // acquisition state allows editing.
        super(pContext,testDisplay);
    }

   
}
