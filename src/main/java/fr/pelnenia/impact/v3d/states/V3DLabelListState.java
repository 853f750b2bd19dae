/*
 * State of a label list that is reduced to its count: two such states are equal exactly when their
 * sizes match, and the size itself serves as the hash code.
 */
package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;

/**
 * State of a list of labels: the number of labels.
 */
public class V3DLabelListState implements IV3DListOfObjectsState {

	private final int size;

	public V3DLabelListState(int size) {
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof V3DLabelListState && ((V3DLabelListState) obj).size == size;
	}

	@Override
	public int hashCode() {
		return size;
	}

}
