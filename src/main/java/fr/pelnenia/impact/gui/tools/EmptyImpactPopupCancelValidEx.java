/*
 * Abstract popup base that lays out a padded content area and places a cancel button and a
 * validate button at the right of the button panel. It does this after the superclass setup in
 * initIHM. Each button is built once, on first access, through an overridable create method, so a
 * subclass can change how a button is made by overriding createBtnAnnuler or createBtnValider. No
 * action is attached to either button here; subclasses wire what the buttons do.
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

public abstract class EmptyImpactPopupCancelValidEx extends ModelImpactPopupEx {

    private JShapedButton btnValider;
    private JShapedButton btnAnnuler;

    public EmptyImpactPopupCancelValidEx() {
    }

    public EmptyImpactPopupCancelValidEx(ILocalizedString title, int titleWidth) {
        super(title, titleWidth);
    }
    
   public EmptyImpactPopupCancelValidEx(ILocalizedString title) {
        super(title, -1);
    }

    @Override
    public void initIHM() {
        // The superclass setup runs first, and initComponents then replaces the layouts of the
        // content and button panels it exposes.
        super.initIHM();

        initComponents();
    }

    /**
     * Lays out the content panel and the right-aligned cancel / validate buttons.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
        getButtonPanel().setLayout(new BorderLayout(5, 0));

        // The cast assumes createNonOpaquePanel returns a panel using FlowLayout; any other layout
        // would throw ClassCastException here.
        JPanel p = UiPanelFactoryUtils.createNonOpaquePanel();
        ((FlowLayout) p.getLayout()).setAlignment(FlowLayout.RIGHT);
        // Adding order sets the left-to-right order, so cancel sits to the left of validate.
        p.add(getBtnAnnuler());
        p.add(getBtnValider());
        getButtonPanel().add(p, BorderLayout.EAST);
        
    }

    /**
     * Final lazy getter: the create method runs on first access and its result is reused; if it
     * returned null, it would run again on the next call.
     */
    public final JShapedButton getBtnAnnuler() {
        if (btnAnnuler == null) {
            btnAnnuler = createBtnAnnuler();
        }
        return btnAnnuler;
    }
    
    /**
     * Hook for subclasses; the default is a back-up style button with the generic localized cancel
     * label.
     */
    public JShapedButton createBtnAnnuler() {
        return UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_CANCEL));
    }

    public final JShapedButton getBtnValider() {
        if (btnValider == null) {
            btnValider = createBtnValider();
        }
        return btnValider;
    }

    public JShapedButton createBtnValider() {
        return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
    }
}
