package fr.pelnenia.impact.presenter.controle.relecture.operators;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

/**
 * Opérateur de mesure attaché à une indication.
 */
public interface ICaptureOperator {

    /**
     * Indication this operator belongs to until releaseOerator detaches it.
     */
    ICaptureIndication getCaptureIndication();

    /**
     * Lance (ou relance) la mesure.
     */
    void runOperator();

    /**
     * Détache l'opérateur de son indication et libère ses ressources.
     */
    void releaseOerator();
}
