package fr.pelnenia.impact.presenter.tools.navigation.homeicon;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Draws the system icon shown beside the batteries: a screen on its stand. The geometry is
 * recomputed from the current size on every paint.
 */
public class SystemIconPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Margin in pixels between the component edge and the icon, on each side.
	 */
	public static final int BORDER_EXT = 3;

	/**
	 * Height ratio of the stand relative to the drawable height; the screen gets the rest.
	 */
	public static final double RATIO_STAND_HEIGHT = 0.25;

	public Color exteriorColor = Color.WHITE;
	public Color interiorColor = UiColorFactory.PAINT1_PANEL;

	public SystemIconPanel() {
		super();
		setOpaque(false);
		setPreferredSize(new Dimension(24, 20));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A copy, so the hint and colours set here do not carry over to the caller's Graphics; it
		// is disposed in the finally block.
		final Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			final int width = getWidth() - 2 * BORDER_EXT;
			final int height = getHeight() - 2 * BORDER_EXT;
			// Below three pixels the interior, inset by one pixel on each side, would have no
			// width or height left.
			if (width <= 2 || height <= 2) {
				return;
			}
			// At least one row, so the foot always has a line to sit on. Example: height 14 gives
			// a stand of round(3.5) = 4 and a screen of 10.
			final int standHeight = Math.max(1, (int) Math.round(height * RATIO_STAND_HEIGHT));
			final int screenHeight = height - standHeight;

			// Screen: outline, then interior inset by one pixel.
			g2.setColor(exteriorColor);
			g2.fillRect(BORDER_EXT, BORDER_EXT, width, screenHeight);
			g2.setColor(interiorColor);
			g2.fillRect(BORDER_EXT + 1, BORDER_EXT + 1, width - 2, screenHeight - 2);

			// Stand: a foot centred under the screen, half its width.
			g2.setColor(exteriorColor);
			final int footWidth = Math.max(1, width / 2);
			// The foot lies on the last row of the stand.
			g2.fillRect(BORDER_EXT + (width - footWidth) / 2, BORDER_EXT + screenHeight + standHeight - 1, footWidth, 1);
			// A neck two pixels wide, centred, running the whole stand height from the bottom of
			// the screen.
			g2.fillRect(BORDER_EXT + width / 2 - 1, BORDER_EXT + screenHeight, 2, standHeight);
		} finally {
			g2.dispose();
		}
	}
}
