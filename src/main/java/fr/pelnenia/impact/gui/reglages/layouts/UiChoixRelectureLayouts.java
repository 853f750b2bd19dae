package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

/**
 * Fenetre pour la suppression de layout de relecture.
 * On peut supprimer plusieurs layouts à la fois.
 * (idem UiChoixLayouts mais pour les layout de relecture)
 */
public class UiChoixRelectureLayouts extends AChoixLayout
{

	/**
	 * Same window as UiChoixLayouts, but every text uses the RELECTURE_LAYOUT resource keys.
	 */
	public UiChoixRelectureLayouts()
	{
		super(
				new LocalizedString( ResourceService.getDefault( ).getBundle( ), LocalizedResources.General.PopUp.Delete.LBL_TITLE_RELECTURE_LAYOUT ),
				true, // boutons validation/annulation
				false // pas de bouton apply
				);
	}

	/**
	 * The parent class uses these texts for the confirmation popup when relecture layouts are
	 * deleted.
	 */
	@Override
	public ILocalizedString getDeleteFilePopupTitle()
	{
		return new LocalizedString( ResourceService.getDefault( ).getBundle( ),
				LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_RELECTURE_LAYOUT );
	}


	@Override
	public ILocalizedString getDeleteFilePopupMessage()
	{
		return new LocalizedString( ResourceService.getDefault( ).getBundle( ),
				LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_RELECTURE_LAYOUT );
	}

}
