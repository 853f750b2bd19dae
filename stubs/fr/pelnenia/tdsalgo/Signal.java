// Replacement for the outside library fr.pelnenia.tdsalgo: Signal.
package fr.pelnenia.tdsalgo;

public class Signal {
}
