// Replacement for the outside library fr.pelnenia.civavisu (background drawing): AlgoResult.
package fr.pelnenia.civavisu.mt.common.algo;

public class AlgoResult {
}
