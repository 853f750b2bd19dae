/*
 * Draws with a Graphics2D, a coordinate context, an affine transform and an int side.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public interface IDrawContext {

	void draw(Graphics2D g, CoordContext ctx, AffineTransform m, int side);

}
