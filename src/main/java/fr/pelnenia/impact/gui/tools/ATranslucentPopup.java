/*
 * Paints a half-transparent black backdrop with white lines along its top and bottom edges beneath
 * its children, and centres itself on the application frame. The backdrop is cached as an image
 * the size of the current bounds and dropped on each setBounds, so the next paint rebuilds it at
 * the new size.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

public abstract class ATranslucentPopup extends AModelImpactPopup {

    /**
     * Public static and shared by every instance; alpha 0.5 lets half of what lies behind show
     * through.
     */
    public static Color translucentBlackColor = new Color(0f, 0f, 0f, .5f);

    public static Color titleColor = UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1;

    private BufferedImage backgroundImage;

    /**
     * Passes false for autoResized, so repositioning never hides the popup.
     */
    public ATranslucentPopup(int height) {
        super(height, false);
    }

    public void initComponents() {
        setOpaque(false);
    }

    public void updateSize() {
        setFixedWidth(getFrameImpact().getFrameSize().width);
        super.resizePreferredParameters();
    }

    @Override
    public void paint(Graphics g) {
        // Paint the background
        g.drawImage(getBackgroundImage(), 0, 0, null);
        super.paint(g);
    }

    private BufferedImage getBackgroundImage() {
        if(backgroundImage == null) {
            backgroundImage = createBackgroundImage();
        }
        return backgroundImage;
    }

    /**
     * Needs a positive width and height, since BufferedImage rejects zero sizes; the bottom line
     * sits one row up to stay inside the image.
     */
    public BufferedImage createBackgroundImage() {
        BufferedImage bi = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D biContext = bi.createGraphics();
        biContext.setColor(translucentBlackColor);
        biContext.fillRect(0, 0, bi.getWidth(), bi.getHeight());

        biContext.setColor(Color.WHITE);
        biContext.drawLine(0, 0, bi.getWidth(), 0);
        biContext.drawLine(0, bi.getHeight() - 1, bi.getWidth(), bi.getHeight() - 1);
        biContext.dispose();
        return bi;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        backgroundImage = null; //clear the background image to be recalculated
    }

    @Override
    public Point getCenterPopup() {
        return new Point(GekkoUtil.getFrame().getFrameSize().width / 2, GekkoUtil.getFrame().getFrameSize().height / 2);
    }
}
