package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.popup.browse.FullDiskWarningPopup;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.settings.data.implementations.base.CoderSimu;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.AcquisitionInfoProperties;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.concurrent.TimeoutException;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop {
    //---------------------------------------------------------------------------
    // Class variables
    //---------------------------------------------------------------------------

    public enum SpeedState {
        Idle, Normal, Warning, Error
    }

    private static final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager()
            .createLocalizedDecimalFormat("0");
    private static final DecimalFormat formatterInch = GekkoUtil.getApplication().getLangManager()
            .createLocalizedDecimalFormat("0.##");

    //---------------------------------------------------------------------------
    // Instance variables
    //---------------------------------------------------------------------------

    private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private PropertyChangeListener incrementListener;

    private AcquisitionInfoProperties acquisitionInfoProperties;

    private boolean errorFlag;

    private IRONode<Double> speedKHzNode;
    private IRONode<SpeedState> mechanicalStateSpeedNode;
    private IRONode<Boolean> mechanicalCoderSpeedNode;
    private IRONode<String> mechanicalSpeedNode;

    public IRONode<String> mechanicalSpeedLabelNode;

    private MessagePopupOK missingSignalGatePopup;

    private IRONode<Double> getSpeedKHzNode() {
        if (speedKHzNode == null)
            speedKHzNode = new AComputeNode<Double>(Double.class, this,
                    getContext().getAcquisitionInformationNode().getProcessTriggerDurationNode(),
                    getContext().getAcquisitionInformationNode().getProcessTriggerDurationFromPRFNode(),
                    getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode()
                            .getTimeAxisNode().getStepNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Double computePropertyValue() {
                    double triggerDuration = getContext().getAcquisitionInformationNode()
                            .getProcessTriggerDurationNode().getValue();
                    double triggerDurationFromPRF = getContext().getAcquisitionInformationNode()
                            .getProcessTriggerDurationFromPRFNode().getValue();
                    Double lineStep = getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode()
                            .getFirstAxisNode().getTimeAxisNode().getStepNode().getValue();
                    if (lineStep != null)
                        return 1000.0 / Math.max(triggerDurationFromPRF, triggerDuration) / lineStep;
                    else
                        return Double.NaN;
                }
            };

        return speedKHzNode;
    }

    private IRONode<SpeedState> getMechanicalStateSpeedNode() {
        if (mechanicalStateSpeedNode == null) {
            final IRONode<Double> mechanicalSpeedMaxNode = DefaultContext.getGlobalContext()
                    .getAcquisitionInformationNode().getMechanicalSpeedMaxNode();
            mechanicalStateSpeedNode = new AComputeNode<SpeedState>(SpeedState.class, this,
                    getContext().getAxisSpeedNode(0),
                    getMechanicalCoderSpeedNode(),
                    mechanicalSpeedMaxNode,
                    getSpeedKHzNode(),
                    getRecordInProgressNode(),
                    getContext().getMdrInProgressNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public SpeedState computePropertyValue() {
                    // The order of the checks matters. Idle whenever no record is in progress
                    // comes first, then Error whenever MDR is in progress, and only then the speed
                    // thresholds. An MDR run therefore overrides any speed rating.
                    if (getRecordInProgressNode().getValue().equals(Boolean.FALSE))
                        return SpeedState.Idle;
                    if (getContext().getMdrInProgressNode().getValue().equals(Boolean.TRUE)) {
                        return SpeedState.Error;
                    }
                    // The thresholds apply only to coder-driven trajectories; time scanning is
                    // always rated Normal while recording.
                    if (getMechanicalCoderSpeedNode().getValue()) {
                        double maxValue = Math.abs(mechanicalSpeedMaxNode.getValue());
                        // The warning band starts at 70 % of the absolute maximum speed. For
                        // example, with a max of 100, a speed below 70 is Normal, 70 to 100
                        // inclusive is Warning, and above 100 is Error. Absolute values are used
                        // so either travel direction is rated the same.
                        double warningThreshold = 70 * maxValue / 100.0;
                        double currentValue = Math.abs(getContext().getAxisSpeedNode(0).getValue());

                        if (currentValue < warningThreshold) {
                            return SpeedState.Normal;
                        } else {
                            if ((currentValue >= warningThreshold) && (currentValue <= maxValue)) {
                                return SpeedState.Warning;
                            } else {
                                return SpeedState.Error;
                            }
                        }

                    } else {
                        return SpeedState.Normal;
                    }
                }
            };
        }

        return mechanicalStateSpeedNode;
    }

    private IRONode<Boolean> getMechanicalCoderSpeedNode() {
        if (mechanicalCoderSpeedNode == null) {
            final MotionTrajectoryNode trajectoryNode = DefaultContext.getGlobalContext().getImpactNode()
                    .getReglageNode().getMotionNode().getTrajectoryNode();
            mechanicalCoderSpeedNode = new AComputeNode<Boolean>(Boolean.class, this, trajectoryNode) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    // True means coder-driven motion, meaning the trajectory is not time scanning.
                    // This flag selects between distance speed and trigger frequency in the speed
                    // nodes.
                    return !ImpactTools.isTimeScanning((MotionTrajectory) trajectoryNode.getValue());
                }
            };
        }
        return mechanicalCoderSpeedNode;
    }

    private IRONode<String> getMechanicalSpeedNode() {
        if (mechanicalSpeedNode == null) {

            final EnumUnitNode distanceUnitNode = getContext().getPreferencesNode().getDistanceUnitNode();
            final IRONode<Double> mechanicalSpeedMaxNode = DefaultContext.getGlobalContext()
                    .getAcquisitionInformationNode().getMechanicalSpeedMaxNode();
            final IRONode<Double> speedTimerNode = getSpeedKHzNode();

            mechanicalSpeedNode = new AComputeNode<String>(String.class, this,
                    getContext().getAxisSpeedNode(0),
                    getMechanicalCoderSpeedNode(),
                    distanceUnitNode,
                    getRecordInProgressNode(),
                    mechanicalSpeedMaxNode,
                    speedTimerNode) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public String computePropertyValue() {
                    if (getMechanicalCoderSpeedNode().getValue()) {
                        double speedVal;
                        // While not recording, the maximum allowed speed is shown instead of the
                        // current axis speed.
                        if (!getRecordInProgressNode().getValue()) {
                            // not recording: show the max allowed speed
                            speedVal = SpeedMeterInchConverter.get().convertForward(mechanicalSpeedMaxNode.getValue());
                        } else {
                            speedVal = SpeedMeterInchConverter.get()
                                    .convertForward(Math.abs(getContext().getAxisSpeedNode(0).getValue()));
                        }

                        if (distanceUnitNode.getValue() == EnumUnit.INCH) {
                            // In inch mode, the converted value is scaled by 1000 and shown with
                            // up to two decimals. In millimetre mode it is shown as a whole
                            // number.
                            speedVal = speedVal * 1000;
                            return Double.isNaN(speedVal) ? ResourceService.getDefault().getBundle()
                                    .getString(LocalizedResources.General.LBL_NOT_AVAILABLE) : formatterInch.format(speedVal);
                        }
                        return Double.isNaN(speedVal) ? ResourceService.getDefault().getBundle()
                                .getString(LocalizedResources.General.LBL_NOT_AVAILABLE) : formatter.format(speedVal);

                    } else {
                        double speedKhzVal = speedTimerNode.getValue();
                        // The kHz value is scaled by 1000 to Hz, matching the hertz unit label
                        // used for time scanning.
                        speedKhzVal = speedKhzVal * 1000;
                        return Double.isNaN(speedKhzVal) ? ResourceService.getDefault().getBundle()
                                .getString(LocalizedResources.General.LBL_NOT_AVAILABLE) : formatter.format(speedKhzVal);
                    }
                }
            };
        }

        return mechanicalSpeedNode;
    }

    private IRONode<String> getMechanicalSpeedMaxLabelNode() {
        if (mechanicalSpeedLabelNode == null) {
            final EnumUnitNode distanceUnitNode = getContext().getPreferencesNode().getDistanceUnitNode();

            mechanicalSpeedLabelNode = new AComputeNode<String>(String.class, this,
                    distanceUnitNode, getMechanicalCoderSpeedNode()) {
                {
                    addActivityUpdate(this);
                }
                @Override
                public String computePropertyValue() {
                    if (getMechanicalCoderSpeedNode().getValue()) {
                        EnumUnit unit;
                        // Any distance unit other than millimetre gets the inch per second label.
                        if (distanceUnitNode.getValue() == EnumUnit.MILIMETER)
                            unit = EnumUnit.MILIMETER_PER_SECOND;
                        else
                            unit = EnumUnit.INCH_PER_SECOND;
                        return ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(unit));
                    } else {
                        EnumUnit unit = EnumUnit.HERZ;
                        return ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(unit));
                    }
                }
            };
        }
        return mechanicalSpeedLabelNode;
    }

    public AcquisitionInfoProperties getAcquisitionInfoProperties() {
        return acquisitionInfoProperties;
    }

    public MessagePopupOK getMissingSignalGatePopup() {
        if (missingSignalGatePopup == null) {
            missingSignalGatePopup = new MessagePopupOK("Inspection_MissingSignalGate_PopupOK",
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Inspection.MissingMecaPopUp.LBL_WARNING)) {
                @Override
                public Color createGradientColor1() {
                    return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1;
                }

                @Override
                public Color createGradientColor2() {
                    return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2;
                }
            };
        }

        return missingSignalGatePopup;
    }

    /**
     * Returns the free storage space when the frame size fits and the data fits on disk. Otherwise
     * it shows an error panel and returns -1. Callers proceed only on a value above 0, so zero
     * free space also blocks a start.
     */
    private long checkAcquisitonConfiguration() {

        LogSettings.printLn(
                "------------------------------------------------------------------------------------");
        LogSettings.printLn(
                "---------------------CHECK ACQUISITION CONFIGURATION--------------------------------");
        LogSettings.printLn(
                "------------------------------------------------------------------------------------");

        // Acquisition information is refreshed before it is read, so the frame size and storage
        // checks use current values.
        GekkoUtil.getApplication().updateAcquisitionInformation();
        IAcquisitionInformation acquisitionInformation = getContext().getAcquisitionInformationNode().getValue();

        // Compute the storage size needed by the acquisition
        IAxisPositionAccessor backgroundScannerAccessor = getZoomNodeContext().getScanningPositionAccessorNode()
                .getValue();
        IAxisPositionAccessor backgroundIncrementAccessor = getZoomNodeContext().getIncrementPositionAccessorNode()
                .getValue();
        // The storage size is derived from the frame size and the position counts of both the
        // scanning and the increment accessors.
        long acquisitionDataSize = ImpactTools.computeStorageSize(acquisitionInformation.getFrameSize(),
                backgroundScannerAccessor.getPositionCount(), backgroundIncrementAccessor.getPositionCount(),
                getContext().getImpactNode().getValue());

        // Encoded trajectories add the coder storage reserve, rounded down to whole frames
        if (DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Encoded) {
            // The coder reserve is a percentage of the computed size, truncated to whole frames by
            // integer division. For example, a size of 1 000 000, a reserve of 5 and a frame size
            // of 4096 give 50 000 / 4096 = 12 frames, so 49 152 bytes are added. A reserve smaller
            // than one frame adds nothing.
            acquisitionDataSize += (long) (acquisitionDataSize * HardwarePropertiesManager.getStorageAcquisitionCodeurReserve()/ 100.0) / acquisitionInformation.getFrameSize() * acquisitionInformation.getFrameSize();
        }

        LogSettings.printLn("SSDInfo", "   TotalSpace=",
                LogSettings.convertByteSizeToString(getApplication().getHAL().getStorageTotalSpace()),
                "o   FreeSpace=", LogSettings.convertByteSizeToString(getApplication().getHAL().getStorageFreeSpace()),
                "o");

        // the maximum size of acquisition is the free space of the SSD
        long acquisitionSizeMax = getApplication().getHAL().getStorageFreeSpace();
        LogSettings.printLn("AcquisitionDataSize=", LogSettings.convertByteSizeToString(acquisitionDataSize),
                "o  acquisitionSizeMax=", LogSettings.convertByteSizeToString(acquisitionSizeMax), "o");

        // The frame size check runs first; when it fails, its own popup is shown and the disk
        // check is skipped.
        if (checkAcquisitionConfigurationFrameSize(acquisitionInformation)) {
            // The comparison is strict, so data exactly equal to the free space is accepted.
            if (acquisitionDataSize > acquisitionSizeMax) {

                FullDiskWarningPopup fullDiskWarningPopup = new FullDiskWarningPopup(
                        "Inspection_InspectionTooBig_PopupOK",
                        LocalizedResources.Specific.Configuration.LBL_ACQUISITION_TITLE,
                        LocalizedResources.Specific.Configuration.MSG_ACQUISITION_TOO_BIG);
                getFrameImpact().putErrorPanel(fullDiskWarningPopup);

                LogSettings.printLn(
                        "------------SSD Free Space Failed---------------------------------------------------");
                return -1L;
            }
        } else {
            return -1L;
        }

        LogSettings.printLn(
                "--------Inpection Configuration OK--------------------------------------------------");
        return acquisitionSizeMax;

    }

    private boolean checkAcquisitionConfigurationFrameSize(IAcquisitionInformation acquisitionInformation) {
        // A frame larger than the firmware maximum is rejected with its own popup.
        if (acquisitionInformation.getFrameSize() > getApplication().getHAL().getFirmwareProperties().getFrameSizeMax()) {

            MessagePopupOK frameWarningPopup = new MessagePopupOK("Inspection_FrameTooBig_PopupOK",
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.LBL_FRAME_TITLE));
            frameWarningPopup.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.MSG_FRAME_TOO_BIG));
            getFrameImpact().putErrorPanel(frameWarningPopup);

            LogSettings.printLn(
                    "----------Frame Size Failed---------------------------------------------------------");
            return false;
        }
        return true;
    }

    //---------------------------------------------------------------------------
    // EventBus listeners
    //---------------------------------------------------------------------------

    @EventTopicSubscriber(topic = "Inspection_SnapshotStart")
    public void onAcquisitionDepartSnapshot(String topic, UiAcquisitionDepartPr presenter) {
        setAcquisitionSizeMax(checkAcquisitonConfiguration());
        // A snapshot starts only when the configuration check gave a positive size.
        if (getAcquisitionSizeMax() > 0) {
            setState(EnumAcquisitionState.ESnapshotState);
        }
    }

    @EventTopicSubscriber(topic = "Inspection_Start")
    public void onAcquisitionDepartStart(String topic, Object context) {
        setAcquisitionSizeMax(checkAcquisitonConfiguration());
        if (getAcquisitionSizeMax() > 0) {
            // The signal gate message is built before the layout check, but it is only used when
            // the layout check passes.
            String  missingCalibLine = buildMessageCheckSignalGateMono();
            // The order of the checks matters. A failed layout check shows the missing mechanics
            // popup, then a non-empty signal gate message shows its popup. The record state is
            // entered only when both checks pass.
            if (!checkLayoutScans()) {
                getFrameImpact().putPanel(getComponent().getMissingMecaPopup());
            } else  if (!missingCalibLine.equals("")) {
                getMissingSignalGatePopup().getMessageEditorPane().setText (missingCalibLine);
                getFrameImpact().putPanel(getMissingSignalGatePopup());
            } else {
                setState(EnumAcquisitionState.ERecordState);
            }
        }
    }

    @EventTopicSubscriber(topic = "Inspection_Stop")
    public void onAcquisitionDepartStop(String topic, Object context) {
        setState(EnumAcquisitionState.EPreStopRecordState);
    }

    @EventTopicSubscriber(topic = "Inspection_AutoStop")
    public void onAcquisitionDepartAutoStop(String topic, Object props) {
        // Auto stop acts only in the record or snapshot state; in any other state the event is
        // ignored.
        if (getFSM().getState() == EnumAcquisitionState.ERecordState) {
            LogSettings.printLn( "Auto stop event !");
            setState(EnumAcquisitionState.EPreStopRecordState);
        } else if (getFSM().getState() == EnumAcquisitionState.ESnapshotState) {
            LogSettings.printLn( "Snapshot event !");
            setState(EnumAcquisitionState.EPreStopRecordState);
        }
    }

    @EventTopicSubscriber(topic = "Inspection_AutoStopOnError")
    public void AcquisitionDepartAutoStopOnError(String topic, Object props) {

        // Unlike plain auto stop, the error variant stops only a running record, not a snapshot.
        if (getFSM().getState() == EnumAcquisitionState.ERecordState) {
            LogSettings.printLn( "Auto stop on error event !");
            setState(EnumAcquisitionState.EPreStopRecordState);
        }
    }

    /**
     * Handler of the PAUSE event. Pauses the record if it is running, resumes it otherwise.
     */
    @EventTopicSubscriber(topic = "Inspection_Pause")
    public void onAcquisitionDepartPauseResume(String topic, Object context) {
        // Any state other than record, including idle, is treated as paused and sent to the record
        // state.
        if (getState() == EnumAcquisitionState.ERecordState) {
            onAcquisitionDepartPause(null, null);
        } else {
            onAcquisitionDepartResume(null, null);
        }
    }

    @EventTopicSubscriber(topic = "Inspection_DoPause")
    public void onAcquisitionDepartPause(String topic, Object context) {
        setState(EnumAcquisitionState.EPauseRecordState);

    }

    @EventTopicSubscriber(topic = "Inspection_DoResume")
    public void onAcquisitionDepartResume(String topic, Object context) {
        setState(EnumAcquisitionState.ERecordState);

    }

    @EventTopicSubscriber(topic = "Inspection_OutOfMemory")
    public void onAcquisitionDepartOutOfMemory(String topic, Object context) {
        // The error flag is set before the out of memory popup is shown.
        this.errorFlag = true;
        getFrameImpact().putPanel(getComponent().getOutOfMemoryPopup());
    }

    @EventTopicSubscriber(topic = "Inspection_OutOfMemory_PopupOK")
    public void onAcquisitionDepartOutOfMemoryPopupOK(String topic, Object context) {
        getFrameImpact().getUiImpact().getBtnReglage().setSelected(true);
    }

    @EventTopicSubscriber(topic = "Inspection_StartPM")
    public void onAcquisitionDepartStartPM(String topic, Object context) {
        getApplication().getHAL().getPerformanceMonitoring().start();
    }

    @EventTopicSubscriber(topic = "Inspection_StopPM")
    public void onAcquisitionDepartStopPM(String topic, Object context) {
        getApplication().getHAL().getPerformanceMonitoring().stop();
    }


    /*
     * Export the value of the data loss rate indicator
     */
    @EventTopicSubscriber(topic = "Inspection_ExportDataLossRateIndicator")
    public void onAcquisitionDepartExportDataLossRateIndicator(String topic, Object context) {
        // Every available indicator of the data loss rate type is exported, so more than one
        // matching indicator means more than one export call.
        for (int i = 0; i < getContext().getCountIndicatorAvailableNode().getValue(); i++) {
            IndicatorNode indicatorNode = getCurrentIndicatorNode(i);
            if (indicatorNode.getDataTypeNode().getValue() == EnumDataType.DATA_LOSS_RATE) {
                // The indicator value is cast to Double; a value of another type throws here.
                getApplication().getHAL().getPerformanceMonitoring()
                        .exportMissedDataRateToSdtExchangeFile((Double) indicatorNode.getValueNode().getValue());
            }
        }
    }

    @EventTopicSubscriber(topic = "Inspection_ResetPM")
    public void onAcquisitionDepartResetPM(String topic, Object context) {
        getApplication().getHAL().getPerformanceMonitoring().reset();
    }

    @EventTopicSubscriber(topic = "Inspection_ExportPM")
    public void onAcquisitionDepartExportPM(String topic, Object context) {
        // The CSV file name is fixed, so each export writes to the same file in the log directory.
        Path dumpPath = Paths.get((getApplication().getAppProperties().getLogDirPath())).resolve("CapturePM_Results.csv");
        getApplication().getHAL().getPerformanceMonitoring().exportToSdtExchangeFile();
        getApplication().getHAL().getPerformanceMonitoring().exportToCSV(dumpPath.toFile());
    }

    @EventTopicSubscriber(topic = "Inspection_StartCoderSimulation")
    public void onAcquisitionDepartStartCoderSimulation(String topic, Object context) {
        // The event context must be an Integer, or the cast throws; a null context throws on
        // unboxing.
        int frequency = (Integer) context;

        CoderSimu coderSimulation = new CoderSimu();
        // Only coder channel 0 is simulated, in the non-inverted direction.
        coderSimulation.simuEnabled[0] = true;
        coderSimulation.freq[0] = frequency;
        coderSimulation.directionInverted[0] = false;

        getApplication().getHAL().setCoderSimu(coderSimulation);
    }

    @EventTopicSubscriber(topic = "Inspection_StopCoderSimulation")
    public void onAcquisitionDepartStopCoderSimulation(String topic, Object context) {
        // Stopping sends a fresh simulation setting with only channel 0 disabled.
        CoderSimu coderSimulation = new CoderSimu();
        coderSimulation.simuEnabled[0] = false;
        getApplication().getHAL().setCoderSimu(coderSimulation);
    }

    @Override
    public void resetCoders() {
        // Coders are reset only while no record has started. A timeout is logged and not rethrown,
        // so the caller continues as if the reset had run.
        if (getRecordStartedNode().getValue() == false) {
            try {
                super.resetCoders();
            } catch (TimeoutException e) {
                LogSettings.printLn(e.getMessage());
            }
        }
    }

    //---------------------------------------------------------------------------
    // Accessors
    //---------------------------------------------------------------------------

    public PropertyChangeListener getIncrementListener() {
        if (incrementListener == null) {
            incrementListener = new PresenterPropertyChangeListener(this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    // Frame grids are reset only once a record has started. Both the D scan and
                    // the cumulative D scan grids are cleared through a queued graphic task.
                    if (getRecordStartedNode().getValue() == true) {
                        Iterable allGrids = getFrameReaderManager().getDataAccessorProvider().getAllGrids(EnumScanType.D_SCAN,
                                EnumScanType.D_SCAN_CUMUL);
                        getAppController().pushTask(GraphicTaskFactory.resetFrameGrids(allGrids));
                    }
                }
            };
        }

        return incrementListener;
    }

    public void cancelSaveInspection() {
        // Cancelling a save goes through the same pre-stop state as a user stop.
        setState(EnumAcquisitionState.EPreStopRecordState);
    }
}
