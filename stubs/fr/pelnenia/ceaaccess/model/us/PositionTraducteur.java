// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic model access): the position of a probe in a model.
package fr.pelnenia.ceaaccess.model.us;

/**
 * Position of a probe in a model.
 */
public class PositionTraducteur {
}
