package fr.pelnenia.impact.model.data.frame.grid.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.lazy.ALazyTask;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.review.data.standard.ISampleData;

public class CScanCartoRelectureGrid extends ARelectureGrid implements IProgressiveGrid {

	/**
	 * Constructeur de la grille de relecture
	 * 
	 * @param xSize : taille de la grille en X
	 * @param ySize : taille de la grille en Y
	 */
	private CScanCartoRelectureGrid(int xSize, int ySize) { super(xSize, ySize); }

	/**
	 * Transformation de la grille en CScanCarto
	 * 
	 * @param dataAccess : acces aux donnees
	 * @param dataIndexer : indexer des donnees IBST
	 * @param skewIndex : index de la sequence
	 * @return grille CScanCarto
	 */
	public static ALazyTask<IProgressiveGrid> build(final IDataAccess dataAccess, final IIbstDataIndexer dataIndexer, final int skewIndex) {
		return new ALazyTask<IProgressiveGrid>() {
			@Override
			public IProgressiveGrid run() throws Exception {
				final ARelectureGrid.IFilter filter = buildFilter(dataIndexer, skewIndex);
				// Grid columns follow the scanning index and rows follow the increment index.
				final int xSize = dataIndexer.getScanningMaxCount();
				final int ySize = dataIndexer.getIncrementMaxCount();

				final CScanCartoRelectureGrid grid = new CScanCartoRelectureGrid(xSize, ySize);

				final int shotCount = dataAccess.getShotCount();

				for (IntIterator it = dataAccess.getFrameIds().iterator(); it.hasNext();) {
					int frameId = it.next();
					checkCancelled();
					for (int i = 0; i < shotCount; i++) {
						int index = dataIndexer.getFrameShotGlobalIndex(dataAccess, frameId, i);
						// Global indices at or past the indexer maximum are skipped, as are those
						// the sequence filter rejects.
						if (index < dataIndexer.getGlobalIndexMaxCount() && filter.filter(dataIndexer, index)) {
							int x = dataIndexer.getScanningIndex(index);
							int y = dataIndexer.getIncrementIndex(index);
							ISampleData data = dataAccess.getPeakData(frameId, i);
							// Each accepted shot is written at its own position; a later shot
							// mapping to the same cell overwrites it, while the echoes keep the
							// largest absolute value seen.
							grid.setFrameData(x, y, frameId, i, data.getValue(), data.getTime());
							// Every written cell widens both the refresh and coverage windows.
							grid.addInWindow(x, y);
						}
					}
				}

				return grid;
			}
		};
	}

}
