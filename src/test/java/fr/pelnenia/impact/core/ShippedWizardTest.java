/*
 * Builds the model facade by hand on the home given by GEK_APP_HOME, on the emulated platform. It
 * sets up, in order, the settings, the HAL on the home's HAL folder, GekkoUtil and then the
 * facade. It loads the "Plate PA" wizard from the wizard library on the event thread and checks
 * that the list nodes are backed by ObservableListImpact. Finally it sets the first rafale's PRF
 * to the same new value twice and expects a single invalidation.
 */
package fr.pelnenia.impact.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.m2m.capture.license.ProductType;
import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.LangManager;
import fr.pelnenia.impact.WizardAndApplicationUpdate;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFileController;
import fr.pelnenia.impact.presenter.tools.HALHelper;
import fr.pelnenia.impact.uimodel.Rafale;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.beans.InvalidationListener;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ShippedWizardTest {

    @Test
    public void theShippedWizardLoadsIntoObservableListsAndAValueSetTwiceFiresOnce() throws Exception {
        // the model facade as the program's headless conversions build it, on the shipped home
        File home = new File(System.getenv("GEK_APP_HOME"));
        AppPropertiesManager appProperties = new AppPropertiesManager(new File(home, "cfg/application.properties"), false, EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x128);
        IHAL hal = CaptureHalApiProvider.getHAL();
        File halDir = new File(home, "HAL");
        // The one HAL folder is passed for all three directory arguments.
        hal.initialize(halDir, halDir, halDir, EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x128);
        GekkoUtil.initialize(new WizardAndApplicationUpdate.WizAndAppApplication(appProperties));
        // The facade gets null for two of its collaborators and an external node holding the
        // product type.
        ImpactModelFacade facade = new ImpactModelFacade(appProperties, new LangManager(appProperties), new HALHelper(hal), hal, null, null,
                NodeFactory.getInstance().createExternalNode(ProductType.PT_Capture_Pro));

        File wizard = new File(appProperties.getWizardLibraryPath(), "Plate PA" + WizardImpactDataFileController.EXTENSION);
        // The load runs on the Swing event thread; invokeAndWait blocks until it has finished, so
        // the nodes can be read afterwards.
        SwingUtilities.invokeAndWait(() -> facade.loadModel(new WizardImpactDataFile(wizard), hal));

        ImpactNode impact = facade.getImpactNode();
        assertTrue(impact.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode().getObservableList() instanceof ObservableListImpact);
        ListPropertyNode<Rafale> rafales = impact.getCalibrationNode().getRafalesNode().getListRafaleNode();
        assertTrue(rafales.getObservableList() instanceof ObservableListImpact);
        // The shipped wizard holds exactly one rafale.
        assertEquals(1, rafales.size());

        DoublePropertyNode prf = ((RafaleNode) rafales.getNodeAt(Rafale.class, 0)).getRafaleParamAcqNode().getPRFNode();
        AtomicInteger invalidations = new AtomicInteger();
        // The listener reads the value back to validate the property again, so a later real change
        // could invalidate it once more; a count of 1 then shows the second, identical set fired
        // nothing.
        prf.addListener((InvalidationListener) observable -> {
            invalidations.incrementAndGet();
            prf.getValue();
        });
        // The new value is 100 above the current one, so the first set is a real change.
        double value = prf.getValue() + 100.;
        SwingUtilities.invokeAndWait(() -> prf.setValue(value));
        SwingUtilities.invokeAndWait(() -> prf.setValue(value));
        assertEquals(value, prf.getValue(), 0.);
        assertEquals(1, invalidations.get());
    }
}
