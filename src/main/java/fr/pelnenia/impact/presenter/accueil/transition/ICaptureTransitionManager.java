package fr.pelnenia.impact.presenter.accueil.transition;

public interface ICaptureTransitionManager {

    ICaptureCallBackTransition buildCallBackTransition();

    void addCaptureTransition(ICaptureTransition captureTransition);

    void removeCaptureTransition(ICaptureTransition captureTransition);

    void releaseRessources();
}
