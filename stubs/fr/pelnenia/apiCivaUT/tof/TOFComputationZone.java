// Replacement for the outside library fr.pelnenia.apiCivaUT: TOFComputationZone.
package fr.pelnenia.apiCivaUT.tof;

public class TOFComputationZone {
}
