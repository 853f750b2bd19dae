// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): IbstCoordSystemNode.
package fr.pelnenia.civavisu.us.data;

public class IbstCoordSystemNode {
}
