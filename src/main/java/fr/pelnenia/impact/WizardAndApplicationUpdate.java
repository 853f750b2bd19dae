/*
 * Batch updater that rewrites every wizard and then every application stored in the libraries
 * named by the properties file. main runs on the Swing event thread: it takes one HAL from the
 * provider, points at the properties file under GEK_APP_HOME, and calls update twice, first in
 * wizard mode and then in application mode. Each pass builds property settings with firmware FPS
 * and memory display forced off, initialises the HAL, and registers a WizAndAppApplication with
 * GekkoUtil. It then lets one facade update each file of the chosen library and terminates the
 * HAL. WizAndAppApplication is the minimal application object shared with the converter: it
 * returns the property settings and throws UnsupportedOperationException from every other member.
 */
package fr.pelnenia.impact;

import fr.pelnenia.impact.app.EnumBartDisplayMode;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.app.IBartServer;
import fr.pelnenia.impact.app.ICommandGuiServer;
import fr.pelnenia.impact.app.IFrameReaderManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.IAppPropertyNodesProvider;
import fr.pelnenia.impact.application.ICaptureMonitoring;
import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFileController;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.tools.HALHelper;
import fr.pelnenia.impact.presenter.tools.IHALHelper;
import fr.hcm.protocol.client.IProtocolClient;
import fr.m2m.capture.authentification.IAuthentificationServices;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.properties.IAutoProperty;
import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.ILangManager;
import fr.m2m.resources.LangManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.Application2;
import unnamed.Application2.ShutdownReason;

/**
 * The Class WizardAndApplicationUpdate.
 */
public abstract class WizardAndApplicationUpdate
{
    /**
     * The Enum EModeUpdate.
     */
    private enum EModeUpdate
    {
        /**
         * Selects the library a pass processes: Application reads the application library path and
         * Wizard reads the wizard library path.
         */
        Application, Wizard
    };

    /**
     * Update.
     *
     * @param modeUpdate 
     * the mode update
     * @param propertiesFile 
     * the properties file
     * @param hal 
     * the hal
     * @param targetPlatform 
     * the target platform
     * @param mux
     * the mux
     */
    private static void update(EModeUpdate modeUpdate, File propertiesFile, IHAL hal, EnumPlatform targetPlatform, EnumMuxUS mux)
    {
        // A fresh properties manager is built on every pass. It uses the same target platform and
        // mux that are then passed to hal.initialize.
        IAppProperties appProperties = new AppPropertiesManager(propertiesFile, false, targetPlatform, mux)
        {
            // Never in auto mode and always false; it overrides the two display settings below
            // regardless of the properties file.
            private final IAutoProperty<Boolean> autoPropertyFalse = new IAutoProperty<Boolean>()
            {
                @Override
                public boolean isAutoMode()
                {
                    return false;
                }

                @Override
                public Boolean getValue()
                {
                    return false;
                }
            };

            @Override
            public IAutoProperty<Boolean> showFwFPS()
            {
                return autoPropertyFalse;
            }

            @Override
            public IAutoProperty<Boolean> showMemoryInfo()
            {
                return autoPropertyFalse;
            }
        };

        // If GEK_APP_HOME is unset, getenv returns null and the two-argument File constructor
        // treats a null parent as absent, so the HAL path becomes the relative name HAL.
        File gekkoDir = new File(System.getenv("GEK_APP_HOME"), "HAL");
        // Each pass initialises the HAL and terminates it at the end, so main's two calls run two
        // full initialise/terminate cycles on the same HAL instance.
        hal.initialize(gekkoDir, gekkoDir, gekkoDir, targetPlatform, mux);
        // A new WizAndAppApplication carrying this pass's properties is registered every time.
        GekkoUtil.initialize(new WizAndAppApplication(appProperties));

        // Both enum values are handled, so the default branch only matters if a constant is added;
        // such a constant then fails instead of being skipped.
        switch (modeUpdate)
        {
            case Application:
                updateApplications(appProperties, hal);
                break;

            case Wizard:
                updateWizards(appProperties, hal);
                break;

            default:
                throw new UnsupportedOperationException();
        }

        // Reached once every file of the library has been tried, because each file's failure is
        // caught inside the update method.
        hal.terminate();
    }

    /**
     * The main method.
     *
     * @param args 
     * the arguments
     */
    public static void main(String[] args)
    {
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // Resolves to GEK_APP_HOME/cfg/application.properties; the same file drives
                    // both passes.
                    File propertiesFile = new File(System.getenv("GEK_APP_HOME") +  File.separator + "cfg" + File.separator + "application.properties");

                    // One HAL instance serves both passes.
                    IHAL hal = CaptureHalApiProvider.getHAL();

                    // Wizards are updated before applications, and both passes use the emulated
                    // platform and the 64x128 mux.
                    update(EModeUpdate.Wizard, propertiesFile, hal, EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x128);
                    update(EModeUpdate.Application, propertiesFile, hal, EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x128);
                }
            });
        }
        catch (InvocationTargetException | InterruptedException e)
        {
            // Failures that escape run arrive wrapped in InvocationTargetException and are only
            // printed. An exception escaping the wizard pass also skips the application pass,
            // because both calls sit in the same run.
            e.printStackTrace();
        }
    }

    /**
     * Update the wizards.
     *
     * @param appProperties 
     * the app properties
     * @param hal 
     * the hal
     */
    private static void updateWizards(IAppProperties appProperties, IHAL hal)
    {
        // Built with the four-argument constructor, without the node providers and external node
        // that the converter supplies. One facade serves every wizard in the library.
        ImpactModelFacade facade = new ImpactModelFacade(appProperties, new LangManager(appProperties), new HALHelper(hal), hal);

        // Wizard files are listed under the configured wizard library path; an empty library
        // leaves the loop with nothing to do.
        for (WizardImpactDataFile wizFile : (List<WizardImpactDataFile>) (List) WizardImpactDataFileController.getSingleton().getWizardImpactDataFiles(new File(appProperties.getWizardLibraryPath())))
        {
            try
            {
                LogSettings.printLn("Update <" + wizFile.getName() + "> wizard...");
                // The file is passed as its AImpactDataFile base type, so the same facade update
                // call serves wizards here and applications in updateApplications.
                facade.update((AImpactDataFile) wizFile, hal);
                LogSettings.printLn("Updated !");
                // Between files, garbage collection is requested, then finalization of unreachable
                // objects, then collection again, so memory held by the previous file can be
                // reclaimed before the next one loads.
                System.gc();
                System.runFinalization();
                System.gc();
            }
            catch (Throwable e)
            {
                // Catching Throwable, including Errors, keeps one broken file from stopping the
                // rest. The stack trace and message are logged and the loop moves to the next
                // file.
                e.printStackTrace();
                LogSettings.printLn("Update failed ! (" + e.getMessage() + ")");
            }
        }
    }

    /**
     * Update the applications.
     *
     * @param appProperties 
     * the app properties
     * @param hal 
     * the hal
     */
    private static void updateApplications(IAppProperties appProperties, IHAL hal)
    {
        // Same steps as updateWizards, but over the application library path and logged as
        // applications.
        ImpactModelFacade facade = new ImpactModelFacade(appProperties, new LangManager(appProperties), new HALHelper(hal), hal);

        for (ApplicationImpactDataFile appFile : (List<ApplicationImpactDataFile>) (List) ApplicationImpactDataFileController.getSingleton().getApplicationImpactDataFiles(new File(appProperties.getApplicationLibraryPath())))
        {
            try
            {
                LogSettings.printLn("Update <" + appFile.getName() + "> application...");
                facade.update((AImpactDataFile) appFile, hal);
                LogSettings.printLn("Updated !");
                // The same collect, finalize, collect sequence runs between applications.
                System.gc();
                System.runFinalization();
                System.gc();
            }
            catch (Throwable e)
            {
                // A failing application is logged and skipped, and the remaining ones are still
                // updated.
                e.printStackTrace();
                LogSettings.printLn("Update failed ! (" + e.getMessage() + ")");
            }
        }
    }

    /**
     * The Class WizAndAppApplication.
     */
    public static class WizAndAppApplication implements Application2
    {
        /** The app properties manager. */
        private final IAppProperties appPropertiesManager;

        /**
         * Instantiates a new wiz and app application.
         *
         * @param appPropertiesManager 
         * the app properties manager
         */
        public WizAndAppApplication(IAppProperties appPropertiesManager)
        {
            // The properties given here are this object's only state, returned by
            // getAppProperties.
            this.appPropertiesManager = appPropertiesManager;
        }

        /**
         * The Bart server callbacks throw, as does every other member apart from getAppProperties.
         * Any code that reaches them through GekkoUtil during an update or conversion therefore
         * fails immediately.
         */
        @Override
        public boolean acceptBartClientConnection()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clientBartDisconnected()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void changeBartMode(EnumBartDisplayMode newMode, IModelImpact newModel)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void settingsBartUpdated()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Acquisition recording events also throw, since these tools never acquire data.
         */
        @Override
        public void acquisitionRecordingStopped()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void acquisitionRecordingPause()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void acquisitionRecordingResume()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean acceptCommandGuiClientConnection()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clientCommandGuiDisconnected()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * launchGUI throws, so nothing in these tools can open the main window through this
         * object.
         */
        @Override
        public void launchGUI()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * getHAL and getHALHelper throw even though the tools hold both objects; the tools hand
         * the HAL to the facade directly instead.
         */
        @Override
        public IHAL getHAL()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public IHALHelper getHALHelper()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * quit throws, so a shutdown requested through this object raises an exception instead of
         * ending the process.
         */
        @Override
        public void quit(ShutdownReason reason)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public ILicenseManager getLicenseManager()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public ILangManager getLangManager()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * This is the only member that returns a result: the properties supplied at construction.
         */
        @Override
        public IAppProperties getAppProperties()
        {
            return appPropertiesManager;
        }

        @Override
        public IAppPropertyNodesProvider getAppPropertyNodesProvider()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public IAuthentificationServices getAuthentificationServices()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public IAcquisitionController getControleAcquisition()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public ICaptureMonitoring getCaptureMonitoring()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * getImpactModelFacade throws, so the facade created in the tools cannot be reached
         * through this object.
         */
        @Override
        public IFacade getImpactModelFacade()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public IFrameImpact getFrame()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * No live model exists here, so requests for one by mode and channel index throw.
         */
        @Override
        public IModelImpact getModelImpact(ModelMode modelMode, int channelIndex)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void updateDateTime()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public IFrameReaderManager getFrameReaderManager()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void updateGlobalLanguage()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setViews(List<IView> views)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeViews()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void diffuseMessage(String msg)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void saveRecoveryApplication()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * All acquisition-information updates throw, whatever frequency, PRF values or models they
         * receive.
         */
        @Override
        public void updateAcquisitionInformationWithTimerFrequency(double frequency)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void updateAcquisitionInformationSafe()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void updateAcquisitionInformation(IImmutableModelImpact[] models, AcquisitionInformationNode acquisitionInformationNode, ModelMode modelMode)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void updateAcquisitionInformationWithPrf(double[] prfValues)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void updateAcquisitionInformation()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public IProtocolClient getHCMProtocolClient()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Creating applications from wizards and every save method throw; in these tools the data
         * files are handed to facade methods instead.
         */
        @Override
        public void createApplicationFromWizard(WizardImpactDataFile wizardFile, File destination)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void saveApplicationAs(ApplicationImpactDataFile file, File folder)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void saveApplication(ApplicationImpactDataFile applicationDataFile)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void saveInspection(InspectionImpactDataFile inspection)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void saveAnalysis(InspectionImpactDataFile analysis)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void saveAnalysisAs(InspectionImpactDataFile analysis, File folder)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public IBartServer getBartServer()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public ICommandGuiServer getCommandGuiServer()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * isGuiReady throws rather than returning false, so a caller polling for the GUI gets an
         * exception.
         */
        @Override
        public boolean isGuiReady()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public IRONode<Boolean> getToggleAppEnabledNode()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Settings vetoes cannot be set or read here, and both the full and the partial variants
         * throw.
         */
        @Override
        public void setVetoOnSettings(boolean state)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean vetoOnSettings()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * A queued settings task is rejected with an exception instead of being run or stored.
         */
        @Override
        public void pushSettingsTask(Runnable task)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void updateDateTime(int hourOffset, int minuteOffset)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setVetoOnPartialSettings(boolean state)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean vetoOnPartialSettings()
        {
            // The class is concrete, so every method of Application2 must have a member here; each
            // new one follows the same throwing pattern unless the tools need it.
            throw new UnsupportedOperationException();
        }
    }
}
