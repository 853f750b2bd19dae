/*
 * Turns front-panel events, and a few keys typed in the application, into EventBus topics. The
 * front-panel callback maps each event to a topic, and some events also write a COMMAND log line.
 * Wheel steps are summed in atomic counters and published as one total on the event thread. Arrow,
 * space and enter key presses seen by a toolkit-wide listener are passed into the same callback
 * with a count of 1, and a keyboard shortcut and the programmable button share onProgrammable.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.LogSettings;
import fr.hcm.client.services.frontPanel.EnumFrontPanelEvent;
import fr.hcm.client.services.frontPanel.IHCMFrontPanel;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;

public class CaptureFrontPanelEvents {

  private final IHCMFrontPanel.OnFrontPanelEvent onFrontPanelEvent;

  /**
   * Wheel steps not yet published; zero means no publish is pending for that direction.
   */
  private final AtomicInteger plusCounter = new AtomicInteger(0);
  private final AtomicInteger minusCounter = new AtomicInteger(0);

  public CaptureFrontPanelEvents(IHCMFrontPanel frontPanel) {
    this.onFrontPanelEvent = new IHCMFrontPanel.OnFrontPanelEvent() {
      @Override
      public void onFrontPanelEvent(EnumFrontPanelEvent event, int count) {
        switch (event) {
        case FPE_Plus:
          EventBus.publish("FrontPanel_Plus", null);
          break;

        case FPE_Step:
          // Step
          EventBus.publish("FrontPanel_Step", null);
          break;

        case FPE_WheelPlus:
          // accumulate wheel steps and publish them once on the EDT
          if(plusCounter.getAndAdd(count) == 0){
            SwingUtilities.invokeLater(() -> {
              EventBus.publish("FrontPanel_Wheel_Plus", plusCounter.getAndSet(0));
            });
          }
          break;

        case FPE_Minus:
          EventBus.publish("FrontPanel_Minus", null);
          break;

        case FPE_WheelMinus:
          // Same coalescing as the plus wheel, using its own counter.
          if(minusCounter.getAndAdd(count) == 0){
            SwingUtilities.invokeLater(() -> {
              EventBus.publish("FrontPanel_Wheel_Minus", minusCounter.getAndSet(0));
            });
          }
          break;

        case FPE_Mode:
          EventBus.publish("FrontPanel_Mode", null);
          break;

        case FPE_OK:
          EventBus.publish("FrontPanel_Wheel_OK", null);
          break;

        case FPE_Programmable:
          onProgrammable();
          break;

        case FPE_Save:
          // Save Configuration As...
          EventBus.publish("Configuration_SaveAs", null);
          Logger.getLogger("").info("COMMAND Configuration_SaveAs noinfoclass noinfo TIME " + System.currentTimeMillis());
          break;

        case FPE_ScreenCopy: {
          EventBus.publish("_Screenshot", null);
          Logger.getLogger("").info("COMMAND _Screenshot noinfoclass noinfo TIME " + System.currentTimeMillis());
          break;
        }
        case FPE_TouchScreenActivationToogle: {
          LogSettings.printLn("HCM: onTouchScreenActivationToogle");
          EventBus.publish("Home_TouchScreenActivation", null);
          break;
        }

        case FPE_PowerOff: { // Arret total
          LogSettings.printLn("HCM: power off");
          Logger.getLogger("").info("COMMAND Home_Quit noinfoclass noinfo TIME " + System.currentTimeMillis());
          EventBus.publish("Home_Quit", Boolean.TRUE);
          break;
        }
        case FPE_License_AdvancedMode:{
          // Turns the advanced license mode on; nothing in this handler turns it off.
          GekkoUtil.getApplication().getLicenseManager().getLicenseAdvancedMode().setValue(true);
          break;
        }
        default:
          break;
        }
      }
    };

    frontPanel.registerFrontPanelEvent(onFrontPanelEvent);

    // Keyboard shortcut for the programmable key
    KeyboardShortcuts.addKeyboardShorcut("Programmable command", true, false, false, 80,
        new Runnable(){
      @Override
      public void run() {
        onProgrammable();
      }
    }, true, false);

    // Toolkit-level listener that sees every key event dispatched in this application; it does not
    // consume them, so components still receive the same keys.
    Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
      @Override
      public void eventDispatched(AWTEvent event) {
        if (event instanceof KeyEvent) {
          KeyEvent keyEvent = (KeyEvent) event;
          // Only presses are forwarded, so releases and typed events are ignored.
          if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
            switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_RIGHT:
              // Arrow keys count as button presses, not wheel steps, so they bypass the counters.
              onFrontPanelEvent.onFrontPanelEvent(EnumFrontPanelEvent.FPE_Plus, 1);
              break;

            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_LEFT:
              onFrontPanelEvent.onFrontPanelEvent(EnumFrontPanelEvent.FPE_Minus, 1);
              break;

            case KeyEvent.VK_SPACE:
              onFrontPanelEvent.onFrontPanelEvent(EnumFrontPanelEvent.FPE_Step, 1);
              break;

            case KeyEvent.VK_ENTER:
              onFrontPanelEvent.onFrontPanelEvent(EnumFrontPanelEvent.FPE_OK, 1);
              break;

            default:
              break;
            }
          }
        }
      }
    }, AWTEvent.KEY_EVENT_MASK);
  }

  /**
   * Shared by the programmable button and the keyboard shortcut, so both log and publish the same
   * way.
   */
  private void onProgrammable() {
    Logger.getLogger("").info("COMMAND FrontPanel_Programmable noinfoclass noinfo TIME " + System.currentTimeMillis());
    EventBus.publish("FrontPanel_Programmable", null);
  }
}
