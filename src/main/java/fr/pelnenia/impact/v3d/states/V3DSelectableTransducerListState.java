package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.v3d.base.objects.states.IV3DListOfObjectsState;

import java.util.Arrays;

/**
 * State of a list of transducers among which some are selected: the number of transducers and
 * the indices of the selected ones (null when none is).
 */
public class V3DSelectableTransducerListState implements IV3DListOfObjectsState {

	/**
	 * Null when none is selected. Arrays.equals treats two nulls as equal but a null array and an
	 * empty one as different.
	 */
	private final int[] selectedIndices;
	private final int size;

	public V3DSelectableTransducerListState(int[] selectedIndices, int size) {
		this.selectedIndices = selectedIndices;
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}

	public int[] getSelectedIndices() {
		return selectedIndices;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof V3DSelectableTransducerListState)) {
			return false;
		}
		V3DSelectableTransducerListState other = (V3DSelectableTransducerListState) obj;
		return size == other.size && Arrays.equals(selectedIndices, other.selectedIndices);
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode of null is 0, so a list of 3 with none selected hashes to 93.
		return 31 * size + Arrays.hashCode(selectedIndices);
	}

}
