package fr.pelnenia.impact.presenter.controle.relecture;

/**
 * Service de la relecture.
 */
public interface IRelectureService {

    /**
     * Runs the review computation; uninstall releases the service.
     */
    void compute();

    void uninstall();
}
