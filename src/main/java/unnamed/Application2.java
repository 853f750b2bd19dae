/*
 * Declares what the running application exposes: getters for the HAL, license, language, property,
 * authentication, acquisition, model and server services and the main frame, plus GUI, date-time,
 * view, acquisition-information and save operations. It also inherits the Bart server, acquisition
 * and command GUI server event callbacks. Two static helpers wrap a Runnable in a veto. Each
 * fetches the running application from GekkoUtil, raises its flag through the setter only if the
 * getter reports it lowered, runs the task, then lowers the flag if it raised it. They rely on
 * each setter and getter pair reporting the same flag.
 */
package unnamed;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.app.IAcquisitionEvents;
import fr.pelnenia.impact.app.IBartServer;
import fr.pelnenia.impact.app.IBartServerEvents;
import fr.pelnenia.impact.app.ICommandGuiServer;
import fr.pelnenia.impact.app.ICommandGuiServerEvents;
import fr.pelnenia.impact.app.IFrameReaderManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.IAppPropertyNodesProvider;
import fr.pelnenia.impact.application.ICaptureMonitoring;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.tools.IHALHelper;
import fr.hcm.protocol.client.IProtocolClient;
import fr.m2m.capture.authentification.IAuthentificationServices;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.hal.IHAL;
import fr.m2m.resources.ILangManager;

import java.io.File;
import java.util.List;

public interface Application2 extends IBartServerEvents, IAcquisitionEvents, ICommandGuiServerEvents
{

    /**
     * Reason handed to quit(ShutdownReason) to say how the application is ending.
     */
    enum ShutdownReason
    {
        SHUTDOWN, REBOOT, REBOOT_OTHER_VERSION, LOGOFF, RESTART_FAILURE, LICENSE_SHUTDOWN
    }

    void launchGUI();

    IHAL getHAL();

    IHALHelper getHALHelper();

    void quit(ShutdownReason reason);

    ILicenseManager getLicenseManager();

    ILangManager getLangManager();

    IAppProperties getAppProperties();

    IAppPropertyNodesProvider getAppPropertyNodesProvider();

    IAuthentificationServices getAuthentificationServices();

    IAcquisitionController getControleAcquisition();

    ICaptureMonitoring getCaptureMonitoring();

    IFacade getImpactModelFacade();

    IFrameImpact getFrame();

    IModelImpact getModelImpact(ModelMode modelMode, int indiceMax);

    void updateDateTime();

    void updateDateTime(int hourOffset, int minuteOffset);

    IFrameReaderManager getFrameReaderManager();

    void updateGlobalLanguage();

    void setViews(List<IView> views);

    void removeViews();

    void diffuseMessage(String message);

    void saveRecoveryApplication();

    void updateAcquisitionInformationWithTimerFrequency(double frequency);

    void updateAcquisitionInformationSafe();

    void updateAcquisitionInformation(IImmutableModelImpact[] models, AcquisitionInformationNode information, ModelMode modelMode);

    void updateAcquisitionInformationWithPrf(double[] prf);

    void updateAcquisitionInformation();


    /**
     * The full and partial settings vetoes are separate flags, each with a setter and a getter;
     * the run helpers below use only these methods.
     */
    void setVetoOnSettings(boolean veto);

    boolean vetoOnSettings();

    void setVetoOnPartialSettings(boolean veto);

    boolean vetoOnPartialSettings();

    void pushSettingsTask(Runnable runnable);

    /**
     * Restores the flag only if this call raised it, so nested calls keep an outer veto. The outer
     * call sees false and sets true; an inner call sees true and leaves it alone. Only the outer
     * finally block sets it back to false.
     */
    static void runVetoingSettings(Runnable runnable)
    {
        // The helper acts on whatever instance GekkoUtil returns; a null there makes the next call
        // throw NullPointerException.
        Application2 application = GekkoUtil.getApplication();
        boolean vetoOnSettings = application.vetoOnSettings();

        if (!vetoOnSettings)
        {
            application.setVetoOnSettings(true);
        }

        // The finally block lowers the veto even when the task throws, and the exception still
        // reaches the caller.
        try
        {
            runnable.run();
        }
        finally
        {
            if (!vetoOnSettings)
            {
                application.setVetoOnSettings(false);
            }
        }
    }

    /**
     * Same pattern as runVetoingSettings, but it touches only the partial settings flag and leaves
     * the full settings veto as it was.
     */
    static void runVetoingPartialSettings(Runnable runnable)
    {
        Application2 application = GekkoUtil.getApplication();
        boolean vetoOnPartialSettings = application.vetoOnPartialSettings();

        if (!vetoOnPartialSettings)
        {
            application.setVetoOnPartialSettings(true);
        }

        try
        {
            runnable.run();
        }
        finally
        {
            if (!vetoOnPartialSettings)
            {
                application.setVetoOnPartialSettings(false);
            }
        }
    }

    IProtocolClient getHCMProtocolClient();

    void createApplicationFromWizard(WizardImpactDataFile file, File fileToSave);

    void saveApplicationAs(ApplicationImpactDataFile applicationFile, File file);

    void saveApplication(ApplicationImpactDataFile applicationFile);

    void saveInspection(InspectionImpactDataFile inspectionFile);

    void saveAnalysis(InspectionImpactDataFile analysisFile);

    void saveAnalysisAs(InspectionImpactDataFile analysisFile, File file);

    IBartServer getBartServer();

    ICommandGuiServer getCommandGuiServer();

    boolean isGuiReady();

    IRONode<Boolean> getToggleAppEnabledNode();

}
