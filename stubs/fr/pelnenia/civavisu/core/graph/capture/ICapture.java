// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): a graphic object captured to be drawn on its own.
package fr.pelnenia.civavisu.core.graph.capture;

import java.awt.Graphics2D;

import fr.pelnenia.civavisu.core.graph.IDataProgress;

/**
 * What is needed to draw a graphic object on its own (for instance in an exported image): an
 * optional preparation, then the drawing.
 */
public interface ICapture {

	boolean needPreProcessing();

	boolean preProcess(IDataProgress progress) throws InterruptedException;

	void draw(Graphics2D g);
}
