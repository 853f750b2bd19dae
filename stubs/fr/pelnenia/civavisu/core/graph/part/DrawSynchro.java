// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): DrawSynchro.
package fr.pelnenia.civavisu.core.graph.part;

public class DrawSynchro {
}
