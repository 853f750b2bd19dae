package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;

/**
 * State of the angular dimensions drawn on the weld rays: their number.
 */
public class V3DWeldRayAngularDimensionListState implements IV3DListOfObjectsState {

	private final int size;

	public V3DWeldRayAngularDimensionListState(int size) {
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof V3DWeldRayAngularDimensionListState && ((V3DWeldRayAngularDimensionListState) obj).size == size;
	}

	@Override
	public int hashCode() {
		return size;
	}

}
