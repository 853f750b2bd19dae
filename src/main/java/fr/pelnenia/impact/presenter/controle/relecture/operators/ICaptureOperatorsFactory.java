package fr.pelnenia.impact.presenter.controle.relecture.operators;

import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

public interface ICaptureOperatorsFactory {

    ICaptureOperatorsContributor buildContributor(EIbstTypeView typeView, CaptureConsignCreationROI captureConsignCreationROI, int nbDimensions);
}
