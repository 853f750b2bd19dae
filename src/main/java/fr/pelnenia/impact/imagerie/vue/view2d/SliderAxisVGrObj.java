/*
 * Draws a vertical slider in the left margin of a 2D view and handles mouse input on it; the
 * slider shows where the zoomed frame sits inside the external frame along one axis. That axis is
 * Y normally and X when the view is reversed. Painting and hit testing both build the slider
 * rectangle from the zoom manager's current and external frame nodes, so the slider follows any
 * zoom change. Dragging pans the zoomed bounds of that axis inside the external frame, a single
 * click toggles the slider's selected flag, and a double click resets the zoom on that axis.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.scanServices.TransformService;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;

public class SliderAxisVGrObj extends ACaptureGrObj {
	/**
	 * Slider color used when the view is reversed and the slider tracks the X axis; the Y color
	 * serves the normal case.
	 */
	private final IRONode<Color> xColorNode;
	private final IRONode<Color> yColorNode;
	private final IViewZoomManager zoomMgr;

	/**
	 * Constructor.
	 *
	 * @param x_colorNode
	 *            X axis color node
	 * @param y_colorNode
	 *            Y axis color node
	 * @param zMgr
	 *            zoom manager. Should not be {@code null}.
	 * @param cursorSelectedIndexNode
	 *            selected cursor index node
	 */
	public SliderAxisVGrObj(final IRONode<Color> x_colorNode, final IRONode<Color> y_colorNode, final IViewZoomManager zMgr,
			final INode<Integer> cursorSelectedIndexNode) {
		xColorNode = x_colorNode;
		yColorNode = y_colorNode;
		zoomMgr = zMgr;
		// These dependencies make the object repaint when an axis color, the zoomed frame or a
		// slider selection flag changes.
		addDependency(xColorNode);
		addDependency(yColorNode);
		addDependency(zMgr.getCurrentFrameNode());
		addDependency(zMgr.getSelectedSliderXNode());
		addDependency(zMgr.getSelectedSliderYNode());
		// All three handlers share the zoom manager, so a drag, click or double click acts on the
		// same frames that draw reads.
		setGrabHandler(new SliderVGrabHandler(zMgr));
		setClickHandler(new SliderVClickVandler(zMgr, cursorSelectedIndexNode));
		setDoubleClickHandler(new SliderVZoomOutClickHandler(zMgr));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(final Graphics2D g2d, final CoordContext context) {
		final RectangularArea cfa = (RectangularArea) zoomMgr.getCurrentFrameNode().getValue();
		final RectangularArea efa = (RectangularArea) zoomMgr.getExternalFrameNode().getValue();
		final AffineTransform transform = g2d.getTransform();

		// The false flag selects the left-margin layout: half the left margin wide, and the pixel
		// height minus the top margin tall.
		final int gw = (int) getGridWidth(context, false);
		final int gh = (int) getGridHeight(context, false);
		final RectangularArea sliderRa = getSliderRectangularArea(context, cfa, efa, false);
		final boolean isReverse = CaptureScaleGrObj.isReverse(context);
		paintLeftSLiderBackground(g2d, gw, gh, (int) context.getLmargin(), (int) context.getBmargin(), sliderRa, isReverse);

		// Restores the transform read at entry; the painting itself works on a copy of the
		// graphics.
		g2d.setTransform(transform);
	}

	/**
	 * With reverse false the width is half the left margin, so a 60-pixel margin gives a 30-pixel
	 * track; with reverse true it is the pixel width minus the right margin.
	 */
	private double getGridWidth(final CoordContext context, final boolean reverse) {
		return reverse ? context.getPixwidth() - context.getRmargin() : context.getLmargin() / 2.0;
	}

	private double getGridHeight(final CoordContext context, final boolean reverse) {
		return reverse ? context.getBmargin() / 2.0 : context.getPixheight() - context.getTmargin();
	}

	/**
	 * Builds the slider rectangle in margin pixels. Example with external 0..100, zoomed 20..40,
	 * grid height 400 and bottom margin 40: ratio 0.2, height max(20, 72) = 72, relative position
	 * 20 / 80 = 0.25 when direct, top at (400 - 72 - 40) * 0.25 = 72.
	 */
	private RectangularArea getSliderRectangularArea(final CoordContext context, final RectangularArea cfa, final RectangularArea efa,
			final boolean reverse) {
		final double gw = getGridWidth(context, reverse);
		final double gh = getGridHeight(context, reverse);
		final boolean isReverse = CaptureScaleGrObj.isReverse(context);
		final boolean isDirect = CaptureScaleGrObj.isDirect(context, CaptureScaleGrObj.isHorizontal(context, false));

		// Compute slider coordinates.
		final double rf_a_min = isReverse ? cfa.getXmin() : cfa.getYmin();
		final double rf_a_max = isReverse ? cfa.getXmax() : cfa.getYmax();
		final double rf_e_length = isReverse ? efa.getXRange().getDelta() : efa.getYRange().getDelta();
		final double rf_min = isReverse ? efa.getXmin() : efa.getYmin();
		final double rf_max = isReverse ? efa.getXmax() : efa.getYmax();
		final double bm = context.getBmargin();

		final double sliderFrameRatio = (rf_a_max - rf_a_min) / rf_e_length;
		double sliderBoundsRelMin = 0;
		// Direct orientation measures the offset from the external minimum and the other
		// orientation from the external maximum, so zoomed 20..40 in 0..100 gives 0.25 direct and
		// (100 - 40) / 80 = 0.75 otherwise. A ratio of exactly 1 leaves nothing to slide and would
		// divide by zero, hence position 0.
		if (isDirect) {
			sliderBoundsRelMin = sliderFrameRatio == 1 ? 0 : (rf_a_min - rf_min) / (rf_e_length - (rf_a_max - rf_a_min));
		} else {
			sliderBoundsRelMin = sliderFrameRatio == 1 ? 0 : (rf_max - rf_a_max) / (rf_e_length - (rf_a_max - rf_a_min));
		}
		final double sliderBoundsRelWidth = 1;

		final double sliderRelPixX = 2;
		// Starting at x = 2 and 4 pixels narrower than the track leaves a 2-pixel gap on each
		// side.
		final double sliderRelPixW = gw - 4 * sliderBoundsRelWidth;
		// The 20-pixel floor keeps the slider grabbable when deeply zoomed; the bottom margin is
		// excluded from the track.
		final double sliderRelPixH = Math.max(20, sliderFrameRatio * (gh - bm));
		final double sliderRelPixPosY = (gh - sliderRelPixH - bm) * sliderBoundsRelMin;

		final double xmin = sliderRelPixX;
		final double xmax = xmin + sliderRelPixW;
		final double ymin = sliderRelPixPosY;
		final double ymax = ymin + sliderRelPixH;
		return new RectangularArea(xmin, ymin, xmax, ymax);
	}

	private void paintLeftSLiderBackground(final Graphics2D g2d, final int w, final int h, final int lm, final int bm,
			final RectangularArea ra_pix, final boolean isReverse) {
		// The caller's origin lies right of the left margin, so shifting by -lm draws into the
		// margin; this copy keeps the translation, colors and antialiasing away from the caller's
		// graphics and is disposed at the end.
		final Graphics2D graphics = (Graphics2D) g2d.create();
		graphics.translate(-lm, 0);
		final Color scaleColorBg = UiColorFactory.General.View.Scale.BACKGROUND;
		final Color scaleColorFg = UiColorFactory.General.View.Scale.FOREGROUND;

		// Slider background area.
		final Polygon sliderBackground = new Polygon();
		sliderBackground.addPoint(0, 0);
		sliderBackground.addPoint(w, 0);
		sliderBackground.addPoint(w, h - bm);
		sliderBackground.addPoint(0, h - bm);

		graphics.setColor(scaleColorBg);
		graphics.fill(sliderBackground);

		final double oval_cx = ra_pix.getXmin();
		final double oval_cy = ra_pix.getYmin();
		final double oval_w = ra_pix.getWidth();
		final double oval_h = ra_pix.getHeight();
		final RoundRectangle2D rr = new RoundRectangle2D.Double(oval_cx, oval_cy, oval_w, oval_h, 5, 5);

		// Sets slider color.
		final Color c;
		// Reversed views take the slider color and selection from the X nodes, others from the Y
		// nodes.
		final boolean sliderSelected;
		if (isReverse) {
			c = xColorNode.getValue();
			sliderSelected = zoomMgr.getSelectedSliderXNode().getValue();
		} else {
			c = yColorNode.getValue();
			sliderSelected = zoomMgr.getSelectedSliderYNode().getValue();
		}
		// A selected slider is drawn brighter and, below, outlined in white.
		graphics.setColor(sliderSelected ? c.brighter() : c);

		// Oval background drawing.
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.fill(rr);

		if (sliderSelected) {
			graphics.setColor(Color.WHITE);
			graphics.draw(rr);
		}

		// Oval decoration drawing.
		graphics.setColor(scaleColorFg);
		final int x1 = 5;
		final int y1 = (int) (oval_cy + oval_h / 2.0);
		final int x2 = (int) (x1 + oval_w / 2.0);
		final int y2 = y1;
		graphics.drawLine(x1, y1, x2, y2);
		graphics.drawLine(x1, y1 - 2, x2, y2 - 2);
		graphics.drawLine(x1, y1 + 2, x2, y2 + 2);

		graphics.dispose();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isOver(final CoordContext context, final Point p) {
		// Beyond the base hit test, the slider reacts only when the zoomed frame is narrower than
		// the external frame on its axis, so a fully zoomed-out axis ignores it.
		if (super.isOver(context, p)) {
			final RectangularArea efa = (RectangularArea) zoomMgr.getExternalFrameNode().getValue();
			final RectangularArea cfa = (RectangularArea) zoomMgr.getCurrentFrameNode().getValue();
			final AffineTransform transform = context.getLocalTransform();
			final boolean isReverse = TransformService.isReverse(transform.getScaleX(), transform.getShearX(), transform.getShearY(),
					transform.getScaleY());
			if (isReverse) {
				return efa.getDeltaX() != cfa.getDeltaX();
			}
			return efa.getDeltaY() != cfa.getDeltaY();
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getDistanceTo(final CoordContext context, final Point p) {
		// Uses the same non-reversed geometry as draw, so distance is measured to the painted
		// rectangle; points inside count as 0.
		final RectangularArea sliderRectangularArea = getSliderRectangularArea(context,
				(RectangularArea) zoomMgr.getCurrentFrameNode().getValue(), (RectangularArea) zoomMgr.getExternalFrameNode().getValue(),
				false);

		final Point2d point = new Point2d(p.getX(), p.getY());
		if (sliderRectangularArea.isInside(point)) {
			return 0;
		}

		return Math.sqrt(sliderRectangularArea.getDistanceToBoundaryPow2(point));
	}

	/**
	 * Holds the state of one drag: the axis and mirroring read from the transform at grab time,
	 * the grab position, and the zoomed bounds as fractions of the external span.
	 */
	private static class SliderVGrabHandler implements IGrObjGrabHandler {
		private final IViewZoomManager zoomMgr;
		private boolean isReverse;
		private boolean isVerticalMirror;
		private double posGrab;
		private double minGrab;
		private double maxGrab;

		public SliderVGrabHandler(final IViewZoomManager zMgr) {
			zoomMgr = zMgr;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void release() {
			// NaN marks the grab values as unset until the next grab.
			isReverse = false;
			isVerticalMirror = false;
			posGrab = Double.NaN;
			minGrab = Double.NaN;
			maxGrab = Double.NaN;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isGrabEnabled(final CaptureModifiersUtil.ICaptureModifiers modifiers) {
			return true;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void grab(final Point2d position, final AffineTransform tr_void) {
			final AffineTransform transform = tr_void;
			isReverse = TransformService.isReverse(transform.getScaleX(), transform.getShearX(), transform.getShearY(),
					transform.getScaleY());
			isVerticalMirror = TransformService.isVerticalMirror(transform.getScaleX(), transform.getShearX(), transform.getShearY(),
					transform.getScaleY());
			final RectangularArea cfa = (RectangularArea) zoomMgr.getCurrentFrameNode().getValue();
			final RectangularArea wfa = (RectangularArea) zoomMgr.getExternalFrameNode().getValue();

			// Left vertical slider
			posGrab = position.getY();
			// Fractions run from 0 at the external minimum to 1 at its maximum; zoomed 20..40 in
			// 0..100 gives 0.2 and 0.4.
			if (isReverse) {
				minGrab = (cfa.getXmin() - wfa.getXmin()) / wfa.getDeltaX();
				maxGrab = (cfa.getXmax() - wfa.getXmin()) / wfa.getDeltaX();
			} else {
				minGrab = (cfa.getYmin() - wfa.getYmin()) / wfa.getDeltaY();
				maxGrab = (cfa.getYmax() - wfa.getYmin()) / wfa.getDeltaY();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void drag(final Point2d sourcePosition) {
			final RectangularArea wfa = (RectangularArea) zoomMgr.getExternalFrameNode().getValue();
			final double posnow = sourcePosition.getY();
			double dpix;
			// In a vertically mirrored view the position difference keeps its sign; otherwise it
			// is negated.
			if (isVerticalMirror) {
				dpix = posnow - posGrab;
			} else {
				dpix = posGrab - posnow;
			}

			// clamp pixel variation
			dpix = MathUtil.clamp(dpix, -minGrab, 1 - maxGrab);

			// The clamp limits the shift to [-minGrab, 1 - maxGrab], so the bounds stay within
			// 0..1: with 0.2 and 0.4 a shift of 0.7 becomes 0.6, giving 0.8..1.0. Each drag starts
			// from the bounds saved at grab, so shifts do not accumulate.
			final double drel_min = minGrab + dpix;
			final double drel_max = maxGrab + dpix;
			if (isReverse) {
				// Fractions map back onto the external frame's axis values: 0.8 in 0..100 gives
				// 80.
				zoomMgr.setZoomedXBounds(new Interval(drel_min * wfa.getDeltaX() + wfa.getXmin(), drel_max * wfa.getDeltaX() + wfa.getXmin()));
			} else {
				zoomMgr.setZoomedYBounds(new Interval(drel_min * wfa.getDeltaY() + wfa.getYmin(), drel_max * wfa.getDeltaY() + wfa.getYmin()));
			}
		}

	}

	/**
	 * Toggles the selection flag of the slider's axis and, when the slider becomes selected,
	 * clears the selected cursor index to null.
	 */
	private static class SliderVClickVandler implements IGrObjClickHandler {
		private final IViewZoomManager zoomMgr;
		private final INode<Integer> cursorSelectedIndexNode;

		public SliderVClickVandler(final IViewZoomManager zMgr, final INode<Integer> cursorSelectedIndexNodeDouble) {
			zoomMgr = zMgr;
			cursorSelectedIndexNode = cursorSelectedIndexNodeDouble;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isClickEnabled(final CaptureModifiersUtil.ICaptureModifiers modifiers) {
			return true;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void click(final Point2d position, final AffineTransform tr_void) {
			final AffineTransform transform = tr_void;
			final boolean isReverse = TransformService.isReverse(transform.getScaleX(), transform.getShearX(), transform.getShearY(),
					transform.getScaleY());
			boolean sliderSelected;
			if (isReverse) {
				sliderSelected = zoomMgr.getSelectedSliderXNode().getValue();
				zoomMgr.getSelectedSliderXNode().setValue(!sliderSelected);
			} else {
				sliderSelected = zoomMgr.getSelectedSliderYNode().getValue();
				zoomMgr.getSelectedSliderYNode().setValue(!sliderSelected);
			}

			// sliderSelected holds the flag from before the toggle, so this runs when the slider
			// has just been selected.
			if (!sliderSelected) {
				cursorSelectedIndexNode.setValue(null);
			}
		}
	}

	/**
	 * Double-click handler that resets the zoom of the axis the slider tracks.
	 */
	private static class SliderVZoomOutClickHandler implements IGrObjClickHandler {
		private final IViewZoomManager zoomMgr;

		public SliderVZoomOutClickHandler(final IViewZoomManager value) {
			zoomMgr = value;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isClickEnabled(final CaptureModifiersUtil.ICaptureModifiers modifiers) {
			return true;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void click(final Point2d position, final AffineTransform tr_void) {
			final AffineTransform transform = tr_void;
			final boolean isReverse = TransformService.isReverse(transform.getScaleX(), transform.getShearX(), transform.getShearY(),
					transform.getScaleY());
			if (isReverse) {
				zoomMgr.resetZoomX();
			} else {
				zoomMgr.resetZoomY();
			}
		}

	}
}
