package fr.pelnenia.impact.presenter.controle.relecture.operators;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

/**
 * Fournit les opérateurs d'une indication selon sa vue.
 */
public interface ICaptureOperatorsContributor {

    /**
     * Attaches the operators that fit the view to the given indication.
     */
    void contribute(ICaptureIndication captureIndication);
}
