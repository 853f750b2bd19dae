package fr.pelnenia.impact.model.data.frame.grid.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.lazy.ALazyTask;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.review.data.standard.ISampleData;

public class CScanIndexRelectureGrid extends ARelectureGrid implements IProgressiveGrid {

	/**
	 * Constructeur de la grille du relecture
	 * 
	 * @param xSize : taille de la grille en X
	 * @param ySize : taille de la grille en Y
	 */
	private CScanIndexRelectureGrid(int xSize, int ySize) { super(xSize, ySize); }

	/**
	 * Transformation de la grille en CScanIndex
	 * 
	 * @param dataAccess : acces aux donnees
	 * @param dataIndexer : indexer des donnees IBST
	 * @param shotIndex : index du shot
	 * @param skewIndex : index de la sequence
	 * @return grille CScanIndex
	 */
	public static ALazyTask<IProgressiveGrid> build(final IDataAccess dataAccess, final IIbstDataIndexer dataIndexer, final int shotIndex, final int skewIndex) {
		return new ALazyTask<IProgressiveGrid>() {
			@Override
			public IProgressiveGrid run() throws Exception {
				// Combines sequence and shot into one flat index, then splits it back; with 4
				// shots per group, sequence 2 and shot 1 give 9, so shot 1 and sequence 2.
				final int plotShotIndex = dataIndexer.getShotMaxCount() * skewIndex + shotIndex;

				final int xSize = dataIndexer.getScanningMaxCount();
				final int ySize = dataIndexer.getIncrementMaxCount();

				final int groupCount = dataIndexer.getShotMaxCount();
				// Shot indices of groupCount or more carry into the sequence index through the
				// division.
				final int shatIndex = plotShotIndex % groupCount;
				final int seqIndex = plotShotIndex / groupCount;

				final CScanIndexRelectureGrid grid = new CScanIndexRelectureGrid(xSize, ySize);

				final int shotCount = dataAccess.getShotCount();

				final IntIterator it = dataAccess.getFrameIds().iterator();
				while (it.hasNext()) {
					final int frameId = it.next();
					checkCancelled();
					for (int i = 0; i < shotCount; i++) {
						int index = dataIndexer.getFrameShotGlobalIndex(dataAccess, frameId, i);
						// Only shots whose indexer sequence and shot both match are kept, so the
						// grid shows one chosen shot of one sequence.
						if (index < dataIndexer.getGlobalIndexMaxCount() && dataIndexer.getSequenceIndex(index) == seqIndex
								&& dataIndexer.getShotIndex(index) == shatIndex) {
							int x = dataIndexer.getScanningIndex(index);
							int y = dataIndexer.getIncrementIndex(index);
							ISampleData data = dataAccess.getPeakData(frameId, i);
							grid.setFrameData(x, y, frameId, i, data.getValue(), data.getTime());
							grid.addInWindow(x, y);
						}
					}
				}

				return grid;
			}
		};
	}

}
