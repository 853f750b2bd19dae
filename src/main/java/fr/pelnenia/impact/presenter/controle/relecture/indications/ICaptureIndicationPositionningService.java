package fr.pelnenia.impact.presenter.controle.relecture.indications;

/**
 * Recalage des indications quand le positionnement change.
 */
public interface ICaptureIndicationPositionningService {

    void initPositionningService();

    void forcePositionningIndications();

    /**
     * Moves every indication to match the current positioning.
     */
    void relocateAllIndications();
}
