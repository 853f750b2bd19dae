// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): QteCursorsBuilder.
package fr.pelnenia.civavisu.us.ibst.util;

public class QteCursorsBuilder {
}
