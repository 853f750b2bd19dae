// Replacement for the outside library fr.pelnenia.civa: MutableContiguousShortSignal.
package fr.pelnenia.civa.util.data.signals;

public class MutableContiguousShortSignal {
}
