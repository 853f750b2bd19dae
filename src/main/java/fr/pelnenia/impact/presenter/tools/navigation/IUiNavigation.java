package fr.pelnenia.impact.presenter.tools.navigation;

import java.awt.Component;

/**
 * Panneau de navigation d'un écran.
 */
public interface IUiNavigation {

	/**
	 * Returns the component that is placed on screen for this navigation.
	 */
	Component getComponent();
}
