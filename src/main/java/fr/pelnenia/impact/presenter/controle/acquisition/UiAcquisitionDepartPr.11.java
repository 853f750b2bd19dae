package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.app.viewEssentials.common.others.IndicatorDisplayViewEssentials;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.CScanCartoGrid;
import fr.pelnenia.impact.model.data.frame.grid.CScanCumulGrid;
import fr.pelnenia.impact.model.data.frame.grid.CScanGrid;
import fr.pelnenia.impact.model.data.frame.grid.CScanIndexGrid;
import fr.pelnenia.impact.model.data.frame.grid.DScanIndexGrid;
import fr.pelnenia.impact.model.data.frame.grid.SideViewGrid;
import fr.pelnenia.impact.model.data.frame.grid.TopViewGrid;
import fr.pelnenia.impact.model.data.frame.grid.accessor.ShotIndexCursorAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.AtfmDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.AtfmProfileDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.DeltaGateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataFromDigitInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.LinearizedDigitGateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.SynchronizedGateDataFromDigitInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.TfmDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.AtfmGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.AtfmProfileGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.GateGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.TfmGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IImageGridInfoAccessor;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.FrameGridNotImplemented;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.IRemoteServerTask;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteFrameGrid;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteFrameGridWithStat;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteServerTask;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static fr.pelnenia.impact.presenter.tools.APresenter.GuiConstraintType.Enabled;
import static fr.pelnenia.impact.presenter.tools.APresenter.GuiConstraintType.Selected;
import static fr.pelnenia.impact.presenter.tools.APresenter.GuiConstraintType.Visible;
import static fr.pelnenia.impact.uimodel.EnumScanType.B_SCAN_MECA;
import static fr.pelnenia.impact.uimodel.EnumScanType.C_SCAN;
import static fr.pelnenia.impact.uimodel.EnumScanType.C_SCAN_CUMUL;
import static fr.pelnenia.impact.uimodel.EnumScanType.C_SCAN_TIR_FIXE;
import static fr.pelnenia.impact.uimodel.EnumScanType.D_SCAN;
import static fr.pelnenia.impact.uimodel.EnumScanType.D_SCAN_CUMUL;
import static fr.pelnenia.impact.uimodel.EnumScanType.TOP_VIEW;
import static fr.pelnenia.impact.uimodel.EnumScanType.UNDEFINED;

/**
 * Presenter of the acquisition screen.
 * Fills the data accessor provider with grids for each impact and
 * computes the enabled, visible and selected states of the screen buttons.
 */
@SuppressWarnings("unchecked")
public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData>
        implements IAutoStop {


    private final List<IndicatorDisplayViewEssentials> indicatorViewEssentials = new ArrayList<>();
    private final IRemoteServerTask remoteServerTask = RemoteServerTask.getInstance();

    private IRONode<Boolean> btnPlayEnabledNode;
    private IRONode<Boolean> btnPlaySnapshotEnabledNode;
    private IRONode<Boolean> btnFreezeEnabledNode;
    private IRONode<Boolean> btnStopEnabledNode;
    private IRONode<Boolean> btnPauseEnabledNode;
    private IRONode<Boolean> btnReglagesEnabledNode;

    /**
     * Registers one grid per impact, id and scan type that the impact uses. A grid is only
     * registered when the data it needs (shot echo, distance echo, depth echo or signal) is
     * available, so an unused or unavailable view simply has no grid. An empty impact array leaves
     * only the optional remote grid.
     */
    @Override
    public void populateDataAccessorProvider(DataAccessorProvider dataAccessorProvider,
        IImmutableModelImpact[] arrayOfModelImpact) {
        //region remote stuff
        final boolean isRemoteServerEnabled = getApplication().getAppPropertyNodesProvider()
                .getRemoteServerEnableNode().getValue();
        if (isRemoteServerEnabled) {
            final FrameGridNotImplemented currentRemoteFrameGrid;
            final boolean isShowDebugApplication = getApplication().getAppPropertyNodesProvider()
                    .getShowDebugAppNode().getValue();

            // The debug flag only decides whether the remote grid also gathers statistics; both
            // kinds read from the same singleton task.
            if (isShowDebugApplication) {
                currentRemoteFrameGrid = new RemoteFrameGridWithStat(remoteServerTask);
            } else {
                currentRemoteFrameGrid = new RemoteFrameGrid(remoteServerTask);
            }

            // The remote grid is registered under impact 0, id 32 with an undefined scan type. It
            // is put before the local grids, so a local put under the same key, if it replaces
            // entries, would take its place.
            dataAccessorProvider.putGrid(0, 32, UNDEFINED,
                    currentRemoteFrameGrid);
        }
        //endregion



        //region impact local stuff
        for (int i = 0; i < arrayOfModelImpact.length; i ++) {
            IImmutableModelImpact singleModelImpact = arrayOfModelImpact[i];

            // FTP is tested before ATFM; any impact that is neither is handled as gate based.
            if (singleModelImpact.isFTP()) {
                final TfmGridInfoAccessor grid = new TfmGridInfoAccessor(singleModelImpact);
                final IDataInfoAccessor dataInfo
                        = new TfmDataInfoAccessor(singleModelImpact, i);

                // C scan is only built for probe 0
                if (singleModelImpact.isUsedForScan(i, 0, C_SCAN)
                    && dataInfo.isShotEchoAvailable()) {
                    if (singleModelImpact.isCarto()) {
                        dataAccessorProvider.putGrid(i, 0, C_SCAN,
                                new CScanCartoGrid(grid, dataInfo));
                    } else {
                        dataAccessorProvider.putGrid(i, 0, C_SCAN,
                                new CScanGrid(grid, dataInfo));
                    }
                }

                // Top, side and D views are put for both probe 32 and probe 0, each keyed by its
                // own probe id.
                for (Integer probeId : Arrays.asList(32, 0)) {

                    if (singleModelImpact.isUsedForScan(i, probeId, TOP_VIEW)
                        && dataInfo.isDistanceEchoAvailable()) {
                        dataAccessorProvider.putGrid(i, probeId, TOP_VIEW,
                                new TopViewGrid(grid, dataInfo));
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, D_SCAN_CUMUL)
                            && dataInfo.isDepthEchoAvailable()) {
                        dataAccessorProvider.putGrid(i, probeId, D_SCAN_CUMUL,
                                new SideViewGrid(grid, dataInfo));
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, D_SCAN)
                            && dataInfo.isDepthEchoAvailable()) {

                        // The cursor is fixed on id 32 even when probeId is 0, so both probe D
                        // scans share one shot index.
                        final ShotIndexCursorAccessor shotIndexCursorAccessor
                                = new ShotIndexCursorAccessor(getCursorNodeManager(), i,
                                32);

                        dataAccessorProvider.putGrid(i, probeId, D_SCAN,
                                new DScanIndexGrid(grid, dataInfo, shotIndexCursorAccessor));
                    }

                }
            } else if (singleModelImpact.isATFM()) {

                List<Integer> probeIds = new ArrayList<>();
                probeIds.add(0);
                probeIds.add(30);
                probeIds.add(29);

                for (Integer probeId : probeIds) {
                    IImageGridInfoAccessor grid;
                    IDataInfoAccessor dataInfo;
                    // en contour
                    if (probeId == 30) {
                        grid = new AtfmProfileGridInfoAccessor(singleModelImpact);
                        dataInfo = new AtfmProfileDataInfoAccessor(singleModelImpact, i);
                    } else {
                        grid = new AtfmGridInfoAccessor(singleModelImpact);
                        dataInfo = new AtfmDataInfoAccessor(singleModelImpact, i);
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, C_SCAN)
                        && dataInfo.isShotEchoAvailable()) {

                        if (singleModelImpact.isCarto()) {
                            dataAccessorProvider.putGrid(i, probeId, C_SCAN,
                                    new CScanCartoGrid(grid, dataInfo));
                        } else {
                            dataAccessorProvider.putGrid(i, probeId, C_SCAN,
                                    new CScanGrid(grid, dataInfo));
                        }
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, TOP_VIEW)
                        && dataInfo.isDistanceEchoAvailable()) {

                        // no matter what is probeId top view is forced on probe 29
                        dataAccessorProvider.putGrid(i, 29, TOP_VIEW,
                            new TopViewGrid(grid, dataInfo));
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, D_SCAN_CUMUL)

                            && dataInfo.isDepthEchoAvailable()) {
                        // no matter what is probeId side view is forced on probe 29
                        dataAccessorProvider.putGrid(i, 29, D_SCAN_CUMUL,
                            new SideViewGrid(grid, dataInfo));
                    }

                    // Unlike the TFM branch, ATFM D scans need a signal rather than depth echoes,
                    // and the cursor follows the iterated probe instead of 32.
                    if (singleModelImpact.isUsedForScan(i, probeId, D_SCAN)
                        && dataInfo.isSignalAvailable()) {

                        final ShotIndexCursorAccessor shotIndexCursorAccessor
                                = new ShotIndexCursorAccessor(getCursorNodeManager(), i, probeId);

                        dataAccessorProvider.putGrid(i, probeId, D_SCAN,
                                new DScanIndexGrid(grid, dataInfo, shotIndexCursorAccessor));
                    }
                }
            } else {
                RafaleNode rafaleNode = getRafaleNodeAt(i);
                int portesCount = (int) rafaleNode.getPortesNode().getListPorteNode().
                        getSizeNode().getValue();

                // Gates are visited as 32 first, then the regular gates 0..portesCount-1 (assuming
                // MathUtil.count yields that range), then the delta gate ids derived from
                // portesCount. For example, with portesCount = 0 only gate 32 and whatever delta
                // ids come out of 0 are visited.
                Iterable<Integer> ids = CollectionUtil.join(
                        Collections.singleton(32),
                        MathUtil.count(portesCount),
                        ImpactTools.getDeltaGateIds(portesCount)
                );

                // Gate 32 (ip2) and gate 31 (ip1) serve as the source signals that other gates may
                // be rebuilt from, so they are looked up before the loop.
                IGate ip2Gate = singleModelImpact.getGateForId(32);
                IGate ip1Gate = singleModelImpact.getGateForId(31);

                IDataInfoAccessor ip2DataInfo = new GateDataInfoAccessor(singleModelImpact,
                    getApplication().getHAL().getPlatformTools(), i, ip2Gate,
                        ip2Gate.getMaxDecimationFactor());

                for (Integer gateId : ids) {

                    IGate gate = singleModelImpact.getGateForId(gateId);

                    GateGridInfoAccessor grid = new GateGridInfoAccessor(singleModelImpact);

                    IDataInfoAccessor dataInfo;

                    // Delta gates have no signal of their own; their accessor combines the two
                    // gates the delta id maps to.
                    if (ImpactTools.isDeltaGateId(gateId)) {

                        IGate firstGate = singleModelImpact.getGateForId(ImpactTools.getDeltaFirstGateId(gateId));
                        IGate secondGate = singleModelImpact.getGateForId(ImpactTools.getDeltaSecondGateId(gateId));


                        dataInfo = new DeltaGateDataInfoAccessor(
                            singleModelImpact, getApplication().getHAL().getPlatformTools(),
                                i, firstGate, secondGate);
                    } else {
                        // A gate whose own signal is disabled at its max decimation factor is
                        // rebuilt from the ip2 (gate 32) digitized signal, but only when ip2
                        // itself has signal enabled. If neither has signal, the gate falls through
                        // to the id checks below.
                        if (!gate.isSignalEnabled(gate.getMaxDecimationFactor()) &&
                                ip2Gate.isSignalEnabled(ip2Gate.getMaxDecimationFactor())) {


                            // Synchronized gates also need ip1 (gate 31); non-synchronized ones
                            // read from ip2 alone.
                            if (gate.isSynchronized()) {
                                dataInfo = new SynchronizedGateDataFromDigitInfoAccessor(
                                        singleModelImpact, getApplication().getHAL()
                                        .getPlatformTools(), i, gate, ip1Gate, ip2Gate);
                            } else {
                                dataInfo = new GateDataFromDigitInfoAccessor(singleModelImpact,
                                        getApplication().getHAL().getPlatformTools(), i, gate,
                                        ip2Gate);
                            }
                        } else if (gate.getId() == 32) {
                            boolean isLinearize = rafaleNode.getPortesNode().getLinearizeNode()
                                    .getValue();

                            if (isLinearize) {
                                // The signal form is read once per call; switching between
                                // envelope and other forms only takes effect when the provider is
                                // populated again.
                                boolean toEnvelope = (getEnumSignalFormNode(i).getValue()
                                        == EnumSignalForm.ENVELOPE);

                                dataInfo = new  LinearizedDigitGateDataInfoAccessor(
                                        singleModelImpact, getApplication().getHAL()
                                        .getPlatformTools(), i, gate, ip1Gate, toEnvelope);
                            } else {
                                // The shared ip2 accessor is the one used for gate 32 when
                                // linearization is off, so no second accessor is built for the
                                // same gate.
                                dataInfo = ip2DataInfo;
                            }

                        } else {
                            dataInfo = new GateDataInfoAccessor(singleModelImpact,
                                    getApplication().getHAL().getPlatformTools(),
                                    i, gate,
                                    gate.getMaxDecimationFactor());

                        }
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, C_SCAN)
                            && dataInfo.isShotEchoAvailable()) {
                        if (singleModelImpact.isCarto()) {

                            // In carto mode the indexed C scan is used only for exactly one shot
                            // and one sequence in the rafale, e.g. shots=1 and sequences=1. Any
                            // count above one falls back to the carto grid.
                            if (ImpactTools.getShotCount(rafaleNode.getValue()) == 1
                                    && ImpactTools.getSequenceCount(rafaleNode.getValue()) == 1) {
                                dataAccessorProvider.putGrid(i, gateId, C_SCAN,
                                        new CScanIndexGrid(grid, dataInfo,
                                                getCursorNodeManager(), i, gateId));
                            } else {
                                dataAccessorProvider.putGrid(i, gateId, C_SCAN,
                                    new CScanCartoGrid(grid, dataInfo));
                            }

                        } else if (!singleModelImpact.isMultiElem()) {
                            dataAccessorProvider.putGrid(i, gateId, C_SCAN,
                                    new CScanIndexGrid(grid, dataInfo,
                                            getCursorNodeManager(), i, gateId));
                        } else {
                            dataAccessorProvider.putGrid(i, gateId, C_SCAN,
                                    new CScanGrid(grid, dataInfo));
                        }
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, C_SCAN_TIR_FIXE)
                            && dataInfo.isShotEchoAvailable()) {
                        dataAccessorProvider.putGrid(i, gateId, C_SCAN_TIR_FIXE,
                                new CScanIndexGrid(
                                grid,
                                dataInfo,
                                getCursorNodeManager(),
                                i,
                                gateId));
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, C_SCAN_CUMUL)
                            && dataInfo.isShotEchoAvailable()) {
                        dataAccessorProvider.putGrid(i, gateId, C_SCAN_CUMUL,
                                new CScanCumulGrid(grid, dataInfo));
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, D_SCAN)
                            && dataInfo.isSignalAvailable()) {

                        // The D scan cursor is always bound to gate 32 whatever gateId is, so
                        // every gate's D scan follows the gate 32 shot index.
                        final ShotIndexCursorAccessor shotIndexCursorAccessor
                                = new ShotIndexCursorAccessor(getCursorNodeManager(), i,
                                32);

                        dataAccessorProvider.putGrid(i, gateId, D_SCAN,
                                new DScanIndexGrid(grid, dataInfo, shotIndexCursorAccessor));
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, B_SCAN_MECA)
                            && dataInfo.isSignalAvailable()) {

                        // Same as D scan: the mechanical B scan is keyed by gateId but its cursor
                        // follows gate 32.
                        final ShotIndexCursorAccessor shotIndexCursorAccessor
                                = new ShotIndexCursorAccessor(getCursorNodeManager(), i,
                                32);

                        dataAccessorProvider.putGrid(i, gateId, B_SCAN_MECA,
                                new DScanIndexGrid(grid, dataInfo, shotIndexCursorAccessor));
                    }

                }
            }
        }
        //endregion
    }

    /**
     * The index must be valid for the indicator list, otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    public IndicatorDisplayViewEssentials getIndcatorViewEssential(final int index) {
        return indicatorViewEssentials.get(index);
    }


    /**
     * The End button follows the "reglages" node, so it is enabled only in timer play or freeze
     * states.
     */
    private void addGuiConstraints() {
        addGuiConstraint(getComponent().getBtnPlay(), Enabled, getBtnPlayEnabledNode());

        addGuiConstraint(getComponent().getBtnPlaySnapshot(), Enabled,
                getBtnPlaySnapshotEnabledNode());
        addGuiConstraint(getComponent().getBtnFreeze(), Enabled, getBtnFreezeEnabledNode());
        addGuiConstraint(getComponent().getBtnStop(), Enabled, getBtnStopEnabledNode());
        addGuiConstraint(getComponent().getBtnPause(), Enabled, getBtnPauseEnabledNode());
        addGuiConstraint(getComponent().getBtnEnd(), Enabled, getBtnReglagesEnabledNode());

        addGuiConstraint(
                getComponent().getUiScannerPositionIndicator().getBtnReset(),
                Enabled,
                getBtnResetEnabledNode());
        addGuiConstraint(
                getComponent().getBtnAdvancedTrajectory(),
                Enabled,
                getBtnAdvancedTrajectoryEnabledNode());
        addGuiConstraint(
                getComponent().getUiScannerPositionIndicator().getBtnInitScanner(),
                Enabled,
                getBtnInitScannerEnabledNode());

        addGuiConstraint(getComponent().getBtnPlay(), Visible, getBtnPlayVisibleNode());
        addGuiConstraint(getComponent().getBtnPause(), Visible, getBtnPauseVisibleNode());
        addGuiConstraint(getComponent().getBtnFreeze(), Visible, getBtnFreezeVisibleNode());
        addGuiConstraint(getComponent().getBtnStop(), Visible, getBtnStopVisibleNode());
        addGuiConstraint(getComponent().getUiScannerPositionIndicator().getBtnReset(), Visible,
                getBtnResetVisibleNode());

        addGuiConstraint(getComponent().getBtnPause(), Selected, getBtnPauseSelectedNode());
        addGuiConstraint(getComponent().getBtnFreeze(), Selected, getBtnFreezeSelectedNode());

        // The function selector is locked while a record is started; the node lists the record
        // started node as a dependency, so it recomputes when that node changes.
        addGuiConstraint(getComponent().getFunctionSelector(), Enabled,
            new AComputeNode<Boolean>(Boolean.class, getRecordStartedNode()) {
            @Override
            public Boolean computePropertyValue() {
                return !getRecordStartedNode().getValue();
            }
        });
    }

    //region buttons enabled states


    private IRONode<Boolean> getBtnPlayEnabledNode() {
        // Each node is built lazily once and cached. Its dependencies must list every node read in
        // computePropertyValue, or the button state goes stale when that input changes.
        if (btnPlayEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {

                    boolean isStopMode;
                    switch (getFSM().getStateNode().getValue()) {

                        case ETimerPlayState:
                            isStopMode = true;
                            break;
                        default:
                            isStopMode = false;
                            break;
                    }

                    boolean recordingIsValid = getSettingsValidityNode().getValue();
                    boolean validRecordSequence = getPrfValidityNode().getValue();

                    // Play needs the timer play state plus valid settings and a valid PRF; any one
                    // false disables it.
                    return isStopMode && recordingIsValid && validRecordSequence;
                }
            };
            node.addDependency(getSettingsValidityNode());
            node.addDependency(getPrfValidityNode());
            node.addDependency(getFSM().getStateNode());
            btnPlayEnabledNode = node;
        }
        return btnPlayEnabledNode;
    }
    private IRONode<Boolean> getBtnFreezeEnabledNode() {
        if (btnFreezeEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {

                    boolean isStopMode;
                    switch (getFSM().getStateNode().getValue()) {
                        // Freeze is enabled in every state except holding.
                        case EHoldingState:
                            isStopMode = false;
                            break;
                        default:
                            isStopMode = true;
                            break;
                    }

                    return isStopMode;
                }
            };
            node.addDependency(getFSM().getStateNode());
            btnFreezeEnabledNode = node;
        }
        return btnFreezeEnabledNode;
    }
    /**
     * @return the node telling whether the snapshot play button is enabled
     * */
    private IRONode<Boolean> getBtnPlaySnapshotEnabledNode() {
        if (btnPlaySnapshotEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {

                    // snapshot is not offered in gate peaks recording mode
                    boolean isGates = getJobRecordingNode().getRecordingModeNode()
                            .getValue() == EnumRecordingMode.GATE_PEAKS;

                    boolean isStopMode;
                    switch (getFSM().getStateNode().getValue()) {

                        case ETimerPlayState:
                            isStopMode = true;
                            break;
                        default:
                            isStopMode = false;
                            break;
                    }

                    boolean recordingIsValid = getSettingsValidityNode().getValue();
                    boolean validRecordSequence = getPrfValidityNode().getValue();

                    // Same rules as Play, and additionally it is disabled in gate peaks recording
                    // mode.
                    return isStopMode
                            && recordingIsValid
                            && !isGates
                            && validRecordSequence;
                }
            };
            node.addDependency(getSettingsValidityNode());
            node.addDependency(getPrfValidityNode());
            node.addDependency(getFSM().getStateNode());
            node.addDependency(getJobRecordingNode().getRecordingModeNode());
            btnPlaySnapshotEnabledNode = node;
        }
        return btnPlaySnapshotEnabledNode;
    }

    private IRONode<Boolean> getBtnStopEnabledNode() {
        if (btnStopEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    boolean isStopOrSnapshotState;
                    switch (getFSM().getStateNode().getValue()) {

                        // Stop is enabled only while recording or taking a snapshot.
                        case ERecordState:
                        case ESnapshotState:
                            isStopOrSnapshotState = true;
                            break;
                        default:
                            isStopOrSnapshotState = false;
                            break;
                    }

                    return isStopOrSnapshotState;
                }
            };
            node.addDependency(getFSM().getStateNode());
            btnStopEnabledNode = node;
        }
        return btnStopEnabledNode;
    }

    private IRONode<Boolean> getBtnPauseEnabledNode() {
        if (btnPauseEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    // Despite the variable name, this is true while recording or while a record is
                    // paused, so Pause can toggle both ways.
                    boolean isStopOrSnapshotState;
                    switch (getFSM().getStateNode().getValue()) {

                        case ERecordState:
                        case EPauseRecordState:
                            isStopOrSnapshotState = true;
                            break;
                        default:
                            isStopOrSnapshotState = false;
                            break;
                    }

                    return isStopOrSnapshotState;
                }
            };
            node.addDependency(getFSM().getStateNode());
            btnPauseEnabledNode = node;
        }
        return btnPauseEnabledNode;
    }

    private IRONode<Boolean> getBtnReglagesEnabledNode() {
        if (btnReglagesEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    boolean isEnabled;
                    switch (getFSM().getStateNode().getValue()) {

                        // Enabled only in timer play or freeze, that is, while no record or
                        // snapshot is running.
                        case ETimerPlayState:
                        case EFreezeState:
                            isEnabled = true;
                            break;
                        default:
                            isEnabled = false;
                            break;
                    }

                    return isEnabled;
                }
            };
            node.addDependency(getFSM().getStateNode());
            btnReglagesEnabledNode = node;
        }
        return btnReglagesEnabledNode;
    }
    //endregion
}
