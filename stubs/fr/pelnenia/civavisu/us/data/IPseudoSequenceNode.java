// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): IPseudoSequenceNode.
package fr.pelnenia.civavisu.us.data;

public interface IPseudoSequenceNode {
}
