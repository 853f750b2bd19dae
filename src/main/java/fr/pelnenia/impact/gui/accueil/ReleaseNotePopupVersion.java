/*
 * Release-note popup variant with a single acknowledgement button: the cancel button is hidden and
 * the validate button shows the localized OK label.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

public class ReleaseNotePopupVersion extends ReleaseNotePopup {

    public ReleaseNotePopupVersion(final ILocalizedString title, String pdfFile) {
        super(title, pdfFile);
    }

    @Override
    public void initIHM() {
        // The cancel button is hidden only after the parent's setup and PDF viewer are in place.
        super.initIHM();
        initComponent();
        getContentPanel().setBorder(null);
    }

    private void initComponent() {
        getBtnAnnuler().setVisible(false);
    }

    @Override
    public JShapedButton createBtnValider() {
        return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.InfoSystem.BTN_OK));
    }
}
