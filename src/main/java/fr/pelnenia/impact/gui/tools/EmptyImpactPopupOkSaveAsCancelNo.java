/*
 * Abstract popup base with four right-aligned buttons: cancel, no, save-as and validate. initIHM
 * adds them after the superclass setup and a padded border layout for the content. Each button is
 * built lazily by a final getter that calls an overridable create method. A subclass can therefore
 * replace any button's construction, but never the caching. No actions are attached here; the
 * subclass decides what each button does.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class EmptyImpactPopupOkSaveAsCancelNo extends ModelImpactPopup {

    private JShapedButton btnSaveAs;
    private JShapedButton btnAnnuler;
    private JShapedButton btnNo;
    /**
     * Backs getBtnValider; despite its name it holds the validate button.
     */
    private JShapedButton btnOk;

    public EmptyImpactPopupOkSaveAsCancelNo() {
    }

    public EmptyImpactPopupOkSaveAsCancelNo(ILocalizedString title, int titleWidth) {
        super(title, titleWidth);
    }

    public EmptyImpactPopupOkSaveAsCancelNo(ILocalizedString title) {
        // A title width of -1 is passed on, as in the other title-only popup constructors.
        super(title, -1);
    }

    @Override
    public void initIHM() {
        super.initIHM();

        initComponents();
    }

    /**
     * Lays out the content panel and the right-aligned cancel / no / save as / validate buttons.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
        // A horizontal gap of 5 pixels separates the border regions; only the east region is
        // filled below.
        getButtonPanel().setLayout(new BorderLayout(5, 0));

        // The cast below assumes createNonOpaquePanel returns a FlowLayout panel, otherwise
        // ClassCastException.
        JPanel p = UiPanelFactoryUtils.createNonOpaquePanel();
        ((FlowLayout) p.getLayout()).setAlignment(FlowLayout.RIGHT);
        // Adding order gives the visible order left to right: cancel, no, save-as, validate.
        p.add(getBtnAnnuler());
        p.add(getBtnNo());
        p.add(getBtnSaveAs());
        p.add(getBtnValider());
        getButtonPanel().add(p, BorderLayout.EAST);
    }

    /**
     * Each final getter calls its create method on first access and caches the result; a null
     * result would cause another create call next time.
     */
    public final JShapedButton getBtnAnnuler() {
        if (btnAnnuler == null) {
            btnAnnuler = createBtnAnnuler();
        }
        return btnAnnuler;
    }

    public JShapedButton createBtnAnnuler() {
        // Cancel, no and save-as all use the back-up style; only the validate button uses the
        // valid style.
        return UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_CANCEL));
    }

    public final JShapedButton getBtnNo() {
        if (btnNo == null) {
            btnNo = createBtnNo();
        }
        return btnNo;
    }

    public JShapedButton createBtnNo() {
        return UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_NO));
    }

    public final JShapedButton getBtnSaveAs() {
        if (btnSaveAs == null) {
            btnSaveAs = createBtnSaveAs();
        }
        return btnSaveAs;
    }

    public JShapedButton createBtnSaveAs() {
        return UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_SAVE_AS));
    }

    public final JShapedButton getBtnValider() {
        if (btnOk == null) {
            btnOk = createBtnValider();
        }
        return btnOk;
    }

    public JShapedButton createBtnValider() {
        // The validate label comes from the inspection-end resource group rather than the generic
        // popup labels used by the other buttons.
        return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Inspection.End.LBL_SAVE_ANALYSIS));
    }
}
