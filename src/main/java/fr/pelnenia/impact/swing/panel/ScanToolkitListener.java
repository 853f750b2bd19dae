package fr.pelnenia.impact.swing.panel;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Listens to the mouse, for the whole program, while a tool of a scan pane emulates the Control
 * key held down (the view then draws a selection instead of moving). The emulation ends with the
 * first release of the mouse on the pane, or with a press elsewhere: the key is let go and the
 * listener removed.
 */
public abstract class ScanToolkitListener implements AWTEventListener {

	private final IScanLayeredPane scanLayeredPane;
	private boolean ended;

	public ScanToolkitListener(IScanLayeredPane scanLayeredPane) {
		this.scanLayeredPane = scanLayeredPane;
	}

	public IScanLayeredPane getScanLayeredPane() {
		return scanLayeredPane;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		// The flag drops events that arrive after the end but before the removal takes effect.
		if (ended || !(event instanceof MouseEvent)) {
			return;
		}
		MouseEvent mouseEvent = (MouseEvent) event;
		Component source = mouseEvent.getComponent();
		boolean onPane = source != null && scanLayeredPane != null
				&& SwingUtilities.isDescendingFrom(source, scanLayeredPane.getComponent());
		// A release on the pane ends the drawn selection, and a press anywhere else cancels it.
		if ((mouseEvent.getID() == MouseEvent.MOUSE_RELEASED && onPane)
				|| (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED && !onPane)) {
			endEmulationCtrlPressed();
		}
	}

	/**
	 * Lets the Control key go and stops listening.
	 */
	public void endEmulationCtrlPressed() {
		// Set before the key release, so no later event ends the emulation a second time.
		ended = true;
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		try {
			// Sends a real Control release to the system, so the key is not left down. A platform
			// that refuses low-level input raises AWTException, rethrown unchecked.
			new Robot().keyRelease(KeyEvent.VK_CONTROL);
		} catch (AWTException e) {
			throw new RuntimeException(e);
		}
	}
}
