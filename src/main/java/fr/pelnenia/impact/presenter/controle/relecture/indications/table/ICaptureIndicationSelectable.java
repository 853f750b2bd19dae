package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

/**
 * Ligne de la table des indications : une indication et sa case de sélection.
 */
public interface ICaptureIndicationSelectable {

    ICaptureIndication getCaptureIndication();

    /**
     * This is the tick state of the row. It is kept on the line itself, not on the indication.
     */
    boolean isSelected();

    void setSelected(boolean selected);
}
