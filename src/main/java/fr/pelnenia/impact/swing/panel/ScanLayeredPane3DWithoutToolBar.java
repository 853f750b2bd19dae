package fr.pelnenia.impact.swing.panel;

/**
 * 3D scan pane whose tool bar is never shown (a view shown for information only).
 */
public class ScanLayeredPane3DWithoutToolBar extends ScanLayeredPane3D {

	public ScanLayeredPane3DWithoutToolBar() {
		super(null);
		// Hidden once here. closeToolBar below never changes it.
		getToolBar().setVisible(false);
	}

	@Override
	public void closeToolBar(final Runnable run) {
		if (run != null) {
			run.run();
		}
	}
}
