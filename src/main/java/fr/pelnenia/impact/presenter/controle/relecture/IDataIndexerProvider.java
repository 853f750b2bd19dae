package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.access.indexer.IDataIndexer;

public interface IDataIndexerProvider {

    IDataIndexer buildDataIndexer();
}
