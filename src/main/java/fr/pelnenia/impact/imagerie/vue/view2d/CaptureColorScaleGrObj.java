/*
 * Draws the graduated axis that runs beside the colour bar in the right margin of a 2D view. draw
 * returns without painting when the unit node, its value or the bounds node is missing. Otherwise
 * it paints a gradient strip, then picks a ruled-axis drawing context from the unit's type. That
 * context draws ticks and labels between the external bounds on a rotated copy of the graphics.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.ILogUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.ITofdUnit;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.IDrawContext;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.linear.LinearDrawContext;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.log.LogDrawContext;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;

/**
 * Dessin de l'échelle graduée associée à la palette de couleurs.
 *
 */
public class CaptureColorScaleGrObj extends ACaptureGrObj {
	/**
	 * Colour the background strip fades into; it is read on each paint.
	 */
	private final IRONode<Color> dimColorNode;
	private final IRONode<IUnit> unitNode;
	private final IRONode<Interval> externalBoundsNode;

	public CaptureColorScaleGrObj(IRONode<Color> dimColorNode, IRONode<IUnit> unitNode, IRONode<Interval> externalBoundsNode) {
		super();
		this.dimColorNode = dimColorNode;
		this.unitNode = unitNode;
		this.externalBoundsNode = externalBoundsNode;
		addDependency(dimColorNode);
		addDependency(unitNode);
		addDependency(externalBoundsNode);
	}

	@Override
	public void draw(Graphics2D g2d, CoordContext context) {
		// The bounds node's value and dimColorNode are not checked here, so both need values once
		// a unit is set.
		if (unitNode == null || unitNode.getValue()==null || externalBoundsNode ==null){
			return;
		}
		// Works on a copy so that translations and rotations never reach the caller's graphics;
		// the copy is disposed at the end.
		Graphics2D g = (Graphics2D) g2d.create();

		AffineTransform initialAT = g.getTransform();

		// Only the right margin is halved: the origin lands at drawWidth + lmargin + rmargin/2
		// horizontally and at the bottom of the plot area vertically.
		g.translate((context.getDrawWidth() + context.getLmargin() + context.getRmargin() / 2), context.getTmargin() + context.getDrawHeight());

		// The background is painted on the untranslated graphics, so its coordinates are absolute.
		paintScaleBackground(g2d, (int) context.getRmargin() / 2, (int) (context.getPixheight() - context.getTmargin()) - 1, context);

		Interval extBounds = externalBoundsNode.getValue();
		final double min = extBounds.getMin();
		final double max = extBounds.getMax();
		boolean direct = extBounds.isDirect();
		double unitPixheight = context.getDrawHeight();
		double unitOffsetx = context.getRmargin() / 2;

		g.rotate(Math.PI);
		// Maps (x, y) to (y + lmargin + 1, drawHeight - x), a quarter turn plus a shift; it is
		// applied to g for every unit type except TOFD, whose context only receives it as an
		// argument.
		AffineTransform at2 = new AffineTransform(0, -1, 1,	0, context.getLmargin() + 1, context.getDrawHeight());

		IUnit unit = unitNode.getValue();

		IDrawContext ruledAxisDrawContext = null;
		if (unit instanceof ILogUnit){//Amplitudes en dB
			// Bounds are passed max first, then min, in every branch.
			ruledAxisDrawContext = new LogDrawContext(unit, g.getFontMetrics(), max, min,unitPixheight,unitOffsetx);
			g.transform(at2);
		}else if (unit instanceof ITofdUnit){
			//Profondeur en mm
			ITofdUnit tofdUnit = (ITofdUnit) unit;

			double speed = tofdUnit.getSpeed();

			// This is the one branch where g keeps only the half-turn; the context gets the unit's
			// PCS, TD and speed.
			ruledAxisDrawContext = new CaptureTofdDrawContext(tofdUnit.getPCS(), tofdUnit.getTD(), speed, g.getFontMetrics(), max, min,unitPixheight,unitOffsetx,unit,false);
		} else if (unit instanceof ISectionsUnit) {
			ISectionsUnit sectionUnit = (ISectionsUnit) unit;
			// The sections context is told to reverse when the bounds interval is not direct.
			ruledAxisDrawContext = new CaptureSectionsDrawContext(sectionUnit, g.getFontMetrics(), max, min, unitPixheight, unitOffsetx,!direct);
			g.transform(at2);
		} else {
			ruledAxisDrawContext = new LinearDrawContext(unit, g.getFontMetrics(), max, min,unitPixheight,unitOffsetx);
			g.transform(at2);
		}

		g.setColor(Color.WHITE);

		// Every branch assigns a context, so this call never sees null.
		ruledAxisDrawContext.draw(g, context, at2,1);

		g.setTransform(initialAT);
		g.dispose();

	}

	/**
	 * Fills a width-by-height rectangle from (drawWidth + rmargin/2, 0) with a horizontal gradient
	 * that starts 1.25 widths left of it and ends one pixel past it, reaching scaleColor at 80% of
	 * that span; with xbegin 500 and width 40 the span is 450..541, so the left edge sits at about
	 * 55% of it, already about 69% of the way to scaleColor.
	 */
	private void paintScaleBackground(Graphics2D g, int xScale, int yScale, CoordContext context) {

		Color scaleColor = dimColorNode.getValue();
		Color oppositeColor = UiColorFactory.General.View.Scale.FOREGROUND;

		Graphics2D g2d = (Graphics2D) g.create();

		int	width = xScale,	height = yScale;
		int	xbegin = (int) (context.getDrawWidth()+context.getRmargin()/2),	ybegin = 0;

		Polygon poly = new Polygon();
		g2d.setPaint(new LinearGradientPaint(	(float) (xbegin - 1.25 * width)	, 0,	(float)(xbegin + width+1)	, 0	,new float[] { 0.0f, 0.8f }	, new Color[] { oppositeColor, scaleColor }));

		poly.addPoint(xbegin, ybegin);
		poly.addPoint(xbegin, ybegin + height);
		poly.addPoint(xbegin + width, ybegin + height);
		poly.addPoint(xbegin + width, ybegin);
		g2d.fill(poly);

		g2d.dispose();

	}
}
