package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.access.indexer.IDataIndexer;

/**
 * Fournit les indexeurs des données acquises.
 */
public interface IDataIndexerProvider {

    /**
     * Builds an indexer over the acquired data.
     */
    IDataIndexer buildDataIndexer();
}
