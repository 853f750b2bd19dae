/*
 * Presenter for UiIndicatorAcquisitionDisplay12, adding nothing to the shared acquisition
 * indicator presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay12;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay12
 */
public class UiIndicatorAcquisitionDisplay12Pr extends UiIndicatorAcquisitionDisplayPr{


    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay12Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay12 testDisplay){
        // Popup show, validate and cancel handling run in the parent, and only while the
        // acquisition state allows editing.
        super(pContext,testDisplay);
    }


}
