/*
 * Abstract OK popup like the topic-based one, except every constructor wires the OK button to one
 * fixed topic. A click publishes "_OkButtonPopupEx_Ok" and logs the command. The annotated handler
 * removes the popup from the frame when that topic arrives. The handler receives the topic only
 * once the instance has gone through the EventBus annotation processor. Because the topic is
 * shared, one publish reaches every processed instance of this type at the same time.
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
import org.bushe.swing.event.annotation.EventTopicSubscriber;

// Closes on the shared '_OkButtonPopupEx_Ok' event topic
public abstract class EmptyImpactPopupOKEx extends PopUpOKEx {

    /**
     * Bundle fetched once at class initialisation and shared by all instances.
     */
    public static final IResourceBundle popUpBundle = ResourceService.getDefault().getBundle();

    public EmptyImpactPopupOKEx(ILocalizedString title, int titleWidth) {
        super(title, titleWidth);
        // Both constructors attach the OK listener, so every instance publishes the shared topic
        // on click.
        addBtnOkActionListener();
    }

    public EmptyImpactPopupOKEx(ILocalizedString title) {
        super(title);
        addBtnOkActionListener();
    }

    @Override
    public void initIHM() {
        super.initIHM();

        initComponents();
    }

    /**
     * Public, unlike the private equivalents in the sibling popups, so subclasses can override it;
     * initIHM calls it after the superclass setup.
     */
    public void initComponents() {

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
        getButtonPanel().setLayout(new FlowLayout(FlowLayout.RIGHT));

        getButtonPanel().add(getBtnOK());
    }

    @Override
    public JButton createButtonOK() {
        // Overrides the superclass factory with a validate-style button using the generic
        // localized OK label.
        return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
    }

    private void addBtnOkActionListener() {
        this.getBtnOK().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                EventBus.publish("_OkButtonPopupEx_Ok", null);
                String name = "noinfoclass noinfo";

                // Logs, for example, "COMMAND _OkButtonPopupEx_Ok noinfoclass noinfo TIME "
                // followed by the epoch milliseconds.
                Logger.getLogger(null).info("COMMAND " + "_OkButtonPopupEx_Ok" + " " + name + " TIME " + System.currentTimeMillis());
            }
        });

    }

    @EventTopicSubscriber(topic = "_OkButtonPopupEx_Ok")
    public void onEmptyImpactPopupOKExClose(String topic, Object data) {
        // Removes this instance whenever the shared topic is published, whoever published it.
        getFrameImpact().removePanel(EmptyImpactPopupOKEx.this);
    }
}
