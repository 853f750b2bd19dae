/*
 * Red-gradient error popup whose OK button removes it from the frame's error area and quits with
 * the SHUTDOWN reason. It shows the localized shutdown error message. getSingleton lazily creates
 * one shared instance and returns it on every later call. The public constructor still allows
 * separate instances. As in the plain error popup, initComponents runs from the constructor and
 * again from initIHM. A boolean flag keeps the OK listener from being added twice, and the close
 * icon, when the app properties allow it, removes the popup without quitting.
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

public final class ErrorDisplayMessageShutdownPopup extends DisplayMessagePopup {

    /**
     * Created on the first getSingleton call and kept for the rest of the run.
     */
    private static ErrorDisplayMessageShutdownPopup singleton;
    /**
     * Bundle fetched once at class initialisation and shared.
     */
    private static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Set when the first OK listener is attached; later initComponents calls skip attaching,
     * whichever button getBtnOK then returns.
     */
    private boolean okListenerAdded;

    public static ErrorDisplayMessageShutdownPopup getSingleton() {
        if (singleton == null) {
            singleton = new ErrorDisplayMessageShutdownPopup();
        }
        return singleton;
    }

    public ErrorDisplayMessageShutdownPopup() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.LBL_ERROR));
        // As in ErrorDisplayMessagePopup, a later initIHM call runs this again; the OK listener
        // is only added once.
        initComponents();
    }

    @Override
    public void initIHM() {
        super.initIHM();

        initComponents();
    }

    private void initComponents() {

        // Resets the message text on every initComponents call, so a rebuilt editor pane gets the
        // text again.
        getEditorPane().setText(resourceBundle.getString(LocalizedResources.General.PopUp.Display.MSG_ERROR_SHUTDOWN));

        if (!okListenerAdded) {
        okListenerAdded = true;
        getBtnOK().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The popup leaves the error area before the application is asked to quit.
                getFrameImpact().removeErrorPanel(ErrorDisplayMessageShutdownPopup.this);
                GekkoUtil.getApplication().quit(Application2.ShutdownReason.SHUTDOWN);
            }
        });
        }

        if (getAppProperties().canCancelErrorPopup()) {
            setCloseIconAction(new Runnable() {
                @Override
                public void run() {
                    // Only removes the popup; it does not call quit.
                    GekkoUtil.getFrame().removeErrorPanel(ErrorDisplayMessageShutdownPopup.this);
                }
            });
        }
    }

    @Override
    public Color createGradientColor1() {
        // Same bright red (233, 0, 0) and darker red (113, 0, 0) pair as the plain error popup.
        return new Color(233, 0, 0);
    }

    @Override
    public Color createGradientColor2() {
        return new Color(113, 0, 0);
    }

}
