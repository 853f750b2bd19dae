/*
 * Shows a PDF license agreement in a scrollable popup that is 1000 px wide and 600 px high. Its
 * cancel and valid buttons read as not-agree and agree. The PDF panel is added in initIHM, after
 * the parent's initIHM, and the content panel's border is then removed so the document can fill
 * it.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.CapturePdfPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import javax.swing.JScrollPane;

public class LicenseAgreementPopup extends EmptyImpactPopupCancelValid {

    public LicenseAgreementPopup(ILocalizedString frame) {
        super(frame);
        setFixedWidth(1000);
        setHeight(600);
    }

    @Override
    public void initIHM() {
        super.initIHM();
        initComponent();
        // Runs after super.initIHM, so it overrides any border set there.
        getContentPanel().setBorder(null);
    }

    private void initComponent() {
        getContentPanel().add(createCapturePdfPanel());
    }

    /**
     * The PDF path joins the internal resources directory to a backslash-separated relative path.
     */
    private static JScrollPane createCapturePdfPanel() {
        ImpactScrollPane ctpSP = new ImpactScrollPane();
        ctpSP.setPriorityComponent(GekkoUtil.getFrame().getUiSliderPanel());
        ctpSP.setViewportView(new CapturePdfPanel(GekkoUtil.getApplication().getAppProperties()
                .getInternalResourcesDirPath() + "\\LicenseAgreement\\Software-Subscription-Agreement.pdf", 110.0F));
        return ctpSP;
    }

    @Override
    public JShapedButton createBtnAnnuler() {
        // Both button factories are overridden so the popup's buttons carry the agreement wording
        // instead of the parent's defaults.
        return UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Home.PopUpLicenseAgreement.NOT_AGREE));
    }

    @Override
    public JShapedButton createBtnValider() {
        return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Home.PopUpLicenseAgreement.I_AGREE));
    }
}
