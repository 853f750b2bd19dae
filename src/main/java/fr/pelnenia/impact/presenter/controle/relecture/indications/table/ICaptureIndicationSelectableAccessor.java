package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import java.util.List;

/**
 * Accès par numéro de ligne aux indications de la table et à leur case de sélection.
 */
public interface ICaptureIndicationSelectableAccessor {

    List<ICaptureIndicationSelectable> getCaptureIndications();

    int getCountIndications();

    ICaptureIndicationSelectable getCaptureIndications(int index);

    /**
     * Row of a table entry; the overload below finds the row from the bare indication instead.
     */
    int getCaptureRowIndex(ICaptureIndicationSelectable indication);

    int getCaptureRowIndex(ICaptureIndication indication);

    boolean isSelected(int index);

    void setSelected(int index, boolean selected);

    void selectAll(boolean selected);
}
