package fr.pelnenia.impact.presenter.controle.relecture.operators;

import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * Construit les fournisseurs d'opérateurs selon le type de vue.
 */
public interface ICaptureOperatorsFactory {

    /**
     * The returned contributor depends on both the view type and the dimension count passed here.
     */
    ICaptureOperatorsContributor buildContributor(EIbstTypeView typeView, CaptureConsignCreationROI captureConsignCreationROI, int nbDimensions);
}
