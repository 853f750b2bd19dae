package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumRapportSelectExportNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.gui.controle.rapport.RapportTypeControl;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.gui.tools.popup.ResumeAccueilPopup;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgThreadManager;
import fr.pelnenia.impact.presenter.calibration.portes.APortesPr;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.IRemoteServerTask;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteServerTask;
import fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr.IViewContextManager;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.scanServices.ScanServiceUtils;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.uimodel.EnumCleanUpDataFile;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Rafales;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.Scan3D;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.swing.SwingUtilities;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

@SuppressWarnings("checkstyle:classfanoutcomplexity")
public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData>
        implements IAutoStop {


    private final IViewContextManager viewContextManager;

    /** Last save dir. */
    private String lastSaveDir = getAppProperties().getInspectionLibraryPath();

    private final Map<Object, Integer> rafaleAssociationMap = new HashMap<>();

    private IMultiValidatorNode utSettingsValidatorNode;
    private IMultiValidatorNode settingsValidityNode;
    private boolean errorFlag;

    private final IRemoteServerTask remoteServerTask = RemoteServerTask.getInstance();

    private final List<IReleaseResources> releaseableResources = new LinkedList<>();

    public void saveNewInspection(String saveDir, String fileName, String requestId) {

        // initialisation du rapport type fonction de la config preference inspect
        EnumRapportSelectExportNode rapportExportNode =
                getContext().getPreferencesNode().getRapportSelectExportNode(); // RapportTypeExportComboBox

        // The report-type control is seeded from the preference so that its export selection
        // matches the user's setting.
        RapportTypeControl activity = new RapportTypeControl(getContext());
        activity.getRapportSelectExportNode().setValue(rapportExportNode.getValue());

        // Display Processing Mode view
        getComponent().getUiAcquisitionEndPopup().goToProcessingMode();
        // The model updates below run on the EDT after the processing-mode view has been shown.
        // Their order matters: kinematics and scan types are adapted before gates are built from
        // the model and the file is written.
        SwingUtilities.invokeLater(() -> {

            final ImpactNode impactNode = getContext().getImpactNode();

            // Clonage de la cinématique
            impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                    .getOffsetNode().setValue(ObjectFactoryEx.cloneOffset(impactNode.getValue()));

            // Adaptation des scanners de relecture
            ImpactTools.changeRelectureScanType(impactNode.getValue(),
                    impactNode.getApplicationNode().getValue(), errorFlag);

            // Adpatation tofd tools to the recording scan
            ImpactTools.updateTofdTools(impactNode.getValue());

            // Creation de la liste des portes
            SoftGateMap selections = new SoftGateMap();
            // The empty map is installed in the layout node first and then filled in place. The
            // node therefore holds the same instance the gates are added to.
            impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                    .getSoftGateMapNode().setValue(selections);
            selections.getSoftGate().addAll(GateTools.createSoftGateList(impactNode.getValue(),
                    false, UiColorFactory.General.Gate.GATE_1.getRGB()));

            // Création du RAPPORT_DETAILS de cette inspection avec les informations propres à
            // l'enregistremen
            initJobInformationReport();

            // Sauvegarde de l'enregistrement
            saveRecordingFile(saveDir, fileName);



            // Runs after the file is saved, either directly or after cleanup ends. Save-only
            // returns to live timer play and switches scans back to acquisition kinematics. The
            // request is completed only on this path. Any other state goes to analysis.
            Runnable stateChanger = () -> {
                if (getFSM().getState() == EnumAcquisitionState.ESavingOnlyState) {
                    setState(EnumAcquisitionState.ETimerPlayState);
                    // Changer la cinétique des scans sur play depuis qu'on n'est plus en mode
                    // recording
                    SwingUtilities.invokeLater(() -> {
                        ImpactTools
                                .changeAcquisitionScanType(getContext().getImpactNode().getValue());
                        RequestService.instance().complete(requestId);
                    });
                } else {
                    setState(EnumAcquisitionState.EAnalyseState);
                }
            };

            // When cleanup is on, the state change is deferred until the cleanup job finishes. The
            // processing-mode frame is entered and exited on the EDT around it.
            if (getContext().getPreferencesNode().getEnumCleanUpDataFileNode()
                    .getValue() == EnumCleanUpDataFile.ON) {
                InspectionImpactDataFile rep = new InspectionImpactDataFile(saveDir, fileName);
                CaptureCleanUp cleanUp = new CaptureCleanUp(rep);
                CaptureCleanUpManager.getInstance().launch(cleanUp,
                        () -> SwingUtilities
                                .invokeLater(() -> GekkoUtil.getFrame().enterProcessingMode()),
                        () -> SwingUtilities.invokeLater(() -> {
                            GekkoUtil.getFrame().exitProcessingMode(null);
                            stateChanger.run();
                        }));
            } else {
                stateChanger.run();
            }
        });

    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Home")
    public void onAcquisitionDepartGoHome(String topic, Object object) {
        // When a save-as prompt is needed, the home action shows the resume popup instead of
        // leaving. The request is then completed here. Otherwise resumeAccueil handles the topic.
        if (getUiImpactPr().needToDisplaySaveAsPopup()) {
            getFrameImpact().putPanel(getFrameImpact().getUiImpact().getResumeAccueilPopup());
            getFrameImpact().getUiImpact().getResumeAccueilPopup()
                    .setDestination(ResumeAccueilPopup.DESTINATION.ACCUEIL);
            RequestService.instance().complete(topic);
        } else {
            getUiImpactPr().resumeAccueil(topic);
        }
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Equipment")
    public void onAcquisitionDepartGoEquipment(String topic, Object object) {
        getFrameImpact().getUiImpact().getBtnPrepVerif().setSelected(true);
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Settings")
    public void onAcquisitionDepartGoSettings(String topic, Object object) {
        getFrameImpact().getUiImpact().getBtnCalibration().setSelected(true);
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Configuration")
    public void onAcquisitionDepartGoConfiguration(String topic, Object object) {
        getFrameImpact().getUiImpact().getBtnReglage().setSelected(true);
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_GoAgain")
    public void onAcquisitionDepartRestartAcquisition(String topic, Object object) {
        setState(EnumAcquisitionState.ETimerPlayState);
    }

    /**
     * Copies the job details into the report node, then fills in the system-derived fields. If
     * there is no field list, the copy is kept without filling.
     */
    private void initJobInformationReport() {
        getReglageNode().getReportJobDetailsNode().setValue(getJobDetailsNode().cloneValue());
        Date today = Calendar.getInstance().getTime();

        if (getReglageNode().getReportJobDetailsNode().getJobFieldsNode().getFieldsNode()
                .getValue() == null) {
            return;
        }

        for (JobField field : getReglageNode().getReportJobDetailsNode().getJobFieldsNode()
                .getFieldsNode()) {
            switch (field.getFieldType()) {
                case SYSTEM_SERIAL_NUMBER:
                    field.setFieldValue(getApplication().getHAL().getPlatformSN());
                    break;
                case SYSTEM_CALIBRATION_DATE:
                    // The calibration date is written only when the platform reports it is
                    // calibrated and a date exists. Otherwise the field keeps its copied value.
                    if (GekkoUtil.getApplication().getHAL().getPlatformProperties()
                            .isCalibrated()) {
                        Date calibrationDate = GekkoUtil.getApplication().getHAL()
                                .getPlatformProperties().getCalibrationDate();
                        if (calibrationDate != null) {
                            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                            field.setFieldValue(dateFormat2.format(calibrationDate));
                        }
                    }
                    break;
                case INSPECTION_DATE:
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    field.setFieldValue(dateFormat.format(today));
                    break;
                case INSPECTION_TIME:
                    // The pattern starts with a space, so the stored time value also starts with a
                    // space.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat(" HH:mm:ss");
                    field.setFieldValue(dateFormat1.format(today));
                    break;
                case REPORT_NAME:
                    // Only fills a name that is empty, so a name the user entered is kept.
                    if (field.getFieldValue().isEmpty()) {
                        field.setFieldValue(
                                getComponent().getSaveFileFolderPopup().getFtfName().getText());
                    }
                    break;
                default:
                    // Do nothing
            }
        }
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Resume")
    public void onAcquisitionDepartResumeAcquisition(String topic, Object object) {
        setState(EnumAcquisitionState.ERecordState);
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_SaveInspection")
    public void onAcquisitionDepartSaveInspection(String topic, Object object) {
        setState(EnumAcquisitionState.ESavingOnlyState);
    }

    private void showSaveFileFolderPopup() {
        getFrameImpact().putPanel(getComponent().getSaveFileFolderPopup());
    }

    private void hideSaveFileFolderPopup() {
        getFrameImpact().removePanel(getComponent().getSaveFileFolderPopup());
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Analysis")
    public void onAcquisitionDepartReadInspection(String topic, Object object) {
        setState(EnumAcquisitionState.ESavingAndAnalyzingState);
    }

    /**
     * Turns off data projection on every 3D scan when the 3D data-projection license feature is
     * not granted. It never turns projection back on.
     */
    private void updateDisplayDataProjection() {
        // Disables the display of any data projections if the corresponding license is not granted
        for (Layout layout : getGlobalContext().getImpactNode().getApplicationNode()
                .getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode()) {
            for (int i = 0; i < layout.getScans().size(); i++) {
                Scan scan = layout.getScans().get(i);
                if (scan instanceof Scan3D) {
                    Scan3D scan3D = (Scan3D) scan;
                    if (!(boolean) getApplication().getLicenseManager().getLicenseFeatureNode()
                            .getFeatureNode(LICFeature.LICF_Analyze_3D_DataProjection).getValue()) {
                        scan3D.setDisplayDataProjection(false);
                    }
                }
            }
        }
    }

    /**
     * Switches scan types for review, then does file setup and report preparation on a separate
     * thread so the spinner can display. Cursor and repository changes wait on the EDT
     * (invokeAndWait) before the report is prepared. Any exception there ends the thread as a
     * RuntimeException.
     */
    private void goToAnalysis(boolean withError) {

        final ImpactNode impactNode = DefaultContext.getGlobalContext().getImpactNode();
        // Adaptation des scanners de relecture
        ImpactTools.changeRelectureScanType(impactNode.getValue(),
                impactNode.getApplicationNode().getValue(), withError);
        updateDisplayDataProjection();

        // Specific thread for spinner
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    String inspectionName =
                            getComponent().getSaveFileFolderPopup().getFtfName().getText();

                    // Reads the file from lastSaveDir under the name typed in the save popup.
                    final InspectionImpactDataFile controlImpactDataFile =
                            new InspectionImpactDataFile(lastSaveDir, inspectionName);

                    // Switches the cursors to review mode and sets the inspection file to review
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                getCursorNodeManager().uninstall();
                                getCursorNodeManager().setModelMode(ModelMode.Relecture);
                                DefaultContext.getGlobalContext().getInspectionImpactDataFileNode()
                                        .setValue(controlImpactDataFile);
                                UiRelecturePr.setImpactRepository(controlImpactDataFile);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });


                    final boolean generateRapport =
                            getJobRecordingNode().getBuildAutoReportNode().getValue();

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {


                            hidePreStopRecordBannerPopup();
                            // Lancer le spinner
                            getFrameImpact().getUiAcquisition().showProcess(
                                    UiAcquisition.AcquisitionWizardType.AcquisitionImageur, true);


                            if (generateRapport) {
                                getUiGenerationRapportPr().getGenerateRapportNode().setValue(true);
                            }

                        }
                    });

                    getUiGenerationRapportPr().prepareGenerateReport(inspectionName,
                            System.currentTimeMillis(), false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        thread.start();
    }

    @EventTopicSubscriber(topic = "Inspection_TabSelection")
    public void onAcquisitionOngletSelected(String topic, Integer index) {
        System.err.println("AcquisitionDepartOngletSelected");
        getComponent().getTabbedCardPanelScans().setSelectedItem(index);
        adjustRafaleIndexForLayout(index);
        enableCurrentViews();
        ImpactModelUtilities.updateLayoutsName(getContext(),
                getComponent().getTabbedCardPanelScans(), getFrameImpact().getFrameSize());
    }

    /**
     * Changes the current burst only when the tab maps to exactly one burst. A missing entry or -1
     * (a mixed layout) leaves the current burst as it is.
     */
    private void adjustRafaleIndexForLayout(Integer index) {
        Integer rafaleIndex = rafaleAssociationMap.get(index);
        if (rafaleIndex != null) {
            if (rafaleIndex.intValue() >= 0) {
                getContext().getCurrentRafaleIndexProperty().setValue(rafaleIndex.intValue());
            }
        }
    }

    /**
     * Records which burst (rafale) a layout tab uses. The first non-negative index is stored. A
     * later, different index replaces it with -1, meaning the layout mixes bursts. Once a key is
     * -1 it stays -1. Negative rafaleIndex arguments are ignored entirely.
     */
    private void fillRafaleAssociationMap(int layoutIndex, int rafaleIndex) {
        if (rafaleIndex >= 0) {
            if (rafaleAssociationMap.get(layoutIndex) == null) {
                rafaleAssociationMap.put(layoutIndex, rafaleIndex);
            } else {
                if (rafaleAssociationMap.get(layoutIndex).intValue() >= 0) {
                    if (rafaleIndex != rafaleAssociationMap.get(layoutIndex)) {
                        rafaleAssociationMap.put(layoutIndex, -1);
                    }
                }
            }
        }
    }

    @EventTopicSubscriber(topic = "Inspection_Back")
    public void onAcquisitionDepartAnnuler(String topic, Object object) {
        setState(EnumAcquisitionState.EHoldingState);
    }

    @EventTopicSubscriber(topic = "Inspection_Freeze")
    public void onAcquisitionDepartFreeze(String topic, Object data) {
        // Only toggles while this presenter is active and no popup covers the frame. A second
        // press returns to timer play.
        if (isActive() && !getFrameImpact().isPopupOver()) {
            if (getState() == EnumAcquisitionState.EFreezeState) {
                setState(EnumAcquisitionState.ETimerPlayState);
            } else {
                setState(EnumAcquisitionState.EFreezeState);
            }
        }
    }

    /**
     * Teardown order: stop the full screen and reset the state machine first, then stop averaging
     * threads before views and scans are deleted. Resources are released after super.leaveRoutine.
     * The list is cleared so each resource is released once per leave.
     */
    @Override
    public void leaveRoutine() {
        ScanServiceUtils.stopFullScreen();
        setState(EnumAcquisitionState.EInitialState);
        stopAvgServices();
        ForEachProcedures.updateAllGain(ModelMode.Acquisition_Enregistrement);
        deleteLayoutScans();
        deleteIndicatorViews();
        deleteEncoderViews();
        rafaleAssociationMap.clear();
        super.leaveRoutine();
        viewContextManager.clear();
        getScanLayerMap().clear();
        resetNode = null;
        getViewScanProvider().releaseResources();
        releaseableResources.forEach(IReleaseResources::releaseResources);
        releaseableResources.clear();
        getSelectedViewZoomLinkedNode().removeAllRefNode();
        getSelectedViewPaletteShowedNode().removeAllRefNode();
        // When the remote server ran, the DScan sample-count limit is restored from the
        // application properties.
        if (remoteServerTask.isStarted()) {
            remoteServerTask.stop();
            getApplication().getAppPropertyNodesProvider().getMaxDScanSampleCountNode()
                    .setValue(getAppProperties().getMaxDScanSampleCount());
        }
        // A measurement edit still open on leave is closed: the popup is detached and the
        // in-progress flag is reset.
        if ((Boolean) CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().getMeasGeneralContext()
                .getEditionInProgressNode().getValue()) {
            getFrameImpact().removePanel(getComponent().getUiCaptureMeasurementPopup());
            getComponent().getUiCaptureMeasurementPopup().setParent(null);
            CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().getMeasGeneralContext()
                    .getEditionInProgressNode().setValue(false);
        }
    }

    private void stopAvgServices() {
        AvgThreadManager.getSingleton().stopAll();
    }

    public UiNavigationAcquisitionParametersPr getNavigationPresenter() {
        return (UiNavigationAcquisitionParametersPr) ((UiNavigationParameters) getComponent()
                .getUiNavigation()).getPresenter();
    }

    private static IValidityNode buildTimeRangeValidatorNode(IActivity activity,
            INumberNode<Double> node, IRONode<Double> sampleFrequencyNode) {
        return new AValidatorNode<Double>(node, activity) {

            {
                addDependencies(sampleFrequencyNode);
                activity.addActivityUpdate(this);
            }

            // A null depth counts as valid, so an unset value never blocks the settings check.
            public boolean verify(Double depth) {
                if (depth == null) {
                    return true;
                }
                // Depth in time is valid when the digitizing window can hold it: capacity in
                // samples divided by the sample frequency. For example, with capacities of 1000
                // and 16000 samples at 100 samples per unit, depth must lie in [10, 160]. With no
                // sampling frequency both bounds are 0, so only a depth of exactly 0 passes.
                int digitWindowMinCapacity =
                        GekkoUtil.getApplication().getHAL().getFirmwareProperties()
                                .getDigitWindowMinCapacity();
                int digitWindowMaxCapacity =
                        GekkoUtil.getApplication().getHAL().getFirmwareProperties()
                                .getDigitWindowMaxCapacity();
                Double sampleFreq = sampleFrequencyNode.getValue();
                double minDepth = sampleFreq == null ? 0d : digitWindowMinCapacity / sampleFreq;
                double maxDepth = sampleFreq == null ? 0d : digitWindowMaxCapacity / sampleFreq;
                return depth >= minDepth && depth <= maxDepth;
            }
        };
    }

    private static IValidityNode buildStartTimeValidatorNode(IActivity activity,
            INumberNode<Double> node, IRONode<Double> sampleFrequencyNode) {
        return new AValidatorNode<Double>(node, activity) {

            {
                addDependencies(sampleFrequencyNode);
                activity.addActivityUpdate(this);
            }

            @Override
            public boolean verify(Double start) {
                // A null start time is treated as valid.
                if (start == null) {
                    return true;
                }
                // Start time may range from 0 up to max capacity divided by the frequency. For
                // example, 16000 samples at 100 gives at most 160. A null frequency allows only 0.
                int digitWindowMaxCapacity =
                        GekkoUtil.getApplication().getHAL().getFirmwareProperties()
                                .getDigitWindowMaxCapacity();
                Double sampleFreq = sampleFrequencyNode.getValue();
                double minStart = 0d;
                double maxStart = sampleFreq == null ? 0d : digitWindowMaxCapacity / sampleFreq;
                return start >= minStart && start <= maxStart;
            }
        };
    }

    @Override
    public boolean checkUTSettings() {
        return (boolean) getUTSettingsValidatorNode().getValue();
    }

    /**
     * Lazily built and cached. The voltage validator is attached to the calibration bursts of the
     * global context at first use.
     */
    private IMultiValidatorNode getUTSettingsValidatorNode() {
        if (utSettingsValidatorNode == null) {
            utSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            utSettingsValidatorNode.addValidatorNode(buildVoltageValidatorNode(getGlobalContext()
                    .getImpactNode().getCalibrationNode().getRafalesNode(), this));
        }
        return utSettingsValidatorNode;
    }

    public static IValidatorNode<Rafales> buildVoltageValidatorNode(RafalesNode rafalesNode,
            IActivity activity) {
        final ListPropertyNode<Rafale> rafalesListNode = rafalesNode.getListRafaleNode();
        return new AValidatorNode<Rafales>(rafalesNode, activity) {

            {
                // Depends on every possible burst slot up to the configured maximum, plus the list
                // size. Adding or removing a burst, or changing any emitter voltage, then triggers
                // re-validation.
                MathUtil.count(APresenter.getAppProperties().getCountOfSalvoMax()).forEach((r) -> {
                    addDependency(rafalesListNode.<RafaleNode>getNodeAt(Rafale.class, r)
                            .getTransducerEmissionNode().getReglageHardTransducerNode()
                            .getTensionEmetteurNode());
                });
                addDependency(rafalesListNode.getSizeNode());

                activity.addActivityUpdate(this);
            }

            // Valid when at most one distinct emitter voltage exists among PA transducers. Zero PA
            // transducers, or any number sharing one voltage, pass. Two different voltages fail.
            @Override
            public boolean verify(Rafales rafales) {
                // All phased array transducers must share the same emitter voltage
                return rafales.getRafale().stream().map(Rafale::getTransducerEmission)
                        .filter(ImpactTools::isPA)
                        .map(t -> t.getReglageHardTransducer().getTensionEmetteur())
                        .collect(Collectors.toSet()).size() < 2;
            }
        };
    }

    /**
     * Built once, lazily, and cached. It covers every burst slot up to the maximum, not just the
     * bursts in use. Each slot gets a depth check, a start-time check and a sound-path check for
     * every possible gate.
     */
    private final IValidityNode getSettingsValidityNode() {
        if (settingsValidityNode == null) {
            settingsValidityNode = NodeFactory.getInstance().createMultiValidatorNode();
            for (Integer rafaleIndex : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {
                RafaleNode rafaleNode = getRafaleNodeAt(rafaleIndex);
                // verify that depth and start time fit the digitizing window and that gates are
                // within the sound path range
                DoublePropertyNode depthNode =
                        rafaleNode.getRafaleParamAcqNode().getProfondeurNode();
                DoublePropertyNode startTimeNode = rafaleNode.getRafaleParamAcqNode().getDepartNode();
                INumberNode<Double> sampleFrequencyNode = rafaleNode.getTransducerEmissionNode()
                        .getReglageHardTransducerNode().getSamplingFrequencyNode();
                settingsValidityNode.addValidatorNode(buildTimeRangeValidatorNode(this, depthNode,
                        sampleFrequencyNode));
                settingsValidityNode.addValidatorNode(
                        buildStartTimeValidatorNode(this, startTimeNode, sampleFrequencyNode));

                for (int gateIndex : MathUtil
                        .count(HardwarePropertiesManager.getCountOfGateMax())) {
                    PorteNode gateNode =
                            rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateIndex);
                    IValidityNode gateValidityNode =
                            APortesPr.buildGateSoundpathRangeValidator(gateNode, rafaleNode);
                    settingsValidityNode.addValidatorNode(gateValidityNode);

                }
            }
        }
        return settingsValidityNode;
    }
}
