package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.depth;

import fr.pelnenia.civavisu.us.graph.scale.IScaleContext;
import fr.pelnenia.civavisu.us.graph.scale.algo.IScaleAlgo;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Draws a scale whose main ticks sit at the unit's raw sections and fills each gap with
 * round-valued sub-ticks.
 */
public class ImpactRegularSectionsScaleAlgo implements IScaleAlgo {
	// Sections unit
	private final ISectionsUnit unit;
	
	public ImpactRegularSectionsScaleAlgo(ISectionsUnit unit) {
		super();
		this.unit = unit;
	}

	@Override
	public void drawScale(IScaleContext ctx, Graphics2D g) {
		// Get the rationales
		double[] rationales = (ctx.isDirect()) ? this.unit.getRawSections(ctx.getMin(), ctx.getMax()) : ArrayHelper.reverse(this.unit.getRawSections(ctx.getMin(), ctx.getMax())); 
		// If there is no data to draw, go away
		if(rationales.length == 0)	return;
		
		// Get a copy of the Graphics2D
		g = (Graphics2D) g.create();

		// A single path collects all tick strokes and is drawn once at the end; moveTo after each
		// tick brings the pen back to the baseline.
		GeneralPath path = new GeneralPath();
		path.moveTo(0, 0);
		
		// Draw left (or bottom) MilestoneUnit.
		double last = 0.0;
		String s = ctx.getFormat().format(unit.getDisplayed(rationales[0]));
		g.drawString(s, 0, ctx.getBase());
		path.lineTo(last, 0);
		path.lineTo(last, 2*ctx.getDy());
		path.moveTo(last, 0);

		// Draw right (or top) MilestoneUnit.
		String sRight = ctx.getFormat().format(unit.getDisplayed(rationales[rationales.length-1]));
		double lgth = ctx.getDrawingSize();
		// The right label is drawn only if there is room for roughly twice its width after the
		// left label's width.
		int xright = (int)(lgth - ctx.getFontMetrics().stringWidth(sRight));
		if(xright - ctx.getFontMetrics().stringWidth(sRight) > ctx.getFontMetrics().stringWidth(s) && !ctx.isTitleHidden())	
			g.drawString(sRight, xright, ctx.getBase());
		path.lineTo(lgth, 0);
		if(!ctx.isTitleHidden())	path.lineTo(lgth, 2*ctx.getDy());
		path.moveTo(lgth, 0);	
		
		for (int curMS = 1; curMS < rationales.length; ++curMS) {
			// Start: the farther ratio of the current interval displayed on the ScaleContext
			int cMS = curMS;	

			// Label the farther ratio of the current interval
			double dispNext = unit.getDisplayed(rationales[cMS]);
			String sNext = ctx.getFormat().format(dispNext);
			// Positions are linear between the first and last section, e.g. sections 0, 5, 20 on
			// 200 px put 5 at 50 px. Equal first and last values divide by zero.
			double x = ctx.getDrawingSize() *  ((rationales[cMS]-rationales[0])/(rationales[rationales.length-1]-rationales[0]));		
			int xleft = (int)(x - ctx.getFontMetrics().stringWidth(sNext));
			int xleftNext = xleft - ctx.getFontMetrics().stringWidth(sNext);
			// The last section already got its tick and label in the end-marker step above.
			if(cMS < rationales.length-1)	{
				if (xleftNext > last + ctx.getFontMetrics().stringWidth(s) && !ctx.isTitleHidden()) 	g.drawString(sNext, xleft, ctx.getBase());
				path.lineTo(x, 0);
				if(!ctx.isTitleHidden())	path.lineTo(x, 2*ctx.getDy());
				path.moveTo(x, 0);
			}
			
			// Adjust the label frequency
			double lg = x - last;	// drawing size of the interval	
			
			double curDispValue = unit.getDisplayed(rationales[curMS-1]);							// Displayed value of the previous ratio of the current interval
			double curSv = rationales[curMS-1];														// Value of the previous ratio of the current interval
			double curEv = rationales[curMS];														// Value of the next ratio of the current interval
			double sv[] = new double[2];	sv[0] = curSv;	sv[1] = curEv;							// Values of the two ratios
			double vl = sv[1] - sv[0];	// Value size of the current interval
			
			// Value span that two label widths cover at this interval's pixel density; a step
			// smaller than this would make labels collide.
			double nbseg = Math.abs(2*Math.max(ctx.getFontMetrics().stringWidth(ctx.getFormat().format(curDispValue)), ctx.getFontMetrics().stringWidth(ctx.getFormat().format(dispNext))) * vl / lg);
			// Caps the interval at about five main steps even when labels are narrow.
			double nbsegMin = vl / 5;
			if(nbseg < nbsegMin)	nbseg = nbsegMin;
			
			// Snaps the step to a power of ten, then refines it to 1/2, 1/4 or 1/5 of that power;
			// nbunits is the number of minor ticks between two main ticks.
			double pas = 1.0;
			while(pas < nbseg)	pas *= 10;
			while(pas/10 > nbseg)	pas /= 10;
			
			// calculate the nb units
			int nbunits = 10;
	
			if(pas/5 > nbseg)		{	
				pas /= 5;
				nbunits = 2;
			}
			else if(pas/4 > nbseg)	{	
				pas /= 4;
				nbunits = 5;
			}
			else if(pas/2 > nbseg)	{	
				pas /= 2;
				nbunits = 5;
			}	
	
			int plt, pgt;
	
			// Adds one step of margin on each side so that the steps covering both ends of the
			// interval are visited; the px test trims the extras.
			plt = (int)(Math.min(sv[0]/pas, sv[1]/pas)) - 1;
			pgt = (int)(Math.max(sv[0]/pas, sv[1]/pas)) + 1;
			
			double ratio = lg/vl;		// ratio between sizes and values 
			double stepPx = pas*ratio;  // distance between 2 units
			double offsetPx = -sv[0]*ratio + last;	// origin value

			// loop in the rationals from pas[-1], pas[0], pas[1], etc
			for (int pt = plt; pt <= pgt; pt++) {
				double px = pt*stepPx + offsetPx;
				
				if(px>last && px <x)		{	
					path.lineTo(px,0);	
					path.lineTo(px,2*ctx.getDy());	
					path.moveTo(px,0);	
					
					String ss;
					double ns = pt*pas;
					ss = ctx.getFormat().format(unit.getDisplayed(ns));
					int nx = (int) (px - ctx.getFontMetrics().stringWidth(ss));
					boolean th1 = last > nx - ctx.getFontMetrics().stringWidth(ss);
					// The first step is not checked against the next section label, since it lies
					// before the left end of the interval.
					boolean th2 = (pt > plt)? xleftNext < nx + ctx.getFontMetrics().stringWidth(ss) : false;	// Test only when not in plt (the left unit written before) 
					if(!th1 && !th2) 	{
						g.drawString(ss, nx, ctx.getBase());
					}
				}

				for (int indexSegment = 0 ; indexSegment<nbunits ; indexSegment++) {
					px += stepPx/nbunits;
					if (px > last && px < x)		{
						path.lineTo(px,0);	
						path.lineTo(px,1*ctx.getDy());	
						path.moveTo(px,0);	
					}
				}

			}
			// The next interval begins where this one ends, and its left label s is used for
			// spacing tests.
			last = x;
			s = sNext;
		}
		
		path.lineTo(ctx.getDrawingSize(),0);	
		g.draw(path);
		g.dispose();
	}

}
