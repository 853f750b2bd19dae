package fr.pelnenia.impact.access.indexer;

public class MultiPlanIbstDataIndexer {

}
