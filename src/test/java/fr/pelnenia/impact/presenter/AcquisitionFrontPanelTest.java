package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.hcm.client.services.frontPanel.EnumFrontPanelEvent;
import fr.hcm.client.services.frontPanel.HCMFrontPanel;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.controle.acquisition.UiNavigationAcquisitionParameters;
import fr.pelnenia.impact.gui.main.FrameImpact;

import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The numeric fields of the acquisition's bar with the front panel's Plus key, the field's keypad
 * open.
 */
public class AcquisitionFrontPanelTest {

    private static FrameImpact frame;

    /** Clicks the field, as a user does, and waits for its keypad. */
    private static void click(NumberImpactTextField<?> field) throws Exception {
        onEdt(() -> {
            // Only the release of one left click at (5, 5) is sent; the wait below checks that it
            // opens the keypad.
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        waitFor(() -> frame.getUiKeyBoard().isShowing());
    }

    /**
     * Ten minutes, because the first open starts the program and walks the whole wizard.
     */
    @Test(timeout = 600000)
    public void thePlusKeyStepsTheRangeOnItsSliderAndLeavesTheGainWithoutBound() throws Exception {
        AcquisitionTest.openAcquisition();
        frame = (FrameImpact) LaunchApp.getApplication().getFrame();
        UiNavigationAcquisitionParameters bar = frame.getUiAcquisition().getUiAcquisitionDepart().getUiNavigation();
        // the gain adjustment, which nothing bounds: no slider takes the key, the value stays
        NumberImpactTextField<Double> gain = bar.getGainAdjField();
        // Read on the Swing thread before the click, to compare once the keypad and slider are
        // gone.
        Object gainBefore = onEdt(gain::getValue);
        click(gain);
        assertFalse(onEdt(() -> frame.getUiKeyBoard().isSliderAvailable()));
        HCMFrontPanel.getInstance().fireFrontPanelEvent(EnumFrontPanelEvent.FPE_Plus, 1);
        // Plus on an unbounded field closes the keypad and shows no slider.
        waitFor(() -> !frame.getUiKeyBoard().isShowing() && !frame.getUiSliderPanel().isShowing());
        assertEquals(gainBefore, onEdt(gain::getValue));
        // the range, bounded by the digitization: the slider takes the field and the key steps it
        // by its coarse step, a hundred steps of its 0.1 mm resolution
        NumberImpactTextField<Double> range = bar.getDepthField();
        double rangeBefore = onEdt(() -> (Double) range.getValue());
        click(range);
        assertTrue(onEdt(() -> frame.getUiKeyBoard().isSliderAvailable()));
        HCMFrontPanel.getInstance().fireFrontPanelEvent(EnumFrontPanelEvent.FPE_Plus, 1);
        // The coarse step is 100 × 0.1 mm = 10 mm above the value before the click.
        waitFor(() -> frame.getUiSliderPanel().isShowing() && Math.abs((Double) range.getValue() - rangeBefore - 10) < 1e-6);
    }
}
