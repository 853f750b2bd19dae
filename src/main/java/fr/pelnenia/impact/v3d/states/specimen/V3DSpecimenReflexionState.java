package fr.pelnenia.impact.v3d.states.specimen;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;

/**
 * State of the specimen drawn once per reflexion: the number of reflexions.
 */
public class V3DSpecimenReflexionState implements IV3DListOfObjectsState {

	private final int size;

	public V3DSpecimenReflexionState(int size) {
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public boolean equals(Object obj) {
		// The number of reflexions is the whole state, so equal counts give equal states.
		return obj instanceof V3DSpecimenReflexionState && ((V3DSpecimenReflexionState) obj).size == size;
	}

	@Override
	public int hashCode() {
		return size;
	}

}
