/*
 * Popup that offers two connection choices, each an icon button with a localized label beside it:
 * USB on one row and optical fibre on another. The constructor hides the validate button and
 * relabels the cancel button, so cancel is the only built-in way out. initIHM lays out the choices
 * in a grid panel in the content panel's PAGE_END region. The buttons and labels are created
 * lazily and exposed through public getters, and this class attaches no action to the buttons,
 * leaving that to the caller.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class UIPantherConnectionPopup extends ImpactPopupCancelValid {
    private JShapedButton usbButton;
    private JShapedButton fiberButton;

    private ImpactLabel usbLabel;
    private ImpactLabel fiberLabel;

    public UIPantherConnectionPopup(final ILocalizedString title) {
        super(title);
        // Done in the constructor, so both standard buttons are configured before initIHM builds
        // the content.
        getBtnValider().setVisible(false);
        getBtnAnnuler().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_CANCEL));
    }

    @Override
    public void initIHM() {
        super.initIHM();
        initComponent();
    }

    public void initComponent() {

        JPanel bgPanel = new JPanel();
        // Rows 0 and 2 are at least 10 pixels high and share spare height equally, giving space
        // above the USB row in row 1 and between it and the fibre row in row 3. Column 2, at least
        // 120 pixels wide with weight 1.0, takes all extra width, so the buttons and labels stay
        // on the left.
        GridBagLayout gbc_contentPanel = new GridBagLayout();
        gbc_contentPanel.columnWidths = new int[] { 0, 0, 120 };
        gbc_contentPanel.columnWeights = new double[] { 0.0, 0.0, 1.0 };
        gbc_contentPanel.rowHeights = new int[] { 10, 0, 10, 0 };
        gbc_contentPanel.rowWeights = new double[] { 1.0, 0.0, 1.0, 0.0 };
        bgPanel.setLayout(gbc_contentPanel);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The 5-pixel right inset separates the button from its label.
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        bgPanel.add(getUsbButton(), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        bgPanel.add(getUsbLabel(), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        bgPanel.add(getFiberButton(), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        bgPanel.add(getFiberLabel(), gridBagConstraints);
        getContentPanel().add(bgPanel, BorderLayout.PAGE_END);
    }

    public JShapedButton getUsbButton() {
        if (usbButton == null) {
            // Each getter creates its component on the first call and returns that same instance
            // afterwards, so initComponent and outside callers share it.
            usbButton = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("UsbUnselected.png");
        }
        return usbButton;
    }

    public ImpactLabel getUsbLabel() {
        if (usbLabel == null) {
            usbLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_USB));
        }
        return usbLabel;
    }

    public JShapedButton getFiberButton() {
        if (fiberButton == null) {
            fiberButton = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("OpticFiber.png");
        }
        return fiberButton;
    }

    public ImpactLabel getFiberLabel() {
        if (fiberLabel == null) {
            fiberLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_FIBER));
        }
        return fiberLabel;
    }
}
