/*
 * Lays out and draws a linear scale in displayed units. The constructor converts the range with
 * the unit and builds the value-to-pixel mapping x = sx*v + tx. It then computes the fraction
 * digits, label width, label step and minor-tick count in that order, as each step reads the
 * previous results. draw walks the step multiples across the range, drawing tall labelled ticks,
 * dropping labels that would collide, and adding shorter minor ticks between them.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.linear;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.IDrawContext;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class LinearDrawContext implements IDrawContext {
	public FontMetrics fm;
	public double xmin;
	public double xmax;
	public double sx;
	public double tx;
	public double w;
	public double h;
	public int nbFracDg;
	public double pas;
	public int nbunits;
	public double stringW;
	public NumberFormat fmt = new DecimalFormat("0.#");
	
	public LinearDrawContext(IUnit unit, FontMetrics fm, double mindl, double maxdl, double w, double h) {
		super();
		this.fm = fm;
		// Scale context
		this.xmin = unit.getDisplayed(mindl);
		this.xmax = unit.getDisplayed(maxdl);
		// Pixels per displayed unit; negative when xmax is below xmin.
		this.sx = w/(this.xmax-this.xmin);
		// Offset that puts xmin at pixel 0, and so xmax at pixel w.
		this.tx = -this.sx*this.xmin;
		this.w = w;
		this.h = h;
		
		// Calculate number of significative digits
		this.calcFracDg();
		// Calculate string width
		this.calcStringWidth();	
		// Calculate the step between labels
		this.calcPas();
		this.checkNbUnits();
	}

	private void calcFracDg()	{
		// Adds one digit per tenfold rise needed to bring a tenth of the range to at least 1, up
		// to 5; a range of 0.3 gives 0.03, 0.3, 3, so 2 digits.
		double rprop = Math.abs(xmax-xmin) / 10;
		int d = 0; 
		while(rprop<1 && d<5)	{
			rprop *= 10;
			d++;
		}
		this.nbFracDg = d;
		fmt.setMaximumFractionDigits(d);
	}

	private void calcStringWidth() {
		// Widest end label, used as the label width when spacing labels.
		stringW = Math.max(fm.stringWidth(fmt.format(xmax)), fm.stringWidth(fmt.format(xmin)));
	}


	private void calcPas() {
		// Adjust the label frequency
		double lg = Math.abs(xmax-xmin);
		
		// Value span covered by two label widths, so labels need not overlap; it is raised to a
		// fifth of the range, giving about five labels at most.
		double nbseg = Math.abs(2*stringW / sx);
		double nbsegMin = lg / 5;
		if(nbseg < nbsegMin)	nbseg = nbsegMin;
	
		// Takes the power of ten nearest above nbseg, then refines with divisors 5, 4 and 2; nbseg
		// 13 gives 100, and 100/5 = 20 > 13, so step 20 with 2 minor units.
		pas = 1;
		while(pas < nbseg)	pas *= 10;
		while(pas/10 > nbseg)	pas /= 10;
	
		// calculate the nb units
		nbunits = 10;

		if(pas/5 > nbseg)		{	
			pas /= 5;
			nbunits = 2;
		}
		else if(pas/4 > nbseg)	{	
			pas /= 4;
			// A quarter step such as 2.5 needs one more fraction digit.
			nbFracDg++;
			fmt.setMaximumFractionDigits(nbFracDg);
			nbunits = 5;
		}
		else if(pas/2 > nbseg)	{	
			pas /= 2;
			nbunits = 5;
		}
	}

	private void checkNbUnits() {
		boolean again = true;
		while(again) {
			again = false;
			// Lowers the minor count from 10 to 5, 2, then 1 until at most 60 minor intervals span
			// the range; at 1 the loop stops regardless.
			if((int)((nbunits)*Math.abs(xmax-xmin)/pas) > 60) {
				again = true;
				switch(nbunits)	{
					case 1: again = false; break;
					case 2: nbunits=1; break;
					case 5: nbunits=2; break;
					case 10: nbunits=5; break;
				}
			}
		}
	}
	
	@Override
	public void draw(Graphics2D g, CoordContext ctx, AffineTransform m, int side) {
		int pglt, pggt;
		// Runs from one step below to one above the range, so partial steps at both ends still get
		// minor ticks.
		pglt = (int)Math.min(xmin/pas, xmax/pas) - 1;
		pggt = (int)Math.max(xmin/pas, xmax/pas) + 1;

		g.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
		// Re-read after the scale font is set, so these label sizes may differ from those behind
		// stringW.
		fm = g.getFontMetrics();

		GeneralPath path = new GeneralPath();
		path.moveTo(0,0);

		float xFin = (float)(pas*sx);
		float dy, base;
		// Same rule as the sections context: outward ticks of a sixth of the margin.
		if(side > 0)	{
			dy = -(float)h / 6;
			base = dy * 2;
		}
		else	{
			dy = (float)h / 6;
			base = (float)(h-1.0);
		}

		// Start
		float nStart = (float)(0-tx)/xFin;
		// Value at pixel 0 recovered from tx, equal to xmin up to float rounding.
		String s = fmt.format(nStart*pas);
		g.drawString(s, (float)(0), base);
		path.lineTo(0,0);	
		path.lineTo(0,2*dy);	
		path.moveTo(0,0);	

		// End
		float nEnd = (float)(w-tx)/xFin;
		String sEnd = fmt.format(nEnd*pas);
		int xEnd = (int)(w - fm.stringWidth(sEnd));
		// The end label ends at w and is drawn only when it clears the start label's width.
		if(xEnd > fm.stringWidth(s)) 	g.drawString(sEnd, xEnd, base);
		path.lineTo(w,0);	
		path.lineTo(w,2*dy);	
		path.moveTo(w,0);	

		// center
		for (int i = pglt; i <= pggt; i++) {
			float x = (float)(i*xFin+tx);
			// Tall ticks and labels only fall strictly inside, stopping one end-label width short
			// of w.
			if(x >0 && x <w-fm.stringWidth(sEnd))		{	
				path.lineTo(x,0);	
				path.lineTo(x,2*dy);	
				path.moveTo(x,0);	

				String ss;
				double ns = i*pas;
				ss = fmt.format(ns);
				int nx = (int) (x - fm.stringWidth(ss));
				// th1 drops a label within one label width of the start; th2 drops one reaching
				// within a label width of the end label, except at the first index.
				boolean th1 = 0 > nx - fm.stringWidth(ss);
				boolean th2 = (i > pglt)? xEnd < nx + fm.stringWidth(ss) : false;	// Test only when not in pglt (the left unit written before) 
				if(!th1 && !th2) 	{
					g.drawString(ss, nx, base);
				}
			}

			for (int p = 0 ; p<nbunits ; p++) {
				// Minor ticks fill the step after index i at half height, ends included.
				x = x+xFin/nbunits;
				if (x >= 0 && x <= w)		{
					path.lineTo(x,0);	
					path.lineTo(x,dy);	
					path.moveTo(x,0);	
				}
			}
		}

		path.lineTo((float)w,0);	
		g.draw(path);
	}
}
