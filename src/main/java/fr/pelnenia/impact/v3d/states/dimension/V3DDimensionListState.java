/*
 * State of a dimension list that keeps only how many dimensions there are; states with the same
 * count are equal, and the count is their hash code.
 */
package fr.pelnenia.impact.v3d.states.dimension;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;

/**
 * State of a list of dimensions: the number of dimensions.
 */
public class V3DDimensionListState implements IV3DListOfObjectsState {

	private final int size;

	public V3DDimensionListState(int size) {
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof V3DDimensionListState && ((V3DDimensionListState) obj).size == size;
	}

	@Override
	public int hashCode() {
		return size;
	}

}
