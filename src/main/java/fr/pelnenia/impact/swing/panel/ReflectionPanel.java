/*
 * Paints its children normally and adds a fading mirror image of the bottom of its content beneath
 * them. The mirror strip is rendered into a cached image on the first paint. A container listener
 * drops that cache whenever a child is added, so the next paint rebuilds it.
 */
package fr.pelnenia.impact.swing.panel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ReflectionPanel extends JPanel
{
    private BufferedImage reflectionImage;

    /**
     * Strip height as a fraction of the panel height; for example, a 200-pixel panel gets a
     * 40-pixel strip.
     */
    private final float reflectionHeight = 0.2f;

    public ReflectionPanel()
    {
        addContainerListener(new ComponentWatcher());
    }

    private void initReflectionImage()
    {
        reflectionImage = new BufferedImage(getWidth(), (int)(getHeight() * reflectionHeight), BufferedImage.TYPE_INT_ARGB);
        Graphics2D reflectionGraphics = reflectionImage.createGraphics();

        // White alpha fades from 100 to 0 over the top half of the strip. Past that point
        // GradientPaint keeps the end colour, so the lower half stays fully transparent.
        GradientPaint gradient = new GradientPaint(0, 0, new Color(255, 255, 255, 100), 0, reflectionImage.getHeight() / 2, new Color(255, 255, 255, 0));

        Graphics2D componentGraphics = (Graphics2D)reflectionGraphics.create();
        // Flips vertically so the bottom edge of the panel's content area is drawn at the top of the strip.
        componentGraphics.scale(1, -1);
        componentGraphics.translate(0, -(getHeight() - getInsets().bottom));
        super.paint(componentGraphics);
        componentGraphics.dispose();

        reflectionGraphics.setPaint(gradient);
        // DstIn keeps the mirrored pixels but scales their alpha by the gradient's alpha, which
        // produces the fade.
        reflectionGraphics.setComposite(AlphaComposite.DstIn);
        reflectionGraphics.fillRect(0, 0, reflectionImage.getWidth(), reflectionImage.getHeight());

        reflectionGraphics.dispose();

        // A bottom border as tall as the strip keeps children laid out above the area where the
        // reflection is drawn.
        setBorder(new EmptyBorder(0, 0, reflectionImage.getHeight(), 0));
    }

    @Override
    public void paint(Graphics g)
    {
        if(reflectionImage == null)
        {
            initReflectionImage();
        }

        // Clipping keeps normal painting out of the strip, so it cannot overlap the reflection
        // drawn next.
        g.setClip(0, 0, getWidth(), getHeight() - reflectionImage.getHeight());
        super.paint(g);

        g.setClip(null);
        g.drawImage(reflectionImage, 0, getHeight() - reflectionImage.getHeight(), null);
    }

    private class ComponentWatcher extends ContainerAdapter
    {
        @Override
        public void componentAdded(ContainerEvent e)
        {
            reflectionImage = null;
            repaint();
        }
    }
}
