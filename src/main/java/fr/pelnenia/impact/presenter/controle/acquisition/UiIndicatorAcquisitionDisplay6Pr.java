/*
 * Presenter for UiIndicatorAcquisitionDisplay6, adding nothing to the shared acquisition indicator
 * presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay6;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay6
 */
public class UiIndicatorAcquisitionDisplay6Pr extends UiIndicatorAcquisitionDisplayPr{


    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay6Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay6 testDisplay){
        // Popup show, validate and cancel handling run in the parent, and only while the
        // acquisition state allows editing.
        super(pContext,testDisplay);
    }


}
