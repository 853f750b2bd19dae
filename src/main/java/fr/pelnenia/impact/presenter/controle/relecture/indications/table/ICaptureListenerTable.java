package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

/**
 * Écoute des actions sur les lignes de la table des indications.
 */
public interface ICaptureListenerTable {

    /**
     * Receives the indication of the clicked row, not its table index.
     */
    void onActionDoubleClicked(ICaptureIndication captureIndication);
}
