/*
 * Command-line converter that turns one application data file, or every application found under a
 * source path, into wizard data files. main checks the two arguments and asks the application file
 * controller for applications under the source. When it finds any, it writes one wizard per
 * application into a new destination folder; otherwise it treats the source as a single
 * application and the second argument as the target file. Each conversion runs on the Swing event
 * thread: it builds property settings, initialises the HAL for the emulated platform, registers a
 * minimal application with GekkoUtil and hands both files to the model facade. The two node
 * providers given to the facade throw on every call, so any read of them during conversion ends in
 * UnsupportedOperationException.
 */
package fr.pelnenia.impact;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.IAppPropertyNodesProvider;
import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.IPlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.model.ITouchscreenCalibrationPropertyNodesProvider;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFileController;
import fr.pelnenia.impact.presenter.tools.HALHelper;
import fr.m2m.capture.license.ProductType;
import fr.m2m.capture.properties.IAutoProperty;
import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.LangManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The Class ConvertToWizard.
 */
public abstract class ConvertToWizard
{
    /**
     * The main method.
     *
     * @param args 
     * the arguments
     */
    public static void main(String[] args)
    {
        // Exactly two arguments are required: the source (one application or a folder of them) and
        // the destination (a wizard file or a new folder). Any other count prints the usage line
        // and returns without touching the file system.
        if (args.length != 2)
        {
            System.err.println("Bad argument ! { src.capture_app dst.capture_wiz } or { dirSrc/*.capture_app dirDst/ }");
            return;
        }
        
        final File srcFile = new File(args[0]);
        // A missing source stops the run before anything is created or deleted at the destination.
        if (!srcFile.exists())
        {
            System.err.println("Source does not exists {" + srcFile.getAbsolutePath() + "}");
            return;
        }
        
        // The controller's result chooses the mode. A non-empty list means batch conversion into a
        // folder, and an empty list falls through to converting srcFile as a single application.
        final List<ApplicationImpactDataFile> applications = (List<ApplicationImpactDataFile>) (List) ApplicationImpactDataFileController.getSingleton().getApplicationImpactDataFiles(srcFile);
        if (applications.size() > 0)
        {
            // dirSrc/*.capture_app dirDst/
            
            final File dstDir = new File(args[1]);
            // Batch mode refuses an existing destination, so wizards are never written into a
            // folder that already exists; mkdirs then creates it along with any missing parents.
            if (dstDir.exists())
            {
                System.err.println("Destination already exists {" + dstDir.getAbsolutePath() + "}");
                return;
            }
            
            dstDir.mkdirs();
            
            for (final ApplicationImpactDataFile application : applications)
            {
                // Each wizard is named after its application plus the wizard controller's default
                // extension. For example, an application named Probe becomes dstDir/Probe followed
                // by that extension.
                final File dstFile = new File(dstDir, application.getName() + WizardImpactDataFileController.getSingleton().getDefaultExtension());
                // The conversion receives the application's root folder as its source rather than
                // the path given on the command line.
                convertAppToWiz(application.getRootFolder(), dstFile);
            }
        }
        else
        {
            // src.capture_app dst.capture_wiz
            
            final File dstFile = new File(args[1]);
            // Single-file mode overwrites: an existing target is deleted before conversion starts.
            if (dstFile.exists()) dstFile.delete();
            
            // getAbsoluteFile gives a bare relative name such as out.capture_wiz a parent (the
            // working directory) to check. That parent must already exist, because this branch
            // creates no folders.
            if (!dstFile.getAbsoluteFile().getParentFile().exists())
            {
                System.err.println("Invalid destination folder  {" + dstFile.getAbsolutePath() + "}");
                return;
            }
            
            convertAppToWiz(srcFile, dstFile);
        }
    }

    /**
     * Convert a ApplicationImpactDataFile to a WizardImpactDataFile.
     *
     * @param srcFile 
     * the source application
     * @param dstFile 
     * the destination wizard
     */
    private static void convertAppToWiz(final File srcFile, final File dstFile)
    {
        try
        {
            // invokeAndWait blocks the caller until run returns, so main's batch loop converts one
            // application at a time on the event thread. Anything thrown inside run comes back
            // here wrapped in InvocationTargetException.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // The properties path is built from the GEK_APP_HOME environment variable; if
                    // that variable is unset, the path starts with "null". The emulated platform
                    // and mux are fixed here and must match those
                    // passed to hal.initialize below.
                    AppPropertiesManager appProperties = new AppPropertiesManager(new File(System.getenv("GEK_APP_HOME") +  File.separator + "cfg" + File.separator + "application.properties"),
                                                                            false,
                                                                            EnumPlatform.SALAMANDER_EMU,
                                                                            EnumMuxUS.MUX_64x128)
                    {
                        // Shared property that is never in auto mode and always reports false. It
                        // replaces the firmware FPS and memory-info display settings, whatever the
                        // properties file holds.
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

                        // Both overrides return the same always-false instance instead of reading
                        // the properties file.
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

                    // The HAL comes from the provider and is initialised with one HAL folder under
                    // GEK_APP_HOME for all three directory parameters.
                    IHAL hal = CaptureHalApiProvider.getHAL();
                    File gekkoDir = new File(System.getenv("GEK_APP_HOME"), "HAL");
                    hal.initialize(gekkoDir, gekkoDir, gekkoDir, EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x128);

                    // GekkoUtil is given a minimal application whose only working member is
                    // getAppProperties. It is registered before the facade is created.
                    GekkoUtil.initialize(new WizardAndApplicationUpdate.WizAndAppApplication(appProperties));

                    LangManager langManager = new LangManager(appProperties);
                    // The facade receives a language manager built from the same properties, a HAL
                    // helper over the initialised HAL, the two throwing node providers, and an
                    // external node created for ProductType.PT_Capture_Pro.
                    ImpactModelFacade facade = new ImpactModelFacade(appProperties,
                                                                     langManager,
                                                                     new HALHelper(hal),
                                                                     hal,
                                                                     createPlatformPropertyNodesProvider(),
                                                                     createAppPropertyNodesProvider(),
                                                                     NodeFactory.getInstance().createExternalNode(ProductType.PT_Capture_Pro));

                    // The source is wrapped as an application data file and the destination as a
                    // wizard data file; the facade performs the conversion itself.
                    facade.convertToWizard(new ApplicationImpactDataFile(srcFile),  new WizardImpactDataFile(dstFile));
                }

                // Every getter throws UnsupportedOperationException, so reading any application
                // property node during conversion fails at once instead of yielding a default
                // value.
                private IAppPropertyNodesProvider createAppPropertyNodesProvider()
                {
                    return new IAppPropertyNodesProvider()
                    {
                        @Override
                        public IRONode<Boolean> getDevModeEnabledNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getWindowDecoratedNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getShowUserManagementNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getShowMemoryInfoNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getShowFwFPSNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getShowDebugAppNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getEnableKeyboardShortCutsNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getServiceBatteryEnableNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getRemoteServerEnableNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getSDTServerEnableNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public INode<Integer> getMaxDScanSampleCountNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public INode<Integer> getMaxTCGSampleCountNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getIsPCTargetNode()
                        {
                            throw new UnsupportedOperationException();
                        }
                    };
                }

                // Platform property nodes, including touchscreen calibration and HAL firmware
                // properties, are likewise unavailable here: each getter throws.
                private IPlatformPropertyNodesProvider createPlatformPropertyNodesProvider()
                {
                    return new IPlatformPropertyNodesProvider()
                    {
                        @Override
                        public ITouchscreenCalibrationPropertyNodesProvider getTouchscreenCalibrationPropertyNodesProvider()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getIsPCTargetNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getHasTouchscreenNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<IHALFirmwareProperties> getCurrentHALFwPropertiesNode()
                        {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public IRONode<Boolean> getCanSetScreenBritnessNode()
                        {
                            throw new UnsupportedOperationException();
                        }
                    };
                }
            });
        }
        catch (InvocationTargetException | InterruptedException e)
        {
            // The error is only printed and the method returns normally, so main goes on to the
            // next application in batch mode and reports no failure status.
            e.printStackTrace();
        }
    }
}
