package fr.pelnenia.impact.presenter.accueil.transition;

/**
 * Contexte interne d'une transition : ressources prises avant et rendues après.
 */
public interface ICaptureContextTransition {

    /**
     * Contexte sans état, pour les transitions qui n'ont rien à garder.
     */
    ICaptureContextTransition DEFAULT_CONTEXT = new ICaptureContextTransition() {

        // Both methods of DEFAULT_CONTEXT do nothing. It can therefore be initialised and released
        // any number of times, in any order.
        @Override
        public void initContext() {
        }

        @Override
        public void releaseContext() {
        }
    };

    /**
     * Initialisation des ressources avant la transition
     */
    void initContext();

    /**
     * Libération des ressources après la transition
     */
    void releaseContext();
}
