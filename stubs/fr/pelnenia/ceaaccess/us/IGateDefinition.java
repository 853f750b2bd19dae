// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): the definition of a gate.
package fr.pelnenia.ceaaccess.us;

/**
 * The definition of a gate.
 */
public interface IGateDefinition {
}
