package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.app.viewEssentials.common.others.IndicatorDisplayViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.FSM;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.IRemoteServerTask;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteServerTask;
import fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr.DefaultViewContextManager;
import fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr.IViewContextManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.controle.tools.ScanEssentials;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Scan;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.AcquisitionInfoProperties;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bushe.swing.event.EventBus;

public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop
{

    /**
     * Speed level of the mechanical scan, from idle to error.
     */
    public enum SpeedState
    {
        Idle,
        Normal,
        Warning,
        Error
    }

    private boolean isTransitionEnded = false;
    private final IViewContextManager viewContextManager;
    /**
     * Locale-aware format with no decimals.
     */
    private static final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager()
            .createLocalizedDecimalFormat("0");
    /**
     * Locale-aware format with up to two decimals, used for inch values.
     */
    private static final DecimalFormat formatterInch = GekkoUtil.getApplication().getLangManager()
            .createLocalizedDecimalFormat("0.##");
    private final Map<Integer, List<IView>> layoutStaticViewsMap = new HashMap<>();
    private final List<IView> encoderViews = new ArrayList<>();
    private final List<IView> recordingViews = new ArrayList<>();
    private final List<IView> indicatorViews = new ArrayList<>();
    private final List<IndicatorDisplayViewEssentials> indicatorViewEssentials = new ArrayList<>();
    private final Map<IView, List<IView>> additionnalGraphicViews = new HashMap<>();
    private Map<Scan, IScanLayeredPane> scanLayerMap;
    private final Map<String, IView> idIViewMap = new HashMap<>();
    private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private PropertyChangeListener currentRafaleIndexPCL;
    private ViewScanProvider viewScanProvider;
    private IGateGrObjNodeContext<Porte> gateNodeContext;
    private Map<ScanEssentials, IView> paneViewsMap;
    private Map<IView, Scan> scanViewMap;
    private final List<INodeBinding<?>> layoutCloseableNodes = new ArrayList<>();
    private PropertyChangeListener componentShownPCL;

    /**
     * machine d'état de l'écran d'acquisition
     */
    private final FSM<EnumAcquisitionState> fsm;

    private IImpactViewVTK3D view3D;
    private AMultiInvalidationTrigger beamCharacteristicsMonoTrigger;
    private IRONode<Boolean> recordStartedNode;
    private IRONode<Boolean> recordInProgressNode;
    private IRONode<Boolean> avgIndicatorStatusNode;
    private IRONode<Boolean> pausedNode;
    private IRONode<Boolean> frozenNode;
    private IRONode<Boolean> snapshotModeNode;
    private IRONode<Boolean> mecaViewCursorVisibleNode;
    private PropertyChangeListener incrementListener;
    private final List<AMultiInvalidationTrigger> indicatorInvalidationTriggers = new ArrayList<>(4);
    private String lastSaveDir = getAppProperties().getInspectionLibraryPath();
    private String lastSavedFileName = "";
    /**
     * -1 means no maximum size set yet.
     */
    private long acquisitionSizeMax = -1L;
    private final Map<Object, Integer> rafaleAssociationMap = new HashMap<>();
    private AcquisitionInfoProperties acquisitionInfoProperties;
    private PresenterPropertyChangeListener updateBoundsPCL;
    private PresenterPropertyChangeListener updateLayoutsNamePCL;
    private final Map<RafaleNode, PresenterPropertyChangeListener> invalidateLawPPCLMap = new HashMap<>();
    private ComponentAdapter resizeListener;
    private final INode<Double> atfmProfileDepthNode = NodeFactory.getInstance().createExternalNode(Double.valueOf(0.0));
    private final CaptureMeasUtil.SkewViewAcqNode skewViewAcqNode;
    private IMultiValidatorNode utSettingsValidatorNode;
    private IMultiValidatorNode settingsValidityNode;
    private IMultiValidatorNode prfValidityNode;
    private boolean errorFlag;
    private final IRemoteServerTask remoteServerTask = RemoteServerTask.getInstance();
    private final List<IReleaseResources> releaseableResources = new LinkedList<>();
    private AMultiInvalidationTrigger axisInversionTrigger;
    private IRONode<ILocalizedString> viewSelectedNameNode;
    private IRONode<Double> speedKHzNode;
    private IRONode<SpeedState> mechanicalStateSpeedNode;
    private IRONode<Boolean> mechanicalCoderSpeedNode;
    private IRONode<String> mechanicalSpeedNode;
    public IRONode<String> mechanicalSpeedLabelNode;
    private MessagePopupOK missingSignalGatePopup;

    public UiAcquisitionDepartPr(IGlobalContext context, UiAcquisitionDepart depart)
    {
        super(context, depart);
        // The view context manager and the FSM are built in the constructor so the FSM exists
        // before any state node is asked for.
        viewContextManager = new DefaultViewContextManager(this);
        fsm = createFSM();
        skewViewAcqNode = new CaptureMeasUtil.SkewViewAcqNode();
    }

    @Override
    public void preEntryRoutine()
    {
        super.preEntryRoutine();
        // applique naturellement la couleur en mode acquisition
        RelectureViewUtilities.applyColor(getFacade().getPreferencesNode().getOverlayColorNode().getValue());
        // Reset on each entry so a previous session's transition or error state is not carried
        // over.
        isTransitionEnded = false;
        errorFlag = false;
    }

    @Override
    public ModelMode getCurrentMode()
    {
        return ModelMode.Acquisition_Enregistrement;
    }

    private void initAxisInversionTrigger()
    {
        if (axisInversionTrigger == null)
        {
            // Built once and kept; later calls return early so dependencies are not registered
            // twice.
            axisInversionTrigger = new AMultiInvalidationTrigger(this)
            {
                @Override
                public void invalidated()
                {
                    // Takes a snapshot first so trigger mode and the model update both work on the
                    // same set of models.
                    IImmutableModelImpact[] current = takeImmutableModelImpactSnapshot();
                    UiAcquisitionDepartPr.this.setTriggerMode(current, false);
                    updateImmutableModels(current);
                }
            };
            // Depends on the inverted flag of every scanner axis up to the hardware maximum, not
            // only the axes in use, so any inversion change rebuilds the models.
            MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())
                    .forEach(axeIndex -> axisInversionTrigger.addDependencies(getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getAxeNode(axeIndex).getInvertedNode()));
        }
    }

    /**
     * Returns true only when the current immutable models contain an FMC salvo; throws
     * UnsupportedOperationException if FMC appears with more than one salvo or not at index 0.
     */
    private boolean hasFMC()
    {
        boolean result = false;
        IImmutableModelImpact[] current = getCurrentImmutableImpactModels();
        for (int i = 0; i < current.length; i++)
        {
            // Once result is true every later salvo also enters this branch, so any model after an
            // FMC one, or an FMC model at index above 0, throws; FMC is only accepted as the
            // single first salvo.
            if (current[i].hasFMC() || result)
            {
                if (i > 0)
                {
                    throw new UnsupportedOperationException("Only one salvo TFM allowed with FMC !");
                }
                result = true;
            }
        }
        return result;
    }

    private void configureFMC(boolean fmc)
    {
        // Envoie la valeur et l’index du salvo (l’index est toujours 0)
        getControleAcquisition().pushSettingsTask(new Runnable()
        {
            @Override
            public void run()
            {
                PartialSettingsDataStreamEnabled PSDSE = new PartialSettingsDataStreamEnabled();
                // Salvo index is fixed to 0 because hasFMC only accepts FMC on the first salvo.
                PSDSE.salvoIdx = 0;
                PSDSE.isFMCEnabled = fmc;
                APresenter.getApplication().getHAL().configurePartial(PSDSE);
            }
        });

        getAcquisitionInfoProperties().setFMC(fmc);
    }

    /**
     * Met à jour les informations d'acquisition de la navigation
     */
    @Override
    public void prfSettingsTriggerDoInvalidation()
    {
        super.prfSettingsTriggerDoInvalidation();
        // Navigation information is refreshed after the base invalidation, so it reads the updated
        // PRF settings.
        UiNavigationParametersPr.updateAcquisitionInformation(getCurrentMode());

    }

    /**********************************************
     * Machine à état controle acquisition        *
     **********************************************/

    private FSM<EnumAcquisitionState> createFSM()
    {
        // Each transition's Runnable runs when the FSM moves between the two given states; a pair
        // with no registered transition is not wired here.
        FSM<EnumAcquisitionState> fsmTemp = new FSM<EnumAcquisitionState>(EnumAcquisitionState.EInitialState);
        IAcquisitionController acquisitionController = APresenter.getControleAcquisition();
        fsmTemp.addTransition(EnumAcquisitionState.EInitialState, EnumAcquisitionState.ETimerPlayState, new  Runnable(){
            @Override
            public void run()
            {
                // Acquisition only starts when the configuration check passes; the state change
                // itself is not blocked by a failed check.
                if (checkConfiguration())
                {
                    acquisitionController.start(EAcquisitionMode.RECORDING_PAUSED);
                }
            }
        });

        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.EInitialState, new  Runnable(){
            @Override
            public void run()
            {
                if (checkConfiguration())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
                // Edition mode and cursors are reset even when the configuration check fails, so
                // leaving play always clears them.
                DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.None);
                getViewScanProvider().getCursorNodeManager().uninstall();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.EStopState, new  Runnable(){
            @Override
            public void run()
            {
                if (checkConfiguration())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
            }
        });

        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.ERecordState, new Runnable()
        {
            @Override
            public void run()
            {
                // An open gate edition is closed before recording starts.
                if (getContext().getEditionModeNode().getValue() == EditionMode.Gate)
                {
                    EventBus.publish("Acquisition_GateEdition_Close", null);
                }
                // ré init toutes les vues plutot que les laisser d'afficher leur dernière acq
                getFrameReaderManager().resetFrameGrid();

                getResetScansNode().reset();
                // FMC streaming is enabled before resume so the first recorded frames already
                // carry it.
                if (hasFMC())
                {
                    configureFMC(true);
                }
                acquisitionController.resume();
                // External acquisition events are enabled only after resume, so they cannot act on
                // a paused acquisition.
                acquisitionController.enableExternalAcquisitionEvents(true);
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ERecordState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                // External events are disabled before stop so none arrive while stopping.
                acquisitionController.enableExternalAcquisitionEvents(false);
                acquisitionController.stop();
                displayInspectionButtons(true);
                showPreStopRecordBannerPopup();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EPreStopRecordState, EnumAcquisitionState.ETimerPlayState, new Runnable()
        {
            @Override
            public void run()
            {
                // Going back to play discards the unsaved recording and turns FMC and snapshot off
                // before restarting in paused recording mode.
                acquisitionController.deleteAcquisitionFile();
                if (hasFMC())
                {
                    configureFMC(false);
                }
                getAcquisitionInfoProperties().setSnapshot(false);
                hidePreStopRecordBannerPopup();
                acquisitionController.start(EAcquisitionMode.RECORDING_PAUSED);
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.EFreezeState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.freeze();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EFreezeState, EnumAcquisitionState.ETimerPlayState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.unfreeze();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ERecordState, EnumAcquisitionState.EPauseRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.pause();

            }
        });
        // Self-transitions with no action let the same state be requested again without an error
        // or side effect.
        fsmTemp.addTransition(EnumAcquisitionState.EPauseRecordState, EnumAcquisitionState.EPauseRecordState, new Runnable()
        {
            @Override
            public void run()
            {

            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EPauseRecordState, EnumAcquisitionState.ERecordState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.resume();

            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ERecordState, EnumAcquisitionState.ERecordState, new Runnable()
        {
            @Override
            public void run()
            {

            }
        });
        // En mode play on peut passer en mode snapshot
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.ESnapshotState, new Runnable()
        {
            @Override
            public void run()
            {

                // Snapshot mode restarts the acquisition: the running paused one is stopped and
                // its file deleted before starting in RECORDING_SNAPSHOT.
                acquisitionController.stop();
                acquisitionController.deleteAcquisitionFile();
                getFrameReaderManager().resetFrameGrid();
                if (hasFMC())
                {
                    configureFMC(true);
                }
                setSnapshotMode();
                acquisitionController.start(EAcquisitionMode.RECORDING_SNAPSHOT);
            }
        });
        // En mode snapshot, on peut stopper
        fsmTemp.addTransition(EnumAcquisitionState.ESnapshotState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.stop();
                // Normal mode is restored as soon as the snapshot stops, before the banner is
                // shown.
                setNormalMode();
                displayInspectionButtons(true);
                showPreStopRecordBannerPopup();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EPauseRecordState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.stop();
                displayInspectionButtons(true);
                showPreStopRecordBannerPopup();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EPreStopRecordState, EnumAcquisitionState.ERecordState, new Runnable()
        {
            @Override
            public void run()
            {
                // Restarts in full RECORDING mode from the pre-stop state, keeping the file from
                // the stopped recording.
                acquisitionController.start(EAcquisitionMode.RECORDING);
                acquisitionController.enableExternalAcquisitionEvents(true);
                hidePreStopRecordBannerPopup();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EPreStopRecordState, EnumAcquisitionState.ESavingOnlyState, new Runnable()
        {
            @Override
            public void run()
            {
                showSaveFileFolderPopup();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ESavingOnlyState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                hideSaveFileFolderPopup();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ESavingOnlyState, EnumAcquisitionState.ETimerPlayState, new Runnable()
        {
            @Override
            public void run()
            {
                // Mirrors the pre-stop to play path: snapshot and FMC are cleared and the file
                // deleted before restarting paused.
                getAcquisitionInfoProperties().setSnapshot(false);
                if (hasFMC())
                {
                    configureFMC(false);
                }
                hideSaveFileFolderPopup();
                hidePreStopRecordBannerPopup();
                acquisitionController.deleteAcquisitionFile();
                acquisitionController.start(EAcquisitionMode.RECORDING_PAUSED);
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EPreStopRecordState, EnumAcquisitionState.ESavingAndAnalyzingState, new Runnable()
        {
            @Override
            public void run()
            {
                showSaveFileFolderPopup();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ESavingAndAnalyzingState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                hideSaveFileFolderPopup();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ESavingAndAnalyzingState, EnumAcquisitionState.EAnalyseState, new Runnable()
        {
            @Override
            public void run()
            {
                // The snapshot flag is read before being cleared so analysis still knows whether
                // this was a snapshot.
                boolean snapshot = getAcquisitionInfoProperties().isSnapshot();
                getAcquisitionInfoProperties().setSnapshot(false);
                if (hasFMC())
                {
                    configureFMC(false);
                }
                goToAnalysis(snapshot);
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EFreezeState, EnumAcquisitionState.EInitialState, new Runnable()
        {
            @Override
            public void run()
            {
                // Stops and deletes only if an acquisition is running, since leaving freeze may
                // happen with none started.
                if (acquisitionController.isStarted())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EAnalyseState, EnumAcquisitionState.EInitialState, new Runnable()
        {
            @Override
            public void run()
            {
                // nothing to do
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EHoldingState, EnumAcquisitionState.ETimerPlayState, new Runnable()
        {
            @Override
            public void run()
            {
                hidePreStopRecordBannerPopup();
                if (checkConfiguration())
                {
                    acquisitionController.start(EAcquisitionMode.RECORDING_PAUSED);
                }
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EHoldingState, EnumAcquisitionState.EInitialState, new Runnable()
        {
            @Override
            public void run()
            {
                hidePreStopRecordBannerPopup();
                getViewScanProvider().getCursorNodeManager().uninstall();
            }
        });
        /*
         * On arrête l'acquisition et supprime le fichier, puis on affiche le bandeau de retour et on masque les
         * boutons d'inspection
         */
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.EHoldingState, new Runnable()
        {
            @Override
            public void run()
            {
                if (acquisitionController.isStarted())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
                showBackBannerPopup();
                displayInspectionButtons(false);
            }
        });
        /*
         * On dégèle, arrête l'acquisition et supprime le fichier, puis on affiche le bandeau de retour et on masque
         * les boutons d'inspection
         */
        fsmTemp.addTransition(EnumAcquisitionState.EFreezeState, EnumAcquisitionState.EHoldingState, new Runnable()
        {
            @Override
            public void run()
            {
                // Unfreeze comes before stop so the controller is not stopped while frozen.
                acquisitionController.unfreeze();
                if (acquisitionController.isStarted())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
                showBackBannerPopup();
                displayInspectionButtons(false);
            }
        });

        return fsmTemp;
    }

    private FSM<EnumAcquisitionState> getFSM()
    {
        return fsm;
    }

    @Override
    public IRONode<Boolean> getRecordStartedNode()
    {
        if (recordStartedNode == null)
        {
            // Recomputed on every FSM state change; true only in record, paused record and
            // snapshot states; false when the state is null.
            recordStartedNode = new AComputeNode<Boolean>(Boolean.class, this, getFSM().getStateNode())
            {
                {
                    // Registered as an activity update of this presenter, so its refresh follows
                    // the presenter's activity.
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    if (getFSM().getStateNode().getValue() == null)
                    {
                        return false;
                    }
                    else
                    {
                        switch (getFSM().getStateNode().getValue()) {
                            case ERecordState:
                            case EPauseRecordState:
                            case ESnapshotState:
                                return true;
                            default:
                                return false;
                        }
                    }
                }
            };
        }
        // Created lazily on first call and then reused.
        return recordStartedNode;
    }

    private IRONode<Boolean> getAvgIndicatorStatusNode()
    {
        if (avgIndicatorStatusNode == null)
        {
            // True only while paused recording or in timer play, the states where the average
            // indicator is shown; false when the state is null.
            avgIndicatorStatusNode = new AComputeNode<Boolean>(Boolean.class, this, getFSM().getStateNode())
            {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    if (getFSM().getStateNode().getValue() == null)
                    {
                        return false;
                    }
                    else
                    {
                        switch (getFSM().getStateNode().getValue()) {
                            case EPauseRecordState:
                            case ETimerPlayState:
                                return true;
                            default:
                                return false;
                        }
                    }
                }
            };
        }
        return avgIndicatorStatusNode;
    }


}
