package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

/**
 * Fenetre pour la suppression de Layout
 * On peut supprimer plusieurs layouts à la fois.
 */
public class UiChoixLayouts extends AChoixLayout
{

	/**
	 * Deletion window for ordinary layouts: validate and cancel buttons, with no apply button.
	 */
	public UiChoixLayouts()
	{
		super(
				new LocalizedString( ResourceService.getDefault( ).getBundle( ), LocalizedResources.General.PopUp.Delete.LBL_TITLE_LAYOUT ),
				true, // boutons validation/annulation
				false // pas de bouton apply
				);
	}

	/**
	 * Title and confirmation text of the delete confirmation popup shown by the parent class.
	 */
	@Override
	public ILocalizedString getDeleteFilePopupTitle()
	{
		return new LocalizedString( ResourceService.getDefault( ).getBundle( ), LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_LAYOUT );
	}

	@Override
	public ILocalizedString getDeleteFilePopupMessage()
	{
		return new LocalizedString( ResourceService.getDefault( ).getBundle( ), LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_LAYOUT );
	}

}
