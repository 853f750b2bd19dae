/*
 * Facade over the indication services: positioning, locking, logging, cursor creation and
 * computing. It also offers whole-set operations to renumber, lock or unlock all indications, and
 * to move the cursor to an indication's peak.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureIndicationCursorCreationService;

/**
 * Services sur les indications : création, calcul, recalage, journal, numérotation, verrous.
 */
public interface ICaptureIndicationService {

    ICaptureIndicationPositionningService getIndicationPositionningService();

    ICaptureIndicationLockedService getIndicationLockedService();

    /**
     * Boolean node for the lock held while a job runs; ICaptureIndicationLockedService supplies
     * the matching locked and unlocked calls.
     */
    IRONode<Boolean> getLockedOnJobInProgressNode();

    ICaptureIndicationLog getCaptureIndicationLog();

    ICaptureIndicationCursorCreationService getCursorIndicationCreationService();

    ICaptureIndicationComputingService getIndicationComputingService();

    /**
     * Renumérote toutes les indications.
     */
    void numberAllIndications();

    void lockedAllIndications();

    void unlockedAllIndications();

    void moveCursorToPeakSelection(ICaptureIndication indication);
}
