package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.GlassyButtonShape;
import fr.m2m.resources.ILocalizedString;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Tool bar button with a glass look. With the alpha effect on, the button is drawn half
 * transparent while the mouse is not over it.
 */
@SuppressWarnings("serial")
public class GlassyButton extends JShapedButton {

	private boolean alphaEffect = true;

	public GlassyButton() {
		// The cast picks the ILocalizedString constructor, because a bare null would also match
		// the String one.
		super((ILocalizedString) null);
		// Rollover must be enabled for the model to report the mouse over the button, which the
		// alpha effect tests.
		setRolloverEnabled(true);
	}

	@Override
	public DrawCache2Borders getDrawing() {
		return new GlassyButtonShape(this);
	}

	public boolean isAlphaEffect() {
		return alphaEffect;
	}

	public void setAlphaEffect(boolean alphaEffect) {
		this.alphaEffect = alphaEffect;
		// Repaint so that the new transparency shows at once.
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		// The button is drawn opaque while hovered or pressed, and at 60 % opacity otherwise.
		if (alphaEffect && !getModel().isRollover() && !getModel().isPressed()) {
			// A copy of the Graphics is used so that the composite does not carry over to whatever
			// the caller paints next.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
			super.paint(g2d);
			// Only the copy is disposed, and the caller's Graphics stays usable.
			g2d.dispose();
		} else {
			super.paint(g);
		}
	}
}
