package unnamed;

import fr.pelnenia.impact.app.AppController;
import fr.pelnenia.impact.app.EnumBartDisplayMode;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.app.IBartServer;
import fr.pelnenia.impact.app.ICommandGuiServer;
import fr.pelnenia.impact.app.IFrameReaderManager;
import fr.pelnenia.impact.application.AppPropertyNodesProvider;
import fr.pelnenia.impact.application.CaptureFrontPanelEvents;
import fr.pelnenia.impact.application.IAppPropertyNodesProvider;
import fr.pelnenia.impact.application.ICaptureMonitoring;
import fr.pelnenia.impact.application.IFPSStatService;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.application.bart.BartParameterManager;
import fr.pelnenia.impact.application.bart.BartServer;
import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartServer;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.ModelImpact;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.calibration.bartserver.UiBartTestConvPr;
import fr.pelnenia.impact.presenter.calibration.bartserver.UiBartTestPAOneChannelPr;
import fr.pelnenia.impact.presenter.calibration.bartserver.UiBartTestPAPr;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformation;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.tools.HALHelper;
import fr.pelnenia.impact.presenter.tools.IHALHelper;
import fr.pelnenia.impact.util.ImpactTools;
import fr.hcm.client.services.frontPanel.HCMFrontPanel;
import fr.hcm.protocol.client.IProtocolClient;
import fr.hcm.protocol.client.ProtocolClient;
import fr.m2m.capture.authentification.IAuthentificationServices;
import fr.m2m.capture.authentification.implementation.AuthentificationMgr;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.capture.license.LicenseManagerOnline;
import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.ILangManager;
import fr.m2m.resources.LangManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The application: it creates the program's parts (HAL, licence manager, properties, languages,
 * users, model facade, acquisition controller, monitoring, BART server, frame) and sets them going.
 * Nothing is created in the constructor: launchGUI does it once GekkoUtil holds this application,
 * since the parts read it back from there while they are built.
 */
public class Application implements Application2
{
    /**
     * Period of the memory and FPS monitoring refresh, in milliseconds.
     */
    private static final int MONITORING_PERIOD_MS = 1000;

    private IHAL hal;
    /**
     * Made with the object, unlike the other parts, so getHCMProtocolClient never returns null,
     * even before prepare.
     */
    private final IProtocolClient hcmProtocolClient = new ProtocolClient();
    private IHALHelper halHelper;
    private LicenseManagerOnline licenseManager;
    private IAppProperties appProperties;
    private ILangManager langManager;
    private PlatformPropertyNodesProvider platformPropertyNodesProvider;
    private IAppPropertyNodesProvider appPropertyNodesProvider;
    private IAuthentificationServices authentificationServices;
    private ImpactModelFacade impactModelFacade;
    private AppController controleAcquisition;
    private CaptureMonitoring captureMonitoring;
    private BartServer bartServer;
    private FrameImpact frame;
    private IRONode<Boolean> toggleAppEnabledNode;

    /**
     * The models of each mode, one per salvo, made on first request.
     */
    private final Map<ModelMode, Map<Integer, IModelImpact>> modelImpacts = new EnumMap<>(ModelMode.class);

    /**
     * True while a BART client is connected.
     */
    private volatile boolean bartClientConnected;

    private boolean vetoOnSettings;
    private boolean vetoOnPartialSettings;
    private volatile boolean guiReady;

    /**
     * The device, the licence and the properties are there from the start: what starts the program
     * (LaunchApp.initialize, the replay of a script) reads them before it launches the GUI.
     */
    public Application()
    {
        // Blocks until prepare has run on the event thread; a failure there is thrown here as a
        // RuntimeException.
        onEventThread(this::prepare);
    }

    /**
     * Same as Application2.runVetoingSettings; static interface methods are not inherited, so the
     * callers that name this class reach it here.
     */
    public static void runVetoingSettings(Runnable runnable)
    {
        Application2.runVetoingSettings(runnable);
    }

    /**
     * Same as Application2.runVetoingPartialSettings.
     */
    public static void runVetoingPartialSettings(Runnable runnable)
    {
        Application2.runVetoingPartialSettings(runnable);
    }

    // ---------------------------------------------------------------------------------------------
    // Start
    // ---------------------------------------------------------------------------------------------

    /**
     * Builds everything on the event thread, as the program's node and Swing code expects, then
     * shows the frame.
     */
    @Override
    public void launchGUI()
    {
        // When called from another thread, this returns only once build has run.
        onEventThread(this::build);
    }

    private static void onEventThread(Runnable runnable)
    {
        // Already on the event thread, so run in place: invokeAndWait from this thread throws an
        // Error instead of running.
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (InvocationTargetException e)
        {
            // The runnable's own exception becomes the cause; even a RuntimeException is wrapped
            // once more.
            throw new RuntimeException(e.getCause());
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that the thrown exception cleared, so the caller's
            // thread can still see it.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    private void prepare()
    {
        // HAL: the device, on the platform and mux it detects.
        LogSettings.printLn("Capture: HAL...");
        // Everything after this line uses the HAL, so without one the start stops here.
        hal = CaptureHalApiProvider.getHAL();
        if (hal == null)
        {
            throw new RuntimeException("No HAL API found !");
        }
        // With GEK_APP_HOME unset the parent is null, and the folder is the relative path HAL
        // under the working directory.
        File halDir = new File(System.getenv("GEK_APP_HOME"), "HAL");
        // The same folder serves all three folder arguments; the platform and the mux are left for
        // the HAL to detect.
        hal.initialize(halDir, halDir, halDir, EnumPlatform.AUTO, EnumMuxUS.MUX_AUTO);
        halHelper = new HALHelper(hal);
        // Decides below whether the HCM system is read and how the properties and platform nodes
        // are set up.
        boolean onRealTarget = hal.getPlatformProperties().getOSProperties().isRealSystem();

        // Licence: its own checks decide what the program may do.
        LogSettings.printLn("Capture: licence...");
        // Made before the properties, because they and the property nodes take its product type
        // node.
        licenseManager = new LicenseManagerOnline(hal, false);

        // Properties, languages, users.
        LogSettings.printLn("Capture: properties...");
        // Off the real target the HCM system is not queried and the name stays empty.
        String systemName = onRealTarget ? hal.getHCMSystem().getSystemName() : "";
        appProperties = new AppPropertiesManager(new File(System.getenv("GEK_APP_HOME"), "cfg/application.properties"), onRealTarget, hal.getPlatform(),
                hal.getMuxUS(), systemName, licenseManager.getProductTypeNode());
        // The languages, the users and the toggle check all read appProperties, so they come after
        // it.
        langManager = new LangManager(appProperties);
        platformPropertyNodesProvider = new PlatformPropertyNodesProvider(onRealTarget);
        appPropertyNodesProvider = new AppPropertyNodesProvider(licenseManager.getLicenseFeatureNode(), licenseManager.getProductTypeNode(), appProperties,
                platformPropertyNodesProvider.getIsPCTargetNode());
        authentificationServices = new AuthentificationMgr(appProperties);
        // The toggle file is looked for only here; nothing in this class sets the node again.
        toggleAppEnabledNode = NodeFactory.getInstance().createExternalNode(isToggleAppAvailable());
    }

    private void build()
    {
        // Model and its global context.
        LogSettings.printLn("Capture: model...");
        // Needs every part that prepare made, so build must not run before the constructor has
        // ended.
        impactModelFacade = new ImpactModelFacade(appProperties, langManager, halHelper, hal, platformPropertyNodesProvider, appPropertyNodesProvider,
                licenseManager.getProductTypeNode());

        // Acquisition and monitoring.
        controleAcquisition = new AppController(appProperties, hal, this);
        // Made here but started only at the end, once the frame and the controller exist, since
        // its refresh reads the controller.
        captureMonitoring = new CaptureMonitoring(appPropertyNodesProvider);

        // Front-panel keys and their keyboard shortcuts.
        new CaptureFrontPanelEvents(HCMFrontPanel.getInstance());

        // Frame: splash first, then the panels and their presenters.
        LogSettings.printLn("Capture: frame...");
        frame = new FrameImpact(appPropertyNodesProvider.getWindowDecoratedNode().getValue());
        frame.doShow();
        frame.setSplashMessage("Loading...");
        // The UI context is made before initUiDisplay; the bar shows half after the first and full
        // after the second.
        frame.createUiContext();
        frame.setProgress(0.5f);
        frame.initUiDisplay();
        frame.setProgress(1.0f);
        frame.stopSplash();

        // BART server, when the properties and the licence allow it; in auto mode the licence decides.
        bartServer = new BartServer(this, this, appProperties.getBartServerPort(), new BartParameterManager(hal.getPlatformProperties()));
        // Opens when the property is on or in auto mode, and only if the licence grants the
        // feature; with the property off and not in auto it stays closed whatever the licence. The
        // server object is made either way, so getBartServer is not null after build.
        if ((appProperties.isBartServerEnabled().isAutoMode() || appProperties.isBartServerEnabled().getValue())
                && licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_BartServer_Enabled).getValue())
        {
            bartServer.open();
        }

        // Started last, so its immediate first refresh finds the controller and its frame reader
        // manager.
        captureMonitoring.start();
        // Set only once everything above has run; volatile because other threads read it through
        // isGuiReady.
        guiReady = true;
        LaunchApp.stopAppLaunch();
        // The licence's first check ran before the frame existed: its popup waits for the next one.
        licenseManager.licensingRefresh();
    }

    private boolean isToggleAppAvailable()
    {
        String path = appProperties.getCustomToggleAppFullPath();
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    @Override
    public boolean isGuiReady()
    {
        return guiReady;
    }

    // ---------------------------------------------------------------------------------------------
    // Stop
    // ---------------------------------------------------------------------------------------------

    /**
     * Stops the acquisition, the servers, the licence checks and the HAL, closes the frame and
     * ends the process; the exit code tells the reason to whatever started the program.
     */
    @Override
    public void quit(ShutdownReason reason)
    {
        LogSettings.printLn("Capture: quit (" + reason + ")");
        // Cleared first, so isGuiReady reads false during the whole shutdown.
        guiReady = false;
        // Each part is checked for null, as quit may come before build, or after prepare stopped
        // midway.
        if (captureMonitoring != null)
        {
            captureMonitoring.stop();
        }
        // Only a started acquisition is stopped.
        if (controleAcquisition != null && controleAcquisition.isStarted())
        {
            controleAcquisition.stop();
        }
        if (bartServer != null && bartClientConnected)
        {
            bartServer.close();
        }
        if (licenseManager != null)
        {
            licenseManager.stop();
        }
        // The HAL goes after the acquisition and the licence checks, which were both given it.
        if (hal != null)
        {
            hal.terminate();
        }
        if (frame != null)
        {
            // hidden, not disposed: a window destroyed just before the exit gives the toolkit an X
            // error whose handler then waits in the exit, holding the display that the GL library's
            // exit code waits for
            frame.setVisible(false);
        }
        // The exit code is the reason's ordinal, so reordering ShutdownReason changes the codes
        // seen outside. This call does not return.
        System.exit(reason.ordinal());
    }

    // ---------------------------------------------------------------------------------------------
    // Parts
    // ---------------------------------------------------------------------------------------------

    @Override
    public IHAL getHAL()
    {
        return hal;
    }

    @Override
    public IHALHelper getHALHelper()
    {
        return halHelper;
    }

    @Override
    public ILicenseManager getLicenseManager()
    {
        return licenseManager;
    }

    @Override
    public ILangManager getLangManager()
    {
        return langManager;
    }

    @Override
    public IAppProperties getAppProperties()
    {
        return appProperties;
    }

    @Override
    public IAppPropertyNodesProvider getAppPropertyNodesProvider()
    {
        return appPropertyNodesProvider;
    }

    @Override
    public IAuthentificationServices getAuthentificationServices()
    {
        return authentificationServices;
    }

    @Override
    public IAcquisitionController getControleAcquisition()
    {
        return controleAcquisition;
    }

    @Override
    public ICaptureMonitoring getCaptureMonitoring()
    {
        return captureMonitoring;
    }

    @Override
    public IFacade getImpactModelFacade()
    {
        return impactModelFacade;
    }

    @Override
    public IFrameImpact getFrame()
    {
        return frame;
    }

    @Override
    public IFrameReaderManager getFrameReaderManager()
    {
        // Reads the controller, so it needs build to have run.
        return controleAcquisition.getFrameReaderManager();
    }

    @Override
    public IBartServer getBartServer()
    {
        return bartServer;
    }

    /**
     * The program holds no command GUI server of its own.
     */
    @Override
    public ICommandGuiServer getCommandGuiServer()
    {
        return null;
    }

    /**
     * The client of the hardware control module (touch screen, watchdog, power).
     */
    @Override
    public IProtocolClient getHCMProtocolClient()
    {
        return hcmProtocolClient;
    }

    @Override
    public IRONode<Boolean> getToggleAppEnabledNode()
    {
        return toggleAppEnabledNode;
    }

    /**
     * The model of a mode for one salvo, made once and then kept: the live acquisition models
     * follow the motion of the current settings, with the axes as the hardware gives them.
     */
    @Override
    public IModelImpact getModelImpact(ModelMode modelMode, int indiceMax)
    {
        // One map per mode, keyed by indiceMax: for example, (mode, 2) and (mode, 3) are two
        // distinct models, each made once.
        Map<Integer, IModelImpact> models = modelImpacts.computeIfAbsent(modelMode, mode -> new HashMap<>());
        IModelImpact model = models.get(indiceMax);
        if (model == null)
        {
            // The facade and its motion node come from build, so a model cannot be made before
            // launchGUI.
            model = new ModelImpact(modelMode, impactModelFacade, impactModelFacade.getImpactNode().getReglageNode().getMotionNode(), hal.getPlatformProperties(),
                    platformPropertyNodesProvider.getCurrentHALFwPropertiesNode(), indiceMax, false);
            models.put(indiceMax, model);
        }
        return model;
    }

    // ---------------------------------------------------------------------------------------------
    // Date, language, views, messages
    // ---------------------------------------------------------------------------------------------

    /**
     * Refreshes the date shown, with the time offsets of the preferences.
     */
    @Override
    public void updateDateTime()
    {
        PreferencesNode preferencesNode = DefaultContext.getGlobalContext().getPreferencesNode();
        // Both offsets are unboxed, so a null offset value throws here.
        updateDateTime(preferencesNode.getTimeHrOffsetNode().getValue().intValue(), preferencesNode.getTimeMnOffsetNode().getValue().intValue());
    }

    /**
     * Refreshes the date shown, with the hour and minute offsets given.
     */
    @Override
    public void updateDateTime(int hourOffset, int minuteOffset)
    {
        // The time is read at each call; nothing in this class refreshes it on its own.
        DefaultContext.getGlobalContext().getHardwareInfoNode().getDateTimeInfoNode().setValue(ImpactTools.convert(Calendar.getInstance().getTime(), hourOffset, minuteOffset));
    }

    /**
     * Applies the language of the preferences to the whole program.
     */
    @Override
    public void updateGlobalLanguage()
    {
        String languageId = DefaultContext.getGlobalContext().getPreferencesNode().getLanguageIdNode().getValue();
        langManager.setCurrentLocale(langManager.getLocale(languageId));
        // Comes after the locale is set, so the frame's update reads the new language; it needs
        // the frame, so not before build.
        frame.updateI18n();
    }

    /**
     * The acquisition shows these views, in place of those it had.
     */
    @Override
    public void setViews(List<IView> views)
    {
        // Every view goes first, then each given one is added in list order, each push waiting for
        // its task; an empty list leaves no view.
        controleAcquisition.pushTaskAndWait(GraphicTaskFactory.removeViews(controleAcquisition.getViewManager()));
        for (IView view : views)
        {
            controleAcquisition.pushTaskAndWait(GraphicTaskFactory.addView(controleAcquisition.getViewManager(), view));
        }
    }

    @Override
    public void removeViews()
    {
        controleAcquisition.pushTaskAndWait(GraphicTaskFactory.removeViews(controleAcquisition.getViewManager()));
    }

    @Override
    public void diffuseMessage(String message)
    {
        frame.diffuseMessage(message);
    }

    // ---------------------------------------------------------------------------------------------
    // Files
    // ---------------------------------------------------------------------------------------------

    /**
     * Saves the current application to the recovery folder, if one is loaded.
     */
    @Override
    public void saveRecoveryApplication()
    {
        ApplicationImpactDataFile applicationFile = DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue();
        // With no application loaded, nothing is saved and nothing is thrown.
        if (applicationFile != null)
        {
            impactModelFacade.saveRecoveryApplication(applicationFile);
        }
    }

    @Override
    public void createApplicationFromWizard(WizardImpactDataFile file, File fileToSave)
    {
        impactModelFacade.createApplicationFromWizard(file, fileToSave);
    }

    @Override
    public void saveApplicationAs(ApplicationImpactDataFile applicationFile, File file)
    {
        impactModelFacade.saveApplicationAs(applicationFile, file);
    }

    @Override
    public void saveApplication(ApplicationImpactDataFile applicationFile)
    {
        impactModelFacade.saveApplication(applicationFile);
    }

    @Override
    public void saveInspection(InspectionImpactDataFile inspectionFile)
    {
        try
        {
            impactModelFacade.saveInspection(inspectionFile, false);
        }
        catch (IOException e)
        {
            // The checked IOException leaves as an unchecked RuntimeException, with it as the
            // cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * An analysis is the inspection saved with its analysis.
     */
    @Override
    public void saveAnalysis(InspectionImpactDataFile analysisFile)
    {
        try
        {
            impactModelFacade.saveInspection(analysisFile, true);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void saveAnalysisAs(InspectionImpactDataFile analysisFile, File file)
    {
        impactModelFacade.saveInspectionAs(analysisFile, file, true);
    }

    // ---------------------------------------------------------------------------------------------
    // Acquisition information
    // ---------------------------------------------------------------------------------------------

    private AcquisitionInformationNode getGlobalAcquisitionInformationNode()
    {
        return DefaultContext.getGlobalContext().getAcquisitionInformationNode();
    }

    /**
     * The information of the current settings again, with the timer frequency given.
     */
    @Override
    public void updateAcquisitionInformationWithTimerFrequency(double frequency)
    {
        // If the node holds null or a value of another type, it is left unchanged.
        if (getGlobalAcquisitionInformationNode().getValue() instanceof AcquisitionInformation)
        {
            // A new value made from the current one and the frequency given.
            getGlobalAcquisitionInformationNode().setValue(AcquisitionInformation.createAcquisitionInformationWithTimerFrequency(
                    (AcquisitionInformation) getGlobalAcquisitionInformationNode().getValue(), frequency));
        }
    }

    /**
     * The information of the current settings again, with the PRF of each salvo given.
     */
    @Override
    public void updateAcquisitionInformationWithPrf(double[] prf)
    {
        if (getGlobalAcquisitionInformationNode().getValue() instanceof AcquisitionInformation)
        {
            getGlobalAcquisitionInformationNode().setValue(AcquisitionInformation.createAcquisitionInformationWithPrf(
                    (AcquisitionInformation) getGlobalAcquisitionInformationNode().getValue(), prf));
        }
    }

    /**
     * As updateAcquisitionInformation, but a failure (settings the device refuses) is logged and
     * leaves the information as it was.
     */
    @Override
    public void updateAcquisitionInformationSafe()
    {
        try
        {
            updateAcquisitionInformation();
        }
        catch (RuntimeException e)
        {
            // Only a RuntimeException is caught and logged; an Error still goes up.
            LogSettings.printLn("Acquisition information not updated (" + e.getMessage() + ")");
        }
    }

    @Override
    public void updateAcquisitionInformation(IImmutableModelImpact[] models, AcquisitionInformationNode information, ModelMode modelMode)
    {
        information.setValue(new AcquisitionInformation(models, modelMode));
    }

    /**
     * The information of the current recording acquisition models.
     */
    @Override
    public void updateAcquisitionInformation()
    {
        // Built while the settings are vetoed, so settings tasks pushed meanwhile wait until this
        // call ends.
        Application2.runVetoingSettings(() -> getGlobalAcquisitionInformationNode().setValue(new AcquisitionInformation()));
    }

    // ---------------------------------------------------------------------------------------------
    // Settings veto
    // ---------------------------------------------------------------------------------------------

    @Override
    public void setVetoOnSettings(boolean veto)
    {
        this.vetoOnSettings = veto;
    }

    @Override
    public boolean vetoOnSettings()
    {
        return vetoOnSettings;
    }

    @Override
    public void setVetoOnPartialSettings(boolean veto)
    {
        this.vetoOnPartialSettings = veto;
    }

    @Override
    public boolean vetoOnPartialSettings()
    {
        return vetoOnPartialSettings;
    }

    /**
     * A settings task deferred while the settings are vetoed runs on the event thread once the
     * vetoing call has ended, the acquisition started or not: it may stop and restart the
     * acquisition and rebuild the views, which the acquisition scheduler cannot do from its own
     * thread.
     */
    @Override
    public void pushSettingsTask(Runnable runnable)
    {
        // Queued, never run in place: even from the event thread the task runs after the current
        // event, so the caller returns first.
        SwingUtilities.invokeLater(runnable);
    }

    // ---------------------------------------------------------------------------------------------
    // BART server events
    // ---------------------------------------------------------------------------------------------

    /**
     * A BART client is accepted when the licence grants the BART server and no acquisition runs;
     * the BART server panel then covers the frame until the client leaves.
     */
    @Override
    public boolean acceptBartClientConnection()
    {
        // Set on every request, so a refused client also leaves it false; quit reads it to decide
        // whether to close the server.
        bartClientConnected = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_BartServer_Enabled).getValue()
                && !controleAcquisition.isStarted();
        if (bartClientConnected)
        {
            // The panel change is posted to the event thread; the answer is returned without
            // waiting for it.
            SwingUtilities.invokeLater(() -> frame.putPanel(frame.getUiImpact().getUiBartServer(), false, true));
        }
        return bartClientConnected;
    }

    @Override
    public void clientBartDisconnected()
    {
        // Cleared on the calling thread, before the panel is removed on the event thread.
        bartClientConnected = false;
        SwingUtilities.invokeLater(() -> frame.removePanel(frame.getUiImpact().getUiBartServer()));
    }

    /**
     * The BART server panel shows the test view of the new display mode, built on the model the
     * server gives.
     */
    @Override
    public void changeBartMode(EnumBartDisplayMode newMode, IModelImpact newModel)
    {
        // The switch runs later on the event thread, after this method has returned.
        SwingUtilities.invokeLater(() -> {
            UiBartServer uiBartServer = frame.getUiImpact().getUiBartServer();
            switch (newMode)
            {
                case CONV_DISPLAY:
                    ((UiBartTestConvPr) uiBartServer.getUiBartTestConv().getPresenter()).createScans(newModel);
                    uiBartServer.setSelectedItem(UiBartServer.EnumBartMode.TEST_CONV);
                    break;
                case PA_DISPLAY:
                    ((UiBartTestPAPr) uiBartServer.getUiBartTestPA().getPresenter()).createScans(newModel);
                    uiBartServer.setSelectedItem(UiBartServer.EnumBartMode.TEST_PA);
                    break;
                case PA_1_CH_DISPLAY:
                    ((UiBartTestPAOneChannelPr) uiBartServer.getUiBartTestPAOneChannel().getPresenter()).createScans(newModel);
                    uiBartServer.setSelectedItem(UiBartServer.EnumBartMode.TEST_PA1CH);
                    break;
                // No display, or any mode not listed, gives the empty test view, and newModel is
                // not used.
                case NO_DISPLAY:
                default:
                    uiBartServer.setSelectedItem(UiBartServer.EnumBartMode.TEST_EMPTY);
                    break;
            }
        });
    }

    @Override
    public void settingsBartUpdated()
    {
        // A failure is logged and not thrown back to the BART server.
        updateAcquisitionInformationSafe();
    }

    // ---------------------------------------------------------------------------------------------
    // Acquisition events
    // ---------------------------------------------------------------------------------------------

    @Override
    public void acquisitionRecordingStopped()
    {
        LogSettings.printLn("Acquisition recording stopped");
    }

    @Override
    public void acquisitionRecordingPause()
    {
        LogSettings.printLn("Acquisition recording paused");
    }

    @Override
    public void acquisitionRecordingResume()
    {
        LogSettings.printLn("Acquisition recording resumed");
    }

    // ---------------------------------------------------------------------------------------------
    // Command GUI server events
    // ---------------------------------------------------------------------------------------------

    /**
     * No command GUI server runs, so no client is accepted.
     */
    @Override
    public boolean acceptCommandGuiClientConnection()
    {
        return false;
    }

    /**
     * Nothing to undo, since acceptCommandGuiClientConnection never accepts a client.
     */
    @Override
    public void clientCommandGuiDisconnected()
    {
    }

    // ---------------------------------------------------------------------------------------------
    // Monitoring
    // ---------------------------------------------------------------------------------------------

    /**
     * Memory and FPS of the running program, refreshed every second on the event thread. The FPS
     * comes from the frame reader display of the acquisition.
     */
    private final class CaptureMonitoring implements ICaptureMonitoring
    {
        private final INode<Long> freeMemMaxNode = NodeFactory.getInstance().createExternalNode(0L);
        private final INode<Long> freeMemMinNode = NodeFactory.getInstance().createExternalNode(0L);
        private final INode<Long> usedMemNode = NodeFactory.getInstance().createExternalNode(0L);
        private final INode<Long> totalMemNode = NodeFactory.getInstance().createExternalNode(0L);
        private final INode<Long> freeMemNode = NodeFactory.getInstance().createExternalNode(0L);
        private final INode<Double> fpsStatMaxNode = NodeFactory.getInstance().createExternalNode(0.0);
        private final INode<Double> fpsStatMinNode = NodeFactory.getInstance().createExternalNode(0.0);
        private final INode<Double> fpsStatCurrentNode = NodeFactory.getInstance().createExternalNode(0.0);
        private final IRONode<Boolean> fpsMonitoredNode;
        private final IRONode<Boolean> memInfoMonitoredNode;
        private final Timer timer;

        CaptureMonitoring(IAppPropertyNodesProvider appPropertyNodesProvider)
        {
            this.fpsMonitoredNode = appPropertyNodesProvider.getShowFwFPSNode();
            this.memInfoMonitoredNode = appPropertyNodesProvider.getShowMemoryInfoNode();
            // A Swing Timer fires on the event thread, so refresh and the node updates run there.
            this.timer = new Timer(MONITORING_PERIOD_MS, e -> refresh());
        }

        void start()
        {
            // The first values show at once instead of after the first period.
            refresh();
            timer.start();
        }

        void stop()
        {
            // Stops further ticks; the values already set stay.
            timer.stop();
        }

        private void refresh()
        {
            // A null flag counts as off.
            if (Boolean.TRUE.equals(memInfoMonitoredNode.getValue()))
            {
                Runtime runtime = Runtime.getRuntime();
                long total = runtime.totalMemory();
                long free = runtime.freeMemory();
                totalMemNode.setValue(total);
                freeMemNode.setValue(free);
                // For example, a total of 512 MB with 200 MB free gives 312 MB used.
                usedMemNode.setValue(total - free);
                // The first sample sets both bounds.
                if (freeMemMaxNode.getValue() == 0L || free > freeMemMaxNode.getValue())
                {
                    freeMemMaxNode.setValue(free);
                }
                // Zero also means no sample yet, so a sample of exactly zero free bytes is
                // replaced by the next one. For example, samples of 300, 250 and 280 MB free leave
                // the max at 300 and the min at 250. The bounds are never reset, even while
                // monitoring is off.
                if (freeMemMinNode.getValue() == 0L || free < freeMemMinNode.getValue())
                {
                    freeMemMinNode.setValue(free);
                }
            }
            // With the stats off or no display, the FPS nodes keep their last values.
            if (Boolean.TRUE.equals(fpsMonitoredNode.getValue()))
            {
                // Read on each tick; a null display is skipped.
                IFPSStatService fpsStatService = controleAcquisition.getFrameReaderManager().getFrameReaderDisplay();
                if (fpsStatService != null && fpsStatService.isFPSStatEnabled())
                {
                    fpsStatCurrentNode.setValue(fpsStatService.getFPSStatCurrent());
                    fpsStatMinNode.setValue(fpsStatService.getFPSStatMin());
                    fpsStatMaxNode.setValue(fpsStatService.getFPSStatMax());
                }
            }
        }

        @Override
        public IRONode<Long> getFreeMemMaxNode()
        {
            return freeMemMaxNode;
        }

        @Override
        public IRONode<Long> getFreeMemMinNode()
        {
            return freeMemMinNode;
        }

        @Override
        public IRONode<Long> getUsedMemNode()
        {
            return usedMemNode;
        }

        @Override
        public IRONode<Long> getTotalMemNode()
        {
            return totalMemNode;
        }

        @Override
        public IRONode<Long> getFreeMemNode()
        {
            return freeMemNode;
        }

        @Override
        public IRONode<Double> getFPSStatMaxNode()
        {
            return fpsStatMaxNode;
        }

        @Override
        public IRONode<Double> getFPSStatMinNode()
        {
            return fpsStatMinNode;
        }

        @Override
        public IRONode<Double> getFPSStatCurrentNode()
        {
            return fpsStatCurrentNode;
        }

        @Override
        public IRONode<Boolean> getFPSMonitoredNode()
        {
            return fpsMonitoredNode;
        }

        @Override
        public IRONode<Boolean> getMemInfoMonitoredNode()
        {
            return memInfoMonitoredNode;
        }
    }
}
