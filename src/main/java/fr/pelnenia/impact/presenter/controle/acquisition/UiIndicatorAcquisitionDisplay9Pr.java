/*
 * Presenter for UiIndicatorAcquisitionDisplay9, adding nothing to the shared acquisition indicator
 * presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay9;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay9
 */
public class UiIndicatorAcquisitionDisplay9Pr extends UiIndicatorAcquisitionDisplayPr{


    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay9Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay9 testDisplay){
        // Popup show, validate and cancel handling run in the parent, and only while the
        // acquisition state allows editing.
        super(pContext,testDisplay);
    }


}
