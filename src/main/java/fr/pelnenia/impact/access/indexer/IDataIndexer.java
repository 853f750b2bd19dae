package fr.pelnenia.impact.access.indexer;

public interface IDataIndexer {

}
