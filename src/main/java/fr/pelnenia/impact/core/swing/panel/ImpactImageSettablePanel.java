package fr.pelnenia.impact.core.swing.panel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Image of a summary whose touch opens the settings it shows (its edit action).
 */
@SuppressWarnings("serial")
public class ImpactImageSettablePanel extends ImpactImagePanel {

	private Runnable editAction;

	public ImpactImageSettablePanel() {
		super();
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Runs for any release inside the enabled panel, whether or not the press began
				// there; with no action set, the touch is ignored.
				if (editAction != null && isEnabled() && contains(e.getPoint())) {
					editAction.run();
				}
			}
		});
	}

	/**
	 * @param editAction run when the enabled image is touched
	 */
	public void setEditAction(Runnable editAction) {
		this.editAction = editAction;
	}
}
