/*
 * Extends the grid info contract with a shot count, offset arrays per shot, and an indexer for the
 * second axis positions.
 */
package fr.pelnenia.impact.model.data.frame.info.grid.base;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IGridInfoAccessor;
public interface ISignalGridInfoAccessor extends IGridInfoAccessor {

	int getShotCount();

	double[] getShotOffsets( int numTir);

	IAxisPositionIndexer getSecondAxisPositionIndexer();

}
