// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): ColorSetMgr.
package fr.pelnenia.civavisu.core.graph.ctbl;

public class ColorSetMgr {
}
