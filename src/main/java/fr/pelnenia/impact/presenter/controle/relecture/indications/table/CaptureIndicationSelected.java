/*
 * Captures which indications are chosen, either from the checked rows of an accessor or from a
 * selection context, and exposes them as one list.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureContextSelection;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import java.util.ArrayList;
import java.util.List;

/**
 * Instantané des indications choisies dans la table.
 */
public class CaptureIndicationSelected implements ICaptureIndicationSelected {

    /**
     * Les lignes cochées, dans l'ordre de la table, au moment de l'appel.
     */
    public static ICaptureIndicationSelected build(ICaptureIndicationSelectableAccessor accessor) {
        // A new list is built here, so later checkbox changes do not alter this result, although
        // the indications themselves are shared.
        final List<ICaptureIndication> list = new ArrayList<>();
        for (ICaptureIndicationSelectable selectable : accessor.getCaptureIndications()) {
            if (selectable.isSelected()) {
                list.add(selectable.getCaptureIndication());
            }
        }
        return new CaptureIndicationSelected(list);
    }

    /**
     * Les indications de la sélection courante ; aucune sans contexte.
     */
    public static ICaptureIndicationSelected build(ICaptureContextSelection contextSelection) {
        // A null context yields an empty mutable selection, not null, so callers need no null
        // check on the result.
        if (contextSelection == null) {
            return new CaptureIndicationSelected(new ArrayList<>());
        }
        // The context's list is stored as returned, with no copy made here.
        return new CaptureIndicationSelected(contextSelection.getAllSelectedIndications());
    }

    private final List<ICaptureIndication> list;

    public CaptureIndicationSelected(List<ICaptureIndication> list) {
        this.list = list;
    }

    @Override
    public List<ICaptureIndication> getAllSelectedIndications() {
        return list;
    }
}
