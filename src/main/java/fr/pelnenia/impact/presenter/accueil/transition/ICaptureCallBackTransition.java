package fr.pelnenia.impact.presenter.accueil.transition;

/**
 * Rappel donné aux écrans pendant une transition, pour vider les transitions en attente.
 */
public interface ICaptureCallBackTransition {

    /**
     * Applique ce que les transitions ont gardé en attente.
     */
    void flushTransition();
}
