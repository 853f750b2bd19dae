/*
 * Draws one dot per child of the listened container and fills the dots of the pages in the window
 * that starts at firstElementActive. A container listener revalidates and repaints whenever a
 * child is added or removed, so the row follows the container. The owner supplies the page state
 * by calling setFirstElementActive and setDisplayableElements.
 */
package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;

/**
 * Row of dots, one a page of the listened container; the dots of the pages on screen (from the
 * first active one) are filled.
 */
@SuppressWarnings("serial")
public class PageNavigationViewer extends JComponent {

	private static final int DOT = 8;
	private static final int GAP = 6;

	private Container containerListened;
	private int displayableElements = 1;
	private int firstElementActive;

	private final ContainerListener containerListener = new ContainerListener() {
		@Override
		public void componentAdded(ContainerEvent e) {
			update();
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			update();
		}
	};

	public PageNavigationViewer() {
		super();
		setOpaque(false);
	}

	/**
	 * @param container the container whose children are the pages
	 */
	public void setContainerListened(Container container) {
		// The listener is removed from the previous container so that only one container drives
		// the dots.
		if (containerListened != null) {
			containerListened.removeContainerListener(containerListener);
		}
		containerListened = container;
		if (container != null) {
			container.addContainerListener(containerListener);
		}
		update();
	}

	/**
	 * @param displayableElements number of pages shown at once
	 */
	public void setDisplayableElements(int displayableElements) {
		this.displayableElements = displayableElements;
		repaint();
	}

	public int getFirstNavigationElementActive() {
		return firstElementActive;
	}

	public void setFirstElementActive(int firstElementActive) {
		// Negative starts are clamped to 0, so the first dot can still be filled.
		this.firstElementActive = Math.max(0, firstElementActive);
		repaint();
	}

	private int getElementCount() {
		return containerListened == null ? 0 : containerListened.getComponentCount();
	}

	private void update() {
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		int n = getElementCount();
		// The width is n dots with n-1 gaps, so n=3 gives 3*8+2*6=36. With n=0 the formula gives
		// -6, clamped to 0. The height is the dot plus a two-pixel margin.
		return new Dimension(Math.max(0, n * DOT + (n - 1) * GAP), DOT + 2);
	}

	@Override
	public Dimension getMaximumSize() {
		// Returning the preferred size keeps box layouts from stretching the row.
		return getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		int n = getElementCount();
		if (n == 0) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int width = n * DOT + (n - 1) * GAP;
		// The row is centred in the component. With width 36 and 100 available, it starts at x=32.
		int x = (getWidth() - width) / 2;
		int y = (getHeight() - DOT) / 2;
		for (int i = 0; i < n; i++) {
			// With firstElementActive 2 and displayableElements 3, dots 2, 3 and 4 are filled.
			boolean active = i >= firstElementActive && i < firstElementActive + displayableElements;
			if (active) {
				g2d.setColor(UiColorFactory.BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED);
				g2d.fillOval(x, y, DOT, DOT);
			} else {
				g2d.setColor(Color.GRAY);
				// The outline is one pixel smaller so it covers the same 8-pixel square as a
				// filled dot.
				g2d.drawOval(x, y, DOT - 1, DOT - 1);
			}
			x += DOT + GAP;
		}
		g2d.dispose();
	}
}
