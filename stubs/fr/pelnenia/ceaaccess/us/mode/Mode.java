// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): a wave mode of an acquisition.
package fr.pelnenia.ceaaccess.us.mode;

/**
 * A wave mode of an acquisition.
 */
public class Mode {
}
