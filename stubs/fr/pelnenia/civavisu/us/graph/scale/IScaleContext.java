// Replacement for the outside library fr.pelnenia.civavisu (scales: what a scale algorithm draws with).
package fr.pelnenia.civavisu.us.graph.scale;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.text.Format;

/**
 * What a scale algorithm needs to draw a scale: bounds, direction, format, font metrics and drawing size.
 */
public interface IScaleContext {

	Format getFormat();

	float getDy();

	float getBase();

	FontMetrics getFontMetrics();

	double getDrawingSize();

	double getMin();

	double getMax();

	boolean isTitleHidden();

	boolean isDirect();
}
