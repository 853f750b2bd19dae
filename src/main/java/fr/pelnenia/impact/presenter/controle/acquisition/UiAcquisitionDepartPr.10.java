package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.core.AVGPropertiesManager;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AVGNode;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.JobRecordingNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ReglageNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.presenter.controle.rapport.UiGenerationRapportPr;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerATFM;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.AvgScanService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.AxisTrigger;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.ContinuousTrigger;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.TimeTrigger;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataATFMAgregator;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataGenericAgregator;
import fr.m2m.hal.settings.data.implementations.base.ACoderInput;
import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.base.Trigger;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsAcquisitionTrigger;
import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;
import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsAcquisitionTrigger;
import fr.m2m.resources.IResourceBundle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bushe.swing.event.EventBus;

public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop {

    private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private String lastSavedFileName = "";

    private long acquisitionSizeMax = -1;

    /**
     * Builds the trigger and coder-input part of the acquisition settings from the first model
     * only; the other models in the array are ignored. The first trajectory axis must be a time or
     * an encoded axis, otherwise a RuntimeException is thrown. The isLive flag is not read.
     */
    public static IPartialSettingsAcquisitionTrigger createPartialSettingsForTriggerMode(
            IImmutableModelImpact[] modelImpacts, boolean isLive) {
        IImmutableModelImpact modelImpact = modelImpacts[0];
        Codeur codeur = modelImpact.getCodeur();

        boolean isBrasSinus = (codeur instanceof BrasSinus);

        MotionTrajectory motionTrajectory = modelImpact.getMotionTrajectory();

        TrajectoryTimeAxis trajTimeAxis = null;
        TrajectoryEncodedAxis trajFirstEncodedAxis = null;

        if (motionTrajectory.getFirstAxis() instanceof TrajectoryTimeAxis) {
            trajTimeAxis = (TrajectoryTimeAxis)motionTrajectory.getFirstAxis();
        }
        else if (motionTrajectory.getFirstAxis() instanceof TrajectoryEncodedAxis) {
            trajFirstEncodedAxis = (TrajectoryEncodedAxis)motionTrajectory.getFirstAxis();
        }
        else {
            // Only time and encoded first axes are supported; any other axis type, including null,
            // stops the settings build here.
            throw new RuntimeException();
        }

        TrajectoryEncodedAxis trajSecondEncodedAxis = null;
        TrajectoryIncrementAxis trajIncrementAxis = null;

        if (motionTrajectory.getSecondAxis() instanceof TrajectoryEncodedAxis) {
            trajSecondEncodedAxis = (TrajectoryEncodedAxis)motionTrajectory.getSecondAxis();
        }
        else if (motionTrajectory.getSecondAxis() instanceof TrajectoryIncrementAxis) {
            trajIncrementAxis = (TrajectoryIncrementAxis)motionTrajectory.getSecondAxis();
        }

        Trigger triggerSettings = new Trigger();

        boolean isInvertedAxis = false;
        boolean isSecondInverted = false;

        ECoderInput firstCoderInput = null;
        ECoderInput secondCoderInput = null;

        if (trajTimeAxis != null) {
            // Motion Trajectory : first axis in TIME mode :
            // TRIGGER_TIMER : T=1/axisStep

            // sets specific trigger parameters
            triggerSettings.type = ETriggerType.TIMER;
            // A time axis step is a period, so its inverse is the timer frequency, e.g. a step of
            // 0.01 gives 100; a zero step yields an infinite frequency.
            triggerSettings.timerFrequency = 1. / trajTimeAxis.getStep();
            triggerSettings.coderStep = 0;

            firstCoderInput = ECoderInput.INPUT_TIME;
        }
        else if (trajFirstEncodedAxis != null) {


            // The trajectory's input index drives both the coder axis lookup and, under
            // AxisTrigger, the CODER_INPUT_1..3 choice; an index outside 0..2 throws there.
            int axisInput = trajFirstEncodedAxis.getInput();// 0, 1 or 2
            AxeCodeur axeCodeur = ImpactTools.findCoderAxis(codeur, axisInput);

            // sets specific trigger parameters
            double resolutionMmPerUnit = axeCodeur != null ? axeCodeur.getResolution() : 1;
            isInvertedAxis = axeCodeur != null ? axeCodeur.isInverted() : false;

            // Step is scaled by the axis resolution and truncated toward zero, e.g. step 2.5 with
            // resolution 4 gives coderStep 10, but step 0.2 with resolution 4 gives 0. Without a
            // matching coder axis the resolution defaults to 1, so the step is used as is.
            int coderStep = (int)(trajFirstEncodedAxis.getStep() * resolutionMmPerUnit);

            if ((motionTrajectory.getTrigger()) instanceof ContinuousTrigger) {
                triggerSettings.type = ETriggerType.CONTINUE;
                triggerSettings.timerFrequency = 0;
                triggerSettings.coderStep = 0;
                // In continuous mode neither timer nor coder step applies; only the inhibition
                // flag from the application properties is carried.
                triggerSettings.inhibActive = getAppProperties().isTriggerInhibitionActive();
            }
            else if ((motionTrajectory.getTrigger()) instanceof TimeTrigger) {
                TimeTrigger timeTrigger = (TimeTrigger)motionTrajectory.getTrigger();
                triggerSettings.type = ETriggerType.TIMER;
                // Same inversion as the time axis: the trigger step is a period turned into a
                // frequency.
                triggerSettings.timerFrequency = 1. / timeTrigger.getTriggerStep();
                triggerSettings.coderStep = 0;
            }
            else if ((motionTrajectory.getTrigger()) instanceof AxisTrigger) {
                switch (axisInput) {
                    case 0:
                        triggerSettings.type = ETriggerType.CODER_INPUT_1;
                        break;
                    case 1:
                        triggerSettings.type = ETriggerType.CODER_INPUT_2;
                        break;
                    case 2:
                        triggerSettings.type = ETriggerType.CODER_INPUT_3;
                        break;

                    default:
                        throw new RuntimeException();
                }

                triggerSettings.timerFrequency = 0;
                triggerSettings.coderStep = coderStep;
            }

            // With a sinus arm coder the first axis input is not mapped to a coder input, so no
            // per-input inversion is applied below.
            if (!isBrasSinus) {
                firstCoderInput = ECoderInput.getInputFromIdx(axisInput);
            }
        }
        else {
            throw new UnsupportedOperationException();
        }

        // +----------------------------------------------------------------------------------
        // | Inclure settings coder spécifique trigger
        // +----------------------------------------------------------------------------------


        if (trajSecondEncodedAxis != null && !isBrasSinus) {
            int axisInput = trajSecondEncodedAxis.getInput();// 0, 1 or 2
            AxeCodeur axeCodeur = ImpactTools.findCoderAxis(codeur, axisInput);

            isSecondInverted = axeCodeur != null ? axeCodeur.isInverted() : false;

            secondCoderInput = ECoderInput.getInputFromIdx(axisInput);
        }
        else if (trajIncrementAxis != null && codeur instanceof RollScanCoder) {
            RollScanCoder rollCoder = (RollScanCoder)codeur;
            secondCoderInput = ECoderInput.getInputFromIdx(rollCoder.getAxe().get(1).getInput());
        }

        // +----------------------------------------------------------------------------------
        // | Creating settings
        // +----------------------------------------------------------------------------------

        PartialSettingsAcquisitionTrigger partialSettings = new PartialSettingsAcquisitionTrigger();
        partialSettings.trigger = triggerSettings;

        // 1. Complete Coder settings : Scm axes settings may change depending on model parameters
        Coder baseCoderSettings = (Coder)SettingsGeneratorDataProducerGeneric.createCoder(modelImpacts[0]);

        if (firstCoderInput != null) {

            // duplicates prestored base settings for this coder input
            // note: copy is made because we want to retain original prestored partial settings so we can revert it
            ACoderInput firstCoderInputSettings = (ACoderInput)baseCoderSettings.coderInputs.get(firstCoderInput).cloneSettings();

            // updates specific values in copied partial settings

            // a. revert/inverted
            // already stored in trajectory!
            firstCoderInputSettings.inverted = isInvertedAxis;

            // The clone replaces the entry only in this freshly created coder settings object.
            baseCoderSettings.coderInputs.put(firstCoderInput, firstCoderInputSettings);

        }

        // When both axes use the same input, this second pass overwrites the first one's inversion
        // flag.
        if (secondCoderInput != null) {


            // duplicates prestored base settings for this coder input
            // note: copy is made because we want to retain original prestored partial settings so we can revert it
            ACoderInput secondCoderInputSettings = (ACoderInput)baseCoderSettings.coderInputs.get(secondCoderInput).cloneSettings();

            // updates specific values in copied partial settings

            // a. revert/inverted
            // already stored in trajectory!
            secondCoderInputSettings.inverted = isSecondInverted;

            baseCoderSettings.coderInputs.put(secondCoderInput, secondCoderInputSettings);
        }

        // set new coder settings in partial settings
        partialSettings.coder = baseCoderSettings;

        return partialSettings;

    }

    @Override
    public boolean isMultiSavlosPresenter() {
            return true;
    }

    @Override
    public int getSalvoCount() {
        // One salvo per entry of the calibration salvo list.
        return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode().getValue();
    }

    private boolean hasDataRecorded() {
        return getAppController().acquisitionFileExists();
    }

    private void showBackBannerPopup() {
        getComponent().getUiAcquisitionEndPopup().goToNavigationMode(true, Double.NaN, Double.NaN, false);
        getFrameImpact().putPanel(getComponent().getUiAcquisitionEndPopup());
    }

    private void showPreStopRecordBannerPopup() {
        // recupération du flag auto stop
        boolean isSafeStop = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getValue() != null ? true : false;

        // trouver les data acquise pour calcul geometric coverage/loss
        double geometricCoverage = 1.0D;
        double geometricDataLoss = 0.;

        // pas d'acquisition
        if(!hasDataRecorded()) {
            geometricCoverage = 0.D;
            geometricDataLoss = 0.D;
        }
        // snapshot
        else if(getAcquisitionInfoProperties().isSnapshot()) {
            geometricCoverage = 1.0D;
            geometricDataLoss = 0.D;
        }
        // acquisition
        else {
            // Coverage and loss come from the first grid found, C-Scan grids first, then any scan
            // type but UNDEFINED; with no grid at all, full coverage and no loss are shown.
            boolean geometricDataFound = false;

            // try getting geometric data from C-Scan grids
            Iterator<IFrameGrid> iterator = this.getFrameReaderManager().getDataAccessorProvider().getAllGrids(EnumScanType.C_SCAN,
                    EnumScanType.C_SCAN_CUMUL, EnumScanType.C_SCAN_TIR_FIXE).iterator();

            if(iterator.hasNext()) {
                IFrameGrid frameGrid = iterator.next();
                geometricCoverage = frameGrid.getCoverageRate();
                geometricDataLoss = frameGrid.getDataLossRate();
                geometricDataFound = true;
            }

            // not found, try getting other scans
            if(!geometricDataFound) {
                // get every scans except undefined
                EnumScanType[] scanTypes = new EnumScanType[EnumScanType.values().length - 1];

                int index = 0;
                for(EnumScanType scanType : EnumScanType.values()) {
                    if(scanType != EnumScanType.UNDEFINED) {
                        scanTypes[index++] = scanType;
                    }
                }

                iterator = this.getFrameReaderManager().getDataAccessorProvider().getAllGrids(scanTypes).iterator();

                // get coverage and data loss value for any grid found
                if(iterator.hasNext()) {
                    IFrameGrid frameGrid = iterator.next();
                    geometricCoverage = frameGrid.getCoverageRate();
                    geometricDataLoss = frameGrid.getDataLossRate();
                }
                // nothing found
                else {
                    geometricCoverage = 1.0D;
                    geometricDataLoss = 0.D;
                }
            }
        }

        // The last flag is set only for a manual stop of a real acquisition, never for a snapshot.
        getComponent().getUiAcquisitionEndPopup().goToNavigationMode(false, geometricCoverage, geometricDataLoss, !isSafeStop && !getAcquisitionInfoProperties().isSnapshot());
        getFrameImpact().putPanel(getComponent().getUiAcquisitionEndPopup(), false);
    }

    private void hidePreStopRecordBannerPopup() {
        getFrameImpact().removePanel(getComponent().getUiAcquisitionEndPopup());
    }

    private UiGenerationRapportPr getUiGenerationRapportPr() {
        return (UiGenerationRapportPr)getFrameImpact().getUiAcquisition().getUiGenerationRapport().getPresenter();
    }

    private ReglageNode getReglageNode() {
        return getContext().getImpactNode().getReglageNode();
    }

    private JobDetailsNode getJobDetailsNode() {
        return getReglageNode().getJobDetailsNode();
    }

    private JobRecordingNode getJobRecordingNode() {
        return getJobDetailsNode().getJobRecordingNode();
    }

    @Override
    public void updateI18n() {
        super.updateI18n();
        recursiveI18nReload(getComponent().getUiAcquisitionEndPopup());
    }

    /**
     * Tells whether a scan of one of the given types uses the given salvo and gate.
     */
    public static boolean isUsedForScan(final int numRafale, final int gateIdSoft, final EnumScanType... enumScanTypes) {
        final ForEachProcedures.AForEachBooleanResult listener = new ForEachProcedures.AForEachBooleanResult<LayoutNode<?>>(false) {

            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(LayoutNode<?> layoutNode) {
                // process all scans
                final ForEachProcedures.AForEachBooleanResult listener = new ForEachProcedures.AForEachBooleanResult<ScanNode>(false) {

                    @Override
                    public ForEachProcedures.IForEachProcess.ProcessState processItem(ScanNode scanNode) {

                        if(scanNode.getNumRafaleNode().getValue().intValue() == numRafale &&
                                scanNode.getNumPorteNode().getValue().intValue() == gateIdSoft) {
                            if(enumScanTypes != null) {

                                final EnumScanType   scanType = scanNode.getScanTypeNode().getValue();

                                for(final EnumScanType enumScanType : enumScanTypes) {
                                    if(enumScanType == scanType) {
                                        setResult(true);
                                        return ForEachProcedures.IForEachProcess.ProcessState.BREAK;
                                    }
                                }
                            }
                        }

                        return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                    }
                };

                ForEachProcedures.scanNodes(layoutNode, listener);
                if(listener.getResult()) {
                    setResult(true);
                    return ForEachProcedures.IForEachProcess.ProcessState.BREAK;
                }

                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }

        };

        ForEachProcedures.layoutNodes(listener);

        return (boolean)listener.getResult();
    }

    /*
     * Check if there is some scan that we can see in meca view (ie with an encoder).
     */
    private boolean checkLayoutScans() {

        ListPropertyNode<Layout> layouts = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
        for (int i = 0; i < layouts.size(); i++) {
            LayoutNode<Layout> layoutN = (LayoutNode<Layout>)layouts.getNodeAt(Layout.class, i);
            final ListPropertyNode<Scan> scanList = layoutN.getScanListNode();
            for (int j = 0; j < scanList.size(); j++) {
                ScanNode<Scan> scanNode = (ScanNode<Scan>)scanList.getNodeAt(Scan.class, j);
                EnumScanType scanType = scanNode.getScanTypeNode().getValue();
                RafaleNode rafaleN= getRafaleNodeAt(scanNode.getNumRafaleNode().getValue());
                if (isMecaView(scanType)) {
                    return true;
                } else if (ImpactTools.isBalayageFTP(rafaleN.getValue()) && scanType==EnumScanType.D_SCAN_CUMUL) {
                    // if balayage ftp d-scan_cumul is considered as TOP VIEW
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isMecaView(EnumScanType scanType) {
        switch (scanType) {
            case B_SCAN_MECA:
            case C_SCAN_TIR_FIXE:
            case C_SCAN:
            case C_SCAN_CUMUL:
            case TOP_VIEW:
            case D_SCAN:
            case D_SCAN_CUMUL:
                return true;
            default:
                return false;
        }
    }

    private String buildMessageCheckSignalGateMono() {
        String msgSalvos = resourceBundle.getString(LocalizedResources.Specific.Inspection.MissingSignalGatePopUp.LBL_SALVO) + " [";
        ListPropertyNode<Layout> layouts = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
        List<Rafale> listOfRafales = getContext().getImpactNode().getValue().getCalibration().getRafales().getRafale();
        List<String> salvosToDisplay = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {

            List<String> salvosList = checkSignalGateMono(i, layouts, listOfRafales);
            // Salvos already all listed are skipped, but a partly new list is appended whole, so a
            // name can appear twice in the message.
            if (salvosList.size()>0 && !salvosToDisplay.containsAll(salvosList)) {
                salvosToDisplay.addAll(salvosList);
            }

        }

        String msgWarning = "";
        if (salvosToDisplay.size()>0) {
            for (String s : salvosToDisplay) {
                msgSalvos+= s+",";
            }
            // Drops the trailing comma left by the loop, e.g. "Salvo [A,B," becomes "Salvo [A,B".
            // An empty string is returned when no salvo is missing a gate.
            msgSalvos = msgSalvos.substring(0, msgSalvos.length() - 1);
            msgWarning = msgSalvos;

            msgWarning += "] "+ resourceBundle.getString(LocalizedResources.Specific.Inspection.MissingSignalGatePopUp.MSG_1);
            msgWarning += " "+resourceBundle.getString(LocalizedResources.Specific.Inspection.MissingSignalGatePopUp.MSG_2);

        }
        return msgWarning;
    }

    /**
     * Lists the names of mono-emission salvos, used by scans of the given layout, that record no
     * gate in SIGNAL mode while gate-number recording is off. Each name appears once per layout.
     */
    private List<String> checkSignalGateMono(int ind, ListPropertyNode<Layout> layoutsNode, List<Rafale> listOfRafales) {

        List<String> salvosList = new ArrayList<>();
        LayoutNode<Layout> layoutN = (LayoutNode<Layout>)layoutsNode.getNodeAt(Layout.class, ind);
        final ListPropertyNode<Scan> scanList = layoutN.getScanListNode();
        for (int j = 0; j < scanList.size(); j++) {
            boolean isPortePresente = false;
            ScanNode<Scan> scanN = (ScanNode<Scan>)scanList.getNodeAt(Scan.class, j);
            RafaleNode rafaleN = scanN.getRafaleNode();

            //check scan if mono emission scan only without multi gate selected
            if (ImpactTools.isMono(rafaleN.getValue()) && !rafaleN.getPortesNode().getEnregistrementPorteNumNode().getValue())
            {

                List<Porte> portes = scanN.getRafaleNode().getPortesNode().getListPorteNode();
                for (int k = 0; k < portes.size() && !isPortePresente; k++) {
                    if (portes.get(k).getEnregistrement() == EnumTypeEnregistrement.SIGNAL) {
                        isPortePresente = true;
                    }


                }
                if (!isPortePresente)
                {
                    // retrieve salvo name
                    Rafale rafale = rafaleN.getValue();

                    String salvoName = ImpactModelUtilities.getSalvoName(rafale, rafale.getTransducerEmission(), listOfRafales,
                            getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode()).getValue();
                    if (!salvosList.contains(salvoName))
                    {
                        salvosList.add(salvoName);
                    }
                }
            }
        }
        return salvosList;
    }

    /**
     * @return the acquisitionSizeMax
     */
    public long getAcquisitionSizeMax() {
        return acquisitionSizeMax;
    }

    /**
     * @param acquisitionSizeMax the acquisitionSizeMax to set
     */
    private void setAcquisitionSizeMax(long acquisitionSizeMax) {
        this.acquisitionSizeMax = acquisitionSizeMax;
    }

    private AvgScanService createAvgService(IScanLayeredPane scanLayeredPane, RafaleNode rafaleNode, int rangeIndex,
            IIbstViewContextImpact impact) {

        // The cursor is enabled only while recording has not started and an AVG reference
        // calibration exists; see createAvgEnableNode.
        AComputeNode<Boolean> avgEnabledNode = createAvgEnableNode(rangeIndex);
        IModelImpact          modelImpact    = getModelImpact(rangeIndex);
        INode                 modelDacNode   = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDacDisplayNode().getNodeAt(Boolean.class, rangeIndex);
        // Turns on the DAC display for this range index as a side effect of creating the service.
        modelDacNode.setValue(true);

        AvgScanService avgScanService    =ScanServicesFactory.createAvgCursorScanService(
                scanLayeredPane,
                modelImpact.getServicesCiva(),
                modelImpact.getMode(),
                modelDacNode,
                avgEnabledNode,
                rafaleNode,
                rangeIndex,
                impact.getGateId());
        // The refresh period is truncated to whole units, e.g. 12.7 gives 12.
        avgScanService.setPeriod((long)AVGPropertiesManager.getSingleton().getPeriodImageurAVG());

        return avgScanService;
    }

    private AComputeNode<Boolean> createAvgEnableNode(int rangeIndex) {

        RafaleNode rafaleNode = getRafaleNodeAt(rangeIndex);
        final AVGNode avgNode = rafaleNode.getCalibrationAmplitudeNode().getAVGNode();

        // enable du curseur AVG si enregistrement non demarre et calibration AVG ref existe
        AComputeNode enabledNode = new AComputeNode<Boolean>(Boolean.class, this) {

            @Override
            public Boolean computePropertyValue() {
                return !UiAcquisitionDepartPr.this.getRecordStartedNode().getValue()
                        && avgNode.getCalibrationAVGRefNode().getValue() != null;
            }
        };

        // Both dependencies are registered so the computed value is refreshed when recording
        // starts or the reference changes.
        enabledNode.addDependency(getRecordStartedNode());
        enabledNode.addDependency(avgNode.getCalibrationAVGRefNode());

        return enabledNode;
    }

    @Override
    public void autoStopAcquisition() {
        EventBus.publish("Inspection_AutoStop", null);
    }

    public UiNavigationAcquisitionParametersPr getPanelPresenter() {
        return (UiNavigationAcquisitionParametersPr)getComponent().getUiNavigation().getPresenter();
    }

    public String getLastSavedFileName() {
        return lastSavedFileName;
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {

        // The producer type is picked once, from the first model's ATFM flag at creation time.
        final IImmutableModelImpact    modelImpact = getImpactModels()[0];

        if(modelImpact.isATFM()) {
            return new SettingsGeneratorDataProducerATFM(NodeFactory.getInstance().getTrueConstNode()) {

                @Override
                public IFullSettingsData create(IImmutableModelImpact[] modelImpacts) {


                    // Partial settings are computed before the base full settings here, whereas
                    // the generic branch computes them after; both use the same model array.
                    final IPartialSettingsAcquisitionTrigger partialSettings =
                            UiAcquisitionDepartPr.createPartialSettingsForTriggerMode(modelImpacts, false);

                    IFullSettingsData fullSettings = super.create(modelImpacts);
                    if(fullSettings instanceof IFullSettingsDataATFM) {

                        FullSettingsDataATFMAgregator fullSettingsComplete = new FullSettingsDataATFMAgregator((IFullSettingsDataATFM)fullSettings);
                        fullSettingsComplete.setPartialSettings(partialSettings);

                        return fullSettingsComplete;
                    }

                    // Only ATFM full settings can be merged with the trigger settings; any other
                    // type is rejected.
                    throw new UnsupportedOperationException();
                }
            };
        }
        else {
            return new SettingsGeneratorDataProducerGeneric() {
                @Override
                public IFullSettingsData create(IImmutableModelImpact[] modelImpacts) {

                    IFullSettingsData fullSettings = super.create(modelImpacts);


                    if(fullSettings instanceof IFullSettingsDataGeneric) {

                        FullSettingsDataGenericAgregator fullSettingsComplete = new FullSettingsDataGenericAgregator((IFullSettingsDataGeneric)fullSettings);
                        fullSettingsComplete.setPartialSettings(
                                UiAcquisitionDepartPr.createPartialSettingsForTriggerMode(modelImpacts, false));

                        return fullSettingsComplete;
                    }

                    // Only generic full settings can be merged with the trigger settings; any
                    // other type is rejected.
                    throw new UnsupportedOperationException();
                }
            };
        }
    }

    @Override
    public DataAccessorProvider createDataAccessorProvider(IFullSettingsData acquisitionSettings, IImmutableModelImpact[] models) {
        DataAccessorProvider dataAccessorProvider = super.createDataAccessorProvider(acquisitionSettings, models);

        // reset scans node in ATFM mode
        if(models[0].isATFM()) {
            // In ATFM mode the scans are reset after the base provider is created, not before.
            getResetScansNode().reset();
        }

        return dataAccessorProvider;
    }

}
