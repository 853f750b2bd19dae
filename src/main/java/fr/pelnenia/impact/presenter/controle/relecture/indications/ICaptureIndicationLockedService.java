package fr.pelnenia.impact.presenter.controle.relecture.indications;

/**
 * Verrou des indications pendant un travail en cours.
 */
public interface ICaptureIndicationLockedService {

    /**
     * Locks the indications; unlocked lifts the lock.
     */
    void locked();

    void unlocked();
}
