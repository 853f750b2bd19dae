package fr.pelnenia.impact.model.data.frame.grid.relecture;

import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.model.data.frame.grid.base.AProgressiveGrid;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Same row-major layout as the base grid, with a peak time per cell instead of a sample index.
 */
public abstract class ARelectureGrid extends AProgressiveGrid {

	private final int[] frameIds;
	private final int[] shotIds;
	private final float[] values;
	private final float[] times;
	private final int[] topEcho;
	private final int[] sideEcho;
	private final ThreadLocal<GridSampleData> sampleData = new GridSampleDataLocal();
	private int registeredDataCount = 0;

	/**
	 * Constructeur de la grille de données
	 * 
	 * @param xSize : taille de la grille en X
	 * @param ySize : taille de la grille en Y
	 */
	public ARelectureGrid(int xSize, int ySize) {
		super(xSize, ySize);

		frameIds = new int[xSize * ySize];
		shotIds = new int[xSize * ySize];
		values = new float[xSize * ySize];
		times = new float[xSize * ySize];
		topEcho = new int[xSize];
		sideEcho = new int[ySize];

		Arrays.fill(frameIds, Integer.MIN_VALUE);
		Arrays.fill(shotIds, Integer.MIN_VALUE);
		// Empty cells get infinite time and zero value.
		Arrays.fill(times, Float.POSITIVE_INFINITY);
		Arrays.fill(values, 0.0f);
		Arrays.fill(topEcho, Integer.MIN_VALUE);
		Arrays.fill(sideEcho, Integer.MIN_VALUE);
	}

	/**
	 * Methode permettant de definir les donnees de la dataFrame a une
	 * position precise.
	 * 
	 * @param x        index de la colonne.
	 * @param y        index de la ligne.
	 * @param frameId  identifiant de la frame.
	 * @param shotId   identifiant du shot.
	 * @param value    valeur du pic.
	 * @param time     temps du pic.
	 */
	public final void setFrameData(int x, int y, int frameId, int shotId, float value, float time) {
		// The count increases only when the cell was still at the sentinel, so rewriting a cell
		// keeps the count unchanged.
		if (frameIds[x + y * getXSize()] == Integer.MIN_VALUE) {
			registeredDataCount++;
		}
		
		int index = y * getXSize() + x;
		this.frameIds[index] = frameId;
		this.shotIds[index] = shotId;
		this.values[index] = value;
		this.times[index] = time;

		// Les echos sont les valeurs extremes dans une ligne/colonne de la grille
		// On conserve la position de la premiere ecriture (en valeur relative)
		// Puis on met a jour l'ecriture si une nouvelle est plus grande
		if (topEcho[x] < 0 || Math.abs(values[index]) > Math.abs(values[topEcho[x] * getXSize() + x])) { topEcho[x] = y; }
		if (sideEcho[y] < 0 || Math.abs(values[index]) > Math.abs(values[y * getXSize() + sideEcho[y]])) { sideEcho[y] = x; }
	}

	/**
	 * Chek si la data est enregistree a une position donnee.
	 * 
	 * @param x coord X
	 * @param y coord Y
	 * @return VRAI si la donne est renseignee.
	 */
	@Override
	public boolean isDataRegistered(int x, int y) {
		int index = y * getXSize() + x;
		// A cell is registered only when its frame id is non-negative, a stricter test than the
		// base grid's sentinel check: negative frame ids count as missing here even though they
		// are stored and counted.
		return frameIds[index] >= 0;
	}
	
	@Override
	public int getFrameIdAt(int x, int y) {
		int index = y * getXSize() + x;
		return frameIds[index];
	}

	@Override
	public int getShotIdAt(int x, int y) {
		int index = y * getXSize() + x;
		return shotIds[index];
	}

	// Classes necessaires pour l'interface getSampleAt
	private static class GridSampleDataLocal extends ThreadLocal<GridSampleData> {
		@Override
		public GridSampleData initialValue() {
			return new GridSampleData();
		}
	}
	private static class GridSampleData implements ISampleData {
		private float time;
		private float value;

		public ISampleData reinit(float time, float value) {
			this.time = time;
			this.value = value;
			return this;
		}

		@Override
		public float getTime() { return time; }

		@Override
		public float getValue() { return value; }
	}

	@Override
	public ISampleData getSampleAt(int x, int y) {
		int index = y * getXSize() + x;
		// The returned sample object is shared per thread and overwritten by the next call on the
		// same thread.
		return frameIds[index] >= 0 ? sampleData.get().reinit(times[index], values[index]) : null;
	}

	/**
	 * retourne l'index de la frameId ou le top delta est situe pour une colonne
	 * d'abscisse x.
	 * 
	 * @param x position de la colonne.
	 * @return index ou le pixel top delta est positionné.
	 */
	@Override
	public int getTopFrameIdAt(int x) {
		int y = topEcho[x];
		if (y >= 0) {
			int index = y * getXSize() + x;
			return frameIds[index];
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * retourne l'index du shotId majoritaire sur la heatmap.
	 * 
	 * @param x position de la colonne.
	 * @return index ou le pixel top delta est positionné.
	 */
	@Override
	public int getTopShotIdAt(int x) {
		int y = topEcho[x];
		if (y >= 0) {
			int index = y * getXSize() + x;
			return shotIds[index];
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Renvoie le sample data correspondant au top delta d'une colonne d'abcisse x.
	 * 
	 * @param x : position de la colonne.
	 * @return sample data du pixel top delta.
	 */
	@Override
	public ISampleData getTopSampleAt(int x) {
		int y = topEcho[x];
		if (y >= 0) {
			int index = y * getXSize() + x;
			return frameIds[index] >= 0 ? sampleData.get().reinit(times[index], values[index]) : null;
		}
		return null;
	}

	/**
	 * retourne l'index de la frameId ou le top delta est situe pour une ligne
	 * dordonnee y.
	 * 
	 * @param y position de la ligne.
	 * @return index ou le pixel top delta est positionné.
	 */
	@Override
	public int getSideFrameIdAt(int y) {
		int x = sideEcho[y];
		if (x >= 0) {
			int index = y * getXSize() + x;
			return frameIds[index];
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * retourne l'index du shotId majoritaire sur la sidemap.
	 * 
	 * @param y position de la ligne.
	 * @return index ou le pixel top delta est positionné.
	 */
	@Override
	public int getSideShotIdAt(int y) {
		int x = sideEcho[y];
		if (x >= 0) {
			int index = y * getXSize() + x;
			return shotIds[index];
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Renvoie le sample data correspondant au top delta d'une ligne d'ordonnee y.
	 * 
	 * @param y position de la ligne.
	 * @return sample data du pixel top delta.
	 */
	@Override
	public ISampleData getSideSampleAt(int y) {
		int x = sideEcho[y];
		if (x >= 0) {
			int index = y * getXSize() + x;
			return frameIds[index] >= 0 ? sampleData.get().reinit(times[index], values[index]) : null;
		}
		return null;
	}

	/**
	 * Functional interface to filter sequence and shot index
	 */
	protected static interface IFilter {
		public boolean filter(IIbstDataIndexer indexer, int index);
	}

	/**
	 * Creation des filtres
	 * 
	 * @param indexer : Indexer des donnees IBST
	 * @param skewIndex : index de la sequence
	 * @return filtre
	 */
	public static IFilter buildFilter(final IIbstDataIndexer indexer, final int skewIndex) {
		// Filtering by sequence applies only when there are several shots and several sequences;
		// otherwise every index passes.
		if (indexer.getShotMaxCount() > 1 && indexer.getSequenceMaxCount() > 1) {
			return new IFilter() {
				@Override
				public boolean filter(IIbstDataIndexer indexer, int index) {
					return indexer.getSequenceIndex(index) == skewIndex;
				}
			};
		} else {
			return new IFilter() {
				@Override
				public boolean filter(IIbstDataIndexer indexer, int index) {
					return true;
				}
			};

		}
	}

	@Override
	public int getTotalDataCount() { return getXSize() * getYSize(); }

	@Override
	public int getCoverageDataCount() {
		Rectangle coverageWindow = getCoverageWindow();
		// One is added to width and height because the rectangle spans from first to last point; a
		// single point covers one cell.
		if (coverageWindow != null) {
			return (coverageWindow.width + 1) * (coverageWindow.height + 1);
		}
		return 0;
	}

	@Override
	public int getRegisteredDataCount() { return registeredDataCount; }

	@Override
	public float getCoverageRate() { return (float) registeredDataCount / (float) (getXSize() * getYSize()); }

	@Override
	public float getDataLossRate() {
		Rectangle coverageWindow = getCoverageWindow();
		if (coverageWindow != null) {
			// The share of the covered window left without data; a window of 3 by 3 cells with 6
			// written gives about 0.33.
			return 1.0f - (float) registeredDataCount / (float) ((coverageWindow.width + 1) * (coverageWindow.height + 1));
		}
		return 0.0f;
	}

}
