// Replacement for the outside library org.divxdede (Swing busy component): shows a view and, while busy, a busy label over it.
package org.divxdede.swing.busy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;

/**
 * A component that shows its view and, while busy, greys it out and blocks the mouse.
 *
 * @param <C> the type of the view
 */
public class JBusyComponent<C extends JComponent> extends JPanel {

	private final C view;
	private final JComponent busyLayer;
	private boolean busy;

	public JBusyComponent(C view) {
		super();
		this.view = view;
		this.busyLayer = new BusyLayer();
		this.busyLayer.setVisible(false);
		setLayout(new OverlayLayout(this));
		add(busyLayer);
		add(view);
	}

	public C getView() {
		return view;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		boolean old = this.busy;
		this.busy = busy;
		busyLayer.setVisible(busy);
		repaint();
		firePropertyChange("busy", old, busy);
	}

	@Override
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}

	/** The translucent layer shown over the view while busy. */
	private static class BusyLayer extends JComponent {

		private final JLabel label = new JLabel("...", SwingConstants.CENTER);

		BusyLayer() {
			setLayout(new BorderLayout());
			setOpaque(false);
			label.setFont(label.getFont().deriveFont(Font.BOLD, 24f));
			add(label, BorderLayout.CENTER);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// swallow the mouse so that the view is not used while busy
			addMouseListener(new MouseAdapter() {
			});
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(new Color(255, 255, 255, 160));
			g2.fillRect(0, 0, getWidth(), getHeight());
			g2.dispose();
		}
	}
}
