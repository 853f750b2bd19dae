package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import fr.pelnenia.impact.uimodel.Indication;

/**
 * Sauvegarde des indications en mémoire, puis rechargement avec un ajustement (recalage).
 */
public interface ICaptureSaveLoadMemory {

    /**
     * Ajustement appliqué à chaque indication relue.
     */
    interface ICaptureAdjustement {

        void adjust(Indication indication);
    }

    void save();

    /**
     * Call save first. load applies captureAdjustement to each indication it reads back.
     */
    void load(ICaptureAdjustement captureAdjustement);
}
