// Replacement for the outside library fr.pelnenia.ceaaccess: Mode.
package fr.pelnenia.ceaaccess.us.mode;

public class Mode {
}
