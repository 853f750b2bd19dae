// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): ICapture.
package fr.pelnenia.civavisu.core.graph.capture;

public interface ICapture {
}
