package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.swing.UiFactory;

/**
 * Classe definisant le (gauche de la frame) de l'affichage de layout
 *
 */
public class UiLayoutsFrameLeft extends ALayoutsFrameLeft
{
	/**
	 * Left frame of the layout page; it only supplies its default card.
	 */
	private UiLayoutsFrameLeftDefaultCard uiLayoutsFrameLeftDefaultCard;


	//Renvoie la carte par defaut de la frame de gauche :
	@Override
	public ALayoutsFrameLeftDefaultCard getALayoutsFrameLeftDefaultCard()
	{
		// The card is created once through UiFactory and reused on every later call.
		if ( uiLayoutsFrameLeftDefaultCard == null )
		{
			uiLayoutsFrameLeftDefaultCard = UiFactory.createUiEx( UiLayoutsFrameLeftDefaultCard.class );
		}
		return uiLayoutsFrameLeftDefaultCard;
	}

}
