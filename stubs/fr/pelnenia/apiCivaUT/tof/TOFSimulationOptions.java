// Replacement for the outside library fr.pelnenia.apiCivaUT: TOFSimulationOptions.
package fr.pelnenia.apiCivaUT.tof;

public class TOFSimulationOptions {
}
