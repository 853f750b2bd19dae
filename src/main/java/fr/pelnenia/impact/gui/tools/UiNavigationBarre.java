/*
 * A layered pane that places buttons in one row, each overlapping the previous one by overlap
 * pixels, and groups them in a ButtonGroup so at most one is selected. When opaque, it paints its
 * background from a cached translucent image filled with the drawable's clip paint. The image is
 * rebuilt after a size change or a reset. setGradientColor swaps that paint, and updatePositions
 * reflows the buttons after the overlap or their sizes change.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2BordersAdapter;
import fr.pelnenia.impact.core.swing.button.shape.IResetable;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLayeredPane;

public class UiNavigationBarre extends JLayeredPane implements IResetable
{

    /**
     * Size used for the cached image; a different current size drops the cache.
     */
    private Dimension oldSize;

    private BufferedImage cacheImage;

    private ButtonGroup buttonGroup;

    private int overlap = 26;

    /**
     * x position at which the next added button is placed.
     */
    private int currentPos = 0;

    private DrawCache2Borders drawable;

    /**
     * @return the overlap
     */
    public int getOverlap()
    {
        return overlap;
    }
    
    /**
     * @param overlap the overlap to set
     */
    public void setOverlap(int overlap)
    {
        // Existing buttons do not move until updatePositions is called.
        this.overlap = overlap;
    }
    
    
    /** Constructor */
    public UiNavigationBarre()
    {
        this.initComponents();
    }

    @Override
    public void paintComponent(Graphics g)
    {
        if(isOpaque())
        {
            // On the first paint oldSize is null, so the comparison fails and the cache is built
            // at the current size.
            if(!getSize().equals(oldSize))
            {
                cacheImage = null;
                oldSize = getSize();
            }
            if(cacheImage == null)
            {
                this.cacheImage = this.getGraphicsConfiguration().createCompatibleImage(this.oldSize.width, this.oldSize.height, Transparency.TRANSLUCENT);
                Graphics2D g2d = cacheImage.createGraphics();
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

                g2d.setPaint(drawable.getClipColor());
                // The whole image is filled with the clip paint; by default this is a vertical
                // gradient between the two navigation colours.
                g2d.fillRect(0, 0, this.getWidth(), this.getHeight());

                g2d.dispose();
            }

            // A fully transparent background colour lets the image's translucent pixels show what
            // lies underneath.
            g.drawImage(this.cacheImage, 0, 0, new Color(0, 0, 0, 0), null);
        }
        else
        {
            super.paintComponent(g);
        }
    }

    public void setGradientColor(final Paint paint)
    {
        // The check compares references, so a new but equal Paint object still replaces the
        // drawable and resets the cache.
        if(drawable == null || drawable.getClipColor() != paint)
        {
            this.drawable = new DrawCache2BordersAdapter(this)
            {
                public Paint createClipColor()
                {
                    return paint;
                }
            };
            reset();
        }
    }

    private void initComponents()
    {
        setOpaque(true);
        setLayout(null);
        drawable = new DrawCache2BordersAdapter(this)
        {
            public Paint createClipColor()
            {
                // The gradient spans the pane's height at the moment the paint is created.
                return new GradientPaint(0f, 0f, UiColorFactory.PAINT1_NAVIGATION_PANEL, 
                                          0f, getHeight(), UiColorFactory.PAINT2_NAVIGATION_PANEL);
            }
        };
        buttonGroup = new ButtonGroup();
    }

    @Override
    public Component add(Component comp)
    {
        int x = currentPos;
        comp.setBounds(new Rectangle(x, 0, comp.getPreferredSize().width, comp.getPreferredSize().height));
        // The layer is DEFAULT_LAYER plus 10 minus the count before adding: the first button gets
        // +10, the second +9, and so on, so earlier buttons are drawn above later ones where they
        // overlap.
        super.add(comp, new Integer(JLayeredPane.DEFAULT_LAYER.intValue() + 10 - getComponentCount()));
        
        // Only AbstractButton components can be added; anything else fails this cast after it has
        // already been placed in the pane.
        buttonGroup.add((AbstractButton) comp);
        
        // Example: with a 120-pixel-wide button and overlap 26, the next button starts 94 pixels
        // further right.
        currentPos += comp.getPreferredSize().width - overlap;
        return comp;
    }
    
    public void updatePositions()
    {
        currentPos = 0;
        // Walks the buttons in group order and recomputes each x with the current overlap; their
        // layers are left unchanged.
        for (Enumeration<AbstractButton> buttons = buttonGroup.getElements(); buttons.hasMoreElements();) 
        {
            AbstractButton button = buttons.nextElement();
            button.setBounds(new Rectangle(currentPos, 0, button.getPreferredSize().width, button.getPreferredSize().height));
            currentPos += button.getPreferredSize().width - overlap;
        }
    }

    @Override
    public void reset()
    {
        // Dropping both caches makes the next paint rebuild the background with the current paint.
        this.cacheImage = null;
        drawable.reset();
        repaint();
    }
}
