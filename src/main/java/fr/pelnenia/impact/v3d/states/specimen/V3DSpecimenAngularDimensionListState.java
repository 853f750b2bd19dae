/*
 * State of the specimen's angular dimensions that carries only their count. Another state of this
 * class equals it exactly when the counts match, and the count is also the hash code.
 */
package fr.pelnenia.impact.v3d.states.specimen;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;

/**
 * State of the angular dimensions of the specimen: their number.
 */
public class V3DSpecimenAngularDimensionListState implements IV3DListOfObjectsState {

	private final int size;

	public V3DSpecimenAngularDimensionListState(int size) {
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof V3DSpecimenAngularDimensionListState && ((V3DSpecimenAngularDimensionListState) obj).size == size;
	}

	@Override
	public int hashCode() {
		return size;
	}

}
