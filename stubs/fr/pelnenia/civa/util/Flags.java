// Replacement for the outside library fr.pelnenia.civa: Flags.
package fr.pelnenia.civa.util;

public class Flags {
}
