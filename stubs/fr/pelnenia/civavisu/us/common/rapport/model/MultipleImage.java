// Replacement for the outside library fr.pelnenia.civavisu (report model): MultipleImage.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class MultipleImage {
}
