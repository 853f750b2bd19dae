/*
 * Supplies the specimen deletion texts to UiChoixBaseEx, following the same pattern as
 * UiChoixMateriau but with specimen resource keys and a true constructor flag. Both overrides
 * build a fresh LocalizedString from the default bundle each time they are called, so no text is
 * cached here.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.gui.tools.UiChoixBaseEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

/**
 * Popup de confirmation de suppression d'une pièce
 */
public class UiChoixPiece extends UiChoixBaseEx {

	/**
	 * Construction de la popup
	 */
	public UiChoixPiece() {
		// Passing true here, where the material popup passes false, is the only constructor
		// difference between the two subclasses.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.PopUp.Delete.LBL_TITLE_SPECIMEN),true);
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.gui.tools.UiChoixBaseEx#getDeleteFilePopupTitle()
	 */
	@Override
	public ILocalizedString getDeleteFilePopupTitle() {
		// The base class obtains the delete popup's title from this override; only the resource
		// key differs from the material version.
		return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_SPECIMEN);
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.gui.tools.UiChoixBaseEx#getDeleteFilePopupMessage()
	 */
	@Override
	public ILocalizedString getDeleteFilePopupMessage() {
		return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_SPECIMEN);
	}

}
