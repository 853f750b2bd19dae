package fr.pelnenia.impact.access.indexer;

public interface IIbstDataIndexer {

}
