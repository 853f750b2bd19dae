/*
 * Presenter for UiIndicatorAcquisitionDisplay4, adding nothing to the shared acquisition indicator
 * presenter.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.acquisition.UiIndicatorAcquisitionDisplay4;

/**
 * Indicator presenter
 * @see UiIndicatorAcquisitionDisplay4
 */
public class UiIndicatorAcquisitionDisplay4Pr extends UiIndicatorAcquisitionDisplayPr{

    /**
     * Constructor
     */
    public UiIndicatorAcquisitionDisplay4Pr(IGlobalContext pContext,UiIndicatorAcquisitionDisplay4 testDisplay){
        // The parent supplies the acquisition indicator manager, which subclasses cannot override,
        // and popup handlers.
        super(pContext,testDisplay);
    }

}
