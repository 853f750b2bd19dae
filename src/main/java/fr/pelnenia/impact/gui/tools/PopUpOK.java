/*
 * Popup base whose OK button is created by the subclass through createButtonOK and cached, so the
 * factory runs on first access and later getBtnOK calls return the same button.
 */
package fr.pelnenia.impact.gui.tools;

import fr.m2m.resources.ILocalizedString;

import javax.swing.JButton;

public abstract class PopUpOK extends ModelImpactPopup {
    private JButton btnOk;

    // Construct
    public PopUpOK() {
        super();
    }

    public PopUpOK(ILocalizedString title, int width) {
        super(title, width);
    }

    public PopUpOK(ILocalizedString title) {
        super(title);
    }

    // Getter
    public JButton getBtnOK() {
        if (btnOk == null) {
            btnOk = createButtonOK();
        }

        return btnOk;
    }

    public abstract JButton createButtonOK();
}
