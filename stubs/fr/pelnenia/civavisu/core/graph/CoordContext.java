// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the coordinate context of a view (user, draw and device spaces).
package fr.pelnenia.civavisu.core.graph;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;

/**
 * Coordinates of a view. The user window [xmin, xmax] x [ymin, ymax] is mapped on the unit square
 * (xmin, ymin at 0, 0), then by the local transform (a rotation or mirror of the unit square),
 * then scaled to the draw area: the device (pixwidth x pixheight pixels) less the margins. Draw
 * coordinates are pixels from the top left corner of the draw area; device coordinates are pixels
 * from the top left corner of the device.
 */
public class CoordContext {

	/** Margins around the draw area, in pixels. */
	public static class MarginDimension {

		private final double left;
		private final double right;
		private final double top;
		private final double bottom;

		public MarginDimension(double left, double right, double top, double bottom) {
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}

		public double getLeft() {
			return left;
		}

		public double getRight() {
			return right;
		}

		public double getTop() {
			return top;
		}

		public double getBottom() {
			return bottom;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof MarginDimension)) {
				return false;
			}
			MarginDimension m = (MarginDimension) o;
			return left == m.left && right == m.right && top == m.top && bottom == m.bottom;
		}

		@Override
		public int hashCode() {
			return java.util.Objects.hash(left, right, top, bottom);
		}
	}

	private final double xmin;
	private final double ymin;
	private final double xmax;
	private final double ymax;
	private final int pixwidth;
	private final int pixheight;
	private final MarginDimension margins;
	private final AffineTransform localTransform;

	/** An empty context: unit window, no device. */
	public CoordContext() {
		this(0, 0, 1, 1, 0, 0, 0, 0, 0, 0);
	}

	public CoordContext(double xmin, double ymin, double xmax, double ymax, int pixwidth, int pixheight,
			double lmargin, double rmargin, double tmargin, double bmargin) {
		this(xmin, ymin, xmax, ymax, pixwidth, pixheight, new MarginDimension(lmargin, rmargin, tmargin, bmargin),
				new AffineTransform());
	}

	/** Context of the user window bounds on a device of size dim (none when null), local transform trn. */
	public CoordContext(RectangularArea bounds, IntDimension dim, MarginDimension margin, AffineTransform trn) {
		this(bounds.getXmin(), bounds.getYmin(), bounds.getXmax(), bounds.getYmax(), dim == null ? 0 : dim.getWidth(),
				dim == null ? 0 : dim.getHeight(), margin != null ? margin : new MarginDimension(0, 0, 0, 0),
				trn != null ? new AffineTransform(trn) : new AffineTransform());
	}

	private CoordContext(double xmin, double ymin, double xmax, double ymax, int pixwidth, int pixheight,
			MarginDimension margins, AffineTransform localTransform) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
		this.pixwidth = pixwidth;
		this.pixheight = pixheight;
		this.margins = margins;
		this.localTransform = localTransform;
	}

	/** Turns the unit square transform t by a quarter turn (swaps the axes). */
	public static void directRotate(AffineTransform t) {
		t.preConcatenate(new AffineTransform(0, 1, 1, 0, 0, 0));
	}

	/** Mirrors the unit square transform t along x (x becomes 1 - x). */
	public static void xMirror(AffineTransform t) {
		t.preConcatenate(new AffineTransform(-1, 0, 0, 1, 1, 0));
	}

	/** Mirrors the unit square transform t along y (y becomes 1 - y). */
	public static void yMirror(AffineTransform t) {
		t.preConcatenate(new AffineTransform(1, 0, 0, -1, 0, 1));
	}

	public double getXmin() {
		return xmin;
	}

	public double getXmax() {
		return xmax;
	}

	public double getYmin() {
		return ymin;
	}

	public double getYmax() {
		return ymax;
	}

	public RectangularArea getUserBounds() {
		return new RectangularArea(xmin, ymin, xmax, ymax);
	}

	public boolean userContainsY(double y) {
		return y >= Math.min(ymin, ymax) && y <= Math.max(ymin, ymax);
	}

	public int getPixwidth() {
		return pixwidth;
	}

	public int getPixheight() {
		return pixheight;
	}

	public double getLmargin() {
		return margins.getLeft();
	}

	public double getRmargin() {
		return margins.getRight();
	}

	public double getTmargin() {
		return margins.getTop();
	}

	public double getBmargin() {
		return margins.getBottom();
	}

	public MarginDimension getMargins() {
		return margins;
	}

	/**
	 * Width of the draw area in pixels, at least one: a view not laid out yet (no device size, or
	 * one within its margins) has its images and paints built on one pixel until its size comes.
	 */
	public int getDevDrawWidth() {
		return Math.max(1, (int) Math.round(pixwidth - margins.getLeft() - margins.getRight()));
	}

	/** Height of the draw area in pixels, at least one (see getDevDrawWidth). */
	public int getDevDrawHeight() {
		return Math.max(1, (int) Math.round(pixheight - margins.getTop() - margins.getBottom()));
	}

	public double getDrawWidth() {
		return getDevDrawWidth();
	}

	public double getDrawHeight() {
		return getDevDrawHeight();
	}

	/** A copy of the local transform (on the unit square). */
	public AffineTransform getLocalTransform() {
		return new AffineTransform(localTransform);
	}

	public AffineTransform getUser2DrawTransform() {
		return getUser2DrawTransform(new AffineTransform());
	}

	/** The user to draw transform, written to cache (a new one when null). */
	public AffineTransform getUser2DrawTransform(AffineTransform cache) {
		AffineTransform t = cache != null ? cache : new AffineTransform();
		double dx = xmax - xmin;
		double dy = ymax - ymin;
		t.setTransform(dx == 0 ? 0 : 1 / dx, 0, 0, dy == 0 ? 0 : 1 / dy, dx == 0 ? 0 : -xmin / dx,
				dy == 0 ? 0 : -ymin / dy);
		t.preConcatenate(localTransform);
		t.preConcatenate(AffineTransform.getScaleInstance(getDevDrawWidth(), getDevDrawHeight()));
		return t;
	}

	/** The draw to user transform, null when the user to draw transform cannot be inverted. */
	public AffineTransform getDraw2UserTransform() {
		try {
			return getUser2DrawTransform().createInverse();
		} catch (NoninvertibleTransformException e) {
			return null;
		}
	}

	/**
	 * The user to image transform, for an image of the draw area (getDevDrawWidth() x
	 * getDevDrawHeight() pixels): the user to draw transform.
	 */
	public AffineTransform getUser2DrawImageTransform() {
		return getUser2DrawTransform();
	}

	/** The image to user transform, null when it cannot be computed. */
	public AffineTransform getDraw2UserImageTransform() {
		return getDraw2UserTransform();
	}

	public AffineTransform getDraw2DevTransform() {
		return AffineTransform.getTranslateInstance(margins.getLeft(), margins.getTop());
	}

	public AffineTransform getDev2DrawTransform() {
		return AffineTransform.getTranslateInstance(-margins.getLeft(), -margins.getTop());
	}

	/** The device to user transform, null when the user to draw transform cannot be inverted. */
	public AffineTransform getDev2UserTransform() {
		AffineTransform d2u = getDraw2UserTransform();
		if (d2u == null) {
			return null;
		}
		d2u.concatenate(getDev2DrawTransform());
		return d2u;
	}
}
