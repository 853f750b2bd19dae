package fr.pelnenia.impact.presenter.accueil.transition;

/**
 * Gestionnaire des transitions entre écrans : transitions enregistrées et rappel donné aux écrans.
 */
public interface ICaptureTransitionManager {

    /**
     * The returned callback has the three steps of ICaptureTransition plus isDefaultTransition.
     */
    ICaptureCallBackTransition buildCallBackTransition();

    void addCaptureTransition(ICaptureTransition captureTransition);

    void removeCaptureTransition(ICaptureTransition captureTransition);

    void releaseRessources();
}
