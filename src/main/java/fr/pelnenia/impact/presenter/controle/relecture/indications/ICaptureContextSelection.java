/*
 * Read-only selection state as exposed by ICaptureIndicationSelection's context node: whether
 * none, one or several indications are selected, the selected indication and its neighbours as
 * Optionals, and all selected ones.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import java.util.List;
import java.util.Optional;

/**
 * Sélection courante des indications : indication choisie, précédente, suivante, sélection multiple.
 */
public interface ICaptureContextSelection {

    boolean hasNoSelection();

    boolean hasOneSelection();

    boolean hasMultiSelection();

    boolean hasPreviousIndication();

    boolean hasNextIndication();

    Optional<ICaptureIndication> getPreviousIndication();

    Optional<ICaptureIndication> getNextIndication();

    Optional<ICaptureIndication> getSelectedIndication();

    List<ICaptureIndication> getAllSelectedIndications();
}
