/*
 * Abstract yes/no popup with the no and yes buttons aligned right under a padded content area. In
 * the full constructors, each button publishes its own command topic on the EventBus and logs it.
 * A subscriber registered on that topic runs the matching callback, if any, and then removes the
 * popup from the frame. Any publish of either topic, from anywhere, triggers that callback and
 * closes the popup. The title-only constructor wires nothing, so its buttons do nothing unless a
 * subclass adds listeners. Buttons are created once, lazily, with no overridable factory.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventTopicSubscriber;

public abstract class EmptyImpactPopupYesNo extends ModelImpactPopup {

    private JButton btnYes;
    private JButton btnNo;
    /**
     * Subscribers are kept in fields so they stay reachable while the popup lives, since
     * EventBus.subscribe holds them weakly.
     */
    private EventTopicSubscriber commandGuiYesAction;
    private EventTopicSubscriber commandGuiNoAction;

    public EmptyImpactPopupYesNo(ILocalizedString title, String commandGuiYes, String commandGuiNo, Runnable callbackYes, Runnable callbackNo) {
        this(title, -1, commandGuiYes, commandGuiNo, callbackYes, callbackNo);
    }
    
    public EmptyImpactPopupYesNo(ILocalizedString title, int titleWidth, String commandGuiYes, String commandGuiNo, Runnable callbackYes, Runnable callbackNo) {
        super(title, titleWidth);
        // Wiring calls getBtnYes and getBtnNo, so both buttons already exist before initIHM lays
        // them out.
        addBtnYesActionListener(commandGuiYes, callbackYes);
        addBtnNoActionListener(commandGuiNo, callbackNo);
    }

    /**
     * No topics and no callbacks: the buttons get no listeners here.
     */
    public EmptyImpactPopupYesNo(ILocalizedString title) {
        super(title, -1);
    }

    @Override
    public void initIHM() {
        super.initIHM();

        initComponents();
    }

    /**
     * Lays out the content panel and the right-aligned no / yes buttons.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
        // A horizontal gap of 5 pixels; only the east region receives the button row.
        getButtonPanel().setLayout(new BorderLayout(5, 0));

        // The cast below assumes the factory panel uses FlowLayout, otherwise ClassCastException.
        JPanel p = UiPanelFactoryUtils.createNonOpaquePanel();
        ((FlowLayout) p.getLayout()).setAlignment(FlowLayout.RIGHT);
        // Adding no before yes puts the no button on the left.
        p.add(getBtnNo());
        p.add(getBtnYes());
        getButtonPanel().add(p, BorderLayout.EAST);
    }

    public final JButton getBtnNo() {
        if (btnNo == null) {
            // Built on first access with the back-up style and the generic localized no label,
            // then reused.
            btnNo = UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_NO));
        }
        return btnNo;
    }

    public final JButton getBtnYes() {
        if (btnYes == null) {
            // Built on first access with the valid style and the generic localized yes label, then
            // reused.
            btnYes = UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_YES));
        }
        return btnYes;
    }

    private void addBtnYesActionListener(final String commandGuiYes, final Runnable callbackYes) {
        if (this.commandGuiYesAction == null) {
            this.commandGuiYesAction = new EventTopicSubscriber() {
                @Override
                public void onEvent(String topic, Object data) {
                    // A null callback is allowed and only closes the popup. The callback runs
                    // before removal, so if it throws, removePanel is not reached.
                    if (callbackYes != null) {
                        callbackYes.run();
                    }
                    getFrameImpact().removePanel(EmptyImpactPopupYesNo.this);
                }
            };
        }

        // If commandGuiYes and commandGuiNo are the same string, either button reaches both
        // subscribers, running both callbacks.
        EventBus.subscribe(commandGuiYes, this.commandGuiYesAction);
        this.getBtnYes().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // The click does not run the callback itself; it only publishes, and the
                // subscriber above does the work.
                EventBus.publish(commandGuiYes, null);
                String name = "noinfoclass noinfo";

                // Logs, for example, "COMMAND yesTopic noinfoclass noinfo TIME " followed by the
                // epoch milliseconds.
                Logger.getLogger(null).info("COMMAND " + commandGuiYes + " " + name + " TIME " + System.currentTimeMillis());
            }
        });
    }

    private void addBtnNoActionListener(final String commandGuiNo, final Runnable callbackNo) {
        if (this.commandGuiNoAction == null) {
            this.commandGuiNoAction = new EventTopicSubscriber() {
                @Override
                public void onEvent(String topic, Object data) {
                    // As on the yes side, a null callback only closes the popup, and a throwing
                    // callback skips removal.
                    if (callbackNo != null) {
                        callbackNo.run();
                    }
                    getFrameImpact().removePanel(EmptyImpactPopupYesNo.this);
                }
            };
        }
        
        // Subscribes the no handler; a publish of this topic from any source runs callbackNo and
        // closes the popup.
        EventBus.subscribe(commandGuiNo, this.commandGuiNoAction);

        this.getBtnNo().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                EventBus.publish(commandGuiNo, null);
                String name = "noinfoclass noinfo";

                Logger.getLogger(null).info("COMMAND " + commandGuiNo + " " + name + " TIME " + System.currentTimeMillis());
            }
        });
    }
}
