/*
 * Draws one axis scale of a 2D capture view, along the bottom or the left edge as chosen by
 * isBottom. Each draw reads the view's local transform to decide whether this scale lies
 * horizontally, whether x and y roles are swapped and which way values run. It then paints a
 * gradient strip, takes the unit from the x or y unit node, and hands ticks and labels to a draw
 * context matched to that unit's type, restoring the caller's transform at the end.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.ConverterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.ILogUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.ITofdUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.SectionsConverterUnit;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.IDrawContext;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.linear.LinearDrawContext;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.log.LogDrawContext;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.scanServices.TransformService;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;

public class CaptureScaleGrObj extends ACaptureGrObj {
	
	private final IRONode<IUnit> xUnitNode;
	private final IRONode<IUnit> yUnitNode;
	private final IRONode<Color> xColorNode;
	private final IRONode<Color> yColorNode;
	/**
	 * True for the bottom scale, which shows the context's x range, and false for the left scale,
	 * which shows the y range. It also picks which transform terms isHorizontal and isDirect test.
	 */
	private final boolean isBottom;
	
	public CaptureScaleGrObj(IRONode<IUnit> xUnitNode, IRONode<IUnit> yUnitNode, IRONode<Color> xColorNode, IRONode<Color> yColorNode, boolean isBottom) {
		super();
		this.xUnitNode=xUnitNode;
		this.yUnitNode=yUnitNode;
		this.xColorNode=xColorNode;
		this.yColorNode=yColorNode;
		this.isBottom=isBottom;
		
		addDependency(this.xUnitNode);
		addDependency(this.yUnitNode);
		addDependency(this.xColorNode);
		addDependency(this.yColorNode);	
	}
	
	/**
	 * @return the xColorNode
	 */
	public IRONode<Color> getXColorNode() {
		return xColorNode;
	}

	/**
	 * @return the yColorNode
	 */
	public IRONode<Color> getYColorNode() {
		return yColorNode;
	}

	@Override
	public void draw(Graphics2D graphics, CoordContext coordContext) {
		AffineTransform originalTransform=graphics.getTransform();
		graphics.translate(-coordContext.getLmargin(), coordContext.getTmargin());
		
		boolean isHorizontal=isHorizontal(coordContext,isBottom);
		boolean isReverse=isReverse(coordContext);
		boolean isDirect=isDirect(coordContext,isBottom);
		
		// pow and bot bound the background strip. Horizontally, pixwidth 800 and rmargin 20 give
		// pow 780, with bot equal to bmargin. Vertically, pow is lmargin and bot is pixheight
		// minus tmargin, e.g. 600 - 10 = 590.
		int pow=isHorizontal?(int)(coordContext.getPixwidth()-coordContext.getRmargin()):(int)coordContext.getLmargin();
		int bot=isHorizontal?(int)coordContext.getBmargin():(int)(coordContext.getPixheight()-coordContext.getTmargin());
		
		if(isHorizontal) {			
			paintBottomScaleBackground(graphics, pow, bot, (int)coordContext.getLmargin(), (int)coordContext.getRmargin(), coordContext.getDevDrawHeight(), isReverse);
		} else {
			paintLeftScaleBackground(graphics, pow, bot, (int)coordContext.getBmargin(), (int)coordContext.getTmargin(),isReverse);
		}
		
		IUnit unit=null;
		
		// When the transform swaps axes (isReverse), the horizontal scale shows the y unit and the
		// vertical scale the x unit; getBgColor makes the same choice, so strip color and unit
		// stay paired.
		if(isHorizontal) {
			unit=isReverse?yUnitNode.getValue():xUnitNode.getValue();
		} else {
			unit=isReverse?xUnitNode.getValue():yUnitNode.getValue();
		}
		
		// Swapped for the underlying TOFD unit only when unwrapping converters reaches one.
		unit=getTofdUnit(unit);
		
		double drawmin=isBottom?coordContext.getXmin():coordContext.getYmin();
		double drawmax=isBottom?coordContext.getXmax():coordContext.getYmax();
		
		double mindraw,maxdraw;
		// Horizontally a direct axis starts at drawmin, vertically a direct axis starts at
		// drawmax; e.g. range 0..50, horizontal and not direct, gives mindraw 50 and maxdraw 0.
		if(isHorizontal) {
			mindraw=isDirect?drawmin:drawmax;
			maxdraw=isDirect?drawmax:drawmin;
		} else {
			mindraw=isDirect?drawmax:drawmin;
			maxdraw=isDirect?drawmin:drawmax;
		}
		double drawingSize=isHorizontal?coordContext.getDrawWidth():coordContext.getDrawHeight();
		double drawingMargin=isHorizontal?coordContext.getBmargin()/2:coordContext.getLmargin()/2;
		AffineTransform transform=new AffineTransform();
		// The horizontal transform only moves the origin to the plotted area's bottom-left corner;
		// the vertical one also turns the frame (x' = y + tx, y' = -x + ty), so local x runs
		// upward and negative local y points left.
		if(isHorizontal) {
			transform=new AffineTransform(1,0,0,1,coordContext.getLmargin(),coordContext.getDrawHeight()+coordContext.getTmargin());
		} else {
			transform=new AffineTransform(0,-1,1,0,coordContext.getLmargin()-1,coordContext.getDrawHeight()+coordContext.getTmargin());
		}
		
		IDrawContext dc=null;
		
		// Log, sections and linear contexts draw in the axis frame, so the transform is applied to
		// the graphics first; the TOFD context gets the graphics untransformed and receives the
		// transform only as a draw argument.
		if(unit instanceof ILogUnit) {
			dc=new LogDrawContext(unit, graphics.getFontMetrics(), mindraw, maxdraw, drawingSize, drawingMargin);
			graphics.transform(transform);
		} else if(unit instanceof ITofdUnit) {
			double pcs=((ITofdUnit)unit).getPCS();
			double td=((ITofdUnit)unit).getTD();
			double speed=((ITofdUnit)unit).getSpeed();
			dc=new CaptureTofdDrawContext(pcs,td,speed, graphics.getFontMetrics(), mindraw, maxdraw, drawingSize, drawingMargin,unit,isHorizontal);
		} else if(unit instanceof ISectionsUnit) {
			ISectionsUnit msu=(ISectionsUnit) unit;
			dc=new CaptureSectionsDrawContext(msu, graphics.getFontMetrics(), drawmin, drawmax, drawingSize, drawingMargin,isHorizontal?isDirect:!isDirect);
			graphics.transform(transform);
		} else {
			dc=new LinearDrawContext(unit, graphics.getFontMetrics(), mindraw, maxdraw, drawingSize, drawingMargin);
			graphics.transform(transform);
		}
		
		graphics.setColor(Color.WHITE);
		dc.draw(graphics,coordContext,transform,isHorizontal?-1:1);
		
		graphics.setTransform(originalTransform);
	}
	
	/**
	 * Unwraps nested SectionsConverterUnit layers through their target unit, then ConverterUnit
	 * layers through their original unit. The unwrapped result is returned only when it is a TOFD
	 * unit; any other input comes back as passed, wrappers included.
	 */
	private IUnit getTofdUnit(IUnit unit) {
		IUnit ret=unit;
		while(ret instanceof SectionsConverterUnit) {
			ret=((SectionsConverterUnit)ret).getTargetUnit();
		}
		while(ret instanceof ConverterUnit) {
			ret=((ConverterUnit)ret).getOriginalUnit();
		}
		if(ret instanceof ITofdUnit) {
			return ret;
		}
		return unit;
	}
	
	public static boolean isReverse(CoordContext coordContext) {
		return TransformService.isReverse(coordContext.getLocalTransform().getScaleX(),
				coordContext.getLocalTransform().getShearX(),
				coordContext.getLocalTransform().getShearY(),
				coordContext.getLocalTransform().getScaleY());
	}
	
	/**
	 * For the bottom scale, nonzero diagonal terms make it horizontal; for the left scale, nonzero
	 * shear terms do. A quarter-turn has scaleX = scaleY = 0, so it turns the bottom scale
	 * vertical.
	 */
	public static boolean isHorizontal(CoordContext coordContext,boolean isBottom) {
		if(isBottom) {
			return coordContext.getLocalTransform().getScaleX()!=0 ||  coordContext.getLocalTransform().getScaleY()!=0;
		} else {
			return coordContext.getLocalTransform().getShearX()!=0 ||  coordContext.getLocalTransform().getShearY()!=0;
		}
	}
	
	/**
	 * True when the term carrying this axis is positive: scaleX or shearY for the bottom scale,
	 * scaleY or shearX for the left one; scaleX = -1 with shearY = 0 makes the bottom scale
	 * non-direct.
	 */
	public static boolean isDirect(CoordContext coordContext, boolean isBottom) {
		if(isBottom) {
			return coordContext.getLocalTransform().getScaleX()>0 || coordContext.getLocalTransform().getShearY()>0;
		} else {
			return coordContext.getLocalTransform().getScaleY()>0 || coordContext.getLocalTransform().getShearX()>0;
		}
	}
	
	private Color getBgColor(boolean isHorizontal,boolean isReverse) {
		if(isHorizontal) {
			return isReverse?yColorNode.getValue():xColorNode.getValue();
		} else {
			return isReverse?xColorNode.getValue():yColorNode.getValue();
		}
	}

	/**
	 * Works on a copy of the graphics so offset and paint do not leak. The gradient runs from
	 * -1.25*bot to bot and is solid from 80% on, so bot 40 spans -50 to 40 and turns solid at y =
	 * 22.
	 */
	private void paintBottomScaleBackground(Graphics2D g, int pow, int bot,int lmargin, int rmargin,int bmargin,boolean isReverse) {
		Color bgcolor = getBgColor(true, isReverse);
		Color fgcolor = UiColorFactory.General.View.Scale.FOREGROUND;
		LinearGradientPaint lgp = new LinearGradientPaint(pow/2,(int)(-1.25*bot),pow/2,bot,new float[] {0f,.8f},new Color[] {fgcolor,bgcolor});
		Graphics2D gscale = (Graphics2D) g.create();
		gscale.translate(0, bmargin);
		gscale.setPaint(lgp);
		Polygon poly = new Polygon();
		poly.addPoint(lmargin,1);
		poly.addPoint(pow,1);
		poly.addPoint(pow, bot);
		poly.addPoint(lmargin,bot);				
		gscale.fill(poly);
		gscale.dispose();
	}
	
	/**
	 * Fills x = 0 to pow, between the value passed as rmargin and bot minus the value passed as
	 * lmargin, then draws a one-pixel foreground line at pow - 1 on the strip's right edge.
	 */
	private void paintLeftScaleBackground(Graphics2D g, int pow, int bot,int lmargin, int rmargin,boolean isReverse) {		
		Color bgcolor = getBgColor(false, isReverse);
		Color fgcolor = UiColorFactory.General.View.Scale.FOREGROUND;
		LinearGradientPaint lgp = new LinearGradientPaint((int)(2.25*pow),bot/2,0,bot/2,new float[] {0f,.8f},new Color[] {fgcolor,bgcolor});
		Graphics2D gscale = (Graphics2D) g.create();
		gscale.setPaint(lgp);
		Polygon poly = new Polygon();
		poly.addPoint(0,rmargin);
		poly.addPoint(pow,rmargin);
		poly.addPoint(pow, bot-lmargin);
		poly.addPoint(0,bot-lmargin);				
		gscale.fill(poly);
		gscale.setColor(fgcolor);
		gscale.drawLine(pow-1, 0, pow-1, bot-lmargin);	
		gscale.dispose();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void releaseResources() {
		super.releaseResources();
		xColorNode.close();
		yColorNode.close();
	}

}
