/*
 * Presenter for the coder axis initialisation popup. Its behaviour comes from
 * AInitScannerAxisPopupPr, and its context is built around the mechanical coder node held by the
 * UiCodeurPr context.
 */
package fr.pelnenia.impact.presenter.prepverif.codeur;

import fr.pelnenia.impact.context.CodeurContext;
import fr.pelnenia.impact.context.CodeurInitContext;
import fr.pelnenia.impact.gui.prepverif.codeur.UiInitCodeurAxisPopup;

/**
 * Permet l'initialisation des axes du scanner
 * 
 */
public class UiInitCodeurAxisPopupPr extends AInitScannerAxisPopupPr<UiInitCodeurAxisPopup>
{
    /**
     * Constructor
     * 
     * @param ui
     *            interface utilisateur
     */
    public UiInitCodeurAxisPopupPr(UiInitCodeurAxisPopup ui)
    {
        super(ui);
    }

    @Override
    public CodeurInitContext createContext()
    {
        // Recuperation du contexte du codeur
        CodeurContext context = getPresenter(getFrameImpact().getUiImpact().getUiPrepVerif().getUiCodeur(), UiCodeurPr.class).getContext(); 
        // The popup works on the same CodeurMecaNode as the coder view, not on a copy of it.
        return new CodeurInitContext(context.getCodeurMecaNode());
    }

}
