package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.press;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.uimodel.Transducer;

import java.util.List;

import javax.swing.JComponent;

import org.junit.Test;


/** The probe screen, with its 3D view, as a user works on it. */
public class Probe3DTest {

    @Test
    public void addTransducerAddsOneAndTheProbeScreenAnswersAgain() throws Exception {
        // Each launch makes its own application folder from the "Plate PA" wizard and opens it on
        // the equipment step, so no state is left over from earlier runs.
        FrameImpact frame = SwingSteps.launchFromWizard("Plate PA", "probe");
        waitFor(() -> frame.getUiImpact().getUiPrepVerif().getUiResumePrepVerif().isShowing());
        press("Equipment_EditProbe", frame.getUiImpact().getUiPrepVerif().getUiSonde()::isShowing);
        // the licence failure popup of the start closed, as a user does, so that the probe's 3D view shows
        JComponent licence = frame.getUiImpact().getImpactNavigationPanel().getLicenseFailurePopup();
        waitFor(licence::isShowing);
        press("License_Failure_PopupOk", () -> !licence.isShowing());
        // This list is read once before the press and counted again after it, so the assertions
        // below depend on it being the node's own list rather than a snapshot.
        List<Transducer> transducers = onEdt(() -> DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode());
        // the probe's 3D view renders the change a bounded number of times
        SwingSteps.pressAndWaitForIdle("Equipment_Probe_AddTransducer", 5);
        // the new transducer, a copy of the first with an ID of its own, is the current one
        assertEquals(2, (int) onEdt(transducers::size));
        // Index 1 is the second transducer, the one the press just added.
        assertEquals(1, (int) onEdt(() -> DefaultContext.getGlobalContext().getCurrentTransducerIndexProperty().getValue()));
        assertNotEquals(onEdt(() -> transducers.get(0).getTransducerID()), onEdt(() -> transducers.get(1).getTransducerID()));
    }
}
