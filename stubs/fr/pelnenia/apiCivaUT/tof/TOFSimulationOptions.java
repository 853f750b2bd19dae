// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the options of a time-of-flight computation.
package fr.pelnenia.apiCivaUT.tof;

/**
 * Options of a time-of-flight computation.
 */
public class TOFSimulationOptions {

	private final boolean optimized;
	private final int typeDefaut;
	private final boolean singleSDH;
	private final double positionSDH;
	private final int offset;

	public TOFSimulationOptions(boolean optimized, int typeDefaut, boolean singleSDH, double positionSDH, int offset) {
		this.optimized = optimized;
		this.typeDefaut = typeDefaut;
		this.singleSDH = singleSDH;
		this.positionSDH = positionSDH;
		this.offset = offset;
	}
}
