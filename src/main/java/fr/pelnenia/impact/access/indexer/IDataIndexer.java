package fr.pelnenia.impact.access.indexer;

/**
 * Turns a multidimensional index into the global index of a grid.
 */
public interface IDataIndexer {

	/** @return the global index, or -1 when a component is outside its dimension */
	int getGlobalIndex(int[] index);

}
