// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): IbstSpecimenCoordSystemNode.
package fr.pelnenia.civavisu.us.data;

public class IbstSpecimenCoordSystemNode {
}
