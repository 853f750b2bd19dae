package fr.pelnenia.impact.core.utils.imaging;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Band that slides a message across itself, from its right edge to its left, once; it hides
 * itself when the message has left it. A new text starts the slide again.
 */
public class MessageDisplay extends JComponent {

    private static final int STEP_DELAY_MS = 20;
    private static final int STEP_PIXELS = 3;

    private String text;
    private final Color background;
    private final Font font;
    private final Timer timer;
    private int textX;

    /**
     * @param text       first message
     * @param background colour of the band, the theme's view background when null
     * @param font       font of the message, the theme's instruction font when null
     */
    public MessageDisplay(String text, Color background, Font font) {
        // The first text is not slid: it is drawn from x 0, and the timer only starts in setText.
        this.text = text;
        this.background = background != null ? background : UiColorFactory.General.View.BACKGROUND;
        this.font = font != null ? font : FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_INSTRUCTIONS);
        // 3 px every 20 ms moves the text 150 px per second.
        this.timer = new Timer(STEP_DELAY_MS, e -> step());
        setOpaque(true);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Starts at the right edge; before layout the width is 0 and the text starts at the left.
        textX = getWidth();
        setVisible(true);
        // restart drops a slide in progress, so the new text replaces the old one at once.
        timer.restart();
        repaint();
    }

    private void step() {
        textX -= STEP_PIXELS;
        FontMetrics fm = getFontMetrics(font);
        // Hides once the whole text has passed the left edge: a 120 px text stops when x drops
        // below -120. Null counts as zero width.
        if (textX + fm.stringWidth(text == null ? "" : text) < 0) {
            timer.stop();
            setVisible(false);
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy so the hint, font and colour do not leak to later painting; the finally
        // releases it.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setColor(background);
            g2d.fillRect(0, 0, getWidth(), getHeight());
            if (text != null && !text.isEmpty()) {
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2d.setFont(font);
                g2d.setColor(UiColorFactory.IMPACT_WHITE);
                FontMetrics fm = g2d.getFontMetrics();
                // Centres the line box vertically; the baseline sits one ascent below its top.
                int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
                g2d.drawString(text, textX, y);
            }
        } finally {
            g2d.dispose();
        }
    }
}
