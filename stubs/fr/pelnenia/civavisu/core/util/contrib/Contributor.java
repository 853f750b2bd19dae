// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): Contributor.
package fr.pelnenia.civavisu.core.util.contrib;

public class Contributor {
}
