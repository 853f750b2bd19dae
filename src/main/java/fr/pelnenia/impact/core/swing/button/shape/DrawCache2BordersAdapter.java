package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Drawing with no border: the fill covers the whole component with its background. Subclasses
 * override only what they change.
 */
public class DrawCache2BordersAdapter extends DrawCache2Borders {

	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	public DrawCache2BordersAdapter(JComponent component) {
		super(component);
	}

	@Override
	public Area createClipArea() {
		return new Area(new Rectangle2D.Double(0, 0, getWidth(), getHeight()));
	}

	@Override
	public Area createBorderArea1() {
		// Empty areas paint nothing, whatever their paint.
		return new Area();
	}

	@Override
	public Area createBorderArea2() {
		return new Area();
	}

	@Override
	public Paint createClipColor() {
		// The background is read once and kept until a resize or reset(). A new background needs
		// reset() to show.
		return component.getBackground();
	}

	@Override
	public Paint createBorderColor1() {
		return TRANSPARENT;
	}

	@Override
	public Paint createBorderColor2() {
		return TRANSPARENT;
	}
}
