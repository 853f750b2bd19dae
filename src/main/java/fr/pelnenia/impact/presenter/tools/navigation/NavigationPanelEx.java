package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.imaging.EnumGradientType;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import java.awt.event.MouseAdapter;

/**
 * Navigation panel on the extended panel base: plain background, and mouse events stop here
 * instead of reaching the parent.
 */
public class NavigationPanelEx extends APanelEx implements IUiNavigation {

	private MouseAdapter blockEvent;

	public NavigationPanelEx() {
		// NONE gives a plain background with no gradient.
		super(EnumGradientType.NONE);
		initialize();
	}

	/**
	 * Initialisation IHM
	 */
	private void initialize() {
		// In Swing, a mouse event goes to the deepest component that has a mouse listener.
		// Registering any listener here keeps the parent from getting events over this panel.
		addMouseListener(getBlockMouseAdapter());
		setBackground(UiColorFactory.PAINT1_PANEL);
	}

	@Override
	public void initIHM() {
	}

	/**
	 * Capture d'événement avant un MouseAdapter
	 */
	private class BlockMouseAdapter extends MouseAdapter {
	}

	/**
	 * Retourne un MouseAdapter qui bloque les événements du parent
	 *
	 * @return MouseAdapter
	 */
	private MouseAdapter getBlockMouseAdapter() {
		// Built once and reused, so the panel always holds a single adapter.
		if (blockEvent == null) {
			blockEvent = new BlockMouseAdapter();
		}
		return blockEvent;
	}
}
