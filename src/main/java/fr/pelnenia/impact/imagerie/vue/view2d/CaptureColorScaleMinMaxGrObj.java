/*
 * Paints the colour palette bar in the right margin of a 2D view and lets the user drag its low
 * and high thresholds. minNode and maxNode hold thresholds as fractions from 0 (bottom of the
 * plot) to 1 (top). draw maps them to pixel rows and fills the below-min, palette and above-max
 * zones. It then labels each threshold with its value converted through the external bounds and
 * the unit. getDistanceTo reports how close a pointer is to either threshold line, and the nested
 * grab handler moves whichever one was nearer while keeping min under max.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.uimodel.ColorItem;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.util.List;

public class CaptureColorScaleMinMaxGrObj extends ACaptureGrObj {
	/**
	 * Keeps at most one decimal and drops a trailing zero: 12.34 prints as 12.3 and 7.0 as 7.
	 */
	private final DecimalFormat format = new DecimalFormat("0.#");

	private final IRONode<ColorMap> colorMapNode;
	private final INode<Double> minNode;
	private final INode<Double> maxNode;
	private final IRONode<Color> dimColorNode;
	private final IRONode<String> dimTextNode;
	private final IRONode<Boolean> paletteShowedNode;
	private final IRONode<IUnit> unitNode;
	private final IRONode<Interval> externalBoundsNode;

	public CaptureColorScaleMinMaxGrObj(IRONode<ColorMap> colorMapNode, INode<Double> minNode, INode<Double> maxNode, IRONode<Color> dimColorNode, IRONode<String> dimTextNode, IRONode<Boolean> paletteShowedNode,
			IRONode<IUnit> unitNode,
			IRONode<Interval> externalBoundsNode,
			IRONode<String> imageInfo) {
		super();
		this.colorMapNode = colorMapNode;
		this.minNode = minNode;
		this.maxNode = maxNode;
		this.dimColorNode = dimColorNode;
		this.dimTextNode = dimTextNode;
		this.paletteShowedNode = paletteShowedNode;
		this.unitNode = unitNode;
		this.externalBoundsNode = externalBoundsNode;
		// imageInfo is only passed to addDependency and is not kept in a field.
		addDependency(imageInfo);
		addDependency(minNode);
		addDependency(maxNode);
		addDependency(dimColorNode);
		addDependency(dimTextNode);
		addDependency(paletteShowedNode);
		addDependency(unitNode);
		addDependency(externalBoundsNode);
		setGrabHandler(new ColorScaleGrabHandler(minNode, maxNode));
	}

	@Override
	public void draw(Graphics2D g2d, CoordContext context) {
		// The value is unboxed here, so a null palette flag throws rather than hiding the bar.
		if (paletteShowedNode.getValue()==false){
			return;
		}

		Graphics2D  g = (Graphics2D) g2d.create();
		// The bar is rmargin/2 wide, starts at x = drawWidth and covers the plot height below the
		// top margin.
		int	xBegin 	= (int) (context.getDrawWidth()), yBegin 	= (int) context.getTmargin();
		int	width 	= (int) context.getRmargin()/2, 	height 	= (int) context.getDrawHeight();

		Color paletteColor = UiColorFactory.General.View.BACKGROUND;
		Color scaleColor = UiColorFactory.General.View.Scale.FOREGROUND;

		g.setColor(paletteColor);
		g.fillRect(xBegin, yBegin, width, height);

		ColorMap colorMap = colorMapNode.getValue();

		double min = minNode.getValue();
		double max = maxNode.getValue();

		Color colorBelowMin = ImpactTools.colorItemToColor(colorMap.getBelowMinColor());
		// Example: tmargin 10, drawHeight 200, min 0.25 gives y0 = 10 + 0.75*200 = 160, so the
		// below-min colour fills rows 160 to 210.
		int y0 = getYMin0(context); //bas
		int y1 = yBegin+height;

		g.setColor(colorBelowMin);
		g.fillRect(xBegin, y0, width, y1-y0);

		switch (colorMap.getColorMode()){
		// Item i fills the band between fractions min + p(i)*(max-min) and min + p(i+1)*(max-min),
		// so positions needs one more entry than colorItems; with min 0.25, max 0.75, positions 0,
		// 0.5, 1 and the sizes above, item 0 covers rows 110 to 160.
		case DISCRETE:{
			List<ColorItem> colorItems = colorMap.getColorItems();
			List<Double> positions = colorMap.getPositions();
			for (int i : MathUtil.count(colorItems.size())) {
				Color color = ImpactTools.colorItemToColor(colorItems.get(i));
				double min_i = min + positions.get(i) * (max-min);
				int ybasDiscret = yBegin+ (int) ((1.0 - (min + positions.get(i+1) * (max-min))) * height);
				int ytopceil = yBegin+ (int) ((1.0 - (min_i)) * height);

				g.setColor(color);
				g.fillRect(xBegin, ybasDiscret, width, ytopceil-ybasDiscret);
			}
			break;
		}
		// Each consecutive pair of items shades one band, with color1 at its lower row and color2
		// at its upper row; positions needs at least as many entries as colorItems.
		case GRADIENT:{
			List<ColorItem> colorItems = colorMap.getColorItems();
			List<Double> positions = colorMap.getPositions();
			for (int i : MathUtil.count(colorItems.size()-1)) {
				Color color1 = ImpactTools.colorItemToColor(colorItems.get(i));
				Color color2 = ImpactTools.colorItemToColor(colorItems.get(i+1));
				double min_i = min + positions.get(i) * (max-min);
				int ybasDiscret = yBegin+ (int) ((1.0 - (min + positions.get(i+1) * (max-min))) * height);
				int ytopceil = yBegin+ (int) ((1.0 - (min_i)) * height);
				g.setPaint(new GradientPaint(0, ybasDiscret, color2, 0, ytopceil, color1));
				g.fillRect(xBegin, ybasDiscret, width, ytopceil-ybasDiscret);
			}
			break;
		}
		default:
			// Colour modes other than these two are not drawn and throw.
			throw new UnsupportedOperationException();
		}

		Color colorAboveMax = ImpactTools.colorItemToColor(colorMap.getAboveMaxColor());
		int y3 = yBegin;
		// The above-max colour covers from the top of the bar down to the max threshold row.
		int y2 = getYMax1(context); //bas
		g.setColor(colorAboveMax);
		g.fillRect(xBegin, y3, width, y2-y3);

		g.setColor(scaleColor);
		g.drawLine(xBegin, yBegin, xBegin, yBegin+height);

		// Threshold lines and labels are drawn after every zone so they stay on top.
		g.setColor(UiColorFactory.General.View.ColorMap.THRESHOLD_MIN);
		g.drawLine(xBegin, y0, xBegin+width, y0);

		g.setColor(UiColorFactory.General.View.ColorMap.THRESHOLD_MAX);
		g.drawLine(xBegin, y2, xBegin+width, y2);

		//Affichage valeur min et valeur max sous les seuils
		paintColorScaleLabels(g, context, max, y2, true);
		paintColorScaleLabels(g, context, min, y0, false);

		// The corner box below the bar gets a horizontal gradient from the scale foreground to the
		// dim colour, reached at 80% of the span from 1.25 bar widths left of drawWidth to
		// drawWidth + width.
		Color scaleColorDark = dimColorNode.getValue();

		int	h = height/2;
		int	xbegindark = (int) (context.getDrawWidth());

		g.setPaint(new LinearGradientPaint(	(int) (xbegindark - 1.25 * width)	,
				h	,
				(xbegindark + width)	,
				h	,
				new float[] { 0.0f, 0.8f }	,
				new Color[] { scaleColor, scaleColorDark }));
		g.fillRect((int)context.getDrawWidth(), (int)context.getDrawHeight(), (int)context.getRmargin(), (int)context.getBmargin());

		g.setColor(scaleColor);

		g.drawLine((int)context.getDrawWidth(), (int)context.getDrawHeight(), (int)(context.getDrawWidth()+context.getRmargin()), (int)context.getDrawHeight());
		g.drawLine((int)context.getDrawWidth(), (int)context.getDrawHeight(), (int)context.getDrawWidth(), (int)(context.getDrawHeight() + context.getBmargin()));

		FontMetrics fm = g.getFontMetrics();
		String dimtext = dimTextNode.getValue();
		int lengthBottomText = fm.stringWidth(dimtext);
		int heightBottomText = fm.getMaxAscent();
		g.translate(context.getDrawWidth()+context.getRmargin()/2, context.getDrawHeight() + context.getBmargin());
		// The dimension text is centred on the middle of the right margin, with its baseline one
		// max ascent above the bottom of the bottom margin.
		g.drawString(dimtext,  - lengthBottomText / 2,  - heightBottomText);
		g.dispose();
	}

	/**
	 * Draws a threshold value beside the bar, turned a quarter so it reads downward. After the
	 * translation to the bar's right edge at row y0 and the PI/2 rotation, local x runs down the
	 * screen and local negative y runs right, so the white box and text sit in the right half of
	 * the margin. The max label extends downward from its line and the min label upward, both
	 * toward the range between the thresholds.
	 */
	private void paintColorScaleLabels(Graphics2D g2d, CoordContext context, double minMax, int y0, boolean isMax) {
		Graphics2D g = (Graphics2D) g2d.create();
		AffineTransform initialAT = g.getTransform();
		g.translate((context.getDrawWidth() + context.getRmargin() / 2), y0);

		double valr = getDoubleDraw(minMax);

		String text = format.format(valr);
		int length = g.getFontMetrics().stringWidth(text);
		g.rotate(Math.PI / 2);
		g.setColor(Color.WHITE);

		if (isMax)
		{
			g.fillRect(0, (int) -(context.getRmargin() / 2), length,(int)(context.getRmargin() / 2.0));
			g.setColor(UiColorFactory.General.View.ColorMap.THRESHOLD_MAX);
			g.drawString(text, 0, -2);
		}
		else
		{
			g.fillRect(-length, (int) -(context.getRmargin() / 2), length,	(int)(context.getRmargin() / 2.0));
			g.setColor(UiColorFactory.General.View.ColorMap.THRESHOLD_MIN);
			g.drawString(text, -length, -2);
		}
		g.rotate(-Math.PI / 2);
		g.setTransform(initialAT);
		g.dispose();
	}

	/**
	 * Turns a normalised threshold into a displayed value: it is placed inside the external
	 * bounds, then converted by the unit; with bounds 0 to 80, 0.25 becomes 20 before conversion.
	 */
	private double getDoubleDraw(double val) {
		Interval extBounds = externalBoundsNode.getValue();
		return unitNode.getValue().getDisplayed(extBounds.getMin() + val * extBounds.getDelta());
	}

	/**
	 * Both row helpers use the same mapping as draw: fraction 1 is the top of the plot and 0 its
	 * bottom.
	 */
	private int getYMin0(CoordContext context) {
		int	ybasceil = (int) context.getTmargin();
		int plotHeight = (int) context.getDrawHeight();
		int y0 = ybasceil + (int) ((1.0 - minNode.getValue()) * plotHeight);
		return y0;
	}
	private int getYMax1(CoordContext context) {
		int	ybasceil = (int) context.getTmargin();
		int plotHeight = (int) context.getDrawHeight();

		int y2 = ybasceil + (int) ((1.0 - maxNode.getValue()) * plotHeight);
		return y2;
	}

	@Override
	public double getDistanceTo(CoordContext context, Point point) {
		// Points left of the bar are infinitely far, so only the right margin can pick this
		// object; otherwise the result is the vertical pixel distance to the nearer threshold
		// line.
		double min = Double.POSITIVE_INFINITY;

		if (point.getX()>=context.getDrawWidth()){
			double y0 = getYMin0(context);
			double y1 = getYMax1(context);
			double distToLowBorder = Math.abs(point.getY() - y0);
			double distToHighBorder = Math.abs(point.getY() - y1);
			min = Math.min(distToLowBorder, distToHighBorder);
		}
		return min;
	}

	/**
	 * Stores the thresholds at grab time; grab and drag compare the world y directly with these
	 * fractions.
	 */
	private static class ColorScaleGrabHandler implements IGrObjGrabHandler {

		private final INode<Double> minNode;
		private final INode<Double> maxNode;

		private double minOri;
		private double maxOri;
		private boolean isTopSelected = false;

		public ColorScaleGrabHandler(INode<Double> minNode, INode<Double> maxNode) {
			this.minNode = minNode;
			this.maxNode = maxNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers iCaptureModifiers) {
			// Grabbing is allowed under any modifier keys.
			return true;
		}

		@Override
		public void grab(Point2d worldPnt, AffineTransform unused) {
			minOri = minNode.getValue();
			maxOri = maxNode.getValue();
			double cloudDistTop = Math.abs(worldPnt.getY() - minOri);
			double cloudDistBottom = Math.abs(worldPnt.getY() - maxOri);
			// Max is chosen when the pointer is strictly nearer to it than to min; a tie selects
			// min.
			isTopSelected = cloudDistTop > cloudDistBottom;
		}

		@Override
		public void drag(Point2d worldPnt) {
			double newVal = worldPnt.getY();
			if (isTopSelected) {
				// The 0.001 gap keeps max above min: with minOri 0.3, dragging the top to 0.2 sets
				// max to 0.301.
				double valueDmax = MathUtil.clamp(newVal, minOri+.001, 1.0);
				maxNode.setValue(valueDmax);
			} else {
				// Likewise, min stays between 0 and 0.001 below the stored max.
				double valueDmin = MathUtil.clamp(newVal, 0.0, maxOri-.001);
				minNode.setValue(valueDmin);
			}
		}

		@Override
		public void release() {
			// The stored thresholds are cleared until the next grab; isTopSelected keeps its last
			// value.
			minOri = Double.NaN;
			maxOri = Double.NaN;
		}
	}
}
