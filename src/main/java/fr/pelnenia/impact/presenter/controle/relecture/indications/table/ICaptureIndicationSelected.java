package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import java.util.List;

/**
 * Indications choisies dans la table (cases cochées ou sélection courante).
 */
public interface ICaptureIndicationSelected {

    /**
     * Returns bare indications, not their selectable table rows.
     */
    List<ICaptureIndication> getAllSelectedIndications();
}
