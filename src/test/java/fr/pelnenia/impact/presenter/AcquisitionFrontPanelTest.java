package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import fr.hcm.client.services.frontPanel.EnumFrontPanelEvent;
import fr.hcm.client.services.frontPanel.HCMFrontPanel;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.main.FrameImpact;

import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * A numeric field of the acquisition's bar with the front panel's Plus key, the field's keypad
 * open.
 */
public class AcquisitionFrontPanelTest {

    @Test(timeout = 600000)
    public void thePlusKeyOnABarFieldWithoutBoundLeavesTheProgramResponsive() throws Exception {
        AcquisitionTest.openAcquisition();
        FrameImpact frame = (FrameImpact) LaunchApp.getApplication().getFrame();
        // the gain adjustment, which no constraint bounds, clicked: its keypad offers no slider
        NumberImpactTextField<?> gain = frame.getUiAcquisition().getUiAcquisitionDepart().getUiNavigation().getGainAdjField();
        Object before = onEdt(gain::getValue);
        onEdt(() -> {
            gain.dispatchEvent(new MouseEvent(gain, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        waitFor(() -> frame.getUiKeyBoard().isShowing());
        assertFalse(onEdt(() -> frame.getUiKeyBoard().isSliderAvailable()));
        // the device hands the Plus key: the keypad hands the field over, no slider takes it
        HCMFrontPanel.getInstance().fireFrontPanelEvent(EnumFrontPanelEvent.FPE_Plus, 1);
        waitFor(() -> !frame.getUiKeyBoard().isShowing() && !frame.getUiSliderPanel().isShowing());
        assertEquals(before, onEdt(gain::getValue));
    }
}
