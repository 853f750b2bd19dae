package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

/**
 * <h1> UiLayouts
 * Interface graphique  genrérique de la page de Layout (uniquement de la façon dont elle est découpée et non ce qu'on y trouve dedans).
 */
public class UiLayouts extends ALayouts
{

	// attributs Ihm frame gauche droite
	private static final ILocalizedString localizedString = new LocalizedString( ResourceService.getDefault( ).getBundle( ),
			LocalizedResources.Specific.Configuration.Display.Interior.LBL_DISPLAY_TITLE );
	private UiLayoutsFrameLeft uiLayoutsFrameLeft;
	private UiLayoutsFrameRight uiLayoutsFrameRight;

	public UiChoixLayouts choixLayoutsPopUp;

	public UiLayouts()
	{
		// The page title is a static LocalizedString, so it is built once, when the class is
		// loaded.
		super( localizedString );
	}

	/**
	 * Renvoie l'ihm de la frame de gauche
	 */
	@Override
	public final ALayoutsFrameLeft getALayoutsFrameLeft()
	{
		// Lazy creation through UiFactory.createUiEx; the method is final, so subclasses always
		// get this single instance.
		if ( uiLayoutsFrameLeft == null )
		{
			uiLayoutsFrameLeft = UiFactory.createUiEx( UiLayoutsFrameLeft.class );
		}
		return uiLayoutsFrameLeft;
	}

	//Renvoie l'ihm de la frame de droite :
	@Override
	public final ALayoutsFrameRight getALayoutsFrameRight()
	{
		if ( uiLayoutsFrameRight == null )
		{
			uiLayoutsFrameRight = UiFactory.createUiEx( UiLayoutsFrameRight.class );
		}
		return uiLayoutsFrameRight;
	}

	// Popup pour le layout
	public SaveFileFolderPopup getLayoutSaveFileFolderPopup()
	{
		// The save popup is shared across the application. Its mode is switched to LAYOUT on every
		// call, so a caller always receives it in layout mode even if another page changed the
		// mode.
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode( SaveFileFolderPopup.EnumSaveFileMode.LAYOUT );
		return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
	}

	/**
	 * accesseur ce la pop-up de suppresstion du choix de layout
	 * @return pop-up de suppresstion du choix de layout
	 */
	public UiChoixLayouts getUiChoixLayoutsPopUp()
	{
		// The field is public but is still filled lazily here; reading the field directly may
		// return null.
		if ( choixLayoutsPopUp == null )
		{
			choixLayoutsPopUp = UiFactory.createUiEx( UiChoixLayouts.class );
		}
		return choixLayoutsPopUp;
	}

}
