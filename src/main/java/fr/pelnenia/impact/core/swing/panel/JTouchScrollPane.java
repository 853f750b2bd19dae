package fr.pelnenia.impact.core.swing.panel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Scroll pane without scroll bars whose view is scrolled by dragging it with the finger. A press
 * that has moved more than a few pixels is a drag, not a click: hasDragged() tells it until the
 * next press. A click (a release that ends no drag) is handed to the clickable component under it
 * in the view, in that component's coordinates.
 */
@SuppressWarnings("serial")
public class JTouchScrollPane extends JScrollPane {

	/** Move in pixels beyond which a press becomes a drag */
	private static final int DRAG_THRESHOLD = 5;

	private final Point pressPoint = new Point();
	private final Point pressViewPosition = new Point();
	private boolean pressed;
	private boolean dragged;

	private final MouseAdapter dragListener = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			if (!allowUserInteraction(e)) {
				return;
			}
			pressed = true;
			dragged = false;
			// Points are taken in the pane's coordinates because the view moves under the finger;
			// in view coordinates, a finger held still would seem to move.
			pressPoint.setLocation(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), JTouchScrollPane.this));
			// Every drag sets the position from where the view was at the press, so moves are not
			// added up.
			pressViewPosition.setLocation(getViewport().getViewPosition());
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (!pressed) {
				return;
			}
			Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), JTouchScrollPane.this);
			int dx = p.x - pressPoint.x;
			int dy = p.y - pressPoint.y;
			// A move of 6 pixels on either axis starts a drag, a move of 5 does not. Once started,
			// it stays a drag until the next press, even if the finger comes back.
			if (!dragged && (Math.abs(dx) > DRAG_THRESHOLD || Math.abs(dy) > DRAG_THRESHOLD)) {
				dragged = true;
			}
			if (dragged) {
				// The view moves against the finger: dragging 30 pixels up from position 0 shows y
				// 30.
				scrollTo(pressViewPosition.x - dx, pressViewPosition.y - dy);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			Component view = getViewport().getView();
			if (pressed && !dragged && view != null) {
				Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), view);
				Component c = SwingUtilities.getDeepestComponentAt(view, p.x, p.y);
				// Climbs from the deepest component to its nearest IClickable ancestor, stopping
				// at the view, which may itself be clickable.
				while (c != null && c != view && !(c instanceof IClickable)) {
					c = c.getParent();
				}
				if (c instanceof IClickable) {
					p = SwingUtilities.convertPoint(view, p, c);
					((IClickable) c).click(p.x, p.y);
				}
			}
			// Cleared on every release, so drag events with no allowed press before them do
			// nothing.
			pressed = false;
		}
	};

	public JTouchScrollPane(Component view) {
		super(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		if (view != null) {
			view.addMouseListener(dragListener);
			view.addMouseMotionListener(dragListener);
		}
	}

	/**
	 * The drag listener moves from the old view to the new one (it does not exist yet while the
	 * constructor of the scroll pane sets the first view).
	 */
	@Override
	public void setViewportView(Component view) {
		Component old = getViewport() != null ? getViewport().getView() : null;
		if (old != null && dragListener != null) {
			old.removeMouseListener(dragListener);
			old.removeMouseMotionListener(dragListener);
		}
		super.setViewportView(view);
		if (view != null && dragListener != null) {
			view.addMouseListener(dragListener);
			view.addMouseMotionListener(dragListener);
		}
	}

	/**
	 * Moves the view to the position, kept inside the view's bounds.
	 */
	private void scrollTo(int x, int y) {
		JViewport viewport = getViewport();
		Component view = viewport.getView();
		if (view == null) {
			return;
		}
		Rectangle extent = viewport.getViewRect();
		// Positions are kept within 0 and the view size minus the viewport size. A view 500 high
		// in a 200 high viewport scrolls from 0 to 300; a smaller view stays at 0.
		int maxX = Math.max(0, view.getWidth() - extent.width);
		int maxY = Math.max(0, view.getHeight() - extent.height);
		viewport.setViewPosition(new Point(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY))));
	}

	/**
	 * @return the listener that drags the view; events of other components may be given to it
	 */
	protected MouseAdapter getDragListener() {
		return dragListener;
	}

	/**
	 * @return true when the last press has been moved far enough to be a drag
	 */
	public boolean hasDragged() {
		return dragged;
	}

	/**
	 * @return false to ignore the press (no drag starts); true by default
	 */
	public boolean allowUserInteraction(MouseEvent event) {
		return true;
	}
}
