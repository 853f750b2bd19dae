/*
 * State of a sphere list that carries only the number of spheres; equality compares that number,
 * and the number is returned as the hash code.
 */
package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;

/**
 * State of a list of spheres: the number of spheres.
 */
public class V3DSphereListState implements IV3DListOfObjectsState {

	private final int size;

	public V3DSphereListState(int size) {
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof V3DSphereListState && ((V3DSphereListState) obj).size == size;
	}

	@Override
	public int hashCode() {
		return size;
	}

}
