/*
 * Supplies the texts of the material deletion confirmation popup to the shared UiChoixBaseEx base.
 * The title goes to the base constructor with a false flag, and the delete popup's title and
 * message come from two overrides. Each override builds a new LocalizedString from the default
 * bundle on every call.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.gui.tools.UiChoixBaseEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

/**
 * Popup de confirmation de suppression d'un matériau
 */
public class UiChoixMateriau extends UiChoixBaseEx {

	/**
	 * Construction de la popup
	 */
	public UiChoixMateriau() {
		// The flag is false here and true in UiChoixPiece; apart from the resource keys, it is the
		// only thing that differs between the two.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.PopUp.Delete.LBL_TITLE_MATERIAL),false);
	}

	@Override
	public ILocalizedString getDeleteFilePopupTitle() {
		return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_MATERIAL);
	}

	@Override
	public ILocalizedString getDeleteFilePopupMessage() {
		return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_MATERIAL);
	}
}
