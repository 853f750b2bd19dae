/*
 * Specializes UiChoixBaseEx for traducteur entries with the same resource keys as
 * UiChoixTraducteur: a localized title and the flag true go to the base constructor, and the
 * delete-file popup gets its title and confirmation message.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.gui.tools.UiChoixBaseEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

/**
 * Un UiChoixBaseEx pour les traducteurs.
 */
public class UiChoixTraducteurEx extends UiChoixBaseEx
{

    /** Constructeur.
     */
    public UiChoixTraducteurEx()
    {
        super(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_TITLE_TRADUCTEUR), true);
    }
  
    
    @Override
    public ILocalizedString getDeleteFilePopupTitle()
    {
        return new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_TRADUCTEUR);
    }

    @Override
    public ILocalizedString getDeleteFilePopupMessage()
    {
        return new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_TRADUCTEUR);
    }

}
