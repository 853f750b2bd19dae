package fr.pelnenia.impact.core.swing.panel;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

/**
 * Component laid over the screen while a popup is shown: it paints its (translucent) background
 * and takes the mouse events, so that nothing under it can be touched.
 */
@SuppressWarnings("serial")
public class BlockerComponent extends JComponent {

	public BlockerComponent() {
		super();
		setOpaque(false);
		// Listening is enough for Swing to deliver the events here and not below.
		addMouseListener(new MouseAdapter() {
		});
		addMouseMotionListener(new MouseMotionAdapter() {
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The background is filled even though the component is not opaque, so a translucent
		// colour shades whatever lies under it.
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
