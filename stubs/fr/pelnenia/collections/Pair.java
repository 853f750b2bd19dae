// Replacement for the outside library fr.pelnenia.collections: Pair.
package fr.pelnenia.collections;

public class Pair<A, B> {
}
