package fr.pelnenia.impact.presenter.controle.relecture.operators;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

public interface ICaptureOperatorsContributor {

    void contribute(ICaptureIndication captureIndication);
}
