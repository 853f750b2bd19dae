package fr.pelnenia.impact.gui.tools;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Component listener that does nothing: subclasses override only the events they need.
 */
public abstract class ComponentAdapter implements ComponentListener {

	/**
	 * Every method is empty on purpose. This type shares its simple name with
	 * java.awt.event.ComponentAdapter, so check which one is imported.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}
}
