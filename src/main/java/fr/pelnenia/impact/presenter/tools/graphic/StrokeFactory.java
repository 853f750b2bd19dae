/*
 * Builds AWT strokes of a caller-given width with round caps and joins, either solid or dashed.
 */
package fr.pelnenia.impact.presenter.tools.graphic;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class StrokeFactory
{

	public static Stroke createStroke(float width)
	{
		return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, null, 0);
	}

	public static Stroke createDottedStroke(float width)
	{
		// Dashes repeat as 5 units drawn, 5 gap, 10 drawn, 5 gap, in user-space units.
		return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[] { 5, 5, 10, 5 }, 0);
	}

}
