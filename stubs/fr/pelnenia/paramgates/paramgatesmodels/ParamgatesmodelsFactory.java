// Replacement for the outside library fr.pelnenia.paramgates (gate settings description): builds gate settings.
package fr.pelnenia.paramgates.paramgatesmodels;

/**
 * Builds gate settings.
 */
public final class ParamgatesmodelsFactory {

	private ParamgatesmodelsFactory() {
	}

	public static ParamGates createParamGates() {
		return new ParamGates();
	}
}
