package fr.pelnenia.impact.gui.calibration.bartserver;

import fr.pelnenia.impact.swing.panel.APanel;

/**
 * Empty test view, shown while no test of the acquisition unit is chosen: it holds no scan pane.
 */
public class UiBartTestEmpty extends APanel {

	public UiBartTestEmpty(Void v) {
		super(v);
	}

	public UiBartTestEmpty() {
	}

	@Override
	public void initIHM() {
		// Not opaque, so the parent's background shows through where this empty view sits.
		setOpaque(false);
	}
}
