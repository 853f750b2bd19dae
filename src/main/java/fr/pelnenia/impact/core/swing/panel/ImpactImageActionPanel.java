package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.core.utils.validator.IValidator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Image used as a button: pressed, its background takes the pressed colour; released over it, it
 * runs its action if its validator allows it (or if it has none).
 */
@SuppressWarnings("serial")
public class ImpactImageActionPanel extends ImpactImagePanel {

	private Runnable action;
	private final IValidator actionValidator;
	private boolean pressed;

	public ImpactImageActionPanel(Image image, Runnable action, IValidator actionValidator) {
		super(image);
		this.action = action;
		this.actionValidator = actionValidator;
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (isEnabled()) {
					pressed = true;
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// The pressed state is cleared on every release. The action runs only when the
				// release follows a press made while enabled, and lands inside the panel.
				boolean wasPressed = pressed;
				pressed = false;
				repaint();
				if (wasPressed && isEnabled() && contains(e.getPoint()) && ImpactImageActionPanel.this.action != null
						&& (ImpactImageActionPanel.this.actionValidator == null || ImpactImageActionPanel.this.actionValidator.verify())) {
					ImpactImageActionPanel.this.action.run();
				}
			}
		});
	}

	public void setAction(Runnable action) {
		this.action = action;
	}

	/**
	 * @return the background colour while pressed
	 */
	public Color createPressedBackgroundColor() {
		// Black at alpha 40 of 255, about 16% opacity.
		return new Color(0, 0, 0, 40);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The pressed shade is filled first, so the image is drawn over it.
		if (pressed) {
			g.setColor(createPressedBackgroundColor());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
}
