/*
 * Paints a translucent grey strip showing the bar's name and a white top line, and hosts a
 * right-aligned content panel that holds the service buttons. The background is drawn once into a
 * cached image and only repainted from it; setName and setBounds drop the cache so the next paint
 * rebuilds it with the current name and width. While a transition effect is installed, its
 * paintEffects gets the first chance to draw both in paint and paintComponent, and normal painting
 * runs only when it returns false. launchTransition installs the effect and transitionEnded
 * removes it, restoring ordinary painting.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.effect.ITransitionEffect;
import fr.pelnenia.impact.core.effect.ITransitionEffectSupport;
import fr.pelnenia.impact.core.swing.button.GlassyButton;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class ImpactToolBar extends JComponent implements ITransitionEffectSupport {

    public static final int toolBarElementHeight = 32;
    /**
     * Non-null only between launchTransition and transitionEnded; while set it may take over
     * painting.
     */
    private ITransitionEffect transitionEffect = null;
    /**
     * Sized to the current width by the preferred height; null means it is rebuilt at the next
     * paint, and it stays null while either size is zero.
     */
    private BufferedImage backgroundImage = null;

    /** the name of the tool bar **/
    private String toolBarName = "No Name";
    /**
     * Null until setContentPanel gives a panel; addButtonService needs it set.
     */
    private JPanel contentPanel;

    public ImpactToolBar() {
        // Zero gaps and right alignment push the content panel against the right edge.
        this.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    }

    @Override
    public Runnable getIntermediateCommand() {
        // Returns null, so this bar gives the transition no intermediate command.
        return null;
    }

    @Override
    public void paintComponent(Graphics g) {
        // The background is drawn only when the bar sits in the palette layer; on any other layer,
        // including the default layer, nothing is painted here.
        if (JLayeredPane.getLayer(this) == JLayeredPane.PALETTE_LAYER.intValue()) {
            if (transitionEffect == null || !transitionEffect.paintEffects(g)) {
                if (backgroundImage == null) {
                    initBackgroundImage();
                }
                // Checked again because initBackgroundImage leaves the image null when the width
                // or preferred height is zero.
                if (backgroundImage != null) {
                    g.drawImage(backgroundImage, 0, 0, null);
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        // When an effect paints, super.paint is skipped, so neither paintComponent nor the
        // children are drawn for that pass.
        if (transitionEffect == null || !transitionEffect.paintEffects(g)) {
            super.paint(g);
        }
    }

    @Override
    public void setName(String name) {
        // The name is kept in toolBarName without calling super.setName, so getName keeps
        // returning the component's own name.
        this.toolBarName = name;
        this.backgroundImage = null;
        this.repaint();
    }

    /**
     * Return the JPanel where components are displayed
     * @return JPanel The JPanel with components
     */
    public JPanel getContentPanel() {
        return this.contentPanel;
    }


    public void addButtonService(GlassyButton button) {
        // revalidate makes the content panel lay out the new button.
        this.contentPanel.add(button);
        this.contentPanel.revalidate();
    }

    public void removeAllServices() {
        if (this.contentPanel != null) {
            this.contentPanel.removeAll();
            this.contentPanel.revalidate();
        }
    }

    public void removeService(int index) {
        if (this.contentPanel != null) {
            // The index follows the content panel's child order; an out-of-range index throws from
            // Container.remove.
            this.contentPanel.remove(index);
            this.contentPanel.revalidate();
        }
    }

    /**
     * Update the tool bar panel
     * @param panel The new panel to display
     */
    public void setContentPanel(JPanel panel) {
        if (this.contentPanel != null) {
            this.remove(this.contentPanel);
        }

        this.contentPanel = null;

        if (panel != null) {
            this.contentPanel = panel;

            // The caller's layout is replaced by a right-aligned flow with 2-pixel gaps.
            this.contentPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
            this.add(this.contentPanel);
        }

        this.revalidate();
    }

    private void initBackgroundImage() {
        // A BufferedImage cannot have a zero or negative size, so painting is skipped until the
        // bar has a width and a preferred height.
        if (getWidth() <= 0 || getPreferredSize().height <= 0) {
            return;
        }
        backgroundImage = new BufferedImage(getWidth(), getPreferredSize().height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = backgroundImage.createGraphics();
        // Alpha 150 of 255 lets what lies beneath show through.
        g2d.setPaint(new Color(128, 128, 128, 150));
        g2d.fillRect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());

        if (!this.toolBarName.isEmpty()) {
            Font font = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_PARAMETRE_BIG);
            g2d.setFont(font);

            // Both end points share one x, so the gradient is vertical: from the baseline up by
            // one font size, light grey at 20% to white at 80%. For example, with height 32 and
            // font size 16, it runs from y=24 up to y=8.
            g2d.setPaint(new LinearGradientPaint(2 + g2d.getFontMetrics().stringWidth(this.toolBarName) / 2,
                                                 font.getSize() + (backgroundImage.getHeight() - font.getSize()) / 2,
                                                 2 + g2d.getFontMetrics().stringWidth(this.toolBarName) / 2,
                                                 font.getSize() + (backgroundImage.getHeight() - font.getSize()) / 2 - font.getSize(),
                                                 new float[] {0.2f, 0.8f}, new Color[] {Color.LIGHT_GRAY, Color.WHITE}));

            // The baseline is the font size plus half the spare height, so a 16-point name in a
            // 32-pixel bar is drawn at y=24, 2 pixels from the left.
            g2d.drawString(this.toolBarName, 2, font.getSize() + (backgroundImage.getHeight() - font.getSize()) / 2);
        }

        g2d.setPaint(Color.WHITE);
        g2d.setStroke(new BasicStroke(2));
        // The 2-pixel stroke is centred on y=0, so about one pixel of it lands inside the image.
        g2d.drawLine(0, 0, backgroundImage.getWidth(), 0);
        g2d.dispose();
    }

    @Override
    public Area getScreenshotClippingArea() {
        return null;
    }

    @Override
    public JComponent getComponentTransiting() {
        return this;
    }

    @Override
    public void launchTransition(ITransitionEffect transitionEffect, Runnable... additionnalRunnable) {
        // A null effect, or one that is still busy, is ignored and the current effect is kept.
        if (transitionEffect != null && !transitionEffect.isTransitionBusy()) {
            this.transitionEffect = transitionEffect;
            this.transitionEffect.beginEffect(this, additionnalRunnable);
        }
    }
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Any size change invalidates the cached background.
        this.backgroundImage = null;
    }

    @Override
    public void transitionEnded() {
        this.transitionEffect = null;
    }
}
