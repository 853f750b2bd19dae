// Replacement for the outside library fr.pelnenia.civavisu (report model): IRapportVisitor.
package fr.pelnenia.civavisu.us.common.rapport.model;

public interface IRapportVisitor {
}
