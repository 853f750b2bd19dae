/*
 * Builds an application from the shipped "Plate PA" wizard, marks one of its steps validated,
 * converts it back with ConvertToWizard, and checks that the wizard's steps are pending again and
 * that a model facade loads it. The facade and makeApplication helpers are also used by
 * WizardAndApplicationUpdateTest. makeApplication reads the library paths through GekkoUtil, so
 * facade() has to run before those paths are read.
 */
package fr.pelnenia.impact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.m2m.capture.license.ProductType;
import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.LangManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFileController;
import fr.pelnenia.impact.presenter.tools.HALHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertToWizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One hardware layer, shared by every facade built here and by the wizard load.
     */
    static IHAL hal = CaptureHalApiProvider.getHAL();

    /** The model facade as the program's headless tools build it, on the shipped home, with the platform's nodes. */
    static ImpactModelFacade facade() {
        // The home comes from the GEK_APP_HOME environment variable, so the test needs it set to
        // an installed home holding cfg/application.properties.
        AppPropertiesManager appProperties = new AppPropertiesManager(new File(System.getenv("GEK_APP_HOME"), "cfg/application.properties"), false, EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x128);
        // Registers the application that GekkoUtil.getApplication() returns afterwards.
        GekkoUtil.initialize(new WizardAndApplicationUpdate.WizAndAppApplication(appProperties));
        return new ImpactModelFacade(appProperties, new LangManager(appProperties), new HALHelper(hal), hal, new PlatformPropertyNodesProvider(false), null,
                NodeFactory.getInstance().createExternalNode(ProductType.PT_Capture_Pro));
    }

    /** An application of the library, made by the program from the shipped wizard, with a step the user validated. */
    static File makeApplication(String name) throws Exception {
        ImpactModelFacade facade = facade();
        IAppProperties appProperties = GekkoUtil.getApplication().getAppProperties();
        File wizard = new File(appProperties.getWizardLibraryPath(), "Plate PA" + WizardImpactDataFileController.EXTENSION);
        File application = new File(appProperties.getApplicationLibraryPath(), name + ApplicationImpactDataFileController.EXTENSION);
        // Runs on the Swing event thread and waits for it, so the application folder exists when
        // root.xml is read next.
        SwingUtilities.invokeAndWait(() -> facade.createApplicationFromWizard(new WizardImpactDataFile(wizard), application));
        Path root = application.toPath().resolve("root.xml");
        // Only the first pending step becomes validated, which gives the conversion a validated
        // step to reset.
        Files.writeString(root, Files.readString(root).replaceFirst("<etat>ENATTENTE</etat>", "<etat>VALIDE</etat>"));
        return application;
    }

    @Test
    public void anApplicationBecomesAWizardWithItsStepsPendingThatTheProgramOpens() throws Exception {
        File application = makeApplication("Converted");
        File wizard = new File(tmp.getRoot(), "Converted" + WizardImpactDataFileController.EXTENSION);

        ConvertToWizard.main(new String[] {application.getPath(), wizard.getPath()});
        // The application is removed from the program's library before the checks; the temporary
        // folder holding the wizard is removed by the rule.
        FileUtils.deleteDirectory(application);

        String model = Files.readString(wizard.toPath().resolve("root.xml"));
        // Every step is pending again, and none is left validated.
        assertTrue(model.contains("<etat>ENATTENTE</etat>"));
        assertFalse(model.contains("<etat>VALIDE</etat>"));
        // A fresh facade, built as the program builds it, must load the converted wizard into a
        // non-null impact node.
        ImpactModelFacade facade = facade();
        SwingUtilities.invokeAndWait(() -> facade.loadModel(new WizardImpactDataFile(wizard), hal));
        assertNotNull(facade.getImpactNode().getValue());
    }
}
