package fr.pelnenia.impact.core.imaging;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Paints the gradients of EnumGradientType.
 */
public class ImpactGradientImageFactory {

    private ImpactGradientImageFactory() {
    }

    /**
     * Fills the rectangle with the gradient, from its top colour at the top edge to its bottom
     * colour at the bottom edge. NONE leaves the rectangle as it is.
     */
    public static void drawGradient(EnumGradientType type, Graphics g, int x, int y, int width, int height) {
        // Zero or negative sizes paint nothing, and so does a null type.
        if (type == null || type == EnumGradientType.NONE || width <= 0 || height <= 0) {
            return;
        }
        // Painting uses a copy of the graphics, so the caller's paint is left unchanged; the copy
        // is disposed even if filling throws.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            // Both points share x, so the gradient is vertical and every row has one colour.
            g2d.setPaint(new GradientPaint(x, y, type.getTop(), x, y + height, type.getBottom()));
            g2d.fillRect(x, y, width, height);
        } finally {
            g2d.dispose();
        }
    }
}
