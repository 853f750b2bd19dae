// Replacement for the outside library fr.pelnenia.ceaaccess (model access): the units of the values of a model.
package fr.pelnenia.ceaaccess.model;

/**
 * Units of the values of a model.
 */
public enum EUnit {
	Unite_indefini, Unite_scalaire, Unite_seconde, Unite_milliseconde, Unite_microseconde, Unite_nanoseconde, Unite_metre,
	Unite_centimetre, Unite_millimetre, Unite_degre
}
