/*
 * Abstract popup base with one OK button aligned right under a padded content area. When a command
 * topic is given, clicking OK publishes that topic on the EventBus and logs the command. A
 * subscriber this instance registered on the same topic then removes the popup from the frame.
 * Closing therefore goes through the bus: any publish of that topic closes every instance
 * subscribed to it, not just the one clicked. The constructors without a topic attach no listener
 * here.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventTopicSubscriber;

public abstract class EmptyImpactPopupOK extends PopUpOK {

    /**
     * Bundle fetched once, when the class is initialised, and shared by all instances and
     * subclasses.
     */
    public static final IResourceBundle popUpBundle = ResourceService.getDefault().getBundle();

    /**
     * Kept in a field so the subscriber stays reachable as long as the popup, since
     * EventBus.subscribe holds subscribers by weak reference.
     */
    private EventTopicSubscriber commandGuiOKAction;

    public EmptyImpactPopupOK(String commandGuiOK, ILocalizedString title) {
        // A title width of -1 is passed on, as in the other short constructors of these popups.
        this(commandGuiOK, title, -1);
    }

    public EmptyImpactPopupOK(String commandGuiOK, ILocalizedString title, int titleWidth) {
        super(title, titleWidth);
        // Only the constructors that take a command topic wire the OK button to the bus.
        addBtnOkActionListener(commandGuiOK);
    }

    public EmptyImpactPopupOK(ILocalizedString title, int titleWidth) {
        super(title, titleWidth);
    }

    public EmptyImpactPopupOK(ILocalizedString title) {
        super(title);
    }

    @Override
    public void initIHM() {
        super.initIHM();

        initComponents();
    }

    /**
     * Lays out the content panel and the right-aligned OK button.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
        // A right-aligned FlowLayout keeps the single OK button at the right edge at its preferred
        // size.
        getButtonPanel().setLayout(new FlowLayout(FlowLayout.RIGHT));

        getButtonPanel().add(getBtnOK());
    }

    @Override
    public JButton createButtonOK() {
        // Overrides the superclass factory so the OK button is a validate-style button with the
        // generic localized OK label.
        return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
    }

    private void addBtnOkActionListener(final String commandGuiOK) {
        // The null check means the subscriber object is created once per instance and reused by
        // any later call.
        if (this.commandGuiOKAction == null) {
            this.commandGuiOKAction = new EventTopicSubscriber() {
                @Override
                public void onEvent(String topic, Object data) {
                    // Runs for every publish of the topic, whatever the source, and removes this
                    // popup from the frame.
                    getFrameImpact().removePanel(EmptyImpactPopupOK.this);
                }
            };
        }
        EventBus.subscribe(commandGuiOK, this.commandGuiOKAction);

        this.getBtnOK().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // the subscriber registered above closes the popup
                EventBus.publish(commandGuiOK, null);
                // The fixed name fills the log message, giving for example "COMMAND myTopic
                // noinfoclass noinfo TIME " followed by the current epoch milliseconds.
                String name = "noinfoclass noinfo";

                Logger.getLogger(null).info("COMMAND " + commandGuiOK + " " + name + " TIME " + System.currentTimeMillis());
            }
        });

    }
}
