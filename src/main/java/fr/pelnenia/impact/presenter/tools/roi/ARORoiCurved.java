/*
 * Displays a polygon region that subclasses compute from a set of nodes. The inner
 * ARORoiCurvedBase holds the listener node, draws the polygon outline and fill, and keeps a normal
 * and a half-alpha idle variant of each color. The outer container forwards color, opacity, stroke
 * and mode to it. Opacities are given as percentages on the outer class and stored on a 0–255
 * scale inside. Each node change recomputes the polygon and requests a repaint.
 */
package fr.pelnenia.impact.presenter.tools.roi;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.List;

public abstract class ARORoiCurved extends GrObjContainer implements ISelectableRoi, IReleaseResources {
	private ARORoiCurvedBase grObjSupport;

	private abstract class ARORoiCurvedBase extends GrObj {

		/**
		 * Default outline: 2 pixels wide, dashed 10 pixels on and 10 off.
		 */
		private final BasicStroke DEFAULT_BASICSTROKE = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
				new float[] { 10f }, 0f);
		private final AffineTransform transformCache = new AffineTransform();
		private final ARoiListenerNode<Polygon> valueNode;
		private Color colorRef;
		private Color fillColorRef;
		/**
		 * Both opacities are alpha values on a 0–255 scale; setOpacityInside and setOpacityBorder
		 * convert from percent before storing here.
		 */
		private float opacityInside = 255f;
		private float opacityBorder = 255f;
		private Color colorNormal;
		private Color colorIdle;
		private Color fillColorNormal;
		private Color fillColorIdle;

		private BasicStroke stroke = DEFAULT_BASICSTROKE;
		private boolean isIdleMode = false;

		public ARORoiCurvedBase(Color color, List<IRONode<?>> listNode) {
			// The listener node calls the outer class's computeRoi directly.
			this.valueNode = new ARoiListenerNode<Polygon>(listNode) {
				@Override
				public Polygon computeRoi() {
					return ARORoiCurved.this.computeRoi();
				}

				@Override
				public void postProcessAction() {
					ARORoiCurvedBase.this.notifyUpdate();
				}
			};
			// The first polygon is computed inside the constructor, before any subclass of
			// ARORoiCurved has initialized its own fields.
			this.valueNode.initRoi();
			this.colorRef = color;
			// The fill starts equal to the border color; setRoiColor later replaces it with a
			// darker shade.
			this.fillColorRef = color;
		}

		@Override
		public void releaseResources() {
			super.releaseResources();
			valueNode.releaseResources();
		}

		// ========================================
		// Partie commune à l'intérieur d'un type de ROI
		// ========================================

		abstract public Polygon computeRoi();

		public final void draw(Graphics2D gr, CoordContext ctx) {
			if (!isVisible())
				return;
			Polygon shape = getShape();
			if (shape != null) {
				// Drawing happens on a copy, so the color and stroke changes do not leak into the
				// caller's Graphics2D. The copy is disposed in the finally block even if drawing
				// throws.
				final Graphics2D gr2 = (Graphics2D) gr.create();
				try {
					drawPoly(gr2, shape.getTransformed(ctx.getUser2DrawTransform(transformCache)));
				} finally {
					gr2.dispose();
				}
			}
		}

		private Polygon getShape() {
			return valueNode.getValue();
		}

		public final void drawPoly(Graphics2D gr, Polygon poly) {
			gr.setColor(getColor());
			gr.setStroke(stroke);
			Point2d p;
			// Coordinates are truncated by the int cast, e.g. 12.9 becomes 12. A polygon with no
			// points draws nothing, and the fill is painted after the outline, so it overlaps the
			// outline's inner half.
			final java.awt.Polygon p2 = new java.awt.Polygon();
			final int nbPts = poly.getNbPoints();
			for (int i = 0; i < nbPts; i++) {
				p = poly.getPoint(i);
				p2.addPoint((int) p.getX(), (int) p.getY());
			}
			if (p2.npoints > 0) {
				gr.drawPolygon(p2);
				Color fillColor = getFillColor();
				if (fillColor != null) {
					gr.setColor(fillColor);
					gr.fillPolygon(p2);
				}
			}
		}

		private Color getColorNormal() {
			if (colorNormal == null) {
				colorNormal = new Color(colorRef.getRed() / 255f, colorRef.getGreen() / 255f, colorRef.getBlue() / 255f,
						opacityBorder / 255f);
			}
			return colorNormal;
		}

		private void invalidateColorNormal() {
			colorNormal = null;
		}

		private Color getColorIdle() {
			if (colorIdle == null) {
				colorIdle = new Color(colorRef.getRed() / 255f, colorRef.getGreen() / 255f, colorRef.getBlue() / 255f,
			            (float)(opacityBorder / 255f / 2.));
			}
			return colorIdle;
		}

		private void invalidateColorIdle() {
			colorIdle = null;
		}

		public Color getColor() {
			if (isIdleMode())
				return getColorIdle();
			return getColorNormal();
		}

		private Color getFillColorNormal() {
			// A null fill reference yields a null color, which makes drawPoly skip the fill.
			if (fillColorNormal == null && fillColorRef != null) {
				fillColorNormal = new Color(fillColorRef.getRed() / 255f, fillColorRef.getGreen() / 255f,
						fillColorRef.getBlue() / 255f, opacityInside / 255f);
			}
			return fillColorNormal;
		}

		private void invalidateFillColorNormal() {
			fillColorNormal = null;
		}

		private Color getFillColorIdle() {
			if (fillColorIdle == null && fillColorRef != null) {
				fillColorIdle = new Color(fillColorRef.getRed() / 255f, fillColorRef.getGreen() / 255f,
						fillColorRef.getBlue() / 255f, opacityInside / 255f / 2);
			}
			return fillColorIdle;
		}

		private void invalidateFillColorIdle() {
			fillColorIdle = null;
		}

		private Color getFillColor() {
			if (isIdleMode())
				return getFillColorIdle();
			return getFillColorNormal();
		}

		public void setColor(Color color) {
			this.colorRef = color;
			invalidateColorNormal();
			invalidateColorIdle();
			this.notifyUpdate();
		}

		public void setFillColor(Color color) {
			this.fillColorRef = color;
			invalidateFillColorNormal();
			invalidateFillColorIdle();
			this.notifyUpdate();
		}

		public void setOpacityInside(float opacity) {
			this.opacityInside = opacity;
			invalidateFillColorNormal();
			invalidateFillColorIdle();
			this.notifyUpdate();
		}

		public void setOpacityBorder(float opacity) {
			this.opacityBorder = opacity;
			invalidateColorNormal();
			invalidateColorIdle();
			this.notifyUpdate();
		}

		public BasicStroke getStroke() {
			return stroke;
		}

		public void setStroke(BasicStroke stroke) {
			// Passing null restores the default dashed stroke instead of storing null.
			if (stroke == null) {
				this.stroke = DEFAULT_BASICSTROKE;
			} else {
				this.stroke = stroke;
			}
			this.notifyUpdate();
		}

		// ========================================
		// Gestion du mode "idle"
		// ========================================

		public boolean isIdleMode() {
			return isIdleMode;
		}

		public void setIdleMode() {
			if (isIdleMode())
				return;
			isIdleMode = true;
			this.notifyUpdate();
		}

		public void setEditionMode() {
			if (!isIdleMode())
				return;
			isIdleMode = false;
			this.notifyUpdate();
		}
	}

	// ========================================
	// Partie dépendante du type de ROI
	// ========================================
	abstract public Polygon computeRoi();

	public ARORoiCurved(IRONode<?>... nodes) {
		this(Arrays.asList(nodes));
	}

	public ARORoiCurved(List<IRONode<?>> listNode) {
		// getColor already returns WHITE here, because field initializers run before the
		// constructor body.
		this.grObjSupport = new ARORoiCurvedBase(getColor(), listNode) {
			@Override
			public Polygon computeRoi() {
				return ARORoiCurved.this.computeRoi();
			}
		};
		// Registers the drawing object as a child of this container.
		this.addGraphic(this.grObjSupport);
		this.mode = Mode.Normal;
		// Sets a white border and a fill of Color.WHITE.darker().
		this.setRoiColor(getColor());
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
	}

	/**
	 * This constructor does not call this method. It puts the ROI in edition mode with 40 percent
	 * fill opacity (alpha 102) and a fully opaque border (alpha 255).
	 */
	public void defaultInitialization() {
		this.setEditionMode(true);
		this.setRoiColor(getColor());
		this.setOpacityInside(40f);
		this.setOpacityBorder(100.0f);
	}

	public Color getColor() {
		return color;
	}

	private Color color = Color.WHITE;
	private Mode mode;

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		// Selected maps to edition mode; every other mode maps to idle mode.
		this.setEditionMode(mode == Mode.Selected);
	}

	public void setEditionMode(boolean isEditionMode) {
		if (isEditionMode) {
			grObjSupport.setEditionMode();
		} else {
			grObjSupport.setIdleMode();
		}
	}

	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public void setFillColorLabel(Color color) {
	}

	@Override
	public final void setRoiColor(Color color) {
		grObjSupport.setColor(color);
		// The color must not be null, since darker() is called on it.
		grObjSupport.setFillColor(color.darker());
	}

	@Override
	public GrObj getGrObj() {
		return this;
	}

	public void setOpacityInside(float opacity) {
		// Converts percent to 0–255, e.g. 50 becomes 127.5.
		this.grObjSupport.setOpacityInside(opacity * 255 / 100);
	}

	public void setOpacityBorder(float opacity) {
		this.grObjSupport.setOpacityBorder(opacity * 255 / 100);
	}

	public void setStroke(BasicStroke stroke) {
		this.grObjSupport.setStroke(stroke);
	}

}
