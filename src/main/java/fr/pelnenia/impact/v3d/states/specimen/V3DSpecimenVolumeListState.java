/*
 * State of the specimen's volume list that carries only the number of volumes. Two states are
 * equal when their counts match, and that count is returned as the hash code.
 */
package fr.pelnenia.impact.v3d.states.specimen;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;

/**
 * State of the volumes of the specimen: their number.
 */
public class V3DSpecimenVolumeListState implements IV3DListOfObjectsState {

	private final int size;

	public V3DSpecimenVolumeListState(int size) {
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof V3DSpecimenVolumeListState && ((V3DSpecimenVolumeListState) obj).size == size;
	}

	@Override
	public int hashCode() {
		return size;
	}

}
