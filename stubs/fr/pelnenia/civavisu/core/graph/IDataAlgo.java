// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): an algorithm computing the data of a graphic object.
package fr.pelnenia.civavisu.core.graph;

/**
 * An algorithm that fills the data of a graphic object from what an accessor gives.
 */
public interface IDataAlgo {

	void buildData(IGraphicData data, IDataAccessor accessor, IDataProgress progress) throws InterruptedException;
}
