package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.pelnenia.impact.gui.tools.UiChoixBaseEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

/**
 * Un UiChoixBaseEx pour les codeurs.
 */
public class UiChoixCodeur extends UiChoixBaseEx
{

    /** Constructeur.
     */
    public UiChoixCodeur()
    {
        // The caption object is built once, at construction, while the delete popup strings below
        // are rebuilt on every call.
        super(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Browse.LBL_ENCODER), true);
    }

    @Override
    public ILocalizedString getDeleteFilePopupTitle()
    {
        // A new localized string is built on each call, so the current bundle is used each time.
        return new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_ENCODER);
    }

    @Override
    public ILocalizedString getDeleteFilePopupMessage()
    {
        // Rebuilt on every call, like the title, so both delete texts follow the default bundle in
        // the same way.
        return new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_DELETE_CONFIRMATION);
    }

}
