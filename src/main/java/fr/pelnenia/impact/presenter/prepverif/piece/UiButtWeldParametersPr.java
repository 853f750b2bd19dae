/*
 * Presenter for the UiButtWeldParameters view that adds no model setup or bindings beyond what
 * APresenterEx provides.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.gui.prepverif.piece.UiButtWeldParameters;
import fr.pelnenia.impact.presenter.tools.APresenterEx;

public class UiButtWeldParametersPr extends APresenterEx<UiButtWeldParameters> {

	public UiButtWeldParametersPr(UiButtWeldParameters component) {
		super(component);
	}
	
	@Override
  public void preInitModel() {
	}
}
