package fr.pelnenia.impact.presenter.accueil.transition;

/**
 * Rappel donné aux écrans pendant une transition : préparation, application des transitions en
 * attente, fin.
 */
public interface ICaptureCallBackTransition {

    /**
     * Initialisation des ressources avant la transition
     */
    void prepareTransition();

    /**
     * Applique ce que les transitions ont gardé en attente.
     */
    void flushTransition();

    /**
     * Libération des ressources liées à la transition
     */
    void terminateTransition();

    /**
     * @return vrai pour la transition par défaut (rien à transmettre d'un écran à l'autre)
     */
    boolean isDefaultTransition();
}
