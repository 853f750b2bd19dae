// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic algorithms): AGridAlgo.
package fr.pelnenia.civavisu.us.common.algo;

public abstract class AGridAlgo {
}
