// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): ABiStandardCursor.
package fr.pelnenia.civavisu.core.graph.curseur.serv;

public abstract class ABiStandardCursor {
}
