/*
 * Swing navigation panel with no gradient and the PAINT1_PANEL background, which carries a single
 * mouse listener of the private BlockMouseAdapter type.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.imaging.EnumGradientType;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.panel.APanel;

import java.awt.event.MouseAdapter;

public class NavigationPanel extends APanel implements IUiNavigation {

	private MouseAdapter blockEvent;

	/**
	 * Unlike the other two constructors, this one passes its argument straight to the parent and
	 * skips initialize, so no listener or background is set.
	 */
	public NavigationPanel(final Void arg) {
		super(arg);
	}

	public NavigationPanel() {
		super(EnumGradientType.NONE);
		initialize();
	}

	public NavigationPanel(final IGlobalContext globalContext) {
		super(globalContext, EnumGradientType.NONE);
		initialize();
	}

	/**
	 * Initialisation IHM
	 */
	private void initialize() {
		addMouseListener(getBlockMouseAdapter());
		setBackground(UiColorFactory.PAINT1_PANEL);
	}

	@Override
	public void initIHM() {

	}

	/**
	 * Capture d'événement avant un MouseAdapter
	 * 
	 */
	private class BlockMouseAdapter extends MouseAdapter {

	}

	/**
	 * Retourne un MouseAdapter qui bloque les événements du parent
	 * 
	 * @return MouseAdapter
	 */
	private MouseAdapter getBlockMouseAdapter() {

		// Created on the first call and reused afterwards, so every call returns the same
		// instance.
		if (blockEvent == null) {
			blockEvent = new BlockMouseAdapter();
		}

		return blockEvent;
	}

}
