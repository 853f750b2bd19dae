// Replacement for the outside library fr.pelnenia.civa: MutableContiguousDoubleSignal.
package fr.pelnenia.civa.util.data.signals;

public class MutableContiguousDoubleSignal {
}
