package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParametersEx;

/**
 * Navigation bar (gain, range...) of the measure of the specimen velocity.
 */
public class UiNavigationSpecimenSpeedParameters extends UiNavigationParametersEx {

	/**
	 * Adds nothing to UiNavigationParametersEx; only the type differs for this measure.
	 */
	public UiNavigationSpecimenSpeedParameters() {
		super();
	}
}
