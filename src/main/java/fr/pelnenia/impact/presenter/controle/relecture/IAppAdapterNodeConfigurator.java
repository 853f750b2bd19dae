package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.src.ibst.app.IbstAppAdapterNode;

/**
 * Configuration des noeuds d'un adaptateur d'application de vue.
 */
public interface IAppAdapterNodeConfigurator {

    /**
     * Configures the given node of the view application adapter.
     */
    void configure(IbstAppAdapterNode node);
}
