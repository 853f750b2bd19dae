package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * State of the angular dimensions drawn where a weld ray meets the specimen walls: their number,
 * the order to label them in (along the reflexions), and the length of the range they span.
 */
public class V3DWeldRayAngularDimensionListState implements IV3DListOfObjectsState {

	private final int size;
	private final List<Integer> indexMap;
	private final double intersectionRangeLength;

	/** Dimensions in their own order, over an empty range. */
	public V3DWeldRayAngularDimensionListState(int size) {
		// The identity map labels the dimensions in their index order: size 3 gives [0, 1, 2]. The
		// range length is 0.
		this(size, identity(size), 0.0);
	}

	public V3DWeldRayAngularDimensionListState(int size, List<Integer> indexMap, double intersectionRangeLength) {
		this.size = size;
		// For each rank along the reflexions, the index of the dimension labelled at that rank; it
		// is stored as given, not copied.
		this.indexMap = indexMap;
		this.intersectionRangeLength = intersectionRangeLength;
	}

	private static List<Integer> identity(int size) {
		List<Integer> indices = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			indices.add(i);
		}
		return indices;
	}

	@Override
	public int getSize() {
		return size;
	}

	/** @return for each rank along the reflexions, the index of the dimension */
	public List<Integer> getIndexMap() {
		return indexMap;
	}

	public double getIntersectionRangeLength() {
		return intersectionRangeLength;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof V3DWeldRayAngularDimensionListState)) {
			return false;
		}
		V3DWeldRayAngularDimensionListState other = (V3DWeldRayAngularDimensionListState) obj;
		// The maps compare element by element, so the same dimensions in another order make a
		// different state. The length goes through Double.compare.
		return size == other.size && Objects.equals(indexMap, other.indexMap)
				&& Double.compare(intersectionRangeLength, other.intersectionRangeLength) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(size, indexMap, intersectionRangeLength);
	}

}
