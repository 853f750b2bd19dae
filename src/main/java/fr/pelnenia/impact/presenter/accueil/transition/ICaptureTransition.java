package fr.pelnenia.impact.presenter.accueil.transition;

/**
 * Transition d'un écran vers un autre.
 */
public interface ICaptureTransition {

    /**
     * Initialisation des ressources avant la transition
     */
    void prepareTransition();

    /**
     * Applique ce que la transition a gardé en attente.
     */
    void flushTransition();

    /**
     * Libération des ressources liées à la transition
     */
    void terminateTransition();
}
