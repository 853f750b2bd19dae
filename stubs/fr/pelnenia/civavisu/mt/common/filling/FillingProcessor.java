// Replacement for the outside library fr.pelnenia.civavisu (background drawing): FillingProcessor.
package fr.pelnenia.civavisu.mt.common.filling;

public class FillingProcessor {
}
