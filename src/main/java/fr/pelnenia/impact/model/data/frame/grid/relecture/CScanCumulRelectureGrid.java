package fr.pelnenia.impact.model.data.frame.grid.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.lazy.ALazyTask;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.review.data.standard.ISampleData;

public class CScanCumulRelectureGrid extends ARelectureGrid implements IProgressiveGrid {

	/**
	 * Constructeur de la grille de relecture
	 * 
	 * @param xSize : taille de la grille en X
	 * @param ySize : taille de la grille en Y
	 */
	private CScanCumulRelectureGrid(int xSize, int ySize) { super(xSize, ySize); }

	/**
	 * Transformation de la grille en CScanCumul
	 * 
	 * @param dataAccess : acces aux donnees
	 * @param dataIndexer : indexer des donnees IBST
	 * @param skewIndex : index de la sequence
	 * @return grille de CScanCumul
	 */
	public static ALazyTask<IProgressiveGrid> build(final IDataAccess dataAccess, final IIbstDataIndexer dataIndexer, final int skewIndex) {
		return new ALazyTask<IProgressiveGrid>() {
			@Override
			public IProgressiveGrid run() throws Exception {
				final ARelectureGrid.IFilter filter = buildFilter(dataIndexer, skewIndex);

				final int xSize = dataIndexer.getScanningMaxCount();
				final int ySize = dataIndexer.getIncrementMaxCount();

				final CScanCumulRelectureGrid grid = new CScanCumulRelectureGrid(xSize, ySize);

				final int shotCount = dataAccess.getShotCount();
				final IntIterator it = dataAccess.getFrameIds().iterator();
				while (it.hasNext()) {
					final int frameId = it.next();
					checkCancelled();
					
					// Le shot index est toujours 0 dans le cas du C.Scan cumul
					// On recupere donc l'index de shot par defaut
					int index = dataIndexer.getFrameShotGlobalIndex(dataAccess, frameId, 0);
					if (index < dataIndexer.getGlobalIndexMaxCount() && filter.filter(dataIndexer, index)) {
						int x = dataIndexer.getScanningIndex(index);
						int y = dataIndexer.getIncrementIndex(index);
						// Starting at zero means only shots with a nonzero absolute peak can be
						// chosen; among equal maxima the first shot wins.
						float maxValue = 0.0f;
						int maxShot = -1;
						for (int i = 0; i < shotCount; i++) {
							// Comme il n'y a pas un shot index precis definit, on recherche la valeur max des differents tirs
							final ISampleData data = dataAccess.getPeakData(frameId, i);
							if (Math.abs(data.getValue()) > maxValue) {
								maxValue = Math.abs(data.getValue());
								maxShot = i;
							}
						}
						final ISampleData data;
						// When no shot has a nonzero peak, a zero value at infinite time is
						// written and the stored shot id is -1.
						if (maxShot < 0) {
							data = new ISampleData() {
								@Override
								public float getValue() { return 0.0f; }

								@Override
								public float getTime() { return Float.POSITIVE_INFINITY; }
							};
						} else {
							data = dataAccess.getPeakData(frameId, maxShot);
						}
						// The value written keeps its sign even though the choice was made on the
						// absolute value.
						grid.setFrameData(x, y, frameId, maxShot, data.getValue(), data.getTime());
						grid.addInWindow(x, y);
					}
				}

				return grid;
			}
		};
	}

}
