// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic algorithms): ComputeDepth.
package fr.pelnenia.civavisu.us.common.algo;

public class ComputeDepth {
}
