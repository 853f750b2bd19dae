package fr.pelnenia.impact.util;

import java.util.Comparator;

/**
 * Constants of the model.
 */
public final class ModelConstants {

	/** Id of the synchronisation gate of a salvo, the gate the others can be synchronised on. */
	public static final int SYNCHRO_GATE_ID = 31;

	/**
	 * Orders gate ids with the synchronisation gate first, then by increasing id, so that a gate
	 * comes after the gates it can be synchronised on.
	 */
	public static final Comparator<Integer> SYNCHRO_FIRST_GATE_ID_COMPARATOR = new Comparator<Integer>() {
		@Override
		public int compare(Integer id1, Integer id2) {
			// Ids are unboxed: a null id throws NullPointerException.
			boolean synchro1 = id1.intValue() == SYNCHRO_GATE_ID;
			boolean synchro2 = id2.intValue() == SYNCHRO_GATE_ID;
			// When exactly one of them is 31, it goes first whatever the other: 31 before 1.
			if (synchro1 != synchro2) {
				return synchro1 ? -1 : 1;
			}
			return Integer.compare(id1, id2);
		}
	};

	private ModelConstants() {
	}
}
