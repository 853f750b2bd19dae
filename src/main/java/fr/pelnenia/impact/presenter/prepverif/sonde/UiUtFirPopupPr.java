/*
 * Binds the UT FIR popup to the shared FIR popup presenter logic, adding no behaviour of its own.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.prepverif.sonde.UiUtFirPopup;

public class UiUtFirPopupPr extends AFirPopupPr<UiUtFirPopup>
{
    public UiUtFirPopupPr(IGlobalContext context, UiUtFirPopup popup)
    {
        super(context, popup);
    }
}
