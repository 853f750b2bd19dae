/*
 * Presenter for the HAZ weld parameters view that adds nothing of its own: no context, no
 * synchros, and an empty preInitModel.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.gui.prepverif.piece.UiHazWeldParameters;
import fr.pelnenia.impact.presenter.tools.APresenterEx;

public class UiHazWeldParametersPr extends APresenterEx<UiHazWeldParameters> {
   // ...... Definition Section .......................................................................

   // ...... Attribute Section ........................................................................

   // ...... Ctor Section .............................................................................
   public UiHazWeldParametersPr (UiHazWeldParameters uiHazWeldParameters) {
      // The view is simply handed to the base presenter.
      super(uiHazWeldParameters);
   }

   // ...... APresenter Section .......................................................................
   @Override
   public void preInitModel() {
   }

   // ...... Specific Section .........................................................................

}
