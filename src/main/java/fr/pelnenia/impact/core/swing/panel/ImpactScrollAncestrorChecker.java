package fr.pelnenia.impact.core.swing.panel;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Watches whether a component is placed inside a scroll pane: told when it enters one (its own
 * drag handling must then give way to the scroll pane's) and when it leaves it.
 */
public abstract class ImpactScrollAncestrorChecker {

	private boolean insideScrollPane;

	public ImpactScrollAncestrorChecker(final JComponent component) {
		component.addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				// The flag also comes when an ancestor's parent changes, so being put into a
				// scroll pane higher up is seen.
				if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
					check(component);
				}
			}
		});
		// Checked at once because the component may already be inside a scroll pane. A
		// notification can then run before a subclass's own constructor has.
		check(component);
	}

	private void check(JComponent component) {
		boolean inside = SwingUtilities.getAncestorOfClass(JScrollPane.class, component) != null;
		// Notified only on a change of state, so repeated events do not repeat a notification.
		if (inside && !insideScrollPane) {
			insideScrollPane = true;
			notifyInsideScrollPane();
		} else if (!inside && insideScrollPane) {
			insideScrollPane = false;
			notifyOutsideScrollPane();
		}
	}

	/** The component has been put inside a scroll pane */
	public abstract void notifyInsideScrollPane();

	/** The component is no longer inside a scroll pane */
	public abstract void notifyOutsideScrollPane();
}
