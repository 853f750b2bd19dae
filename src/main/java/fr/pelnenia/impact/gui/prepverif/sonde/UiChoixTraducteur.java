/*
 * Specializes UiChoixBase for traducteur entries: it passes a localized traducteur title and the
 * flag true to the base constructor, and supplies the title and confirmation message of the
 * delete-file popup.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.gui.tools.UiChoixBase;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

/**
 * Un UiChoixBase pour les traducteurs.
 */
public class UiChoixTraducteur extends UiChoixBase
{

    /** Constructeur.
     */
    public UiChoixTraducteur()
    {
        super(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_TITLE_TRADUCTEUR), true);
    }
  
    
    /**
     * Both popup texts are built anew from the default bundle on each call rather than cached.
     */
    @Override
    public ILocalizedString getDeleteFilePopupTitle()
    {
        return new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_TRADUCTEUR);
    }

    /**
     * Built anew from the default bundle on each call, like the popup title above.
     */
    @Override
    public ILocalizedString getDeleteFilePopupMessage()
    {
        return new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_TRADUCTEUR);
    }

}
