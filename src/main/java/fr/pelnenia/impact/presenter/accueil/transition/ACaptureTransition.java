package fr.pelnenia.impact.presenter.accueil.transition;

/**
 * Transition générique
 */
public abstract class ACaptureTransition<_C_ extends ICaptureContextTransition> implements ICaptureTransition {

    private final ICaptureTransitionManager captureTransitionManager;

    /**
     * Manager de la transition
     * @param captureTransitionManager
     */
    public ACaptureTransition(final ICaptureTransitionManager captureTransitionManager) {
        this.captureTransitionManager = captureTransitionManager;
    }

    public ICaptureTransitionManager getCaptureTransitionManager() {
        return captureTransitionManager;
    }

    /**
     * Création par défaut du contexte interne
     * @return
     */
    public abstract _C_ buildInternalContext();

    /**
     * Built lazily on the first getContext() call and kept for the life of this transition, so
     * initContext and releaseContext always act on the same instance.
     */
    private _C_ internalContext;

    public _C_ getContext() {
        if (internalContext==null) {
            internalContext = buildInternalContext();
        }
        return internalContext;
    }

    @Override
    /**
     * Initialisation des ressources avant la transition
     */
    final public void prepareTransition() {
        getContext().initContext();
        prepareInternalTransition();
    }

    /**
     * Préparation de la transition
     */
    public abstract void prepareInternalTransition();

    @Override
    /*
     * Libération des ressources liées à la transition
     */
    final public void terminateTransition() {
        terminateInternalTransition();
        getContext().releaseContext();
    }

    /**
     * Libération des ressources liées à la transition
     */
    public abstract void terminateInternalTransition();
}
