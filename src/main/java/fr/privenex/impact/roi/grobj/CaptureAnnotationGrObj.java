/*
 * Draws an annotation for a region of interest: a cached label image holding the id, and when
 * selected the tag and comment, plus a cached arrow image from the label to the region's outline.
 * Two invalidation triggers watch the support's nodes. One drops the label image and the other
 * flags the arrow for rebuild, and both request a repaint. draw rebuilds whatever is stale, and it
 * rebuilds both images when the view's bounds, local transform or pixel size change. draw also
 * clamps the label into the visible area and writes any corrected location back through the
 * support, while the nested handlers drag the label and toggle selection.
 */
package fr.privenex.impact.roi.grobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.AWTRoiProcessUtilities;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;
import fr.privenex.impact.roi.support.ICaptureRoiSupport;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

public class CaptureAnnotationGrObj extends ACaptureGrObj {

	private final ICaptureRoiSupport support;
	private final AMultiInvalidationTrigger triggerAnnotation;
	private final AMultiInvalidationTrigger triggerArrow;
	/**
	 * Cached label image; null means the next draw must call createImageAnnotation, and
	 * getDistanceTo reports no hit while it is null.
	 */
	private transient BufferedImage imageAnnotation;
	/**
	 * View parameters recorded when the label image was last built, compared against drawStruct to
	 * detect a zoom, pan or resize.
	 */
	private final transient DrawStruct drawStructImage = new DrawStruct();
	private final transient ArrowStruct arrowStruct = new ArrowStruct();
	/**
	 * Scratch copy of the current frame's view parameters, refilled at the start of every visible
	 * draw.
	 */
	private final transient DrawStruct drawStruct = new DrawStruct();

	/**
	 * Moves the annotation by the pointer offset from the grab point, applied to the location read
	 * at grab time, so successive drag events do not accumulate error.
	 */
	public static class RoiAnnotationGrabHandler implements IGrObjGrabHandler {

		private final ICaptureRoiSupport captureRoiSupport;
		public Point2d posGrab;
		public CapturePoint2D point;

		public RoiAnnotationGrabHandler(final ICaptureRoiSupport captureRoiSupport) {
			this.captureRoiSupport = captureRoiSupport;
		}

		@Override
		public boolean isGrabEnabled(final CaptureModifiersUtil.ICaptureModifiers modifiers) {
			// Dragging is allowed only while the annotation is shown and the region is selected,
			// whatever the modifiers.
			return (Boolean) captureRoiSupport.getAnnotationVisibleNode().getValue() && (Boolean) captureRoiSupport.getSelectedNode().getValue();
		}

		@Override
		public void grab(final Point2d posGrab, final AffineTransform atrans) {
			this.posGrab = posGrab;
			this.point = (CapturePoint2D) captureRoiSupport.getAnnotationLocationNode().getValue();
		}

		@Override
		public void drag(final Point2d position) {
			// Drag events that arrive without a prior grab, or after release, are ignored.
			if (posGrab == null || point == null) {
				return;
			}
			final double dx = position.getX() - posGrab.getX();
			final double dy = position.getY() - posGrab.getY();
			final CapturePoint2D point2d = new CapturePoint2D(point.getX() + dx, point.getY() + dy);
			captureRoiSupport.changeAnnotationLocation(point2d);
		}

		@Override
		public void release() {
			this.posGrab = null;
			this.point = null;
		}

	}

	/**
	 * Toggles the selection flag on every click, regardless of modifiers or position.
	 */
	public static class SelectionAnnotationClickHandler implements IGrObjClickHandler {

		private final ICaptureRoiContext captureRoiContext;

		public SelectionAnnotationClickHandler(final ICaptureRoiContext captureRoiContext) {
			this.captureRoiContext = captureRoiContext;
		}

		@Override
		public boolean isClickEnabled(final CaptureModifiersUtil.ICaptureModifiers modifiers) {
			return true;
		}

		@Override
		public void click(final Point2d position, final AffineTransform atrans) {
			captureRoiContext.getSelectedNode().setValue(!(Boolean) captureRoiContext.getSelectedNode().getValue());
		}

	}

	/**
	 * Snapshot of the view parameters that decide whether cached images still match the view.
	 */
	private class DrawStruct {
		public RectangularArea rectangularArea;
		public int height;
		public int width;
		public AffineTransform localTransform;

		/**
		 * Returns true when this snapshot is unfilled (null area or transform) or differs from the
		 * given one in any field, so the first call on a fresh snapshot always reports a change.
		 */
		public boolean changed(final DrawStruct drawStruct) {
			if (rectangularArea == null) {
				return true;
			}
			if (localTransform == null) {
				return true;
			}
			if (!rectangularArea.equals(drawStruct.rectangularArea)) {
				return true;
			}
			if (!localTransform.equals(drawStruct.localTransform)) {
				return true;
			}
			if (height != drawStruct.height) {
				return true;
			}
			if (width != drawStruct.width) {
				return true;
			}
			return false;
		}
	}

	public CaptureAnnotationGrObj(final ICaptureRoiSupport support) {
		// The base class is driven by the support's general visibility node, while annotation
		// visibility is checked separately in draw.
		super(support.getVisibleNode());

		this.support = support;

		addDependency(support.getAnnotationVisibleNode());
		addDependency(support.getAnnotationLocationNode());
		addDependency(support.getRoiContext().getRoiInstanceNode());

		// Marks the arrow for rebuild instead of dropping its image, so the old arrow stays
		// available until draw computes a new one.
		triggerArrow = new AMultiInvalidationTrigger() {

			@Override
			public void invalidated() {

				// Invalidations while the annotation is hidden are ignored; the visibility node is
				// itself a dependency, so showing the annotation fires this again and forces the
				// rebuild.
				if (!(Boolean) support.getAnnotationVisibleNode().getValue()) {
					return;
				}
				arrowStruct.askedBuild = true;
				CaptureAnnotationGrObj.this.notifyUpdate();
			}
		};
		triggerArrow.addDependencies(support.getAnnotationLocationNode());
		triggerArrow.addDependencies(support.getRoiContext().getRoiInstanceNode());
		triggerArrow.addDependencies(support.getSelectedNode());
		triggerArrow.addDependencies(support.getBackgroundColorNode());
		triggerArrow.addDependencies(support.getAnnotationVisibleNode());

		// Drops the label image so draw rebuilds it from the current id, tag, comment, colours,
		// font and selection.
		triggerAnnotation = new AMultiInvalidationTrigger() {

			@Override
			public void invalidated() {
				if (!(Boolean) support.getAnnotationVisibleNode().getValue()) {
					return;
				}
				imageAnnotation = null;
				CaptureAnnotationGrObj.this.notifyUpdate();
			}
		};
		triggerAnnotation.addDependencies(support.getAnnotationVisibleNode());
		triggerAnnotation.addDependencies(support.getCommentNode());
		triggerAnnotation.addDependencies(support.getIdNode());
		triggerAnnotation.addDependencies(support.getSelectedNode());
		triggerAnnotation.addDependencies(support.getTagNode());
		triggerAnnotation.addDependencies(support.getForegroundColorNode());
		triggerAnnotation.addDependencies(support.getBackgroundColorNode());
		triggerAnnotation.addDependencies(support.getFontNode());
	}

	/**
	 * Builds the label bitmap. It measures the text with the font's metrics, sizes the image to
	 * the id alone or, when selected, to the "id - tag" header and the optional comment line, then
	 * paints a rounded background and the text.
	 */
	private BufferedImage createImageAnnotation() {

		final Color backgroundColor = (Color) support.getBackgroundColorNode().getValue();
		final boolean selected = (boolean) support.getSelectedNode().getValue();
		final String tag = (String) support.getTagNode().getValue();
		final String id = String.valueOf((Object) support.getIdNode().getValue());
		final String comment = (String) support.getCommentNode().getValue();
		final Font fontCommentary = (Font) support.getFontNode().getValue();
		final Color foregroundColor = (Color) support.getForegroundColorNode().getValue();

		final int fontHeight;
		final int arc = 7;
		final int textMargin = 3;
		final int commentHeight;

		final Color textColor = Color.BLACK;

		// A throwaway 1x1 image supplies a Graphics only to obtain FontMetrics for the annotation
		// font before the real image size is known.
		final BufferedImage image2 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		final Graphics graphics2 = image2.createGraphics();
		final FontMetrics fontMetrics = graphics2.getFontMetrics(fontCommentary);
		graphics2.dispose();

		final int w;
		final int h;
		int widthAnnotation = 0;
		int heightAnnotation = 0;

		final int idLengthPx = fontMetrics.stringWidth(id);
		final int tagLengthPx = fontMetrics.stringWidth(tag);
		final int idMargin = 6;
		final int separatorSize = fontMetrics.stringWidth(" - ");

		if (selected) {

			// Widths of the two selected texts
			int w_comment = 0;
			int h_comment = 0;

			if (comment != null && !comment.isEmpty()) {

				// Widths of comment
				final int commentLengthPx = fontMetrics.stringWidth(comment);
				// The comment line gets four text margins of padding, so with a 3 px margin a 100
				// px comment needs 112 px.
				w_comment = textMargin * 4 + commentLengthPx;

				commentHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading() + 4;

				h_comment = commentHeight;
			} else {
				commentHeight = 0;
			}

			fontHeight = (int) Math.ceil(fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent());

			// The selected width is the wider of the header (id, 6 px gap, tag and separator) and
			// the padded comment line.
			w = Math.max(idLengthPx + idMargin + tagLengthPx + separatorSize, w_comment);
			h = fontHeight + h_comment;

		} else {

			// Unselected example: an id 20 px wide gives w = 26; with ascent 12 and descent 4,
			// fontHeight is 16.
			w = idLengthPx + idMargin;
			fontHeight = (int) Math.ceil(fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent());
			h = fontHeight;
			commentHeight = 0;
		}
		// Adds 2 + margin - 1 = 4 px of vertical padding, and the next step adds 2 more. With
		// fontHeight 16 the image is 22 px tall and 27 px wide, one pixel wider than w.
		heightAnnotation += h + 2 + textMargin - 1;

		widthAnnotation = w;

		heightAnnotation = heightAnnotation + 2;

		final BufferedImage bufferedImage = new BufferedImage(widthAnnotation + 1, heightAnnotation, BufferedImage.TYPE_INT_ARGB);

		final Graphics2D g2 = bufferedImage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// The rounded rectangle starts at (1,1) and is one pixel smaller than the image in each
		// direction, so the antialiased border is not clipped.
		final RoundRectangle2D.Double brect = new RoundRectangle2D.Double(1, 1, widthAnnotation - 1, heightAnnotation - 2, arc, arc);

		final Area area = new Area(brect);

		g2.setColor(backgroundColor);
		g2.fill(area);
		g2.draw(area);
		g2.setFont(fontCommentary);

		// Text antialiasing is switched off after the background is painted, so the text itself is
		// drawn without it.
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

		int textTop = 0;
		if (selected) {

			if (comment != null && !comment.isEmpty()) {
				g2.setColor(foregroundColor);
				textTop += fontMetrics.getMaxAscent();
				g2.drawString(id, textMargin, textTop);

				final int idSize = fontMetrics.stringWidth(id);
				g2.drawString(" - " + tag, textMargin + idSize, textTop);
				// The comment band starts 3 px below the header baseline.
				textTop = textTop + 3;
				g2.setColor(Color.WHITE);
				// A white band spans the image width minus the margins on both sides, giving the
				// comment its own background under the header.
				g2.fillRect(textMargin, textTop, widthAnnotation - textMargin * 2, commentHeight);

				// A 5 px vertical gradient from translucent black to fully transparent lays a
				// shadow along the top edge of the comment band.
				final LinearGradientPaint linearGradientPaint = new LinearGradientPaint(0.0f, textTop, 0, textTop + 5, new float[] { 0.0f, 1.0f },
						new Color[] { new Color(0x00, 0x00, 0x00, 100), new Color(0x00, 0x00, 0x00, 0x00) });
				g2.setPaint(linearGradientPaint);
				g2.fillRect(3, textTop, widthAnnotation - 6, 5);

				textTop += fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading();
				g2.setColor(textColor);
				// The comment is drawn at x = idMargin (6) on the baseline one full line below the
				// band top, in black whatever the foreground colour.
				g2.drawString(comment, idMargin, textTop);
			} else {
				g2.fillRect(3, 2 + fontMetrics.getMaxAscent() + 2, tagLengthPx - 6, 1);
				g2.setColor(foregroundColor);
				textTop += fontMetrics.getMaxAscent();
				g2.drawString(id, textMargin, textTop);

				final int idSize = fontMetrics.stringWidth(id);
				g2.drawString(" - " + tag, textMargin + idSize, textTop);
			}
		} else {
			g2.setColor(foregroundColor);
			textTop = 0 + fontMetrics.getMaxAscent();
			g2.drawString(id, textMargin, textTop);
		}
		g2.dispose();

		return bufferedImage;
	}

	/**
	 * Cached arrow bitmap with its draw-space origin; askedBuild starts true so the first visible
	 * draw builds it.
	 */
	private class ArrowStruct {
		public boolean askedBuild = true;
		public BufferedImage image;
		public CapturePoint2D point2d;
	}

	/**
	 * Rasterises an arrow from pointImage (label side) to pointROI (region side) and stores it in
	 * arrowStruct, the same instance it returns. The shaft and a head of about 8 px are one closed
	 * polygon in a local frame where the nearer corner of the two points is the origin.
	 */
	private ArrowStruct createImageArrow(final CapturePoint2D pointImage, final CapturePoint2D pointROI, final CoordContext coordContext) {

		final Color backgroundColor = (Color) support.getBackgroundColorNode().getValue();

		final int arrowWidth = 4 * 2;

		final int widthDraw = (int) (pointROI.getX() - pointImage.getX());
		final int heightDraw = (int) (pointROI.getY() - pointImage.getY());

		// Normalising by the length turns the 8 px head size into x and y components along the
		// arrow. Example: a delta of (30,40) has length 50, giving 8*30/50 = 4.8 and 8*40/50 =
		// 6.4, truncated to 4 and 6. If both points coincide the length is 0, the float division
		// gives NaN, and the int casts yield 0.
		final float tryLength = (float) Math.hypot(widthDraw, heightDraw);
		final int arrowEllipsWidth = (int) (arrowWidth * widthDraw / tryLength);
		final int arrowEllipsHeight = (int) (arrowWidth * heightDraw / tryLength);

		final Polygon arrow = new Polygon();

		final int widthArrowDraw = arrowEllipsWidth < 0 ? -arrowEllipsWidth : arrowEllipsWidth;
		final int heightArrowDraw = arrowEllipsHeight < 0 ? -arrowEllipsHeight : arrowEllipsHeight;

		// Each coordinate flips on the sign of the delta, so the tail and tip land on opposite
		// corners of the local box. For (30,40) the polygon runs (0,0), (26,34), (23,36), tip
		// (30,40), (29,32), (26,34) and back to (0,0).
		arrow.addPoint(widthDraw < 0 ? -widthDraw : 0, heightDraw < 0 ? -heightDraw : 0);
		arrow.addPoint(widthDraw < 0 ? widthArrowDraw : widthDraw - widthArrowDraw, heightDraw < 0 ? heightArrowDraw : heightDraw - heightArrowDraw);
		arrow.addPoint(widthDraw < 0 ? widthArrowDraw + heightArrowDraw / 2 : widthDraw - widthArrowDraw - heightArrowDraw / 2,
				heightDraw < 0 ? heightArrowDraw - widthArrowDraw / 2 : heightDraw - heightArrowDraw + widthArrowDraw / 2);
		arrow.addPoint(widthDraw < 0 ? 0 : widthDraw, heightDraw < 0 ? 0 : heightDraw);
		arrow.addPoint(widthDraw < 0 ? widthArrowDraw - heightArrowDraw / 2 : widthDraw - widthArrowDraw + heightArrowDraw / 2,
				heightDraw < 0 ? heightArrowDraw + widthArrowDraw / 2 : heightDraw - heightArrowDraw - widthArrowDraw / 2);
		arrow.addPoint(widthDraw < 0 ? widthArrowDraw : widthDraw - widthArrowDraw,
				heightDraw < 0 ? heightArrowDraw : heightDraw - heightArrowDraw);
		arrow.addPoint(widthDraw < 0 ? -widthDraw : 0, heightDraw < 0 ? -heightDraw : 0);

		// The image is padded by one head size on each side so the head is not clipped; the
		// (30,40) example needs a 46 x 56 image.
		final int sizeBoundingArrowWidth = Math.abs(widthDraw) + arrowWidth * 2;
		final int sizeBoundingArrowHeight = Math.abs(heightDraw) + arrowWidth * 2;

		final int width;
		final int height;

		final boolean outOfBounding;

		// An arrow longer than the device draw area is drawn instead into an image the size of
		// that area, shifted by the arrow's corner, and placed at (0,0).
		if (sizeBoundingArrowWidth > coordContext.getDevDrawWidth() || sizeBoundingArrowHeight > coordContext.getDevDrawHeight()) {
			width = coordContext.getDevDrawWidth();
			height = coordContext.getDevDrawHeight();
			outOfBounding = true;
		} else {
			width = sizeBoundingArrowWidth;
			height = sizeBoundingArrowHeight;
			outOfBounding = false;
		}

		arrowStruct.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		final Graphics2D g2 = arrowStruct.image.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		if (outOfBounding) {
			g2.translate(Math.min(pointImage.getX(), pointROI.getX()), Math.min(pointImage.getY(), pointROI.getY()));
		} else {
			// In the normal case the polygon is shifted by the padding, so the (30,40) tip sits at
			// (38,48) in the image.
			g2.translate(arrowWidth, arrowWidth);
		}

		g2.setColor(backgroundColor);
		g2.draw(arrow);
		g2.fill(arrow);
		g2.dispose();

		arrowStruct.point2d = new CapturePoint2D(0, 0);

		if (!outOfBounding) {

			// The image is placed one padding left and up of the nearer corner. For points
			// (100,50) and (130,90) it sits at (92,42), which puts the tip back on (130,90).
			arrowStruct.point2d = new CapturePoint2D(Math.min(pointImage.getX(), pointROI.getX()) - arrowWidth, Math.min(pointImage.getY(), pointROI.getY()) - arrowWidth);
		}

		return arrowStruct;

	}

	/**
	 * Draws the label and arrow, rebuilding stale images first. It works in draw-space pixels
	 * obtained through the coordinate context's user-to-draw transform.
	 */
	@Override
	public void draw(final Graphics2D g2, final CoordContext coordContext) {

		if (isVisible() == false) {
			return;
		}

		if (!(Boolean) support.getAnnotationVisibleNode().getValue()) {
			return;
		}

		drawStruct.rectangularArea = coordContext.getUserBounds();
		drawStruct.localTransform = coordContext.getLocalTransform();
		drawStruct.height = coordContext.getPixheight();
		drawStruct.width = coordContext.getPixwidth();

		final ICaptureRoiInstance captureInstance = (ICaptureRoiInstance) support.getRoiContext().getRoiInstanceNode().getValue();
		if (captureInstance == null) {
			return;
		}
		final ICaptureBoundingBox boundingBox = captureInstance.getBoundingBox();
		if (boundingBox == null) {
			return;
		}

		// The annotation is drawn only if at least one corner of the region's bounding box lies
		// inside the current user bounds.
		boolean isVisible = false;
		Point2d point2d = new Point2d(boundingBox.getXMin(), boundingBox.getYMin());
		if (drawStruct.rectangularArea.isInside(point2d) == true) {
			isVisible = true;
		}

		point2d = new Point2d(boundingBox.getXMin(), boundingBox.getYMax());
		if (drawStruct.rectangularArea.isInside(point2d) == true) {
			isVisible = true;
		}

		point2d = new Point2d(boundingBox.getXMax(), boundingBox.getYMin());
		if (drawStruct.rectangularArea.isInside(point2d) == true) {
			isVisible = true;
		}

		point2d = new Point2d(boundingBox.getXMax(), boundingBox.getYMax());
		if (drawStruct.rectangularArea.isInside(point2d) == true) {
			isVisible = true;
		}

		if (isVisible == false) {
			return;
		}

		// A view change forces both the label and the arrow to rebuild, and the current parameters
		// become the new reference.
		boolean expand = drawStructImage.changed(drawStruct);

		if (imageAnnotation == null || expand == true) {
			drawStructImage.rectangularArea = coordContext.getUserBounds();
			drawStructImage.localTransform = coordContext.getLocalTransform();
			drawStructImage.height = coordContext.getPixheight();
			drawStructImage.width = coordContext.getPixwidth();
			imageAnnotation = createImageAnnotation();
		}
		boolean change = false;

		CapturePoint2D annotationROIPoint = (CapturePoint2D) support.getAnnotationLocationNode().getValue();

		final Point2D annotationPoint2D = new Point2D.Double(annotationROIPoint.getX(), annotationROIPoint.getY());
		coordContext.getUser2DrawTransform().transform(annotationPoint2D, annotationPoint2D);
		final double xmin = coordContext.getXmin();
		final double ymin = coordContext.getYmin();
		final double xmax = coordContext.getXmax();
		final double ymax = coordContext.getYmax();

		final double[] pointsDouble = new double[] { xmin, ymin, xmax, ymax };
		final double[] result = new double[4];
		// Transforms both corners of the user area in one call (two points, four doubles); the
		// min/max below covers transforms that flip an axis.
		coordContext.getUser2DrawTransform().transform(pointsDouble, 0, result, 0, 2);

		final double rxmin = Math.min(result[0], result[2]);
		final double rxmax = Math.max(result[0], result[2]);
		final double rymin = Math.min(result[1], result[3]);
		final double rymax = Math.max(result[1], result[3]);

		double pax = annotationPoint2D.getX();
		double pay = annotationPoint2D.getY();

		final double margin = 5;
		// Clamps the label inside the visible draw area, moving it 5 px in from the right or
		// bottom edge. Example: with rxmax 800, a 60 px wide label at x 780 would overhang, so pax
		// becomes 735.
		if (pax < rxmin) {
			pax = rxmin;
			change = true;
		} else if (pax + imageAnnotation.getWidth() > rxmax) {
			pax = rxmax - imageAnnotation.getWidth() - margin;
			change = true;
		}

		if (pay < rymin) {
			pay = rymin;
			change = true;
		} else if (pay + imageAnnotation.getHeight() > rymax) {
			pay = rymax - imageAnnotation.getHeight() - margin;
			change = true;
		}

		// Back to user coords
		if (change) {
			Point2D toROI = new Point2D.Double(pax, pay);
			coordContext.getDraw2UserTransform().transform(toROI, toROI);
			annotationROIPoint = new CapturePoint2D(toROI.getX(), toROI.getY());
			// A clamped position is converted back to user coordinates and stored, so the model
			// location matches where the label is shown.
			support.changeAnnotationLocation(annotationROIPoint);
		}

		// The arrow is rebuilt when a trigger asked for it, when no image exists yet, or when the
		// view changed.
		final boolean buildArrow = (arrowStruct.askedBuild || arrowStruct.image == null || expand == true);

		if (buildArrow) {

			// Clearing first means that if no edge point is found, no stale arrow is drawn.
			arrowStruct.image = null;

			// Search ending arrow point on the ROI

			final Line2D.Double line2D = new Line2D.Double(pax + 12, pay + imageAnnotation.getHeight() / 2, pax + imageAnnotation.getWidth() - 12, pay + imageAnnotation.getHeight() / 2);

			final Shape roi = (Shape) support.getShapeNode().getValue();
			float[] ptsEdge = null;

			if (roi != null) {
				// findShortestPath returns four coordinates: entries 0 and 1 on the label side and
				// entries 2 and 3 on the region outline.
				ptsEdge = AWTRoiProcessUtilities.findShortestPath(line2D, roi, rxmin, rxmax, rymin, rymax);
			}

			if (ptsEdge != null) {

				// If the region-side end falls outside the visible area, draw returns early.
				// askedBuild stays true and the image stays null, so the rebuild is retried on the
				// next draw and nothing is painted this frame.
				if (ptsEdge[2] < rxmin) {
					return;
				}

				if (ptsEdge[2] > rxmax) {
					return;
				}

				if (ptsEdge[3] < rymin) {
					return;
				}

				if (ptsEdge[3] > rymax) {
					return;
				}

				// The label-side end is only clamped to the visible area, not rejected.
				if (ptsEdge[0] < rxmin) {
					ptsEdge[0] = (int) rxmin;
				} else if (ptsEdge[0] > rxmax) {
					ptsEdge[0] = (int) rxmax;
				}

				if (ptsEdge[1] < rymin) {
					ptsEdge[1] = (int) rymin;
				} else if (ptsEdge[1] > rymax) {
					ptsEdge[1] = (int) rymax;
				}

				final CapturePoint2D pointImage = new CapturePoint2D((int) ptsEdge[0], (int) ptsEdge[1]);
				final CapturePoint2D pointROI = new CapturePoint2D((int) ptsEdge[2], (int) ptsEdge[3]);

				createImageArrow(pointImage, pointROI, coordContext);
			}

			arrowStruct.askedBuild = false;
		}

		// The label is painted only when an arrow image exists, and after the arrow so it sits on
		// top of the arrow's tail.
		if (arrowStruct.image != null) {
			g2.drawImage(arrowStruct.image, (int) arrowStruct.point2d.getX(), (int) arrowStruct.point2d.getY(), null);
			g2.drawImage(imageAnnotation, (int) pax, (int) pay, null);
		}
	}

	/**
	 * Binary hit test: returns 0 when the device point falls within the label rectangle grown by 5
	 * px on each side, and positive infinity otherwise. The rectangle is taken from the stored
	 * location and the cached image size.
	 */
	@Override
	public double getDistanceTo(final CoordContext coordContext, final Point test) {

		final CapturePoint2D annotationROIPoint = (CapturePoint2D) support.getAnnotationLocationNode().getValue();
		// Before the first draw there is no label image, so nothing can be hit.
		if (imageAnnotation == null || annotationROIPoint == null) {
			return Double.POSITIVE_INFINITY;
		}

		final double margin = 5;

		final Point2D toDraw = new Point2D.Double(test.getX(), test.getY());
		coordContext.getDev2DrawTransform().transform(toDraw, toDraw);

		final int width = imageAnnotation.getWidth();
		final int height = imageAnnotation.getHeight();
		final Point2D toUser = new Point2D.Double(annotationROIPoint.getX(), annotationROIPoint.getY());

		coordContext.getUser2DrawTransform().transform(toUser, toUser);
		final Point2D toDrawEnd = new Point2D.Double(toUser.getX() + width, toUser.getY() + height);
		final ICaptureBoundingBox annotationRect = CaptureBoundingBox.build(Math.min(toUser.getX(), toDrawEnd.getX()) - margin,
				Math.min(toUser.getY(), toDrawEnd.getY()) - margin,
				Math.max(toUser.getX(), toDrawEnd.getX()) + margin,
				Math.max(toUser.getY(), toDrawEnd.getY()) + margin
		);

		if (annotationRect.isIn(toDraw.getX(), toDraw.getY())) {
			return 0.0;
		} else {
			return Double.POSITIVE_INFINITY;
		}
	}

	/**
	 * Detaches both triggers and drops the cached images. A later draw would rebuild them because
	 * null images always force a rebuild.
	 */
	@Override
	public void releaseResources() {
		super.releaseResources();
		triggerArrow.removeAllDependencies();
		triggerAnnotation.removeAllDependencies();
		imageAnnotation = null;
		arrowStruct.image = null;
	}

}
