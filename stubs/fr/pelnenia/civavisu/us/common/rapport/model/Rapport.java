// Replacement for the outside library fr.pelnenia.civavisu (report model): Rapport.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class Rapport {
}
