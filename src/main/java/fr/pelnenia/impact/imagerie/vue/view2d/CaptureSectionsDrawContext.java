/*
 * Draws ticks and labels for a scale whose unit is split into sections, in a frame where x runs
 * from 0 to drawingSize along the baseline y = 0. draw sets tick length and label baseline from
 * the sign of m, then takes the linear or regular path. Both place each section boundary by its
 * raw value, fill every gap with round-valued major and minor ticks, skip labels that would crowd
 * a neighbour, and stroke all ticks as one path.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.IDrawContext;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.text.Format;
import java.text.NumberFormat;

public class CaptureSectionsDrawContext implements IDrawContext {
	
	private final FontMetrics fm;
	private final double min;
	private final double max;
	private final double drawingSize;
	private final double drawingMargin;
	private final NumberFormat fmt=NumberFormat.getInstance();
	private final ISectionsUnit unit;
	private final boolean isDirect;
	/**
	 * Set by draw before either drawing method runs; both methods read them through the getters.
	 */
	private float dy;
	private float base;
	
	public CaptureSectionsDrawContext(ISectionsUnit unit, FontMetrics fm, double min, double max, double drawingSize,double drawingMargin,boolean isDirect) {
		this.fm=fm;
		this.min=min;
		this.max=max;
		this.drawingSize=drawingSize;
		this.drawingMargin=drawingMargin;
		this.unit=unit;
		this.isDirect=isDirect;
		fmt.setMinimumFractionDigits(1);
		fmt.setMaximumFractionDigits(1);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(Graphics2D g, CoordContext context,AffineTransform transform,int m) {
		
		g.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
		
		// Positive m (vertical scales) gives negative offsets. Example: drawingMargin 20 gives dy
		// ≈ 3.33 and base 19 for m ≤ 0, or dy ≈ -3.33 and base ≈ -6.67 for m > 0; major ticks are
		// 2*dy long, minor ones dy.
		if(m>0) {
			dy=-(float)drawingMargin/6;
			base=2*dy;
		} else {
			dy=(float)drawingMargin/6;
			base=(float)(drawingMargin-1);
		}
		
		if(unit.isSectionLinear()) {
			drawLinearSectionsScale(g);
		} else {		
			drawRegularSectionsScale(g);
		}
		
	}
	
	private void drawLinearSectionsScale(Graphics2D g) {
		// Reversed when not direct so index 0 lands at x = 0; an empty result draws nothing.
		double[] sections=isDirect()?unit.getRawSections(getMin(),getMax()):reverse(unit.getRawSections(getMin(),getMax()));
		if(sections.length==0) {
			return;
		}
		
		Graphics2D mg=(Graphics2D) g.create();
		GeneralPath path=new GeneralPath();
		
		// Each tick is added as lineTo(pos, 0) to extend the baseline, lineTo(pos, h) for the
		// mark, then moveTo(pos, 0) to return without drawing.
		path.moveTo(0, 0);
		
		// label of the previous section, used to avoid overlapping labels
		String s;
		s=getFormat().format(unit.getDisplayed(sections[0]));
		double prevpos=0;
		mg.drawString(s, 0f, getBase());
		path.lineTo(prevpos, 0);
		
		path.lineTo(prevpos, 2*getDy());
		path.moveTo(prevpos,0);
		
		// The last label is centered on drawingSize and drawn only if its left edge, less one more
		// label width, is still beyond the first label's width.
		String last=getFormat().format(unit.getDisplayed(sections[sections.length-1]));				
		double pos=getDrawingSize();
		int po=(int)(pos-getFontMetrics().stringWidth(last)/2);
		if(po-getFontMetrics().stringWidth(last)>getFontMetrics().stringWidth(s)) {
			mg.drawString(last, po, getBase());
		}				
		path.lineTo(pos, 0);
		
		path.lineTo(pos, 2*getDy());
		path.moveTo(pos,0);		
		
		for(int i=1;i<sections.length;i++) {							
			double val=unit.getDisplayed(sections[i]);
			String label=getFormat().format(val);
			// Placement by raw value: sections 0, 10 and 30 with drawingSize 300 sit at 0, 100 and
			// 300.
			pos=getDrawingSize()*((sections[i]-sections[0])/(sections[sections.length-1]-sections[0]));
			
			po=(int)(pos-getFontMetrics().stringWidth(label)/2);
			
			int oldpo=po;
			oldpo-=getFontMetrics().stringWidth(label);
			
			// The final boundary was drawn before the loop, so only interior ones get a tick here;
			// the final gap is still subdivided below.
			if(i<sections.length-1) {
				
				if(oldpo>getFontMetrics().stringWidth(s)) {
					mg.drawString(label, po, getBase());
				}
				path.lineTo(pos, 0);
				path.lineTo(pos, 2*getDy());
				path.moveTo(pos,0);

			}
			
			
			// dd becomes the displayed-value span two of the wider labels need at this gap's pixel
			// density, floored at a fifth of the gap's span so a gap gets no more than about five
			// major steps.
			double dd=pos-prevpos;
			double deltaval=unit.getDisplayed(sections[i-1]);
			dd=Math.abs(2*Math.max(getFontMetrics().stringWidth(getFormat().format(deltaval)),getFontMetrics().stringWidth(getFormat().format(val))
					)*(val-deltaval)/dd);
			
			double x=(val-deltaval)/5;
			if(dd<x) {dd=x;}
			
			// round tick step (power of ten, or a fraction of it) above the label spacing
			double avg=(1);
			// These loops leave avg as the power of ten with avg/10 <= dd <= avg; the checks below
			// keep the first of avg/5, avg/4, avg/2 still above dd. Example: dd = 3.2 gives avg
			// 10, then 5 with iter 5, so minor ticks every 1.
			while(avg<dd) {avg*=10;}
			while(avg/10>dd) {avg/=10;}
			int iter;
			if(avg/5>dd) {
				avg/=5;
				iter=2;
			} else if(avg/4>dd) {
				avg/=4;
				iter=5;
			} else if(avg/2>dd) {
				avg/=2;
				iter=5;
			} else {
				iter=10;
			}
			
			// j covers every multiple of avg between the two displayed values, padded by one on
			// each side against truncation.
			int min=(int) Math.min(deltaval/avg, val/avg)-1;
			int max=(int)Math.max(deltaval/avg, val/avg)+1;
			
			// scale is pixels per displayed unit in this gap and roundm is where value 0 would
			// fall, so pos2 is the pixel of j*avg.
			double scale=(pos-prevpos)/(val-deltaval);
			double interval=avg*scale;
			double roundm=-deltaval*scale+prevpos;
			
			for(int j=min;j<=max;j++) {
				double pos2=j*interval+roundm;
				
				// Only strictly interior positions are marked; a centered label is skipped when
				// within one label width of the previous boundary (preskip) or of the next
				// boundary's label (postskip).
				if(pos2>prevpos && pos2<pos) {
					path.lineTo(pos2, 0);
					path.lineTo(pos2, 2*getDy());
					path.moveTo(pos2,0);
					String s2=getFormat().format(j*avg);

					int oldpos2=(int)(pos2-getFontMetrics().stringWidth(s2)/2);
					boolean preskip=prevpos>oldpos2-getFontMetrics().stringWidth(s2);
					boolean postskip=j>min && oldpo<oldpos2+getFontMetrics().stringWidth(s2);
					if(!preskip && !postskip) {
						mg.drawString(s2, oldpos2, getBase());
					}
				}
				
				// Minor ticks step from this major position up to the next one; positions outside
				// the gap are dropped.
				for(int k=0;k<iter;k++) {					
					pos2+=interval/iter;						
					
					if(pos2>prevpos && pos2<pos) {
						path.lineTo(pos2, 0);
						path.lineTo(pos2, getDy());
						path.moveTo(pos2,0);
					}
				}
			}
			
			prevpos=pos;
			s=label;
		}
		
		path.lineTo(getDrawingSize(), 0);
		mg.draw(path);
		mg.dispose();
	}
	
	/**
	 * Same layout as drawLinearSectionsScale, except that gaps are subdivided in raw section
	 * values, each round raw value goes through getDisplayed for its label, and labels end at
	 * their tick instead of being centered.
	 */
	private void drawRegularSectionsScale(Graphics2D g) {
		double[] sections=isDirect()?unit.getRawSections(getMin(),getMax()):reverse(unit.getRawSections(getMin(),getMax()));
		if(sections.length==0) {
			return;
		}
		
		Graphics2D mg=(Graphics2D) g.create();
		GeneralPath path=new GeneralPath();
		
		path.moveTo(0, 0);
		
		// label of the previous section, used to avoid overlapping labels
		String s;
		s=getFormat().format(unit.getDisplayed(sections[0]));
		double prevpos=0;
		mg.drawString(s, 0f, getBase());
		path.lineTo(prevpos, 0);
		
		path.lineTo(prevpos, 2*getDy());
		path.moveTo(prevpos,0);
		
		String last=getFormat().format(unit.getDisplayed(sections[sections.length-1]));				
		double pos=getDrawingSize();
		int po=(int)(pos-getFontMetrics().stringWidth(last));
		if(po-getFontMetrics().stringWidth(last)>getFontMetrics().stringWidth(s)) {
			mg.drawString(last, po, getBase());
		}				
		path.lineTo(pos, 0);
		
		path.lineTo(pos, 2*getDy());
		path.moveTo(pos,0);		
		
		for(int i=1;i<sections.length;i++) {							
			double val=unit.getDisplayed(sections[i]);
			String label=getFormat().format(val);
			pos=getDrawingSize()*((sections[i]-sections[0])/(sections[sections.length-1]-sections[0]));
			
			po=(int)(pos-getFontMetrics().stringWidth(label));
			
			int oldpo=po;
			oldpo-=getFontMetrics().stringWidth(label);
			
			if(i<sections.length-1) {
				
				if(oldpo>getFontMetrics().stringWidth(s)) {
					mg.drawString(label, po, getBase());
				}
				path.lineTo(pos, 0);
				path.lineTo(pos, 2*getDy());
				path.moveTo(pos,0);

			}
			
			
			double dd=pos-prevpos;
			double deltaval=unit.getDisplayed(sections[i-1]);
			// Raw values drive the step here, so tick values are multiples of avg in raw units.
			double deltasec=sections[i-1];
			double val2=sections[i];
			dd=Math.abs(2*Math.max(getFontMetrics().stringWidth(getFormat().format(deltaval)),getFontMetrics().stringWidth(getFormat().format(val))
					)*(val2-deltasec)/dd);
			
			double x=(val2-deltasec)/5;
			if(dd<x) {dd=x;}
			
			// round tick step (power of ten, or a fraction of it) above the label spacing
			double avg=(1);
			while(avg<dd) {avg*=10;}
			while(avg/10>dd) {avg/=10;}
			int iter;
			if(avg/5>dd) {
				avg/=5;
				iter=2;
			} else if(avg/4>dd) {
				avg/=4;
				iter=5;
			} else if(avg/2>dd) {
				avg/=2;
				iter=5;
			} else {
				iter=10;
			}
			
			int min=(int) Math.min(deltasec/avg, val2/avg)-1;
			int max=(int)Math.max(deltasec/avg, val2/avg)+1;
			
			double scale=(pos-prevpos)/(val2-deltasec);
			double interval=avg*scale;
			double roundm=-deltasec*scale+prevpos;
			
			for(int j=min;j<=max;j++) {
				double pos2=j*interval+roundm;
				
				if(pos2>prevpos && pos2<pos) {
					path.lineTo(pos2, 0);
					path.lineTo(pos2, 2*getDy());
					path.moveTo(pos2,0);
					String s2=getFormat().format(unit.getDisplayed(j*avg));

					int oldpos2=(int)(pos2-getFontMetrics().stringWidth(s2));
					boolean preskip=prevpos>oldpos2-getFontMetrics().stringWidth(s2);
					boolean postskip=j>min && oldpo<oldpos2+getFontMetrics().stringWidth(s2);
					if(!preskip && !postskip) {
						mg.drawString(s2, oldpos2, getBase());
					}
				}
				
				for(int k=0;k<iter;k++) {					
					pos2+=interval/iter;						
					
					if(pos2>prevpos && pos2<pos) {
						path.lineTo(pos2, 0);
						path.lineTo(pos2, getDy());
						path.moveTo(pos2,0);
					}
				}
			}
			
			prevpos=pos;
			s=label;
		}
		
		path.lineTo(getDrawingSize(), 0);
		mg.draw(path);
		mg.dispose();
	}
	
	
	
	/**
	 * @return the dy
	 */
	public float getDy() {
		return dy;
	}


	/**
	 * @return the base
	 */
	public float getBase() {
		return base;
	}


	/**
	 * @return the min
	 */
	public double getMin() {
		return min;
	}

	/**
	 * @return the max
	 */
	public double getMax() {
		return max;
	}

	/**
	 * @return the isDirect
	 */
	public boolean isDirect() {
		return isDirect;
	}

	/**
	 * @return the fmt
	 */
	public Format getFormat() {
		return fmt;
	}

	/**
	 * @return the fm
	 */
	public FontMetrics getFontMetrics() {
		return fm;
	}

	/**
	 * @return the drawingSize
	 */
	public double getDrawingSize() {
		return drawingSize;
	}


	/**
	 * Builds a new reversed array; the input is left unchanged.
	 */
	private double[] reverse(double[] sections) {
		double[] ret = new double[sections.length];
		for(int i=0;i<ret.length;i++) {
			ret[ret.length-i-1]=sections[i];
		}
		return ret;
	}

}
