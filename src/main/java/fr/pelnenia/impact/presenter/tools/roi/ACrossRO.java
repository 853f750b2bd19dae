/*
 * Draws a small cross with two text labels at a point that subclasses compute from a set of nodes.
 * An ARoiListenerNode listens to those nodes and caches the result of computeRoi. draw reads that
 * cached point, maps it to drawing coordinates and paints the cross and the labels built by
 * getXLabel and getYLabel. The selection mode picks the color: Selected draws at full alpha, and
 * any other mode draws at half alpha.
 */
package fr.pelnenia.impact.presenter.tools.roi;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.IReleaseResources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

public abstract class ACrossRO extends GrObj implements ISelectableRoi, IReleaseResources {
	/**
	 * Refilled on each draw so no new transform is allocated per paint.
	 */
	private final AffineTransform transformCache = new AffineTransform();
	private final ARoiListenerNode<Point2D.Double> valueNode;
	private Color colorRef;
	private Color colorNormal;
	private Color colorIdle;
	private BasicStroke stroke;
	private Font font;
	/**
	 * Alpha on a 0–255 scale: 255 gives full opacity, and idle mode halves it to 0.5.
	 */
	private final float opacity = 255f;
	private boolean isIdleMode = false;
	private Mode mode;

	public ACrossRO(IRONode<?>... nodes) {
		this(Arrays.asList(nodes));
	}

	public ACrossRO(List<IRONode<?>> listNode) {
		// The listener node calls this class's computeRoi on each node change. postProcessAction
		// is not overridden here, so a node change only refreshes the cached point.
		valueNode = new ARoiListenerNode<Point2D.Double>(listNode) {
			@Override
			public Point2D.Double computeRoi() {
				return ACrossRO.this.computeRoi();
			}
		};
		// initRoi runs computeRoi while this constructor is still executing, so a subclass
		// computeRoi cannot rely on that subclass's own fields being initialized yet.
		valueNode.initRoi();
		this.mode = Mode.Normal;
		this.colorRef = Color.WHITE;
		this.stroke = null;
		this.font = new Font("Arial", Font.BOLD, 12);
		// Point réutilisé à chaque dessin
		pt = new Point2D.Double(0., 0.);
		// Subclass hook run after all defaults are set; it is empty here.
		defaultInitialization();
	}

	public void defaultInitialization() {
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		// Detaches the node listeners so the nodes no longer call back into this marker.
		valueNode.releaseResources();
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		// Selected maps to edition mode; every other mode maps to idle mode.
		this.setEditionMode(mode == Mode.Selected);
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
		// setColor drops both cached colors, which are rebuilt from the new reference color on the
		// next draw.
		this.setColor(color);
	}

	@Override
	public GrObj getGrObj() {
		return this;
	}

	public void setEditionMode(boolean isEditionMode) {
		if (isEditionMode) {
			setEditionMode();
		} else {
			setIdleMode();
		}
	}

	// ========================================
	// Partie dépendante du type de ROI
	// ========================================
	abstract public Point2D.Double computeRoi();

	public abstract String getXLabel(double d);

	public abstract String getYLabel(double d);

	// ========================================
	// Partie commune à l'intérieur d'un type de ROI
	// ========================================

	private final Point2D.Double pt;

	public final void draw(Graphics2D gr, CoordContext ctx) {
		if (!isVisible())
			return;
		// The value node's point is only read here; the drawn position is built in the reused point.
		final Point2D.Double p = valueNode.getValue();
		if (p != null) {
			// Labels are built from the original value, before any Y flip below.
			final String lab1 = getXLabel(p.getX());
			final String lab2 = getYLabel(p.getY());
			// Inverse Y si seule la valeur opposée est dans la zone affichée
			pt.setLocation(p.getX(), p.getY());
			if (!ctx.userContainsY(p.getY()) && ctx.userContainsY(-p.getY())) {
				pt.setLocation(p.getX(), -p.getY());
			}
			ctx.getUser2DrawTransform(transformCache).transform(pt, pt);
			// Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel,
			// e.g. 10.6 becomes 11.
			drawMax(gr, lab1, lab2, (int) (pt.getX() + 0.5), (int) (pt.getY() + 0.5));
		}
	}

	/**
	 * Each arm spans 3 pixels from the center, and both labels start 7 pixels to the right. With
	 * xStart 100, the horizontal bar covers 97 to 103 and the labels begin at 107, the second one
	 * 15 pixels lower.
	 */
	private void drawMax(Graphics2D gr, String lab1, String lab2, int xStart, int yStart) {
		final int arm = 3;
		gr.setColor(getColor());
		// A null stroke leaves the Graphics2D's current stroke in use.
		if (stroke != null) {
			gr.setStroke(stroke);
		}
		gr.setFont(font);
		gr.drawString(lab1, xStart + 2 * arm + 1, yStart);
		gr.drawString(lab2, xStart + 2 * arm + 1, yStart + 15);
		gr.drawLine(xStart, yStart, xStart + arm, yStart);
		gr.drawLine(xStart, yStart, xStart - arm, yStart);
		gr.drawLine(xStart, yStart, xStart, yStart + arm);
		gr.drawLine(xStart, yStart, xStart, yStart - arm);
	}

	private Color getColorNormal() {
		// Built lazily from the reference color and the full alpha, then cached until setColor
		// clears it.
		if (colorNormal == null) {
			colorNormal = new Color(colorRef.getRed() / 255f, colorRef.getGreen() / 255f, colorRef.getBlue() / 255f,
					opacity / 255f);
		}
		return colorNormal;
	}

	private void invalidateColorNormal() {
		colorNormal = null;
	}

	private Color getColorIdle() {
		if (colorIdle == null) {
			colorIdle = new Color(colorRef.getRed() / 255f, colorRef.getGreen() / 255f, colorRef.getBlue() / 255f,
					opacity / 255f / 2);
		}
		return colorIdle;
	}

	private void invalidateColorIdle() {
		colorIdle = null;
	}

	private Color getColor() {
		if (isIdleMode())
			return getColorIdle();
		return getColorNormal();
	}

	public void setColor(Color color) {
		this.colorRef = color;
		invalidateColorIdle();
		invalidateColorNormal();
	}

	public BasicStroke getStroke() {
		return stroke;
	}

	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}

	// ========================================
	// Gestion du mode "idle"
	// ========================================

	public boolean isIdleMode() {
		return isIdleMode;
	}

	public void setIdleMode() {
		// The guard skips notifyUpdate when the mode does not actually change; setEditionMode uses
		// the same check.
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
