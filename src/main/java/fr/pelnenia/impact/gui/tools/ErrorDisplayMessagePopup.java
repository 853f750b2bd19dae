/*
 * Red-gradient error popup showing the localized error message. Its OK button removes it from the
 * frame's error area and then quits the application with the shutdown reason given at
 * construction. initComponents runs both in the constructor and in initIHM. Each run resets the
 * text and wires OK only if the current button object is not the one already wired. When the app
 * properties allow, each run also sets the close icon to remove the popup without quitting.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.Application2;

public final class ErrorDisplayMessagePopup extends DisplayMessagePopup {

    private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    private final Application2.ShutdownReason enumQuitType;

    /**
     * Holds the button object that last received the OK listener; a reference comparison decides
     * whether a new listener is needed.
     */
    private Object okListenerButton;

    public ErrorDisplayMessagePopup(Application2.ShutdownReason pEnumQuitType) {
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.LBL_ERROR));
        this.enumQuitType = pEnumQuitType;
        // initComponents runs here and also again in initIHM; the OK listener is added only once
        // per button.
        initComponents();
    }

    @Override
    public void initIHM() {
        super.initIHM();

        initComponents();
    }

    private void initComponents() {

        getEditorPane().setText(resourceBundle.getString(LocalizedResources.General.PopUp.Display.MSG_ERROR));

        // If getBtnOK returns a different object than before, that new button is wired; the same
        // object is never wired twice.
        if (okListenerButton != getBtnOK()) {
        okListenerButton = getBtnOK();
        getBtnOK().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The popup is removed from the error area before the quit request.
                getFrameImpact().removeErrorPanel(ErrorDisplayMessagePopup.this);
                GekkoUtil.getApplication().quit(enumQuitType);
            }
        });
        }

        if (getAppProperties().canCancelErrorPopup()) {
            setCloseIconAction(new Runnable() {
                @Override
                public void run() {
                    // The close icon only removes the popup; unlike OK, it does not quit.
                    GekkoUtil.getFrame().removeErrorPanel(ErrorDisplayMessagePopup.this);
                }
            });
        }
    }

    @Override
    public Color createGradientColor1() {
        // First gradient colour, a bright red (233, 0, 0); the second is a darker red (113, 0, 0).
        return new Color(233, 0, 0);
    }

    @Override
    public Color createGradientColor2() {
        return new Color(113, 0, 0);
    }

    @Override
    public boolean isSingleton() {
        // Returns false, where the superclass may answer otherwise.
        return false;
    }
}
