/*
 * Presenter for the scanner axis initialisation popup. It shares AInitScannerAxisPopupPr with the
 * coder variant.
 */
package fr.pelnenia.impact.presenter.prepverif.codeur;

import fr.pelnenia.impact.context.CodeurInitContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.prepverif.codeur.UiInitScannerAxisPopup;

/**
 * Permet l'initialisation des axes du scanner
 * 
 */
public class UiInitScannerAxisPopupPr extends AInitScannerAxisPopupPr<UiInitScannerAxisPopup>
{
    /**
     * Constructor
     * 
     * @param ui
     *            interface utilisateur
     */
    public UiInitScannerAxisPopupPr(UiInitScannerAxisPopup ui)
    {
        super(ui);
    }

    @Override
    public CodeurInitContext createContext()
    {
        // The context wraps the CodeurMecaNode reached from the global context's preparation node
        // rather than another presenter's context.
        return new CodeurInitContext(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode());
    }

}
