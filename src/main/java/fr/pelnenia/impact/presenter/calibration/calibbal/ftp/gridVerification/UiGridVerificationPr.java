/*
 * Drives the grid-verification step of a sweep calibration. It shows a rectangle-scan image and an
 * echodynamic curve for the current salvo, lets the user place a single 2D zone on the image, and
 * measures the peaks found inside that zone. The zone's X extent becomes a shot range in
 * startShotNode and endShotNode, and its Y extent becomes start and end gate times; both feed the
 * echodynamic accessor and the peak view. A compute action runs a loop through two triggers: the
 * increment node asks the services model for laws at one increment, and once the compute status is
 * reset, one row of peak amplitudes is recorded and the increment advances. Derived nodes rate the
 * stored measure against the tolerance to enable the buttons and validation, and entryRoutine
 * saves the values that annuler restores.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.civa.dn.rect.Rect;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.viewEssentials.common.EchodynTools;
import fr.pelnenia.impact.app.viewEssentials.common.others.EchodynPeakViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ObservableListSingleAdapter;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.GridVerificationMeasureNode;
import fr.pelnenia.impact.core.node.model.GridVerificationMeasureNode.GridVerificationMeasureResult;
import fr.pelnenia.impact.core.node.model.GridVerificationNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.ThresholdNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification.UiGridVerification;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.acq.EchoDepthLimitedTfmAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.IPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.PeakResult;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.RectangleAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.ISrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactSoundpath;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFTPFactory;
import fr.pelnenia.impact.imagerie.ibst.provider.FtpInfoProvider;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewMultiPeakResult;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.EchoDepthViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.IViewZoomManager;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.imagerie.vue.view2d.RectangleScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.SpecimenSectionAssGrObjNodeProvider;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.calibration.calibamp.roi.MultiZone2DListGrObj;
import fr.pelnenia.impact.presenter.calibration.calibamp.roi.Zone2DLogger;
import fr.pelnenia.impact.presenter.calibration.portes.TFMLengthNode;
import fr.pelnenia.impact.presenter.calibration.portes.TFMStartNode;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.acquisition.CursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.controle.tools.CursorDeltaBoxIbstContributor;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoGridVerification;
import fr.pelnenia.impact.presenter.tools.AlgoAScanPeaks;
import fr.pelnenia.impact.presenter.tools.GainUtils;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.PanneauEtapeScanPr;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.roi.RoiTools;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.IsometryScanService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumAutoManualMode;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumIncrementDirection;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.GridVerification;
import fr.pelnenia.impact.uimodel.GridVerificationMeasure;
import fr.pelnenia.impact.uimodel.GridVerificationMeasureRow;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.GridVerificationTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.observablecollections.ObservableListListener;

/**
 * Presenter for the grid-verification panel. It overrides the scan-step lifecycle hooks (install,
 * entryRoutine, createScans, resetScans, leaveRoutine) and the settings-trigger hooks. Most
 * collaborators are built lazily by their getters, and leaveRoutine clears several of them again
 * so the next createScans rebuilds them.
 */
public class UiGridVerificationPr extends PanneauEtapeScanPr<UiGridVerification, IFullSettingsData> {

    /**
     * Shared bundle that setTable uses for the popup title and the column labels.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Built lazily by getViewCtx, only for FTP scans, and set back to null in leaveRoutine.
     */
    private IIbstViewContextImpact viewContext;
    /**
     * Intermediate context (preferences plus gain) that the soundpath context wraps; kept so
     * leaveRoutine can drop it along with viewContext.
     */
    private IIbstViewContextImpact viewContextParent; //NOPMD
    private ISrcNodeFactory srcNodeFactory;

    /**
     * Rectangle-scan image view. It is created once by createScans and reused until leaveRoutine
     * or createEmptyScans clears it.
     */
    private IView tScanView;
    /**
     * Echodynamic view limited to the zone's shot range. createScans rebuilds it on every call.
     */
    private IView echoDynView;

    /**
     * Peak overlay on the echodynamic view, created lazily by getEchodynPeakView once echoDynView
     * exists.
     */
    private IViewMultiPeakResult echodynPeakView;

    private InfoGridVerification gridVerificationInfo;

    /**
     * Formats the percentages in the measure table to at most two decimals, e.g. 83.456 becomes
     * "83.46" and 80.0 becomes "80".
     */
    private final DecimalFormat format = new DecimalFormat("#.##");

    /**
     * Index of the current grid-verification measure. The getter creates it at -1, and install
     * sets it to 0.
     */
    private INode<Integer> currentMeasureIndexNode;
    /**
     * Index of the selected zone. It is kept equal to the JList selection, so it is -1 when
     * nothing is selected.
     */
    private INode<Integer> currentZone2DIndex;

    /**
     * Zone overlay on the image view, created once per visit and dropped in leaveRoutine.
     */
    private MultiZone2DListGrObj multiZone2DListGrObj;
    /**
     * Property node over the zone list at currentZone2DIndex, so its value follows the selected
     * zone.
     */
    private Zone2DNode currentZone2DNode;
    private ThresholdNode currentThresholdNode;
    private AMultiInvalidationTrigger zoneTrigger;

    private GridVerificationMeasureNode currentMeasureNode;

    private IAScanGateGrObjNodeProvider echodynGateNodeManager;

    /**
     * First shot index covered by the current zone. The zone trigger rounds it up; the echodynamic
     * accessor, the peak view and computeResult read it.
     */
    private final INode<Integer> startShotNode = NodeFactory.getInstance().createExternalNode(0);
    /**
     * Last shot index covered by the current zone, rounded down by the zone trigger. Together with
     * startShotNode it bounds the echodyn curve.
     */
    private final INode<Integer> endShotNode = NodeFactory.getInstance().createExternalNode(0);

    /**
     * Lazily built T0 and TFM length nodes. leaveRoutine closes them and sets them to null, and
     * the getters rebuild them on demand.
     */
    private IRONode<Double> t0Node;
    private IRONode<Double> tfmRangeNode;
    private IRONode<Double> startGateNode;
    private IRONode<Double> endGateNode;
    private IRONode<Boolean> enableBtnComputeNode;
    private IRONode<Boolean> enableBtnResetNode;
    private IValidatorNode<GridVerificationMeasure> resultValidityNode;
    /**
     * Fixed-size list of peak result holders shared by the peak view and the enable/validity nodes
     * that depend on them.
     */
    private List<IPeakResult> peakResults;

    /**
     * Default zone proportions used by addZone: 25% of the FTP width and 75% of its height,
     * centred on the FTP area.
     */
    private static final double ratioX = 0.25;
    private static final double ratioY = 0.75;

    /**
     * Increment loop position: -1 means idle (set by leaveRoutine), 0 to nbIncrement-1 means
     * computing that increment, and nbIncrement means finished. Both compute triggers return early
     * on -1.
     */
    private INode<Integer> incrementNode;
    private IMultiValidatorNode validatorNode;
    /**
     * Backing field for getComputeStatusNode. The result trigger listens to it, and resetScans and
     * computeResult write it.
     */
    private INode<ServicesCivaModel.ComputeStatus> incrementStatusNode;

    /**
     * Signal form and sweep values captured in entryRoutine, so that annuler can put them back.
     */
    private EnumSignalForm entryEnumSignalForm;
    private Balayage entryBalayage;

    private ZoomNodeManager zoomNodeManager;
    private IZoomNodeContext zoomNodeContext;

    private INode<Boolean> paletteShowedNode;

    private AMultiInvalidationTrigger computeIncrementTrigger;
    private AMultiInvalidationTrigger computeResultTrigger;
    private IRONode<GridVerificationMeasureResult> measureResultNode;
    private AMultiInvalidationTrigger autoManualTrigger;

    /**
     * Returns a new multi-validator node with no validators added to it.
     */
    public static IMultiValidatorNode buildValidatorNode(RafaleNode rafaleNode) {
        return NodeFactory.getInstance().createMultiValidatorNode();
    }

    public UiGridVerificationPr(IGlobalContext globalContext, UiGridVerification ui) {
        super(globalContext, ui);
    }

    @Override
    public void install() {
        // The parent install runs first, so the base presenter is set up before this step binds
        // its own info panel, actions and listeners.
        super.install();

        //=> Info
        gridVerificationInfo = InfoFactory.createInfo(this, InfoGridVerification.class, getGridVerificationNode(), getComponent().getParametersInfoPane());
        addSynchro(new SynchroInfoPanel(gridVerificationInfo, getComponent().getParametersInfoPane()));

        getComponent().getTScanLayerPane().setRafaleNode(getContext().getCurrentRafaleNode());

        getComponent().getEchodynLayerPane().setRafaleNode(getContext().getCurrentRafaleNode());

        // Each action pairs a topic name with a button. The names match the @EventTopicSubscriber
        // handlers further down in this class.
        addAction("Settings_FocalLaws_Grid_Verification_Valid", getComponent().getBtnValider());
        addAction("Settings_FocalLaws_Grid_Verification_Cancel", getComponent().getBtnAnnuler());

        addAction("Settings_FocalLaws_Grid_Verification_ParametersPopup", getComponent().getOptionBtn());

        addAction("Settings_FocalLaws_Grid_Verification_Measure_Add_Zone", getComponent().getUiCellList().getBtnAddZone());
        addAction("Settings_FocalLaws_Grid_Verification_Measure_Delete_Zone", getComponent().getUiCellList().getBtnDelete());
        addAction("Settings_FocalLaws_Grid_Verification_Percent", getComponent().getBtnPercent());
        addAction("Settings_FocalLaws_Grid_Verification_Compute", getComponent().getUiCellList().getBtnCompute());
        addAction("Settings_FocalLaws_Grid_Verification_Reset", getComponent().getUiCellList().getBtnReset());
        addAction("Settings_FocalLaws_Grid_Verification_Table", getComponent().getBtnTable());
        addAction("Settings_FocalLaws_Grid_Verification_Instructions", getComponent().getBtnInstructions());
        addAction("Settings_FocalLaws_Grid_Verification_InstructionsOk", getComponent().getUiPopUpInstructions().getBtnOK());

        // Renumbers zone ids after any list change, but only while the presenter is showing, so
        // edits made while the step is hidden are not renumbered then.
        getZone2DListNode().addObservableListListener(new ObservableListSingleAdapter() {
            @Override
            public void routine() {
                if (isPresenterShowing()) {
                    refreshZones();
                }
            }
        });

        // The JList shares the zone list's model, so its rows mirror the zones without copying.
        final ListModel listModel = getZone2DListNode().getListModel();
        getComponent().getList().setModel(listModel);

        // Points the current-measure property node at the first element of the measure list.
        getCurrentMeasureIndexNode().setValue(0);

        getZone2DListNode().addObservableListListener(new ObservableListSingleAdapter() {
            @Override
            public void routine() {
                updateZonePaneFrontTextVisibility();
            }
        });

        // Keeps the selection and currentZone2DIndex in step with additions and removals of zones.
        getZone2DListNode().addObservableListListener(new ObservableListListener() {
            @Override
            public void listElementPropertyChanged(ObservableList list, int index) {

            }

            @Override
            public void listElementReplaced(ObservableList list, int index, Object oldElement) {

            }

            @Override
            public void listElementsAdded(ObservableList list, int index, int length) {
                // Deferred with invokeLater so the JList has seen the new rows before selecting
                // them. For example, adding one zone at index 2 selects index 2 + 1 - 1 = 2, the
                // last added element.
                SwingUtilities.invokeLater(() -> {
                    getComponent().getList().setSelectedIndex(index + length - 1);
                    getCurrentZone2DIndex().setValue(index + length - 1);
                });
            }

            @Override
            public void listElementsRemoved(ObservableList root, int row, List removed) {
                // Clamps the index when it has fallen off the end. With 2 zones and index 1,
                // removing one leaves size 1, so index 0 is selected; removing the last zone gives
                // -1.
                if (getCurrentZone2DIndex().getValue() >= root.size()) {
                    int lastIndex = root.size() - 1;
                    getComponent().getList().setSelectedIndex(lastIndex);
                    getCurrentZone2DIndex().setValue(lastIndex);
                }
            }
        });

        getComponent().getList().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedIndex returns -1 with no selection, which leaves the current zone
                // node without a value.
                getCurrentZone2DIndex().setValue(getComponent().getList().getSelectedIndex());
            }
        });

        // The percent (gain) button shares the compute button's enable rule: it is usable only
        // when a valid peak exists and no accepted result is stored yet.
        addSynchro(getEnableBtnComputeNode().createUniSynchro(getComponent().getBtnPercent(), "enabled"));
        addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
        // The table button is enabled only when the current measure has at least one row; a null
        // size (no current measure) maps to disabled.
        addSynchro(getCurrentGridVerificationMeasureNode().getRowsListNode().getSizeNode()
            .createUniSynchro(getComponent().getBtnTable(), "enabled", new AForwardConverterWithNullSource<Integer, Boolean>() {
                @Override
                public Boolean getValueIfSourceNull() {
                    return false;
                }

                @Override
                public Boolean convertForward(Integer value) {
                    return value > 0;
                }
            }));
        // Add and delete zone buttons are bound to the false constant, so they stay disabled; the
        // zone is added programmatically from createScans.
        addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent().getUiCellList().getBtnAddZone(), "enabled"));

        addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent().getUiCellList().getBtnDelete(), "enabled"));

        addSynchro(getEnableBtnComputeNode().createUniSynchro(getComponent().getUiCellList().getBtnCompute(), "enabled"));

        addSynchro(getEnableBtnResetNode().createUniSynchro(getComponent().getUiCellList().getBtnReset(), "enabled"));

        // The reset button's validMode is false only when the measure result is
        // GREATER_THAN_TOLERANCE. Any other result, or no result, gives true.
        addSynchro(getMeasureResultNode().createUniSynchro(getComponent().getUiCellList().getBtnReset(),
            "validMode",
            new AForwardConverterWithNullSource<GridVerificationMeasureResult, Boolean>() {
                @Override
                public Boolean getValueIfSourceNull() {
                    return true;
                }

                @Override
                public Boolean convertForward(GridVerificationMeasureResult value) {
                    return value != GridVerificationMeasureResult.GREATER_THAN_TOLERANCE;
                }
            }));

        // The unit label in the zone cell renderer follows the preferred distance unit.
        addSynchro(getFacade().getPreferencesNode().getDistanceUnitNode()
            .createUniSynchro(getComponent().getUiCellList().getRenderer().getLblUnit(), "value"));

        // Registers the three triggers so they are updated with this presenter's activity.
        addActivityUpdate(getComputeResultTrigger());
        addActivityUpdate(getComputeIncrementTrigger());
        addActivityUpdate(getAutoManualTrigger());

        // Invalidating the auto/manual trigger at install applies setAutoMode once, even before
        // the mode node changes. The zone trigger is then updated so the shot range is computed
        // immediately.
        getAutoManualTrigger().invalidate();
        addActivityUpdate(getZoneTrigger());
        getZoneTrigger().update(this);
    }

    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        // Nodes whose changes must re-run the settings trigger. checkConfiguration also requires
        // every one of their validators to be true.
        return Arrays.asList(getLawsValidityNode(),
            getFTPNode().getTOFNode(),
            getFTPNode().getFtpInfoNode(),
            getFTPNode().getTofERIdenticalNode(),
            getGridVerificationNode().getDepartNode(),
            getGridVerificationNode().getProfondeurNode(),
            getModelImpact().getServicesCiva().getGridVerificationComputationStatusNode());
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Valid")
    public void onGridVerificationValid(String topic, Object o) {
        // Commits only when the current measure is VALID against the tolerance. In every case the
        // wizard returns to the sweep calibration process, so a non-valid measure is left without
        // calibrating.
        if (GridVerificationTools.checkAmplitudeMeasure(getCurrentGridVerificationMeasureNode().getValue(),
            getGridVerificationNode().getToleranceNode().getValue()) == GridVerificationMeasureResult.VALID) {
            valider();
        }
        getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibrationBalayage, true);
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Cancel")
    public void onGridVerificationCancel(String topic, Object o) {
        // Returns to the sweep calibration process before annuler restores the entry values and
        // undoes the grid-verification edits.
        getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibrationBalayage, true);
        annuler();
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_ParametersPopup")
    public void onGridVerificationParametersPopup(String topic, Object o) {
        getFrameImpact().putPanel(getComponent().getParametersPopup());
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Instructions")
    public void onGridVerificationInstructions(String topic, Object o) {
        getFrameImpact().putPanel(getComponent().getUiPopUpInstructions());
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_InstructionsOk")
    public void onGridVerificationInstructionsOk(String topic, Object o) {
        getFrameImpact().removePanel(getComponent().getUiPopUpInstructions());
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Table_Valid")
    public void onGridVerificationMeasureTableOk(String topic, Object o) {
        getFrameImpact().removePanel(getComponent().getUiMeasureTablePopupInfo());
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Table")
    public void onGridVerificationMeasureTable(String topic, Object o) {
        getFrameImpact().putPanel(getComponent().getUiMeasureTablePopupInfo());
        // Opens the popup first, then fills its table from the first stored measure.
        setTable(getGridVerificationNode().getValue(), viewContext);
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Measure_Add_Zone")
    public void onGridVerificationMeasureAddZone(String topic, Object o) {
        addZone();
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Reset")
    public void onGridVerificationReset(String topic, Object o) {
        // Drops the rows and resets the SDH count of the current measure. This makes the measure
        // result and validity nodes re-evaluate, which re-enables compute.
        clearResult();
    }

    /**
     * Keeps the largest amplitude among the echodyn peak results, e.g. amplitudes 40, 72 and 55
     * give 72. Double.MIN_VALUE is the smallest positive double, so any positive amplitude
     * replaces it. The gain helper then distributes gain from that maximum.
     */
    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Percent")
    public void onGridVerificationPercent(String topic, Object o) {
        //Selectionne la sd de valeur maximale
        double maxAmp = Double.MIN_VALUE;
        for (IPeakResult peakResult : getEchodynPeakView().getPeakResult()) {
            if (maxAmp < peakResult.getAmpNode().getValue()) {
                maxAmp = peakResult.getAmpNode().getValue();
            }
        }
        GainUtils.distributeGainForAlgoPercent(getGainNode(), maxAmp, getModelImpact(), false);
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Measure_Delete_Zone")
    public void onGridVerificationMeasureDeleteZone(String topic, Object o) {
    }

    /**
     * Adds a zone only when the list is empty, so at most one zone exists. When the current zone
     * node has no value, the zone is centred on the FTP area using ratioX and ratioY.
     */
    private void addZone() {
        // On limite à une zone
        if (getZone2DListNode().getSizeNode().getValue() == 0) {
            Zone2D zone = new Zone2D();
            if (getCurrentZone2DNode().getValue() == null) {
                double largeur = getFTPNode().getLargeurNode().getValue();
                double hauteur = getFTPNode().getHauteurNode().getValue();
                double profondeur = getFTPNode().getProfondeurNode().getValue();
                // With a TOP origin the FTP depth is its top edge, so half the height is added to
                // get the centre depth. For example, depth 30 and height 20 give a centre of 40.
                if (getFTPNode().getOriginNode().getValue() == EnumFTPOrigin.TOP) {
                    profondeur += hauteur / 2.0;
                }
                // Example: offset 0 and width 40 give startX = 0 - 0.25*40*0.5 = -5 and lengthX =
                // 10. With centre 40 and height 20, startY = 40 - 7.5 = 32.5 and lengthY = 15.
                zone.setStartX(getFTPNode().getOffsetXNode().getValue() - (ratioX * largeur * 0.5));
                zone.setStartY(profondeur - (ratioY * hauteur * 0.5));
                zone.setLengthX(ratioX * largeur);
                zone.setLengthY(ratioY * hauteur);
            }

            getZone2DListNode().add(zone);
        }
    }

    @EventTopicSubscriber(topic = "GridVerif_Add_Zone2D")
    public void onGridVerif_AddZone2DAuto(String topic, String unused) {

        final Zone2D zone2D = new Zone2D();
        String idViewToRestore = Zone2DLogger.INSTANCE.restoreLog(unused, zone2D);
        if ((idViewToRestore != null) && !idViewToRestore.isEmpty()) {
            getViewFromId(idViewToRestore);
        }
    }

    @EventTopicSubscriber(topic = "GridVerif_Modify_Zone2D")
    public void onGridVerif_ModifyZone2DAuto(String topic, String unused) {

        final Zone2D zone2D = new Zone2D();
        String idViewToRestore = Zone2DLogger.INSTANCE.restoreLog(unused, zone2D);
        if ((idViewToRestore != null) && !idViewToRestore.isEmpty()) {
            getViewFromId(idViewToRestore);
            Zone2DLogger.INSTANCE.modifyZone(zone2D, getZone2DListNode());
        }

    }

    /**
     * The background hint text in the zone pane is shown only while the zone list is empty.
     */
    private void updateZonePaneFrontTextVisibility() {
        getComponent().getUiCellList().getCellPane().setDisplayBackgroundText(getComponent().getList().getModel().getSize() == 0);
    }

    /**********************************Start - GETTERS AND SETTERS ***************************/
    public INode<Integer> getCurrentMeasureIndexNode() {
        // Created at -1, meaning no measure, until install moves it to 0.
        if (currentMeasureIndexNode == null) {
            currentMeasureIndexNode = new ContextCursor(-1);
        }
        return currentMeasureIndexNode;
    }

    public INode<Integer> getCurrentZone2DIndex() {
        // Created at -1, meaning no zone; entryRoutine sets 0 and the list listeners keep it
        // current.
        if (currentZone2DIndex == null) {
            currentZone2DIndex = new ContextCursor(-1);
        }
        return currentZone2DIndex;
    }


    public Zone2DNode getCurrentZone2DNode() {
        if (currentZone2DNode == null) {
            // The property node reads and writes the zone list element at the current zone index,
            // so it follows selection changes.
            currentZone2DNode = (Zone2DNode) NodeFactory.getInstance().createPropertyNode(getZone2DListNode(), getCurrentZone2DIndex(), Zone2D.class);
        }

        return currentZone2DNode;
    }

    public ThresholdNode getCurrentThresholdNode() {
        if (currentThresholdNode == null) {
            // Thresholds are paired with zones by position: the same index selects the zone and
            // its threshold in the threshold list.
            currentThresholdNode = (ThresholdNode) NodeFactory.getInstance().createPropertyNode(getGridVerificationNode().getThresholdListNode(),
                getCurrentZone2DIndex(), Threshold.class);
        }

        return currentThresholdNode;
    }


    public GridVerificationMeasureNode getCurrentGridVerificationMeasureNode() {
        if (currentMeasureNode == null) {
            // Tracks the measure list element at the current measure index; it has no value until
            // a measure exists at that index.
            currentMeasureNode = (GridVerificationMeasureNode) NodeFactory.getInstance().createPropertyNode(getGridVerificationMeasureListNode(),
                getCurrentMeasureIndexNode(), GridVerificationMeasure.class);
        }

        return currentMeasureNode;
    }

    private AMultiInvalidationTrigger getZoneTrigger() {
        // Recomputes the zone's shot range whenever the zone geometry or the FTP X layout changes.
        // It reads the currentZone2DNode field, not the getter, so that node must already exist
        // when this trigger is first built.
        if (zoneTrigger == null) {
            zoneTrigger = new AMultiInvalidationTrigger(UiGridVerificationPr.this) {
                {
                    addDependency(currentZone2DNode.getStartXNode());
                    addDependency(currentZone2DNode.getLengthXNode());
                    addDependency(currentZone2DNode.getStartYNode());
                    addDependency(currentZone2DNode.getLengthYNode());
                    addDependency(getFTPNode().getOffsetXNode());
                    addDependency(getFTPNode().getLargeurNode());
                    addDependency(getFTPNode().getFtpInfoNode().getCountOfPixelXNode());
                }

                @Override
                public void invalidated() {
                    // Revalidates and repaints the zone list so the cell renderer shows the new
                    // zone bounds.
                    getComponent().getUiCellList().getList().revalidate();
                    getComponent().getUiCellList().getList().repaint();

                    // Indices des tirs couverts par la zone courante
                    if (currentZone2DNode != null && currentZone2DNode.getStartXNode().getValue() != null && currentZone2DNode.getLengthXNode().getValue() != null) {
                        double offset = getFTPNode().getOffsetXNode().getValue();
                        double ftpXLength = getFTPNode().getLargeurNode().getValue();
                        final int countOfPixel = getFTPNode().getFtpInfoNode().getCountOfPixelXNode().getValue();
                        // Pixels span the FTP width with countOfPixel - 1 gaps. For example, width
                        // 40 and 81 pixels give a step of 0.5.
                        double res = ftpXLength / (countOfPixel - 1);

                        double startX = currentZone2DNode.getStartXNode().getValue();
                        double endX = startX + currentZone2DNode.getLengthXNode().getValue();
                        // Shot indices are counted from the left FTP edge (offset - width/2), and
                        // ceil/floor keep only shots inside the zone. With edge -20, step 0.5 and
                        // a zone from -5 to 5, the range is ceil(15/0.5)=30 to floor(25/0.5)=50.
                        startShotNode.setValue((int) Math.ceil((startX - (offset - (ftpXLength / 2.0))) / res));
                        endShotNode.setValue((int) Math.floor((endX - (offset - (ftpXLength / 2.0))) / res));
                    }
                }
            };
        }

        return zoneTrigger;
    }

    /**
     * Returns null when the node holds no zone; otherwise it returns a rectangle from the start
     * corner to start+length. For example, start (2,10) and length (4,6) give (2,10)-(6,16).
     */
    public Rect computeRoiZone(INode<Zone2D> current2dNode) {
        Zone2D zone;
        if ((zone = current2dNode.getValue()) != null) {
            Point2d min = new Point2d(zone.getStartX(), zone.getStartY());
            Point2d max = new Point2d(zone.getStartX() + zone.getLengthX(), zone.getStartY() + zone.getLengthY());
            return new Rect(min, max);
        }
        return null;

    }

    /**
     * Replaces the node's value with a new zone built from bounds. Lengths are max - min, so
     * callers must pass minX <= maxX and minY <= maxY to get non-negative sizes.
     */
    public void updateModelZone(Zone2DNode current2dNode, double minX, double maxX, double minY, double maxY) {
        Zone2D zone = new Zone2D();

        zone.setStartX(minX);
        zone.setStartY(minY);
        zone.setLengthX(maxX - minX);
        zone.setLengthY(maxY - minY);

        current2dNode.setValue(zone);
    }

    public ListPropertyNode<Zone2D> getZone2DListNode() {
        return getGridVerificationNode().getZone2DListNode();
    }

    /**
     * Renumbers the zone ids to 0..n-1 in list order, so ids stay dense after additions or
     * removals.
     */
    private void refreshZones() {
        int i = 0;
        for (Zone2D zone : getZone2DListNode()) {
            zone.setId(i++);
        }
    }

    /**********************************End - GETTERS AND SETTERS ***************************/

    @Override
    public void resetScans() {
        // After the parent reset, re-arms the result trigger, but only while a compute loop is
        // mid-way: status ComputedTof and increment not yet equal to nbIncrement.
        super.resetScans();

        if (getModelImpact().getServicesCiva().getGridVerificationComputationStatusNode().getValue() == ServicesCivaModel.GridVerificationComputationStatus.ComputedTof &&
            (!getIncrementNode().getValue().equals(getGridVerificationNode().getNbIncrementNode().getValue()))) {
            // If the status is already ScanResetted, it is first switched to ComputedPeak so that
            // setting ScanResetted again is a real change and the result trigger fires.
            SwingUtilities.invokeLater(() -> {
                if (getComputeStatusNode().getValue() == ServicesCivaModel.ComputeStatus.ScanResetted) {
                    //Simulation appel via 2 trigger pour modele
                    getComputeStatusNode().setValue(ServicesCivaModel.ComputeStatus.ComputedPeak);
                }

                getComputeStatusNode().setValue(ServicesCivaModel.ComputeStatus.ScanResetted);
            });
        }

    }

    /**
     * Installs the image pane services. Isometry is switched off after its service is created, and
     * the transformation service uses the orientation transform built in createScans.
     */
    private void setServiceBScan(IScanLayeredPane layeredPane, ScanTransformNode scanTransformNode) {

        layeredPane.addServices(ScanServicesFactory.createReflectionDisplayService(layeredPane, getBalayageNode(), false));

        IsometryScanService isometryScanService = (IsometryScanService) ScanServicesFactory.createIsometryScanService(layeredPane, getIsometryNodeNode(), NodeFactory.getInstance().getTrueConstNode());
        layeredPane.addServices(isometryScanService);

        layeredPane.addServices(ScanServicesFactory.create2DPaletteService(layeredPane));

        layeredPane.addServices(ScanServicesFactory.createDefaultServices(layeredPane));

        isometryScanService.getIsometryNode().setValue(false);

        layeredPane.addServices(ScanServicesFactory.createTransformationServices(layeredPane, scanTransformNode, this));

        layeredPane.addServices(ScanServicesFactory.createAmpUnitService(layeredPane));
    }

    /**
     * The echodyn pane gets only amplitude unit, default, transformation and palette services,
     * with no reflection or isometry handling.
     */
    private void setServiceEchodyn(IScanLayeredPane layeredPane, ScanTransformNode scanTransformNode) {
        layeredPane.addServices(ScanServicesFactory.createAmpUnitService(layeredPane));
        layeredPane.addServices(ScanServicesFactory.createDefaultServices(layeredPane));
        layeredPane.addServices(ScanServicesFactory.createTransformationServices(layeredPane, scanTransformNode, this));
        layeredPane.addServices(ScanServicesFactory.create2DPaletteService(layeredPane));
    }

    @Override
    public void leaveRoutine() {

        super.leaveRoutine();
        // Setting the increment to -1 stops the compute loop, because both compute triggers return
        // on -1.
        getIncrementNode().setValue(-1);

        // Graphic objects are cleared before dropping each view, so the next visit rebuilds the
        // views and overlays.
        if (tScanView != null) {
            tScanView.clearGrObjs();
            tScanView = null;
        }

        if (echoDynView != null) {
            echoDynView.clearGrObjs();
            echoDynView = null;
        }

        if (echodynPeakView != null) {
            // Suppression des grObj EchodynPeak.
            echodynPeakView.clearGrObjs();
            echodynPeakView = null;
        }

        viewContext = null;
        viewContextParent = null;
        srcNodeFactory = null;
        resetNode = null;

        // The T0 and TFM range nodes are closed before being dropped, and their getters create
        // fresh ones on the next visit.
        if (t0Node != null) {
            t0Node.close();
            t0Node = null;
        }

        if (tfmRangeNode != null) {
            tfmRangeNode.close();
            tfmRangeNode = null;
        }

        // The gate provider releases its resources and is recreated lazily next time, with the
        // salvo index current at that point.
        if (echodynGateNodeManager != null) {
            echodynGateNodeManager.releaseResources();
            echodynGateNodeManager = null;
        }

        // The cursor and zoom managers are uninstalled but kept; createScans installs them again
        // on the next visit.
        getCursorNodeManager().uninstall();

        getZoomNodeManager().uninstall();
        if (zoomNodeContext != null) {
            zoomNodeContext = null;
        }

        if (multiZone2DListGrObj != null) {
            multiZone2DListGrObj = null;
        }

    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.Calibration_GridVerification;
    }

    @Override
    public boolean checkConfiguration() {
        // Combines the validators of all settings dependencies. The && short-circuits, so after
        // the first invalid node the remaining validators are not read.
        boolean checked = true;
        for (IRONode<?> roNode : getSettingsTriggerDependencies()) {
            checked = checked && (Boolean) roNode.getValidatorNode().getValue();
        }

        return checked;
    }

    private IView createEchodynView(IIbstViewContextImpact ctx) {
        // The salvo index is read once here; the view keeps that value.
        int salvo = getContext().getCurrentRafaleIndexProperty().getValue();

        // The accessor is limited to the zone's shot range through the shared start and end shot
        // nodes, so moving the zone changes the curve.
        EchoDepthLimitedTfmAccessorFactory echoDynAccessorFactory = new EchoDepthLimitedTfmAccessorFactory(
            getFrameReaderManager(), getModelImpact(), startShotNode, endShotNode, 0);

        final int dim = 32;

        // Uses the presenter's viewContext field, which getViewCtx has filled by the time
        // createScans calls this.
        EchoDepthViewEssential echoDynViewEssential =
            new EchoDepthViewEssential(viewContext, echoDynAccessorFactory, getCursorNodeManager(), getZoomNodeManager(),
                NodeFactory.getInstance().createExternalNode(true), salvo, dim, ViewType.EchoVTirs, false);

        return echoDynViewEssential.createView();
    }

    private MultiZone2DListGrObj getMultiZone2DListGrObj(IRONode<RectangularArea> cartesianScanZoomRefNode, IView view) {
        // Built once per visit, with the id of the view it is first created for; "GridVerif_" is
        // the same prefix as the two zone topics handled above.
        if (multiZone2DListGrObj == null) {
            multiZone2DListGrObj = new MultiZone2DListGrObj(getZone2DListNode(), NodeFactory.getInstance().createExternalNode(getIdFromView(view)), NodeFactory.getInstance()
                .getTrueConstNode(), getCurrentZone2DIndex(), cartesianScanZoomRefNode, "GridVerif_");
        }
        return multiZone2DListGrObj;
    }

    private IIbstViewContextImpact getViewCtx() {
        // Only FTP scans are supported; any other scan type throws UnsupportedOperationException.
        // The context chain is base context, then preferences, then gain (external 0.0), then
        // soundpath.
        if (viewContext == null) {
            EnumScanType scanType = ImpactTools.getScanTypeES(getContext().getCurrentRafaleNode().getValue());
            switch (scanType) {
                case FTP_SCAN: {
                    srcNodeFactory = new SrcNodeFTPFactory(getModelImpact(), getResetScansNode(), true, FtpInfoProvider.get());
                    viewContextParent = new IbstViewContextImpactChildGain(new IbstViewContextImpactChildPreferences(new IbstViewContextImpact(srcNodeFactory)),
                        NodeFactory.getInstance().createExternalNode(0.0d));
                    viewContext = new IbstViewContextImpactSoundpath(srcNodeFactory, viewContextParent);

                    //Bascule data plan
                    if (ImpactTools.isSpecimenPlate(getContext().getImpactNode().getValue())) {
                        viewContext.getPlanNode(2).setValue(EPlan.XZ);
                    }
                    else {
                        viewContext.getPlanNode(3).setValue(EPlan.RAYPATH);
                    }

                    if (viewContext != null) {
                        viewContext.getGrObjContributor().addContributor(new CursorDeltaBoxIbstContributor());
                    }

                    break;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }
        return viewContext;
    }

    private MateriauNode getMateriauNode() {
        return getPieceNode().getMateriauNode();
    }

    public IRONode<Double> getT0Node() {
        // Start time node derived from the FTP and material nodes; leaveRoutine closes it.
        if (t0Node == null) {
            t0Node = new TFMStartNode(getFTPNode(), getMateriauNode());
        }

        return t0Node;
    }


    public IRONode<Double> getTFMRangeNode() {
        // TFM length node derived from the FTP and material nodes. Like T0, it is closed in
        // leaveRoutine and rebuilt here.
        if (tfmRangeNode == null) {

            tfmRangeNode = new TFMLengthNode(getFTPNode(), getMateriauNode());
        }

        return tfmRangeNode;
    }

    @Override
    public void entryRoutine() {
        // Resets the computation status to NotDone and selects the first zone before the gain,
        // delay and depth settings are reloaded.
        super.entryRoutine();
        getModelImpact().getServicesCiva().getGridVerificationComputationStatusNode().setValue(ServicesCivaModel.GridVerificationComputationStatus.NotDone);
        getCurrentZone2DIndex().setValue(0);
        //Rechargement des parametres de gain seuil
        updateGainDelayDepth();
        //Sauvegarde des valeurs d'entrée pour l'annulation
        entryEnumSignalForm = getEnumSignalFormNode().getValue();
        entryBalayage = getBalayageNode().getValue();
    }


    private int getNumPlan() {
        if (getViewCtx() != null) {
            // The plane number is the value of the view context's cursor at position 2.
            return (Integer) getViewCtx().getCurseurs()[2].getValue();
        }
        return 0;
    }

    /************************* ZOOM ********************************/
    @Override
    public ZoomNodeManager getZoomNodeManager() {
        // Built on the cursor manager. createScans installs it with this step's zoom context, and
        // leaveRoutine uninstalls it.
        if (zoomNodeManager == null) {
            zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }

        return zoomNodeManager;
    }

    private IZoomNodeContext getZoomNodeContext() {
        if (zoomNodeContext == null) {
            // Zoom context specific to grid verification, kept until leaveRoutine.
            zoomNodeContext = new GridVerificationZoomNodeContext(this, getContext());
        }

        return zoomNodeContext;
    }

    /************************* PALETTE ********************************/
    public INode<Boolean> getPaletteShowedNode() {
        if (paletteShowedNode == null) {
            // Whether the colour palette is shown; it starts hidden and is shared with the colour
            // map provider.
            paletteShowedNode = NodeFactory.getInstance().createExternalNode(false);
        }
        return paletteShowedNode;
    }

    public INode<Boolean> getIsometryNodeNode() {
        // Isometry setting of the current salvo's acquisition parameters; setServiceBScan forces
        // it to false.
        return getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getIsometryNode();
    }

    @Override
    public EnumSignalFormNode getEnumSignalFormNode() {
        return getCurrentRafaleNode().getEnumSignalFormNode();
    }

    /********************************* Graphics objects **********************************************/
    @Override
    public void createScans() {

        // The plane is read first, because the cursor manager must be installed on the view
        // context before views and cursors are created.
        int numPlan = getNumPlan();

        // the cursors are those of the views of the screen: its TFM image and its echodynamic
        CursorGrObjNodeContext.get().getCurrentDisplayedTypeViewNode().setValue(Arrays.asList(ViewType.FTPScan2D, ViewType.EchoVTirs));
        getCursorNodeManager().install(getViewCtx(), numPlan);

        getZoomNodeManager().install(getZoomNodeContext());

        EnumDimension dimension = EnumDimension.Amplitude;

        // The image view and its colour map, CAD section and accessor are built only when
        // tScanView is null, i.e. on the first visit or after leaveRoutine or createEmptyScans.
        if (tScanView == null) {
            int salvo = getContext().getCurrentRafaleIndexProperty().getValue();
            INode<EnumDimension> dimensionNode = NodeFactory.getInstance().createExternalNode(dimension);
            INode<Boolean> artifactNode = NodeFactory.getInstance().createExternalNode(false);
            /*
             * Factories
             */
            // colormap
            ColorMapNode colorMapNode = getColorMapNode(salvo);
            // 32 is the same dimension value passed to the accessor, the image view and the zoom
            // manager in this block.
            ColorMapScaleGrObjNodeProvider colorProvider = new ColorMapScaleGrObjNodeProvider(colorMapNode, dimensionNode, getPaletteShowedNode(), artifactNode, getZoomNodeManager(), salvo,
                32, getCursorNodeManager());

            TransducerNode transducerNode = getCurrentRafaleNode().getTransducerEmissionNode();
            TransducerPositionningNode transducerPositionningNode = transducerNode.getTransducerPositionningNode();

            ImpactNode impactNode = getGlobalContext().getImpactNode();
            MotionNode motionNode = impactNode.getReglageNode().getMotionNode();
            LayoutAcquisitionNode layoutAcquisitionNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
            PieceParametriqueNode pieceNode = impactNode.getPrepVerifNode().getPieceNode().getPieceParametriqueNode();

            SpecimenSectionAssGrObjNodeProvider cadGrObjProvider = new SpecimenSectionAssGrObjNodeProvider(
                pieceNode,
                transducerPositionningNode,
                motionNode,
                impactNode.getCalibrationNode().getRafalesNode().getOrientationNode(),
                transducerNode,
                layoutAcquisitionNode.getEnumReflexionDisplayNode(),
                layoutAcquisitionNode.getNbSkipsNode(),
                colorMapNode.getOverlayColorNode());

            RectangleAccessorFactory accessorFactory = new RectangleAccessorFactory(getModelImpact(), getViewCtx(), getFrameReaderManager(),
                NodeFactory.getInstance().createExternalNode(EnumPersistenceState.INITIAL), 0, 32);

            INode<Boolean> segmentedNode = NodeFactory.getInstance().createExternalNode(true);

            tScanView =
                new RectangleScanViewEssential(getViewCtx(), accessorFactory, colorProvider, cadGrObjProvider, getCursorNodeManager(), getZoomNodeManager(), segmentedNode, getIsometryNodeNode(),
                    salvo, 32, ViewType.FTPScan2D, false).createView();

            IViewZoomManager viewZoomManager = getZoomNodeManager().createViewZoomManager(salvo, 32, ImpactView2DTools.getXDim(ViewType.FTPScan2D),
                ImpactView2DTools.getYDim(ViewType.FTPScan2D), false, segmentedNode);

            // The zone overlay uses the zoom manager's external frame, so drawn zones follow the
            // image zoom.
            tScanView.addGrObj(getMultiZone2DListGrObj(viewZoomManager.getExternalFrameNode(), tScanView));
        }

        getComponent().getTScanLayerPane().setScanView(tScanView, getIdFromView(tScanView), new ScanAssistantSelectedNode(tScanView));

        // Transform derived from the current salvo transducer's orientation. It is applied to the
        // image pane and to the image's assistant cursor.
        ScanTransformNode refNode = ScanServicesFactory.createAssistantSScanTransformNode(
            DefaultContext.getGlobalContext().getCurrentRafaleTransducerOrientationNode().getValue());
        setServiceBScan(getComponent().getTScanLayerPane(), refNode);
        getComponent().getTScanLayerPane().setRafaleNode(getCurrentRafaleNode());
        addCaptureZoomInService(tScanView);

        // The echodyn view is rebuilt on every call, reading the current shot range.
        echoDynView = createEchodynView(getViewCtx());
        getComponent().getEchodynLayerPane().setScanView(echoDynView, getIdFromView(echoDynView), new ScanAssistantSelectedNode(echoDynView));

        final ScanTransformNode scanTransformNode = ScanServicesFactory.createRotationScanTransformNode();
        setServiceEchodyn(getComponent().getEchodynLayerPane(), scanTransformNode);

        // Adds the amplitude region graphic on the echodyn view, bound to the gate min/max times,
        // the gain precision and threshold preferences, T0 and the TFM range.
        RoiTools.createArea80WithGrObj(echoDynView, getModelImpact(), this, getEchodynGateNodeManager().getMinTimeNode(), getEchodynGateNodeManager().getMaxTimeNode(),
            getFacade().getPreferencesNode().getPrecisionGainNode(), getFacade().getPreferencesNode().getSeuilGainNode(), getT0Node(), getTFMRangeNode());
        getComponent().getEchodynLayerPane().setRafaleNode(getCurrentRafaleNode());
        addCaptureZoomInService(echoDynView);


        final int plan;
        final int nbSequence;
        // getInstance can throw InterruptedException; it is rethrown unchecked, so createScans
        // fails instead of continuing without a sequence count.
        try {
            plan = getNumPlan();
            nbSequence = ((IIBSTSrc) getViewCtx().getSourceNode().getInstance()).getNbSequence();
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The echodyn view becomes the selected view, then both views get assistant cursors for
        // the same plane and sequence count.
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(echoDynView);
        getCursorNodeManager().setAssistantCursorGrObj(echoDynView, ViewType.EchoVTirs, plan, nbSequence, scanTransformNode);
        getCursorNodeManager().setAssistantCursorGrObj(tScanView, ViewType.FTPScan2D, plan, nbSequence, refNode);

        // With no stored measure a default zone is proposed. addZone still does nothing if a zone
        // already exists.
        if (getGridVerificationMeasureListNode().getSizeNode().getValue() == 0) {
            //Aucune mesure : on ajoute une zone d'une largeur de 25 % et une profondeur de 75%
            addZone();
        }

        // Gates are added after the echodyn view exists. getEchodynPeakView then builds the peak
        // view on it, so setViews receives a non-null peak view.
        addGrObj();
        setViews(tScanView, echoDynView, getEchodynPeakView());
    }


    private int getCurrentSalvoId() {
        return getContext().getCurrentRafaleIndexProperty().getValue();
    }

    private IAScanGateGrObjNodeProvider getEchodynGateNodeManager() {
        // Built once per visit. The salvo node copies the current index at creation; sound path
        // index 1 and gate number Integer.MAX_VALUE are fixed.
        if (echodynGateNodeManager == null) {
            // ratio
            XToolsValueNode<Double> specialAmpRatioNode = new XToolsValueNode<Double>(getViewCtx().getAmpRefNode(), Double.class);

            INumberNode frequency = getCurrentRafaleNode().getTransducerReceptionNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
            INode<Integer> salvo = NodeFactory.getInstance().createExternalNode(getCurrentSalvoId());
            INode<Integer> soundPathIndex = NodeFactory.getInstance().createExternalNode(1);
            INode<Integer> gateNum = NodeFactory.getInstance().createExternalNode(Integer.MAX_VALUE);

            echodynGateNodeManager = new EchoDynGateNodeProvider(getCursorNodeManager(), this, getT0Node(), getTFMRangeNode(),
                getGridVerificationNode(), getCurrentZone2DNode(), getCurrentThresholdNode().getLevelNode(), getCurrentThresholdNode().getTypeNode(), specialAmpRatioNode, frequency, soundPathIndex, gateNum,
                salvo, NodeFactory.getInstance().getTrueConstNode(), NodeFactory.getInstance().getTrueConstNode());
        }


        return echodynGateNodeManager;
    }

    /**
     * Adds the gate graphic to the echodyn view and registers it with the resource manager. It
     * must run after echoDynView is set.
     */
    private void addGrObj() {
        EnumSignalFormNode enumSignalFormNode = getEnumSignalFormNode();
        INode<Boolean> displayNode = DefaultContext.getGlobalContext().getGatesDisplayNode();

        AScanGateGrObj scanGrObj = new AScanGateGrObj(getEchodynGateNodeManager(), enumSignalFormNode, displayNode);
        echoDynView.addGrObj(scanGrObj);
        getResourceManager().add(scanGrObj);
    }

    public IViewMultiPeakResult getEchodynPeakView() {
        // Stays null until echoDynView exists; it is then created once with the PIC gate id and
        // multi-peak display enabled.
        if (echodynPeakView == null && echoDynView != null) {
            echodynPeakView = createEchodynPeak(echoDynView, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), NodeFactory.getInstance().getTrueConstNode());
        }

        return echodynPeakView;
    }

    @Override
    public void createEmptyScans() {
        // Forgets both views so the next createScans rebuilds them.
        tScanView = null;
        echoDynView = null;
    }

    @Override
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {

        // Gain settings re-run when the grid-verification gain or its elementary analog or summed
        // digital parts change.
        GainNode gainNode = getGridVerificationNode().getGainNode();

        return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        // Order fixes the array positions: image pane first, echodyn pane second.
        return new IScanLayeredPane[] {getComponent().getTScanLayerPane(), getComponent().getEchodynLayerPane()};
    }

    public PieceParametriqueNode getPieceNode() {
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    @Override
    public Gain getGain() {
        // Gain of the grid-verification model, not the sweep calibration's; valider copies it back
        // there.
        return getFTPNode().getGridVerificationNode().getGainNode().getValue();
    }

    private FTPNode getFTPNode() {
        // FTP settings under the current salvo's sweep calibration; the grid-verification node
        // lives inside them.
        return getCalibrationBalayageNode().getBalayageNode().getFTPNode();
    }

    private CalibrationBalayageNode getCalibrationBalayageNode() {
        return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    private BalayageNode<Balayage> getBalayageNode() {
        return getCalibrationBalayageNode().getBalayageNode();
    }

    private ListPropertyNode<GridVerificationMeasure> getGridVerificationMeasureListNode() {
        return getGridVerificationNode().getGridVerificationMeasureListNode();
    }

    private TransducerNode getTransducerNode() {
        return getCurrentRafaleNode().getTransducerEmissionNode();
    }

    private PieceParametriqueNode getPieceParametriqueNode() {
        return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }


    @Override
    public void validateModel() {
        //Nothing
    }

    private GridVerificationNode getGridVerificationNode() {
        return getFTPNode().getGridVerificationNode();
    }

    @Override
    public void preInitModel() {
        // Seeds a new grid verification from the sweep calibration's start, range and gain only
        // when none exists, so a stored verification is kept.
        final double startValue = (double) getCalibrationBalayageNode().getDepartNode().getValue();
        final double rangeValue = (double) getCalibrationBalayageNode().getProfondeurNode().getValue();
        Gain gain = getCalibrationBalayageNode().getGainNode().getValue();

        if (getGridVerificationNode().getValue() == null) {
            GridVerification gridVerification = getFacade().createModel(GridVerification.class);
            gridVerification.setDepart(startValue);
            gridVerification.setProfondeur(rangeValue);
            // The gain is deep-cloned so later edits of the verification gain do not change the
            // sweep calibration's gain object.
            gridVerification.setGain(gain.deepClone());
            getGridVerificationNode().setValue(gridVerification);
        }

    }

    /************************** ACTION **************************/
    public void valider() {
        // Clears the signal form's remembered values, marks the verification calibrated, and
        // pushes a deep copy of its gain into the sweep calibration.
        getEnumSignalFormNode().clearLastValues();

        getGridVerificationNode().getCalibratedNode().setValue(true);
        Gain gain = getGain().deepClone();
        getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getGainNode().setValue(gain);
    }

    public void annuler() {
        // Restores the entry signal form and sweep. Listening is turned off before undo is applied
        // to the grid-verification node.
        getEnumSignalFormNode().setValue(entryEnumSignalForm);
        getBalayageNode().setValue(entryBalayage);
        setListening(false);
        getGridVerificationNode().undo();
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        return new SettingsGeneratorDataProducerGeneric();
    }

    @Override
    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        // Scans must be created whenever either view is missing.
        return tScanView == null || echoDynView == null;
    }

    @Override
    public boolean onSettingsTriggerInvalidation_cancel() {
        // Cancels the settings update only when the laws validity is explicitly false; a null
        // value lets it proceed.
        if (getLawsValidityNode().getValue() != null && !getLawsValidityNode().getValue()) {
            return true;
        }
        //rien à effacer
        return false;
    }

    private BooleanPropertyNode getLawsValidityNode() {
        return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode();
    }

    @Override
    public IView getViewFromId(String id) {
        // Inverse of getIdFromView; unknown ids throw UnsupportedOperationException.
        if (id.equals("echoDynView")) {
            return echoDynView;
        }
        else if (id.equals("tScan")) {
            return tScanView;
        }
        else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public String getIdFromView(IView view) {
        // Compares view identity, so only the exact current view objects map to ids; any other
        // view throws.
        if (view == echoDynView) {
            return "echoDynView";  //$NON-NLS-1$
        }
        else if (view == tScanView) {
            return "tScan";  //$NON-NLS-1$
        }
        else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public GainNode getGainNode() {
        return getGridVerificationNode().getGainNode();
    }

    @Override
    public INode<Double> getStartNode() {
        return getGridVerificationNode().getDepartNode();
    }


    @Override
    public INode<Double> getRangeNode() {
        return getGridVerificationNode().getProfondeurNode();
    }

    public IUnitFormatter getAmpUnitFormatter() {
        // A new formatter is built on each call from the view context's amplitude unit node.
        return UnitFormatterBuilder.build(getViewCtx().getAmpUnitNode());
    }

    public IUnitFormatter getDepthUnitFormatter() {
        return UnitFormatterBuilder.build(getViewCtx().getDepthForAScanUnitNode());
    }

    public List<IPeakResult> getPeakResults() {
        // Created once with the configured maximum peak count. The same objects are registered as
        // dependencies by the compute and validity nodes, so the list must not be replaced.
        if (peakResults == null) {
            peakResults = new ArrayList<>();
            for (int i = 0, n = GekkoUtil.getApplication().getAppProperties().getCountOfPeakMaxEchodyn(); i < n; i++) {
                PeakResult peakResult = new PeakResult();
                peakResults.add(peakResult);
            }
        }
        return peakResults;
    }

    /**
     * Builds the peak view over the zone's shot range and gate times with the current threshold
     * level. One peak graphic is added per peak result, in the measurement gate colour, and
     * registered for release.
     */
    public IViewMultiPeakResult createEchodynPeak(IView view, int gateNum, IRONode<Boolean> useMultiPeaksNode) {

        // Factories
        EnumSignalFormNode enumSignalFormNode = getEnumSignalFormNode();

        // View tools
        IViewMultiPeakResult peakView =
            new EchodynPeakViewEssentials(getModelImpact(), getViewCtx(), getFrameReaderManager(), startShotNode, endShotNode, getStartGateNode(), getEndGateNode(),
                getCurrentThresholdNode().getLevelNode(), getPeakResults()).createView();

        // Grobj
        INode<Color> colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.Gate.MEASURE_GATE);

        for (IPeakResult element : peakView.getPeakResult()) {
            AScanPeakGrObj peakGrObj =
                new AScanPeakGrObj(element.getPeakNode(), getAmpUnitFormatter(), getDepthUnitFormatter(),
                    colorNode, enumSignalFormNode, useMultiPeaksNode, true);
            view.addGrObj(peakGrObj);
            getResourceManager().add(peakGrObj);
        }
        return peakView;
    }


    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Compute")
    public void onGridVerificationCompute(String topic, Object object) {
        // Starts a fresh measurement: rows are cleared, and a measure is created when none exists
        // at the current index.
        clearResult();
        if (getCurrentGridVerificationMeasureNode().getValue() == null) {
            GridVerificationMeasure gridVerificationMeasure = getFacade().createModel(GridVerificationMeasure.class);
            getGridVerificationMeasureListNode().add(gridVerificationMeasure);
        }

        // Deferred to the event thread. Entering processing mode and setting increment 0 fires the
        // increment trigger, which starts the loop.
        SwingUtilities.invokeLater(() -> {
            getFrameImpact().enterProcessingMode();
            getIncrementNode().setValue(0);
        });
    }

    private void clearResult() {

        getCurrentGridVerificationMeasureNode().getRowsListNode().clear();
        getCurrentGridVerificationMeasureNode().getNbSDHNode().setValue(0);
    }

    public AMultiInvalidationTrigger getComputeIncrementTrigger() {
        if (computeIncrementTrigger == null) {
            // Drives the increment loop. Below nbIncrement it computes laws for that increment. At
            // nbIncrement it recomputes increment 0, leaves processing mode and shows the
            // completion popup.
            computeIncrementTrigger = new AMultiInvalidationTrigger(this) {
                {
                    addDependencies(getIncrementNode());
                }

                @Override
                public void invalidated() {
                    final GridVerification gridVerification = getGridVerificationNode().getValue();
                    if (gridVerification == null) {
                        return;
                    }

                    final int increment = getIncrementNode().getValue();
                    // -1 means the loop is idle, as set by leaveRoutine.
                    if (increment == -1) {
                        return;
                    }

                    if (increment < getGridVerificationNode().getNbIncrementNode().getValue()) {
                        computeIncrement(increment);

                    }
                    else {
                        // Example with nbIncrement 20: increments 0 to 19 are measured, then 20
                        // recomputes increment 0 and the loop ends.
                        computeIncrement(0);
                        if (getFrameImpact().isProcessing()) {
                            getFrameImpact().exitProcessingMode();
                        }
                        // Writes nbIncrement again, so resetScans sees the loop as finished and
                        // does not re-arm the result trigger.
                        getIncrementNode().setValue(getGridVerificationNode().getNbIncrementNode().getValue());
                        //Information pour l'utilisateur
                        getFrameImpact().putPanel(getComponent().getPopupInfo());
                    }
                }
            };
        }
        return computeIncrementTrigger;
    }

    private void computeIncrement(int i) {
        // Réalise le calcul des lois pour un incrément spécifique
        final GridVerification gridVerification = getGridVerificationNode().getValue();
        // The area offset is the step between increments; a horizontal direction asks for an
        // offset shift rather than a depth shift.
        final double areaOffset = gridVerification.getAreaOffset();
        final boolean isOffset = (gridVerification.getDirection() == EnumIncrementDirection.HORIZONTAL);
        LogSettings.printLn("Compute increment:" + i); //$NON-NLS-1$
        // The status goes to NotDone before the law computation is requested.
        getModelImpact().getServicesCiva().getGridVerificationComputationStatusNode().setValue(ServicesCivaModel.GridVerificationComputationStatus.NotDone);
        getModelImpact().getServicesCiva().computeTfmPwiLaws(getCurrentRafaleNode(), areaOffset, i, isOffset);

    }

    public AMultiInvalidationTrigger getComputeResultTrigger() {
        if (computeResultTrigger == null) {
            // Records a result after each scan reset. When the compute status becomes ScanResetted
            // or NotDone, it measures the current increment and advances the loop.
            computeResultTrigger = new AMultiInvalidationTrigger(this) {
                {
                    addDependencies(getComputeStatusNode());
                }

                @Override
                public void invalidated() {

                    // Without an echodyn view there is nothing to measure.
                    if (echoDynView == null) {
                        return;
                    }

                    // Réalise le calcul des résultats TFM à partir les parcours retournés par la base de lois inspection.
                    if (getComputeStatusNode().getValue() == ServicesCivaModel.ComputeStatus.ScanResetted
                        || getComputeStatusNode().getValue() == ServicesCivaModel.ComputeStatus.NotDone) {

                        int increment = getIncrementNode().getValue();
                        if (increment == -1) {
                            return;
                        }

                        computeResult(increment, getViewCtx(), getEchodynPeakView(), getCurrentGridVerificationMeasureNode());

                        // Advancing the increment fires the increment trigger for the next step.
                        // For example, after the row for increment 19 of 20, the increment becomes
                        // 20 and the loop finishes.
                        if (getIncrementNode().getValue() < getGridVerificationNode().getNbIncrementNode().getValue()) {
                            getIncrementNode().setValue(increment + 1);
                        }

                    }

                }

            };
        }
        return computeResultTrigger;
    }


    /**
     * Takes one row of peak amplitudes for an increment. On a snapshot timeout or an empty first
     * trace it returns with no row and no status change.
     */
    private void computeResult(int increment, IIbstViewContextImpact viewCtx, IViewMultiPeakResult peakView, GridVerificationMeasureNode current) {
        // Récupérer une copie complêtes des snapshot de courbes
        final int size = getFTPNode().getFtpInfoNode().getCountOfPixelXNode().getValue();
        float[][] traces = new float[size][];
        try {
            getAppController().pushTaskAndWait(GraphicTaskFactory.getFTPSnapShot(getFrameReaderManager(), size, traces));
        }
        catch (TimeoutException e) {
            return;
        }

        float[] delays;
        if (traces[0] != null) {
            // Builds the echodyn curve from the traces between the zone's first and last shot.
            delays = EchodynTools.getEchodyn(traces, startShotNode.getValue(), endShotNode.getValue());
        }
        else {
            return;
        }

        final double ref = viewCtx.getAmpRefNode().getValue();
        final double dt = ImpactCalibrationTools.getDeltaTof(getCurrentRafaleNode().getTransducerEmissionNode().getValue(), HardwarePropertiesManager.getRatioDeltaTofAssistantGridVerif());
        final double tof = FTPTools.getDt(getModelImpact().getMateriau(), getModelImpact().getFTP());

        int countOfPeakMaxEchodyn = GekkoUtil.getApplication().getAppProperties().getCountOfPeakMaxEchodyn();
        // The threshold is a ratio of the amplitude reference. Peaks are searched between the
        // zone's gate times, up to the configured peak count.
        List<IPeak> peaks = AlgoAScanPeaks.findMaxPeak(delays, getCurrentThresholdNode().getLevelNode().getValue() * ref, dt, getT0Node().getValue(), tof,
            getStartGateNode().getValue(), getEndGateNode().getValue(), countOfPeakMaxEchodyn);


        int nbSDH = 0;
        GridVerificationMeasureRow currentRow = new GridVerificationMeasureRow();
        currentRow.setId(increment);
        // Only valid peaks count as SDHs; their amplitudes are stored in displayed form, relative
        // to the reference.
        for (IPeak peak : peaks) {
            if (peak.isValid()) {
                nbSDH++;
                final double displayed = ImpactCalibrationTools.rawToDisplayed(peak.getAmp(), ref);
                currentRow.getAmplitude().add(displayed);
            }
        }

        // The measure keeps the largest SDH count seen over all increments, which sizes the table
        // columns.
        if (nbSDH > current.getNbSDHNode().getValue()) {
            current.getNbSDHNode().setValue(nbSDH);
        }

        //Remplissage du data model
        getComputeStatusNode().setValue(ServicesCivaModel.ComputeStatus.ComputedPeak);
        current.getRowsListNode().add(currentRow);

    }


    /**
     * Builds the measure table from the first stored measure only; nothing is shown when there is
     * no measure or no SDH.
     */
    private void setTable(GridVerification gridVerification, IIbstViewContext context) {

        if (gridVerification.getMeasures().size() > 0) {

            GridVerificationMeasure gridVerificationMeasure = gridVerification.getMeasures().get(0);

            double ref = context.getAmpRefNode().getValue();

            final int nbSDH = gridVerificationMeasure.getNbSDH();
            final double scanStep = gridVerification.getAreaOffset();
            // Row positions start from the centre X of the current zone.
            final double offSet = Zone2DNode.computeCenterXZone(getCurrentZone2DNode().getValue());
            if (nbSDH > 0) {
                LocalizedString ttl = new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.TTL_GRID_VERIFICATION_TABLE);
                getComponent().getUiMeasureTablePopupInfo().setPopupTitle(ttl);

                boolean horizontalStep = gridVerification.getDirection() == EnumIncrementDirection.HORIZONTAL;

                final String stepDistance;

                if (horizontalStep) {
                    stepDistance = resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_ROI_OFFSET);
                }
                else {
                    final String source = resourceBundle.getString(
                        LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_ROI_DEPTH);
                    // The depth header carries the millimetre unit label; the offset header is
                    // used as the resource gives it.
                    stepDistance = source + '(' + UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue() + ')';
                }

                final String pctUnit = UnitStringUtilities.createLocalizedUnit(EnumUnit.PERCENT).getValue();

                // + 1 pour l'entête de la colonne de la position (offset ou depth)
                final String[] headers = new String[nbSDH + 1];
                headers[0] = stepDistance;

                for (int h = 0; h < nbSDH; h++) {
                    headers[h + 1] = resourceBundle.getString(LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_SDH) + '#' + (h + 1) + '(' + pctUnit + ')';
                }


                List<Object[]> uiTable = new ArrayList<>();
                Color[] colors = new Color[] {Color.WHITE};

                for (int i = 0; i < gridVerificationMeasure.getRows().size(); i++) {
                    GridVerificationMeasureRow row = gridVerificationMeasure.getRows().get(i);
                    List<Double> amps = row.getAmplitude();
                    // Rows hold as many cells as that increment has amplitudes, so a row can be
                    // shorter than the header when fewer peaks were found.
                    Object[] uiRow = new Object[amps.size() + 1];
                    // The position of row i is centre + step * (i+1), converted to the display
                    // unit. For example, centre 10 and step 0.5 give 10.5, 11.0 and so on.
                    uiRow[0] = ((DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(3, 4).getValue()).format(MmInchConverter.get()
                        .convertForward(offSet + (scanStep * (i + 1))));
                    for (int j = 0; j < amps.size(); j++) {
                        // Stored amplitudes are converted back to raw and expressed as a
                        // percentage of the reference. For example, raw 0.8 with reference 1.0
                        // gives "80".
                        double a = ImpactCalibrationTools.displayedToRaw(amps.get(j), ref);
                        uiRow[j + 1] = format.format(a / ref * 100);
                    }
                    uiTable.add(uiRow);
                }
                Object[][] data = new Object[uiTable.size()][];

                for (int v = 0; v < uiTable.size(); v++) {
                    data[v] = uiTable.get(v);
                }

                getComponent().getUiMeasureTablePopupInfo().setTable(data, headers, colors[0]);
            }
        }
    }

    public IRONode<Boolean> getEnableBtnComputeNode() {
        // Compute stays disabled once a result is stored that passes validity, or exceeds the
        // tolerance. Otherwise it is enabled only while at least one echodyn peak is valid.
        if (enableBtnComputeNode == null) {
            enableBtnComputeNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    for (final IPeakResult peakResult : getPeakResults()) {
                        addDependency(peakResult.getValidityNode());
                    }
                    addDependency(getResultValidityNode());
                    addDependency(getMeasureResultNode());
                    addDependency(getGridVerificationNode().getCalibratedNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {

                    if (getResultValidityNode().getValue()) {
                        return false;
                    }
                    //Les SD2H calcule de plus que celle de référence
                    if (getMeasureResultNode().getValue() == GridVerificationMeasureResult.GREATER_THAN_TOLERANCE) {
                        return false;
                    }

                    if (echodynPeakView != null) {
                        for (IPeakResult result : echodynPeakView.getPeakResult()) {
                            if (result.getValidityNode().getValue()) {
                                return true;
                            }
                        }
                    }

                    return false;
                }

            };
        }

        return enableBtnComputeNode;
    }

    public IRONode<Boolean> getEnableBtnResetNode() {
        // Reset is enabled when the stored result passes the validity check or exceeds the
        // tolerance, which are the cases where compute is disabled.
        if (enableBtnResetNode == null) {
            enableBtnResetNode = new AComputeNode<Boolean>(Boolean.class, this) {

                {
                    addDependency(getResultValidityNode());
                    addDependency(getGridVerificationNode().getCalibratedNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    if (getResultValidityNode().getValue()) {
                        return true;
                    }

                    if (getMeasureResultNode().getValue() == GridVerificationMeasureResult.GREATER_THAN_TOLERANCE) {
                        return true;
                    }

                    return false;
                }

            };
        }

        return enableBtnResetNode;
    }


    public IValidatorNode<GridVerificationMeasure> getResultValidityNode() {
        // The current measure is valid for the Valid button when its check gives VALID or
        // GREATER_THAN_TOLERANCE. A missing measure or any other result is invalid.
        if (resultValidityNode == null) {
            resultValidityNode = new AValidatorNode<GridVerificationMeasure>(getCurrentGridVerificationMeasureNode()) {

                {
                    addDependency(getGridVerificationNode().getToleranceNode());
                    addDependency(getCurrentGridVerificationMeasureNode().getRowsListNode());
                    addDependency(getCurrentGridVerificationMeasureNode().getRowsListNode().getSizeNode());
                    addDependency(getGridVerificationNode().getCalibratedNode());
                    for (final IPeakResult peakResult : getPeakResults()) {
                        addDependency(peakResult.getValidityNode());
                    }
                    addActivityUpdate(this);
                }

                @Override
                public boolean verify(GridVerificationMeasure lastMeasure) {

                    if (lastMeasure == null) {
                        return false;
                    }

                    GridVerificationMeasureResult result = GridVerificationTools.checkAmplitudeMeasure(lastMeasure, getGridVerificationNode().getToleranceNode().getValue());
                    if (result == GridVerificationMeasureResult.GREATER_THAN_TOLERANCE ||
                        result == GridVerificationMeasureResult.VALID) {
                        return true;
                    }

                    return false;
                }

            };
        }
        return resultValidityNode;
    }

    public IRONode<GridVerificationMeasureResult> getMeasureResultNode() {

        if (measureResultNode == null) {
            // Rates the current measure against the tolerance; with no measure it reports VALID,
            // so the reset button's validMode stays true.
            measureResultNode = new AComputeNode<GridVerificationMeasureResult>(GridVerificationMeasureResult.class, this) {
                {
                    addDependency(getCurrentGridVerificationMeasureNode());
                    addDependency(getCurrentGridVerificationMeasureNode().getRowsListNode());
                    addDependency(getCurrentGridVerificationMeasureNode().getRowsListNode().getSizeNode());
                    addDependency(getGridVerificationNode().getToleranceNode());
                    addActivityUpdate(this);
                }

                @Override
                public GridVerificationMeasureResult computePropertyValue() {
                    if (getCurrentGridVerificationMeasureNode().getValue() == null) {
                        return GridVerificationMeasureResult.VALID;
                    }
                    GridVerificationMeasureResult result =
                        GridVerificationTools.checkAmplitudeMeasure(getCurrentGridVerificationMeasureNode().getValue(), getGridVerificationNode().getToleranceNode().getValue());
                    return result;
                }
            };
        }

        return measureResultNode;
    }

    public INode<Integer> getIncrementNode() {

        if (incrementNode == null) {
            // Starts at 20, and leaveRoutine sets -1 on leaving the step.
            incrementNode = NodeFactory.getInstance().createExternalNode(20);
        }

        return incrementNode;
    }

    public IMultiValidatorNode getValidatorNode() {
        // Built once, with the result validity as its only validator; it drives the Valid button's
        // enabled state.
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            validatorNode.addValidatorNode(getResultValidityNode());
        }
        return validatorNode;
    }

    public AMultiInvalidationTrigger getAutoManualTrigger() {

        if (autoManualTrigger == null) {
            // Re-applies the automatic defaults whenever the auto/manual mode changes.
            autoManualTrigger = new AMultiInvalidationTrigger() {
                {
                    addDependencies(getGridVerificationNode().getAutoManualModeNode());
                }

                @Override
                public void invalidated() {
                    setAutoMode(getGridVerificationNode(), getBalayageNode(), getPieceParametriqueNode(), getTransducerNode());
                }

            };
        }
        return autoManualTrigger;
    }

    /**
     * Only in AUTO mode: the step becomes one twentieth of the wavelength over 20 increments, so
     * the scan covers one wavelength. For example, a wavelength of 1.2 gives a step of 0.06.
     */
    public static void setAutoMode(GridVerificationNode gridVerificationNode, BalayageNode<Balayage> balayageNode, PieceParametriqueNode pieceNode,
        TransducerNode transducerNode) {


        if (gridVerificationNode.getAutoManualModeNode().getValue() == EnumAutoManualMode.AUTO) {

            EnumTypeOnde tof = FTPTools.getTypeOfFirstWave(balayageNode.getValue());
            double lambda = ImpactTools.computeLambdaByTransFreq(pieceNode.getValue(), tof, transducerNode.getValue());
            final int default_increment = 20;
            gridVerificationNode.getAreaOffsetNode().setValue(lambda / default_increment);
            gridVerificationNode.getNbIncrementNode().setValue(default_increment);

            //Selon le type de sabot.
            boolean autoDirection = false;
            // Vertical steps are chosen only for an LL mode FTP with a flat wedge or no wedge at
            // all; every other case steps horizontally.
            if (transducerNode.getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getValue() != null ||
                transducerNode.getSabotNode().getValue() == null) {
                if (balayageNode.getFTPNode().getModeNode().getValue() == EnumFTPMode.LL) {
                    autoDirection = true;
                }
            }

            if (autoDirection) {
                gridVerificationNode.getEnumIncrementDirectionNode().setValue(EnumIncrementDirection.VERTICAL);
            }
            else {
                gridVerificationNode.getEnumIncrementDirectionNode().setValue(EnumIncrementDirection.HORIZONTAL);
            }

            // Automatic mode also resets the tolerance to 2.0.
            double tolerance = 2.0;
            gridVerificationNode.getToleranceNode().setValue(tolerance);
        }
    }

    public INode<ServicesCivaModel.ComputeStatus> getComputeStatusNode() {
        // Starts at ComputedPeak, so the result trigger stays idle until a scan reset moves it to
        // ScanResetted.
        if (incrementStatusNode == null) {
            incrementStatusNode = NodeFactory.getInstance().createExternalNode(ServicesCivaModel.ComputeStatus.ComputedPeak);
        }

        return incrementStatusNode;
    }

    public IRONode<Double> getStartGateNode() {
        if (startGateNode == null) {
            // Start gate time is the time of flight along the first ray path of the current salvo
            // and plane down to the zone's top depth. It is 0.0 when no zone exists, and the ray
            // path list must not be empty.
            startGateNode = new AComputeNode<Double>(Double.class, this, getCurrentZone2DNode(), getCurrentZone2DNode().getStartYNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Double computePropertyValue() {
                    if (getCurrentZone2DNode().getValue() == null) {
                        return 0.0d;
                    }

                    final Zone2D zone = getCurrentZone2DNode().getValue();
                    ObservableListCore raysPath = (ObservableListCore) getCursorNodeManager().getFirstRaypathCursorNodeProvider(getCurrentSalvoId(), 32,
                        getNumPlan(), EnumDimension.Shot).getRaypathListNode().getValue();
                    return NativeRaypathTools.computeCartesianTime(ImpactRaypathTools.convertRayPath3DtoTrajet((RayPath3D) raysPath.get(0)), zone.getStartY());
                }
            };
        }
        return startGateNode;
    }

    public IRONode<Double> getEndGateNode() {
        if (endGateNode == null) {
            // End gate time uses the same first ray path, down to the zone's bottom (startY +
            // lengthY), so the gate spans the zone's depth. It is 0.0 with no zone.
            endGateNode = new AComputeNode<Double>(Double.class, this, getCurrentZone2DNode(), getCurrentZone2DNode().getStartYNode(), getCurrentZone2DNode().getLengthYNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Double computePropertyValue() {
                    if (getCurrentZone2DNode().getValue() == null) {
                        return 0.0d;
                    }

                    final Zone2D zone = getCurrentZone2DNode().getValue();
                    ObservableListCore raysPath = (ObservableListCore) getCursorNodeManager().getFirstRaypathCursorNodeProvider(getCurrentSalvoId(), 32,
                        getNumPlan(), EnumDimension.Shot).getRaypathListNode().getValue();
                    return NativeRaypathTools.computeCartesianTime(ImpactRaypathTools.convertRayPath3DtoTrajet((RayPath3D) raysPath.get(0)), zone.getStartY() + zone.getLengthY());
                }
            };
        }
        return endGateNode;
    }

    @Override
    public ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.CALIB_BALAYAGE_GRID_VERIFICATION;
    }


}
