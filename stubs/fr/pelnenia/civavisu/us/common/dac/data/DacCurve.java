// Replacement for the outside library fr.pelnenia.civavisu (DAC curves): DacCurve.
package fr.pelnenia.civavisu.us.common.dac.data;

public class DacCurve {
}
