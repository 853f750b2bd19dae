package fr.pelnenia.impact.core.utils.gesture;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Listens to the mouse on the support (when it is a component) and tells the press listeners:
 * pressed on button down, unpressed on button up, and clicked when the button goes up inside the
 * support after going down in it.
 */
public class PressEventController extends MouseAdapter implements IPressEventController {

	private final IPressSupport support;
	/**
	 * A copy-on-write list lets a listener add or remove listeners during a notification without a
	 * ConcurrentModificationException.
	 */
	private final List<IPressListener> listeners = new CopyOnWriteArrayList<IPressListener>();
	private boolean pressed;

	public PressEventController(IPressSupport support) {
		this.support = support;
		// Only a component support is hooked to the mouse here.
		if (support instanceof Component) {
			((Component) support).addMouseListener(this);
		}
	}

	@Override
	public void addPressListener(IPressListener listener) {
		// Null and duplicate listeners are ignored, so each is told once per event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removePressListener(IPressListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		pressed = true;
		Point point = e.getPoint();
		for (IPressListener listener : listeners) {
			listener.pressed(support, point);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A release with no left press before it is ignored; the release of any button ends a left
		// press.
		if (!pressed) {
			return;
		}
		pressed = false;
		Point point = e.getPoint();
		// The event point is in the component's own coordinates, as contains expects.
		// Non-component supports count as inside.
		boolean inside = !(support instanceof Component) || ((Component) support).contains(point);
		for (IPressListener listener : listeners) {
			listener.unpressed(support, point);
		}
		// clicked is sent only after every listener got unpressed.
		if (inside) {
			for (IPressListener listener : listeners) {
				listener.clicked(support, point);
			}
		}
	}
}
