// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): a section of a wave, read only.
package fr.pelnenia.ceaaccess.us.mode;

/**
 * A section of a wave, read only.
 */
public interface IROWaveSection {
}
