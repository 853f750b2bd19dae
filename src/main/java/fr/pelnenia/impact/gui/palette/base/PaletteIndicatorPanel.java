package fr.pelnenia.impact.gui.palette.base;

import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel that show min max values for a color map represented with palette (UiViewPalette).
 */
@SuppressWarnings("serial")
public class PaletteIndicatorPanel extends JPanel
{
    private final Font indicatorFont = new Font("Arial",Font.PLAIN,12);
    private boolean antiSym;
    private double min;
    private double max;
    private IUnitFormatter formatter;
    
    public void setFormatter(IUnitFormatter formatter)
    {
        this.formatter = formatter;
    }
    
    public IUnitFormatter getFormatter()
    {
        return formatter;
    }
    
    /**
     * @param antiSym the antiSym to set
     */
    public void setAntiSym(boolean antiSym)
    {
        this.antiSym = antiSym;
    }

    /**
     * @return the antiSym
     */
    public boolean isAntiSym()
    {
        return antiSym;
    }

    /**
     * @param min the min to set
     */
    public void setMin(double min)
    {
        this.min = min;
    }

    /**
     * @return the min
     */
    public double getMin()
    {
        return min;
    }

    /**
     * @param max the max to set
     */
    public void setMax(double max)
    {
        this.max = max;
    }

    /**
     * @return the max
     */
    public double getMax()
    {
        return max;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        // Without a formatter no labels can be built, so no labels are drawn.
        if (getFormatter()==null)
            return;
            
        g.setColor(Color.BLACK);    
        g.setFont(indicatorFont);
        int pnlWidth = getWidth();
        int x = 0;
        // The text baseline sits 5 pixels above the bottom edge.
        int y = getHeight()-5;
        int sWidth = 0;
        
        // In anti-symmetric mode the palette spans -1..1 over the panel width, so the negated max
        // is also drawn at its mirrored position; e.g. max 0.5 on 200 px gives x = 0.5*100 - w/2.
        if (this.antiSym)
        {
            String maxString = getFormatter().formatWithUnit(-getMax());
            sWidth = g.getFontMetrics().stringWidth(maxString);
            // pnlWidth/2 is integer division, so an odd width loses its half pixel.
            x = (int) ((1-getMax())*(pnlWidth/2))- sWidth/2;
            // Keeps the left label from starting off the panel.
            if (x<0)
                x=0;
            g.drawString(maxString,x,y);
        }
            
        String minString = getFormatter().formatWithUnit(getMin());
        sWidth = g.getFontMetrics().stringWidth(minString);
        if (this.antiSym)
            x = (int) ((1+getMin())*(pnlWidth/2)) - sWidth/2;
        else
        {
            // Outside anti-symmetric mode min is a fraction 0..1 of the width; e.g. 0.25 on 200 px
            // centres at 50, then clamps at the left edge.
            x = (int) (getMin()*pnlWidth) - sWidth/2;
            if (x<0)
                x=0;
        }
        g.drawString(minString,x,y);
        
        String maxString = getFormatter().formatWithUnit(getMax());
        sWidth = g.getFontMetrics().stringWidth(maxString);
        if (this.antiSym)
            x = (int) ((1+getMax())*(pnlWidth/2)) - sWidth/2;
        else
            x = (int) (getMax()*pnlWidth) - sWidth/2;
        // Clamps the max label so its right edge stays inside the panel; this applies in both
        // modes.
        if (x>pnlWidth-sWidth)
            x=pnlWidth-sWidth;
        g.drawString(maxString,x,y);
        // Disposes of the Graphics object that was passed in, so nothing may draw with g after
        // this method.
        g.dispose();
    }
}
