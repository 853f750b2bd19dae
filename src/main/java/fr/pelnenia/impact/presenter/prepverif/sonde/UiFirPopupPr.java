/*
 * Equilibrage FIR popup presenter whose behavior comes entirely from AFirPopupPr, bound to a
 * UiFirPopup.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.prepverif.sonde.UiFirPopup;

public class UiFirPopupPr extends AFirPopupPr<UiFirPopup>
{
    public UiFirPopupPr(IGlobalContext context, UiFirPopup component)
    {
        super(context,component);
    }
}
