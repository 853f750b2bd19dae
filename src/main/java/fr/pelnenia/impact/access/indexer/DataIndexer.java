package fr.pelnenia.impact.access.indexer;

/**
 * Row-major indexer over a grid of given sizes: the first dimension varies slowest. With sizes
 * {3, 4, 5}, the index {1, 2, 3} gives (1 * 4 + 2) * 5 + 3 = 33.
 */
public class DataIndexer implements IDataIndexer {

	private final int[] sizes;

	public DataIndexer(int[] sizes) {
		this.sizes = sizes.clone();
	}

	@Override
	public int getGlobalIndex(int[] index) {
		int globalIndex = 0;
		for (int i = 0; i < sizes.length; i++) {
			// Components beyond sizes.length are ignored, and missing trailing ones count as 0, so
			// {1} over sizes {3, 4} gives 4.
			int component = i < index.length ? index[i] : 0;
			if (component < 0 || component >= sizes[i]) {
				return -1;
			}
			globalIndex = globalIndex * sizes[i] + component;
		}
		return globalIndex;
	}

}
