/*
 * Launches the whole application, then checks that front panel events and keyboard keys are
 * published on their EventBus topics in the expected order. Wheel steps fired within one
 * event-thread task are summed into one later event. Power off publishes Home_Quit with true.
 */
package fr.pelnenia.impact.application;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventTopicSubscriber;
import org.junit.Test;

import fr.hcm.client.services.frontPanel.EnumFrontPanelEvent;
import fr.hcm.client.services.frontPanel.HCMFrontPanel;
import fr.pelnenia.impact.app.ImpactAppFactory;

public class CaptureFrontPanelEventsTest {

    /**
     * A copy-on-write list, so subscribers can add to it while the test thread reads it.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();

    @Test(timeout = 180000)
    public void theKeysOfTheFrontPanelAndOfTheKeyboardReachTheirTopics() throws Exception {
        LaunchApp.run(ImpactAppFactory.class.getName());
        // Each entry is the topic and its data, with null for events that carry none.
        EventTopicSubscriber<Object> subscriber = (topic, data) -> received.add(topic + "=" + data);
        for (String topic : new String[] { "FrontPanel_Plus", "FrontPanel_Wheel_Plus", "FrontPanel_Programmable", "Home_Quit" }) {
            EventBus.subscribeStrongly(topic, subscriber);
        }
        HCMFrontPanel panel = HCMFrontPanel.getInstance();
        Component frame = (Component) LaunchApp.getApplication().getFrame();
        SwingUtilities.invokeAndWait(() -> {
            panel.fireFrontPanelEvent(EnumFrontPanelEvent.FPE_Plus, 1);
            // the wheel steps that come before the event thread publishes them are summed
            panel.fireFrontPanelEvent(EnumFrontPanelEvent.FPE_WheelPlus, 2);
            panel.fireFrontPanelEvent(EnumFrontPanelEvent.FPE_WheelPlus, 3);
            // Ctrl+P reacts on release and reaches FrontPanel_Programmable; the up arrow reacts on
            // press and reaches FrontPanel_Plus. Both are published before the summed wheel event.
            frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_P, 'p'));
            frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
        });
        // Fired off the event thread; the empty invokeAndWait that follows returns only after the
        // event thread has run what was queued before it.
        panel.fireFrontPanelEvent(EnumFrontPanelEvent.FPE_PowerOff, 1);
        SwingUtilities.invokeAndWait(() -> {
        });
        // Wheel steps 2 and 3 arrive as one event carrying 5.
        assertEquals(List.of("FrontPanel_Plus=null", "FrontPanel_Programmable=null", "FrontPanel_Plus=null", "FrontPanel_Wheel_Plus=5",
                "Home_Quit=true"), received);
    }
}
