package fr.pelnenia.impact.model.data.frame.grid.base;

import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveAlgo;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Grid stored row-major in flat arrays: cell (x, y) sits at index x + y * xSize, so with xSize 4
 * the cell (1, 2) is at 9. Integer.MIN_VALUE in frameIds marks an empty cell.
 */
public abstract class ABaseGrid extends AProgressiveGrid implements IFrameGrid {

	private final int[] frameIds;
	private final int[] shotIds;
	private final boolean[] validities;
	private final int[] sampleIndices;
	private final float[] values;
	private final int[] topEcho;
	private final int[] sideEcho;
	private final ThreadLocal<SampleData> sampleData;
	private int registeredDataCount = 0;

	/**
	 * Constructeur de la grille
	 * @param xSize : taille du tableau en X
	 * @param ySize : taille du tableau en Y
	 * @param startList : liste des temps de début de chaque echotag
	 * @param endList : liste des temps de fin de chaque echotag
	 * @param dt : intervalle de temps entre chaque echantillon
	 */
	public ABaseGrid(int xSize, int ySize, FloatList startList, FloatList endList, float dt) {
		super(xSize, ySize);

		frameIds = new int[xSize * ySize];
		shotIds = new int[xSize * ySize];
		validities = new boolean[xSize * ySize];
		sampleIndices = new int[xSize * ySize];
		values = new float[xSize * ySize];
		topEcho = new int[xSize];
		sideEcho = new int[ySize];

		sampleData = new SampleDataLocal(startList, endList, dt);

		// The MIN_VALUE sentinel is what isDataRegistered and the getters test, so frame and shot
		// ids of that value cannot be stored as real data.
		Arrays.fill(frameIds, Integer.MIN_VALUE);
		Arrays.fill(shotIds, Integer.MIN_VALUE);
		// Negative top and side entries mean no echo yet for that column or row; the getters check
		// for this before indexing.
		Arrays.fill(topEcho, Integer.MIN_VALUE);
		Arrays.fill(sideEcho, Integer.MIN_VALUE);
	}

	@Override
	public boolean isDataRegistered(int x, int y) { return frameIds[x + y * getXSize()] != Integer.MIN_VALUE; }

	/**
	 * Méthode permettant de spécifier les données du point de coordonnées (x,y).
	 * @param x : coordonnée en X
	 * @param y : coordonnée en Y
	 * @param frameId : identifiant de la frame
	 * @param shotId : identifiant du tir
	 * @param sampleIndex : index de l'échantillon
	 * @param value : valeur de l'échantillon
	 * @param validity : validité de l'échantillon
	 */
	public void setFrameData(int x, int y, int frameId, int shotId, int sampleIndex, float value, boolean validity) {

		// Counted only on the first write to a cell, so overwriting a cell does not inflate
		// registeredDataCount.
		if (frameIds[x + y * getXSize()] == Integer.MIN_VALUE) {
			registeredDataCount++;
		}

		this.frameIds[x + y * getXSize()] = frameId;
		this.shotIds[x + y * getXSize()] = shotId;
		this.validities[x + y * getXSize()] = validity;
		this.sampleIndices[x + y * getXSize()] = sampleIndex;
		this.values[x + y * getXSize()] = value;

		// Les echos sont les valeurs extremes dans une ligne/colonne de la grille
		// On conserve la position de la premiere ecriture (en valeur relative)
		// Puis on met a jour l'ecriture si une nouvelle est plus grande
		if (topEcho[x] < 0) {
			topEcho[x] = y;
		} else if (Math.abs(value) > Math.abs(values[x + topEcho[x] * getXSize()])) {
			topEcho[x] = y;
		}
		if (sideEcho[y] < 0) {
			sideEcho[y] = x;
		} else if (Math.abs(value) > Math.abs(values[sideEcho[y] + y * getXSize()])) {
			sideEcho[y] = x;
		}
	}

	/**
	 * Method to access the unique id of the frame corresponding to the
	 * number of data grid.
	 * 
	 * @param x
	 *            index of the column.
	 * @param y index of the line.
	 * @return unique id of the frame.
	 */
	@Override
	public int getFrameIdAt(int x, int y) { return frameIds[x + y * getXSize()]; }

	/**
	 * Method to access the shot id at the requested position
	 * 
	 * @param x
	 *            index of the column.
	 * @param y index of the line.
	 * @return the shot id.
	 */
	@Override
	public int getShotIdAt(int x, int y) { return shotIds[x + y * getXSize()]; }

	/**
	 * Method to access a {@link ISampleData} giving access the time and the
	 * value at a requested position.
	 * 
	 * @param x
	 *            x position we want the sample.
	 * @param y
	 *            y position we want the sample.
	 * @return sample data corresponding to the position.
	 */
	@Override
	public ISampleData getSampleAt(int x, int y) {
		int index = x + y * getXSize();
		// Only the upper bound is checked; a negative or too-large x within a valid index still
		// maps to some other cell.
		if (index >= frameIds.length) {
			throw new UnsupportedOperationException();
		}

		// The returned object is reused per thread and overwritten by the next call on that
		// thread, so callers must read it before asking for another sample.
		return frameIds[index] == Integer.MIN_VALUE ? null : sampleData.get().reinit(sampleIndices[index], values[index], validities[index], shotIds[index]);
	}

	/**
	 * Méthode pour access a la frame id ayant le delta max a un point X
	 * pour la heatmap.
	 */
	@Override
	public int getTopFrameIdAt(int x) {
		if (topEcho[x] < 0) {
			return Integer.MIN_VALUE;
		}
		
		return frameIds[x + topEcho[x] * getXSize()];
	}

	/**
	 * Pour access au shot id ayant le delta max a un point X pour la
	 * heatmap.
	 */
	@Override
	public int getTopShotIdAt(int x) {
		if (topEcho[x] < 0) {
			return Integer.MIN_VALUE;
		}

		return shotIds[x + topEcho[x] * getXSize()];
	}

	/**
	 * Retourne un {@link ISampleData} editable offrant l'accès vers
	 * le delta maximum pour un X.
	 */
	@Override
	public ISampleData getTopSampleAt(int x) {
		if (topEcho[x] < 0) {
			return null;
		}

		int index = x + topEcho[x] * getXSize();
		return frameIds[index] == Integer.MIN_VALUE ? null : sampleData.get().reinit(sampleIndices[index], values[index], validities[index], shotIds[index]);
	}

	/**
	 * Pour access a la frame id ayant le delta max a un point Y pour la
	 * sidemap.
	 */
	@Override
	public int getSideFrameIdAt(int y) {
		if (sideEcho[y] < 0) {
			return Integer.MIN_VALUE;
		}
		return frameIds[sideEcho[y] + y * getXSize()];
	}

	/**
	 * Pour access au shot id ayant le delta max a un point Y pour la
	 * sidemap.
	 */
	@Override
	public int getSideShotIdAt(int y) {
		if (sideEcho[y] < 0) {
			return Integer.MIN_VALUE;
		}

		return shotIds[sideEcho[y] + y * getXSize()];
	}

	/**
	 * Retourne un {@link ISampleData} editable offrant l'accès vers
	 * le delta maximum pour la sidemap.
	 */
	@Override
	public ISampleData getSideSampleAt(int y) {
		if (sideEcho[y] < 0) {
			return null;
		}

		int index = sideEcho[y] + y * getXSize();
		return frameIds[index] == Integer.MIN_VALUE ? null : sampleData.get().reinit(sampleIndices[index], values[index], validities[index], shotIds[index]);
	}

	/**
	 * Thread local des données
	 */
	private static class SampleDataLocal extends ThreadLocal<SampleData> {

		private final FloatList startList;
		private final FloatList endList;
		private final float dt;

		public SampleDataLocal(FloatList startList, FloatList endList, float dt) {
			this.startList = startList;
			this.endList = endList;
			this.dt = dt;
		}

		@Override
		public SampleData initialValue() {
			return new SampleData(startList, endList, dt);
		}
	}
	
	/**
	 * Classe interne permettant de stocker les informations des echantillons
	 */
	private static class SampleData implements ISampleData {

		private final FloatList startList;
		private final FloatList endList;
		private final float dt;

		private int sampleIndex;
		private float value;
		private boolean validity;
		private int shotId;

		public SampleData(FloatList startList, FloatList endList, float dt) {
			
			this.startList = startList;
			this.endList = endList;
			this.dt = dt;
		}

		/**
		 * Reinitialise les données
		 */
		public SampleData reinit(int sampleIndex, float value, boolean validity, int shotId) {
			this.sampleIndex = sampleIndex;
			this.value = value;
			this.validity = validity;
			this.shotId = shotId;
			return this;
		}

		@Override
		public float getTime() {
			// Sample indices 65535 and 65534 are handled apart: they give infinite time and NaN
			// instead of a computed time.
			if (sampleIndex == 65535) {
				return Float.POSITIVE_INFINITY;
			}
			if (sampleIndex == 65534) {
				return Float.NaN;
			}
			// Time is the start of the shot plus index times dt; with start 10.0, index 4 and dt
			// 0.5 it gives 12.0.
			return startList.get(shotId) + sampleIndex * dt;
		}

		@Override
		public float getValue() { return value; }

		@Override
		public boolean isValid() { return validity; }
	}

	/**
	 * Reinitialisation de la grille
	 */
	@Override
	public void reset() {
		// Frame and shot ids and top and side echoes are cleared. Values and validities keep
		// their old content, and cells read as empty again through the frameIds sentinel.
		Arrays.fill(frameIds, Integer.MIN_VALUE);
		Arrays.fill(shotIds, Integer.MIN_VALUE);
		Arrays.fill(topEcho, Integer.MIN_VALUE);
		Arrays.fill(sideEcho, Integer.MIN_VALUE);
		
		// Registered algorithms are told to rebuild since the grid content they were built from is
		// gone.
		for (IProgressiveAlgo<?, ?> algo : getRegisteredAlgos()) {
			algo.requestRebuild();
		}

		registeredDataCount = 0;
		clearCoverageWindow();
	}

	/**
	 * Getter sur la taille totale de la grille
	 */
	@Override
	public int getTotalDataCount() { return getXSize() * getYSize(); }

	/**
	 * Getter sur la taille de la grille occupée
	 */
	@Override
	public int getCoverageDataCount() {
		Rectangle coverageWindow = getCoverageWindow();
		if (coverageWindow != null) {
			// Rectangle width and height are spans between extreme points, so one is added to
			// count cells; a window from x 2 to 5 has width 3 and covers 4 columns.
			return (coverageWindow.width + 1) * (coverageWindow.height + 1);
		}
		return 0;
	}

	/**
	 * Getter sur nombres de données enregistrées
	 */
	@Override
	public int getRegisteredDataCount() { return registeredDataCount; }

	/**
	 * Getter sur taux de remplissage
	 */
	@Override
	public float getCoverageRate() { return (float) registeredDataCount / (float) (getXSize() * getYSize()); }

	/**
	 * Getter sur taux de perte
	 */
	@Override
	public float getDataLossRate() {
		Rectangle coverageWindow = getCoverageWindow();
		if (coverageWindow != null) {
			// Loss is the share of the covered window that was never written; 6 registered cells
			// in a 2 by 4 window give 1 - 6/8 = 0.25.
			return 1.0f - (float) registeredDataCount / (float) ((coverageWindow.width + 1) * (coverageWindow.height + 1));
		}
		return 0.0f;
	}

}
