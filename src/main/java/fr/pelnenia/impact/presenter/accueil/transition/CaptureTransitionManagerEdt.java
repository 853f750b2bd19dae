package fr.pelnenia.impact.presenter.accueil.transition;

import javax.swing.SwingUtilities;

/**
 * Contrôler le process de la transition de capture
 */
public class CaptureTransitionManagerEdt implements ICaptureTransitionManager {

    /**
     * Proxy
     */
    final public ICaptureTransitionManager proxy;

    /**
     * Constructeur
     * @param proxy
     */
    public CaptureTransitionManagerEdt(final ICaptureTransitionManager proxy) {
        this.proxy = proxy;
    }

    /**
     * Vérifie que l'appel est fait depuis l'EDT
     */
    private void checkThread() {
        // Every manager call must run on the Swing event dispatch thread; any other thread fails
        // at once with the calling thread's name in the message.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new RuntimeException("-- TransitionManager Rel to Acq -- Bad call : "+Thread.currentThread().getName());
        }
    }

    /**
     * Création du callback lié au Manager
     * @return
     */
    @Override
    public ICaptureCallBackTransition buildCallBackTransition() {
        checkThread();
        // The callback comes from the proxy, so callers get the wrapped manager itself and not
        // this guarded wrapper.
        return proxy.buildCallBackTransition();
    }

    /**
     * Ajout d'une nouvelle transition
     * @param captureTransition
     */
    @Override
    public void addCaptureTransition(ICaptureTransition captureTransition) {
        checkThread();
        proxy.addCaptureTransition(captureTransition);
    }

    /**
     * Suppression d'une transition de la liste des transitions
     * @param captureTransition
     */
    @Override
    public void removeCaptureTransition(ICaptureTransition captureTransition) {
        checkThread();
        proxy.removeCaptureTransition(captureTransition);
    }

    /**
     * Lib des ressources
     */
    @Override
    public void releaseRessources() {
        checkThread();
        proxy.releaseRessources();
    }
}
