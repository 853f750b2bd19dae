// Replacement for the outside library fr.pelnenia.civavisu (scales: an algorithm drawing a scale).
package fr.pelnenia.civavisu.us.graph.scale.algo;

import fr.pelnenia.civavisu.us.graph.scale.IScaleContext;
import java.awt.Graphics2D;

/**
 * An algorithm that draws the graduations of a scale.
 */
public interface IScaleAlgo {

	void drawScale(IScaleContext ctx, Graphics2D g);
}
