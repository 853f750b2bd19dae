// Replacement for the outside library fr.pelnenia.paramgates (gate settings description): the gate settings given to the gates service.
package fr.pelnenia.paramgates.paramgatesmodels;

/**
 * The gate settings given to the gates service.
 */
public class ParamGates {
}
