/*
 * Holds the review state for one loaded inspection data file and builds the views that display it.
 * setImpactRepository is the entry point. It reads the platform, hardware and acquisition
 * properties, closes the previous file's resources, and opens the data file as one embedded
 * control per salvo. It then builds view contexts and cursors, applies soft gates, lateral-wave
 * synchro and the soft specimen, loads the peak caches, installs the grids and loads the
 * indications, and finally snapshots the model so later edits can be detected. createRelectureView
 * combines those controls, contexts, grids and cursors into accessor factories and views for one
 * control and gate. reset and releaseAll undo all of this, so the next file starts from empty maps
 * and lists.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.ceaaccess.us.IIBSTApplication;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.indicationsstatement.model.accessors.IMeasureAccessorProvider;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.app.IbstAppAdapterNode;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.AmplitudePercentUnit;
import fr.pelnenia.impact.access.CaptureCartoUtil;
import fr.pelnenia.impact.access.CaptureIbstApplication;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.GeneralPlatformProperties;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.ImpactControlFactory;
import fr.pelnenia.impact.access.PeakUtils;
import fr.pelnenia.impact.access.PlateformProperties;
import fr.pelnenia.impact.access.dataAccess.PeakCacheDataAccess;
import fr.pelnenia.impact.access.dataAccess.base.FloatingGateStruct;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.dataAccess.base.ISoftGateDataAccess;
import fr.pelnenia.impact.access.dataAccess.base.ITofdToolsDataAccess;
import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.pelnenia.impact.access.indexer.DataIndexer;
import fr.pelnenia.impact.access.indexer.IDataIndexer;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.access.specimen.IProfilProvider;
import fr.pelnenia.impact.app.viewEssentials.relecture.scan3d.RelectureView3DViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.relecture.specimenScan.SpecimenFrontCylScanViewEssential;
import fr.pelnenia.impact.app.viewEssentials.relecture.specimenScan.SpecimenFrontScanViewEssential;
import fr.pelnenia.impact.app.viewEssentials.relecture.specimenScan.SpecimenSideCylScanViewEssential;
import fr.pelnenia.impact.app.viewEssentials.relecture.specimenScan.SpecimenSideScanViewEssential;
import fr.pelnenia.impact.app.viewEssentials.relecture.specimenScan.SpecimenTopCylScanViewEssential;
import fr.pelnenia.impact.app.viewEssentials.relecture.specimenScan.SpecimenTopScanViewEssential;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.EnumReflexionDisplayNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.ScanCScanNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.SoftGateMapNode;
import fr.pelnenia.impact.core.node.model.SoftGateNode;
import fr.pelnenia.impact.core.node.model.SoftSpecimenNode;
import fr.pelnenia.impact.core.node.model.TofdToolsMapNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.gui.editionBars.UiSpecimenEditionBar;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.relecture.AScanAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.relecture.EchoDepthAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.relecture.EchoDistanceAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.scan.relecture.EchoScanRelectureAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.relecture.FFTAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.relecture.NotTruePatchWorkAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.relecture.PatchWorkAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.rel.CScanAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.rel.CScanMecaAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.dscan.rel.DScanAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.dscan.rel.DScanIncAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.side_view.rel.SideViewAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.top_view.rel.TopViewAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.IRectangleAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.relecture.RectangleAccessorRelectureFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.EchoDepthViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.EchoDistanceAtfmProfilViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.EchoDistanceViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.FFTViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.MultiColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.PatchWorkScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ProgressiveScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ProgressiveTopEchoViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.RectangleScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.SpecimenSectionRelGrObjNodeProvider;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.model.data.frame.grid.relecture.CScanCartoRelectureGrid;
import fr.pelnenia.impact.model.data.frame.grid.relecture.CScanCumulRelectureGrid;
import fr.pelnenia.impact.model.data.frame.grid.relecture.CScanIndexRelectureGrid;
import fr.pelnenia.impact.model.data.frame.grid.relecture.CScanRelectureGrid;
import fr.pelnenia.impact.model.data.frame.grid.relecture.DScanIncRelectureGrid;
import fr.pelnenia.impact.model.data.frame.grid.relecture.DScanRelectureGrid;
import fr.pelnenia.impact.model.data.frame.grid.relecture.ProgressiveGridNodeManager;
import fr.pelnenia.impact.model.data.frame.grid.relecture.SideViewRelectureGrid;
import fr.pelnenia.impact.model.data.frame.grid.relecture.TopViewRelectureGrid;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureContextSelection;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.tools.CursorDeltaBoxIbstContributor;
import fr.pelnenia.impact.presenter.editionBars.UiSpecimenEditionBarPr;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.CursorAtfmBoxGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.DistanceAndDepthRange;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.FloatingGate;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.uimodel.ScanLimitations;
import fr.pelnenia.impact.uimodel.ScanPlanSettings;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoftSpecimen;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.TofdStraightening;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.CaptureCacheFileLoadException;
import fr.pelnenia.impact.util.CaptureCacheFileSaveException;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCameraTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.pelnenia.impact.utils.pos.IncrementAtfmProfilePositionAccessorNode;
import fr.pelnenia.impact.utils.pos.IncrementPositionAccessorNode;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;
import fr.pelnenia.ui.GraphicTools;
import fr.pelnenia.visudck.us.ibst.session.desc.IIbstViewContextDesc;
import fr.pelnenia.visudck.us.ibst.session.desc.IbstViewContextDescInstance;
import fr.pelnenia.visudck.us.ibst.session.desc.IbstViewUtilities;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.m2m.capture.Pair;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.array.FloatArrayList;
import fr.m2m.capture.collection.list.tools.FloatListTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.exceptions.HALInvalidDataException;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.AcquisitionInfoProperties;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;

/**
 * One instance carries the whole review session. Most collaborators (controls, gate and zoom
 * contexts, node managers, job state) are created on first use by their getters. The file-bound
 * ones are dropped by releaseAll, while the managers and contexts are kept and only uninstalled or
 * reset.
 */
public class RelectureViewUtilities {
    /**
     * The file currently loaded. setImpactRepository compares it by reference to skip a reload,
     * and reset sets it to null.
     */
    private InspectionImpactDataFile controlImpactDataFile;
    private AcquisitionInfoProperties acqProperties;
    private PlateformProperties plateformProperties;
    private HardwareInfoProperties hwProperties;
    /**
     * Raw frame reader opened by getControls for the current data file. It is closed and set to
     * null before each reload and on reset.
     */
    private IFrameAccess frameAccess;

    /**
     * Null means "not built yet". getControls rebuilds the array from the loaded properties on
     * first access, and releaseAll sets it back to null, so any access after a release opens the
     * data file again.
     */
    private EmbeddedControlUS[] controls;

    /**
     * Frame-id nodes cached per (controlIndex, gateId) by getFrameIdNode. releaseAll closes them
     * before clearing, so each key is built at most once per loaded file.
     */
    private final Map<MapKey2<Integer, Integer>, IRONode<Integer>> frameIdNodeMap = new HashMap<>();
    /**
     * Same as frameIdNodeMap, but for the shot-index nodes made by getShotIdNode.
     */
    private final Map<MapKey2<Integer, Integer>, IRONode<Integer>> shotIdNodeMap = new HashMap<>();

    /**
     * Listener and node pairs registered on "value" properties by configureViewContext. releaseAll
     * removes each listener from its node so the model nodes, which outlive the file, stop calling
     * into released view contexts.
     */
    private final List<Pair<PropertyChangeListener, IRONode<?>>> nodeListeners = new ArrayList<>();
    /**
     * Activity updates paired with their activity. releaseAll detaches each update and clears the
     * list.
     */
    private final List<Pair<IActivityUpdate, IActivity>> activities = new ArrayList<>();
    /**
     * View contexts keyed by the strings built in getViewContextUniqueId, for example "S0G3" for
     * control 0 gate 3, or "S0G3FDM1" for skew 1 of that gate.
     */
    private final Map<String, IIbstViewContext> viewContextMap = new HashMap<>();
    /**
     * Built once in the constructor. releaseIndicationsStatement closes it on each release, but
     * the same instance is reused for the next file.
     */
    private final ICaptureIndicationManager managerIndications;

    private GateGrObjNodeManager<SoftGate> gateNodeManager;
    private TofdToolsGrObjNodeManager tofdToolsNodeManager;
    private ZoomNodeManager zoomNodeManager;
    private final List<IView> listView = new ArrayList<>();
    /**
     * True only after setImpactRepository has finished without an exception. releaseAll sets it
     * back to false.
     */
    private boolean active = false;

    /**
     * Grids keyed by control, gate, skew and scan type. installGrids fills it and
     * createRelectureView looks up its entries, so a view can only get a grid that installGrids
     * declared for its data.
     */
    private final ProgressiveGridNodeManager gridNodeManager = new ProgressiveGridNodeManager();

    /**
     * Tracks a task context per view created here. uninstallManager removes all of them.
     */
    private final RelectureViewManager relectureTaskManager;

    /**
     * Published at the end of setImpactRepository so observers learn which file is loaded. reset
     * does not clear it.
     */
    private final INode<InspectionImpactDataFile> inspectionImpactDataFileNode = NodeFactory.getInstance().createExternalNode(null);

    public INode<InspectionImpactDataFile> getInspectionImpactDataFileNode() {
        return inspectionImpactDataFileNode;
    }

    /**
     * Colour-map and section providers created for each view. releaseRessources releases them in
     * insertion order and empties the list.
     */
    private final List<IReleaseResources> releasableRessources = new LinkedList<>();

    private ApplicationJobState applicationJobState;

    private SoftGateNodeContext gateNodeContext;

    private RelectureZoomNodeContext zoomNodeContext;
    /**
     * Created lazily by getOffsetTrigger and reused afterwards.
     */
    private AMultiInvalidationTrigger offsetTrigger;

    /**
     * The default indication types are set up before the manager is built, and the selection
     * listener is registered last. When the persistent selection changes to a present indication,
     * the cursor moves to that indication's peak if it is visible. The global edition mode
     * switches from Analysis to Indication. An empty selection changes nothing.
     */
    public RelectureViewUtilities() {
        //Define default indication types
        CaptureIndicationTypeUtil.initializeDefaultIndicationTypes();

        //task manager
        relectureTaskManager = new RelectureViewManager();

        // Indications statement service
        managerIndications = CaptureIndicationManager.build();

        // Indications selection unit
        managerIndications.getIndicationSelection().addListenerPersistantSelection(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // On link indication/cursor
                ICaptureContextSelection contextSelection = managerIndications.getIndicationSelection().getContextSelectionNode().getValue();

                // An empty Optional means the selection was cleared, and then both the cursor and
                // the edition mode stay as they are.
                if (contextSelection.getSelectedIndication().isPresent()) {
                    ICaptureIndication indication = contextSelection.getSelectedIndication().get();
                    if (indication.isVisible()) {
                        managerIndications
                                .getIndicationService()
                                .moveCursorToPeakSelection(indication);
                    }
                    // Only Analysis is switched. Any other edition mode, such as Specimen, is left
                    // alone so a selection does not pull the user out of it.
                    if ( DefaultContext.getGlobalContext().getEditionModeNode().getValue() == EditionMode.Analysis) {
                        DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Indication);
                    }
                }
            }
        });
    }

    /**
     * The same manager instance for the whole lifetime of this object. createRelectureView
     * installs one task context per view into it.
     */
    public RelectureViewManager getRelectureTaskManager() {
        return relectureTaskManager;
    }

    public InspectionImpactDataFile getControlImpactDataFile() {
        return controlImpactDataFile;
    }

    public HardwareInfoProperties getHardwareInfoProperties() {
        return hwProperties;
    }

    public AcquisitionInfoProperties getAcquisitionInfoProperties() {
        return this.acqProperties;
    }

    public PlateformProperties getPlatformProperties() {
        return plateformProperties;
    }

    /**
     * Created on first call and kept for the lifetime of this object. reset only clears its
     * snapshot, not the instance.
     */
    public ApplicationJobState getApplicationJobState() {
        if (applicationJobState == null) {
            applicationJobState = new ApplicationJobState();
        }
        return applicationJobState;
    }

    /**
     * Snapshot of the application and job details taken right after a file is loaded.
     * isStateDifferent compares a fresh clone of the live model against it after putting the same
     * values into the fields that must not count as a modification.
     */
    public static class ApplicationJobState {
        private Application applicationDeepClone;
        private JobDetails jobDetailsDeepClone;

        /**
         * After this, isStateDifferent returns false until cloneState is called again. This is how
         * reset makes a closed session report no pending modification.
         */
        public void resetState() {
            this.applicationDeepClone = null;
            this.jobDetailsDeepClone = null;
        }

        /**
         * Both values are deep-cloned so later edits to the live model cannot reach the snapshot.
         * Indicator salvos are zeroed immediately, matching what isStateDifferent does to the
         * current clone.
         */
        public void cloneState() {
            this.applicationDeepClone = RelectureViewUtilities.getImpactNode().getApplicationNode().getValue().deepClone();
            this.jobDetailsDeepClone = RelectureViewUtilities.getImpactNode().getReglageNode().getJobDetailsNode().getValue().deepClone();
            fillSameSalvoAndSkewAllIndicators(this.applicationDeepClone);
        }

        public Application getApplicationDeepClone() {
            return this.applicationDeepClone;
        }

        public JobDetails getJobDetailsDeepClone() {
            return this.jobDetailsDeepClone;
        }

        /**
         * Returns true if either the application or the job details differ after normalisation.
         * The fill helpers copy the current layout state and camera auto-reset flag into the
         * stored snapshot itself, so those snapshot fields are overwritten on every call, and they
         * null the dates and versions on both sides.
         */
        public boolean isStateDifferent() {
            if (this.applicationDeepClone != null && this.jobDetailsDeepClone != null) {
                Application currentApplicationClone = RelectureViewUtilities.getImpactNode().getApplicationNode().cloneValue();
                JobDetails currentReglageClone = RelectureViewUtilities.getImpactNode().getReglageNode().getJobDetailsNode().cloneValue();
                fillSameSalvoAndSkewAllIndicators(currentApplicationClone);
                fillSameStateLayout(this.applicationDeepClone, currentApplicationClone);
                fillSameDate(this.applicationDeepClone, currentApplicationClone);
                fillSameCameraAuto(this.applicationDeepClone, currentApplicationClone);
                return !this.applicationDeepClone.deepEquals(currentApplicationClone) || !this.jobDetailsDeepClone.deepEquals(currentReglageClone);
            } else {
                // Without a snapshot, for example before the first load or after resetState,
                // nothing counts as modified.
                return false;
            }
        }

        /**
         * Method used to have access to all indicators progress for current ring layout.
         *
         * @param application generic application for which all indicators progress need to be forced.
         */
        private static void fillSameSalvoAndSkewAllIndicators(Application application) {
            // Sets every indicator's salvo to 0 in the given clone so that a difference in salvo
            // alone never makes the comparison fail.
            List<Indicator> indicators = application.getFamilleApp().getLayoutAcquisition().getIndicators();
            for (final Indicator indicator : indicators) {
                indicator.setSalvo(0);
            }
        }

        /**
         * Method used to allow change of camera auto without changing applicationDeepClone status.
         *
         * @param applicationDeepClone  the deep clone of application at the beginning of the post analysis step
         * @param currentApplicationClone the deep clone of application at the end of the post analysis step
         */
        private static void fillSameCameraAuto(Application applicationDeepClone, Application currentApplicationClone) {
            // Copies the current camera auto-reset flag into the snapshot so toggling it during
            // analysis is not reported as a change.
            ScanPlanSettings scanPlanSettings = currentApplicationClone.getFamilleApp().getLayoutAcquisition().getScanPlanSettings();
            applicationDeepClone.getFamilleApp().getLayoutAcquisition().getScanPlanSettings()
                    .setCameraAutoResetActivated(scanPlanSettings.isCameraAutoResetActivated());
        }

        /**
         * Method used to allow validate  and save  repository without any modification.
         *
         * @param applicationDeepClone  the deep clone of application at the beginning of the post analysis step
         * @param currentApplicationClone the deep clone of application at the end of the post analysis step
         */
        private static void fillSameStateLayout(Application applicationDeepClone, Application currentApplicationClone) {
            // Copies the current layout state into the snapshot, so a change of step state alone
            // leaves the two applications equal.
            EnumEtatEtape etat = currentApplicationClone.getFamilleApp().getLayoutAcquisition().getEtat();
            applicationDeepClone.getFamilleApp().getLayoutAcquisition().setEtat(etat);
        }

        /**
         * Method used to ignore modification dates and versions when comparing both applications.
         *
         * @param applicationDeepClone  the deep clone of application at the beginning of the post analysis step
         * @param currentApplicationClone the deep clone of application at the end of the post analysis step
         */
        private static void fillSameDate(Application applicationDeepClone, Application currentApplicationClone) {
            // Nulls the same five date and version fields on both clones, so only real content
            // differences can break deepEquals.
            applicationDeepClone.setAnalysisLastModificationDate(null);
            applicationDeepClone.setAnalysisLastModificationVersion(null);
            applicationDeepClone.setInspectionLastModifiedDate(null);
            applicationDeepClone.setInspectionLastModifiedVersion(null);
            applicationDeepClone.setInspectionCreationVersion(null);
            currentApplicationClone.setAnalysisLastModificationDate(null);
            currentApplicationClone.setAnalysisLastModificationVersion(null);
            currentApplicationClone.setInspectionLastModifiedDate(null);
            currentApplicationClone.setInspectionLastModifiedVersion(null);
            currentApplicationClone.setInspectionCreationVersion(null);
        }
    }

    /**
     * A null file is rejected with IllegalArgumentException, and passing the instance already
     * loaded does nothing. The order matters. The properties must be loaded before load(), because
     * getControls chooses the platform from the platform properties. Controls and cursors must
     * exist before soft gates, caches and grids. The job-state snapshot is taken last so all of
     * these setup changes form the baseline.
     */
    public void setImpactRepository(InspectionImpactDataFile inspectionImpactDataFile) throws IOException {
        if (inspectionImpactDataFile == null) {
            throw new IllegalArgumentException("The inspection file to read cannot be null");
        }

        // Reference comparison: a different InspectionImpactDataFile object for the same folder
        // still triggers a full reload.
        if (controlImpactDataFile != inspectionImpactDataFile) {
            controlImpactDataFile = inspectionImpactDataFile;

            // Each properties object is new, so nothing carries over from the previous file. A
            // missing file leaves the defaults, and a file that exists but fails to load raises
            // HALInvalidDataException naming that file.
            plateformProperties = new PlateformProperties();
            if (controlImpactDataFile.getPlateformInfoFile().exists()) {
                try {
                    plateformProperties.load(controlImpactDataFile.getPlateformInfoFile());
                } catch (IOException ex) {
                    throw new HALInvalidDataException(controlImpactDataFile.getPlateformInfoFile(), ex);
                }
            }

            hwProperties = new HardwareInfoProperties();
            if (controlImpactDataFile.getHardwareInfoFile().exists()) {
                try {
                    hwProperties.load(controlImpactDataFile.getHardwareInfoFile());
                } catch (IOException ex) {
                    throw new HALInvalidDataException(controlImpactDataFile.getHardwareInfoFile(), ex);
                }
            }

            acqProperties = new AcquisitionInfoProperties();
            if (controlImpactDataFile.getAcqInfoFile().exists()) {
                try {
                    acqProperties.load(controlImpactDataFile.getAcqInfoFile());
                } catch (IOException ex) {
                    throw new HALInvalidDataException(controlImpactDataFile.getAcqInfoFile(), ex);
                }
            }

            // The old reader is closed before releaseAll, which also sets controls to null. The
            // load() call below then opens a fresh reader for the new data file.
            if (frameAccess != null) {
                frameAccess.close();
            }
            frameAccess = null;
            releaseAll();

            // Builds the controls and, for each of them, the view contexts and cursors that the
            // following steps look up by control and gate.
            load();

            // The peak caches are not rebuilt here because loadPeakCache runs a few steps later
            // and loads or builds each cache anyway.
            applySoftGates(false);

            applyLateralWaveSynchro();

            applySoftSpecimen();

            loadPeakCache();

            // Grid suppliers read cursor index nodes, so grids can only be installed after load()
            // has installed the cursors.
            installGrids();

            // The characteristic manager is validated and positioning initialised before
            // loadIndications, which may force positioning and recompute indications.
            managerIndications.getIndicationModel().getTableCharacteristicManager().validateManager(); // validate manager
            managerIndications.getIndicationService().getIndicationPositionningService().initPositionningService();
            loadIndications();

            //Check specific indicators status.
            CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().validateManager();
            // Checks the indicator status against the freshly validated indicator manager, using
            // the global context and factory model.
            UiAcquisitionDepartPr.checkIndicators(
                    DefaultContext.getGlobalContext(),
                    GekkoUtil.getApplication().getImpactModelFacade().getFactoryModel(),
                    CaptureMeasGlobalManager.getInstance().getRelIndicatorManager());

            // Taken after every automatic change above, so hasModification only reports edits made
            // after loading.
            getApplicationJobState().cloneState();

            // Presets the save-as popup to the parent of the file's root folder and to the file
            // name without decoration, so "save analysis as" starts next to the opened file.
            GekkoUtil.getFrame().getUiImpact().getSaveFileFolderPopup().getLastSavedDirMap()
                    .put(SaveFileFolderPopup.EnumSaveFileMode.ANALYSIS_SAVEAS,
                            inspectionImpactDataFile.getRootFolder().getParentFile().getAbsolutePath());

            GekkoUtil.getFrame().getUiImpact().getSaveFileFolderPopup().getLastSavedFilenameMap()
                    .put(SaveFileFolderPopup.EnumSaveFileMode.ANALYSIS_SAVEAS,
                            inspectionImpactDataFile.getNameWithoutDecoration());

            // Observers of this node are notified only once the whole load has succeeded.
            getInspectionImpactDataFileNode().setValue(controlImpactDataFile);

            active = true;
        }
    }

    /**
     * Method used to provide a information about repository modification, used to avoid saving repository without modification.
     *
     * @return true in case of a modification is made  on the repository.
     */
    public boolean hasModification() {
        // Either the model differs from the load-time snapshot or the indication snapshot service
        // reports a change. Either one is enough to return true.
        return this.getApplicationJobState().isStateDifferent() ||
                this.managerIndications.getIndicationSnapshotService().hasModification();
    }

    /**
     * Needs the controls and acquisition properties of a loaded file. Cursors are installed for
     * relecture mode before the gate and zoom managers, whose contexts take the controls.
     * Mechanical cursors are linked without offset only when the trajectory trigger has a time
     * trigger value, and gate, shot and depth/distance cursors are always linked.
     */
    public void installManagers() {
        getCursorNodeManager().getContext().install(acqProperties);
        getCursorNodeManager().setModelMode(ModelMode.Relecture);
        getGateNodeContext()
                .setControls(getControls(), getAcquisitionInfoProperties(), getHardwareInfoProperties());
        getGateNodeManager().install(getGateNodeContext());
        getZoomContext().setControls(getControls());
        getZoomNodeManager().install(getZoomContext());

        if (DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode().getTriggerNode().getTimeTriggerNode().getValue() != null) {
            getCursorNodeManager().linkMecanicalCursorsWithoutOffset();
        }
        getCursorNodeManager().linkGateCursors();
        getCursorNodeManager().linkShotCursors();
        getCursorNodeManager().linkDepthDistanceCursors();
    }

    /**
     * Built once from the global impact node's specimen, salvos and layout nodes. It survives file
     * changes and only has its controls reset in releaseAll.
     */
    private SoftGateNodeContext getGateNodeContext() {
        if (gateNodeContext == null) {
            PieceParametriqueNode specimenParametricNode = getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
            RafalesNode rafalesNode = getImpactNode().getCalibrationNode().getRafalesNode();
            LayoutAcquisitionNode layoutAcquisitionNode = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
            gateNodeContext = new SoftGateNodeContext(specimenParametricNode, rafalesNode, layoutAcquisitionNode, getCursorNodeManager());
        }
        return gateNodeContext;
    }

    /**
     * Built once around the global impact node. releaseAll only resets its controls.
     */
    private RelectureZoomNodeContext getZoomContext() {
        if (zoomNodeContext == null) {
            zoomNodeContext = new RelectureZoomNodeContext(getImpactNode());
        }
        return zoomNodeContext;
    }

    /**
     * Does nothing when no controls are loaded, so a second call in a row is a no-op. Otherwise it
     * drops the job-state snapshot and the file reference, closes the reader, and releases
     * everything built for the file.
     */
    public void reset() {
        if (controls != null) {
            this.getApplicationJobState().resetState();
            controlImpactDataFile = null;
            if (frameAccess != null) {
                frameAccess.close();
            }
            frameAccess = null;
            releaseAll();
        }
    }

    /**
     * The managers and cursors are uninstalled first, then model listeners and activities are
     * detached. View contexts are released before the controls are closed, and the controls are
     * set to null so the next access reopens a file. The indications are then closed, views
     * cleared and the frame and shot id nodes closed. Per-view resources are released last.
     */
    private void releaseAll() {
        gridNodeManager.release();
        if (gateNodeManager != null) {
            gateNodeManager.uninstall();
        }
        active = false;
        getCursorNodeManager().uninstall();
        uninstallManager();
        getZoomContext().resetControls();
        getGateNodeContext().resetControls();

        for (Pair<PropertyChangeListener, IRONode<?>> nodeListener : nodeListeners) {
            nodeListener.getSecond().removePropertyChangeListener("value", nodeListener.getFirst());
        }
        nodeListeners.clear();
        for (Pair<IActivityUpdate, IActivity> activity : activities) {
            activity.getSecond().removeActivityUpdate(activity.getFirst());
        }
        activities.clear();
        releaseViewContext();
        releaseControls();
        controls = null;
        releaseIndicationsStatement();
        for (IView view : listView) {
            view.clearGrObjs();
        }
        listView.clear();
        frameIdNodeMap.forEach((k, n) -> n.close());
        frameIdNodeMap.clear();
        shotIdNodeMap.forEach((k, n) -> n.close());
        shotIdNodeMap.clear();

        releaseRessources();
    }

    /**
     * Releases each registered provider and empties the list, so calling it twice releases nothing
     * the second time.
     */
    public void releaseRessources() {
        releasableRessources.forEach(IReleaseResources::releaseResources);
        releasableRessources.clear();
    }

    /**
     * getGateNodeManager creates the manager if it does not exist yet, so the uninstall call is
     * always made on a real instance.
     */
    public void uninstallManager() {
        getGateNodeManager().uninstall();
        getZoomNodeManager().uninstall();

        this.relectureTaskManager.uninstallAll();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * For salvos in TOFD mode, the lateral-wave synchro gates are reset before the control is
     * closed. The first IOException stops the loop and is rethrown unchecked, so later controls
     * are left open.
     */
    private void releaseControls() {
        if (controls != null && controls.length > 0) {
            try {
                for (Integer controlId : MathUtil.count(getControlNumber())) {
                    RafaleNode rafaleNode = ((RafaleNode) getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, controlId));
                    EmbeddedControlUS control = getControl(controlId);
                    if (ImpactTools.isTOFDMode(rafaleNode.getValue())) {
                        for (Integer gateId : control.getLateralWaveSynchroGateIds()) {
                            control.getLateralWaveSynchroDataAccess(gateId).resetTofdToolsGate();
                        }
                    }
                    control.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Each context is first unlinked from the indication id accessor, then releases its own
     * resources if it is an impact context. The map is emptied afterwards.
     */
    private void releaseViewContext() {
        for (IIbstViewContext context : viewContextMap.values()) {
            managerIndications.getViewContextToSourceUniqueIdAccessor().remove(context);
            if (context instanceof IIbstViewContextImpact) {
                ((IIbstViewContextImpact) context).releaseResources();
            }
        }
        viewContextMap.clear();
    }

    /**
     * getControls opens the data file if needed, and loadViewContexts ends by installing the
     * cursors.
     */
    private void load() {
        final EmbeddedControlUS[] controlArray = getControls();
        loadViewContexts(controlArray);
    }

    /**
     * After the manager is closed, the "Analysis_IndicationsPopup_Validate" topic is published on
     * the event bus with a null payload.
     */
    private void releaseIndicationsStatement() {
        this.managerIndications.closeManager();

        EventBus.publish("Analysis_IndicationsPopup_Validate", null);
    }

    /**
     * Looks up the presenter of the specimen edition bar. getControls passes its piece validator
     * node to the control factory.
     */
    private UiSpecimenEditionBarPr getUiSpecimenEditionBarPr() {
        return APresenter.getUiPresenterEx((UiSpecimenEditionBar) GekkoUtil.getFrame().getEditionBar(EditionMode.Specimen), UiSpecimenEditionBarPr.class);
    }

    /**
     * Lazily opens the data file. The product type from the platform properties selects the
     * platform value passed to the HAL, and several product types share one platform value. An
     * unknown product type throws UnsupportedOperationException. plateformProperties must already
     * be loaded, which setImpactRepository ensures.
     */
    private EmbeddedControlUS[] getControls() {
        if (controls == null) {
            try {
                EnumPlatform platform;
                switch (plateformProperties.getProductType()) {
                    case GEKKO_64x64:
                        platform = EnumPlatform.GEKKO;
                        break;
                    case GEKKO_32x128:
                    case GEKKO_64x128:
                        platform = EnumPlatform.SALAMANDER;
                        break;
                    case MANTIS_16x64:
                        platform = EnumPlatform.MANTIS;
                        break;
                    case PANTHER_16x64:
                    case PANTHER_128x128:
                    case PANTHER_128x256:
                    case PANTHER_32x64:
                    case PANTHER_32x128:
                    case PANTHER_64x64:
                    case PANTHER_64x128:
                    case PANTHER_64x256:
                    case PANTHER_256x256:
                        platform = EnumPlatform.PANTHER;
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }
                // The reader is stored in the field so reset and setImpactRepository can close it
                // later.
                frameAccess = GekkoUtil.getApplication().getHAL().openDataFile(platform, getControlImpactDataFile().getDataFile(), GeneralPlatformProperties.build(getHardwareInfoProperties()));
                // One embedded control per salvo is built from the acquisition and hardware
                // properties, the data file, the opened reader and the current impact model.
                controls = ImpactControlFactory.buildEmbeddedControlUS(
                        getAcquisitionInfoProperties(),
                        getHardwareInfoProperties(),
                        getControlImpactDataFile(),
                        frameAccess,
                        getImpactNode().getValue(),
                        getUiSpecimenEditionBarPr().getPieceValidatorNode()
                );
            } catch (IOException | InterruptedException e) {
                // Both checked exceptions from opening the file or building the controls are
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        return controls;
    }

    /**
     * Created once and bound to the global context's current salvo and current gate index cursors,
     * so it follows whatever salvo and gate the user selects.
     */
    public TofdToolsGrObjNodeManager getTofdToolsNodeManager() {
        if (tofdToolsNodeManager == null) {
            ImpactNode impactNode = getImpactNode();
            RafalesNode rafalesNode = impactNode.getCalibrationNode().getRafalesNode();
            LayoutAcquisitionNode layoutAcquisitionNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
            MotionTrajectoryNode motionTrajectoryNode = layoutAcquisitionNode.getOffsetNode().getTrajectoryNode();
            TofdToolsMapNode tofdToolsMapNode = layoutAcquisitionNode.getTofdToolsMapNode();
            ContextCursor contextCursorControl = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
            ContextCursor contextCursorSalvo = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty();
            tofdToolsNodeManager = new TofdToolsGrObjNodeManager(rafalesNode, motionTrajectoryNode, contextCursorControl, contextCursorSalvo, tofdToolsMapNode, getUiRelecturePr());
        }
        return tofdToolsNodeManager;
    }

    /**
     * Presenter of the relecture UI. The TOFD tools manager uses it, and the offset trigger uses
     * it for its veto.
     */
    private UiRelecturePr getUiRelecturePr() {
        return APresenter.getUiPresenter(GekkoUtil.getApplication().getFrame().getUiAcquisition().getUiRelecture(), UiRelecturePr.class);
    }

    /**
     * The callback given to the manager switches the global edition mode to SoftGate when a gate
     * graphic object is acted upon.
     */
    public GateGrObjNodeManager<SoftGate> getGateNodeManager() {
        if (gateNodeManager == null) {
            gateNodeManager = new GateGrObjNodeManager<>(t -> DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.SoftGate));
        }
        return gateNodeManager;
    }

    /**
     * The zoom manager shares the cursor node manager obtained from the UI presenter.
     */
    public ZoomNodeManager getZoomNodeManager() {
        if (zoomNodeManager == null) {
            zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }
        return zoomNodeManager;
    }

    /**
     * Always reads the global context, so every call sees whatever impact node is current.
     */
    private static ImpactNode getImpactNode() {
        return DefaultContext.getGlobalContext().getImpactNode();
    }

    // Retourne le noeud contenant l'identifiant de trame pour cette porte de ce contrôle
    public IRONode<Integer> getFrameIdNode(int controlIndex, int gateId) {
        // Built once per (controlIndex, gateId). For a snapshot acquisition the node is a constant
        // holding the first frame id. Otherwise a FrameIdNode combines the skew-0 increment, scan
        // and shot cursor indexes through an indexer of dimensions {lines, salvos, shots ×
        // sequences}. For example, 10 lines, 4 salvos and 8 shots in 2 sequences give {10, 4, 16}.
        return frameIdNodeMap.computeIfAbsent(new MapKey2<>(controlIndex, gateId), k -> {
            CaptureIbstApplication application = getControl(controlIndex).getApplication(gateId);
            if (acqProperties.isSnapshot()) {
                return NodeFactory.getInstance().createExternalNode(application.getDataAccess().getFrameIds().get(0));
            }
            // The indexer is built through a provider so the application is only queried for its
            // sizes when FrameIdNode asks for it.
            IDataIndexerProvider dataIndexerProvider = new IDataIndexerProvider() {
                @Override
                public IDataIndexer buildDataIndexer() {
                    try {
                        int nbLigne = application.getNbLigne();
                        int nbRafale = application.getNbRafale(0);
                        int nbTir = application.getNbTir() * application.getNbSequence();
                        return new DataIndexer(new int[]{nbLigne, nbRafale, nbTir});
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            // Only the skew-0 cursors are used, so the node follows the first skew's cursor
            // position.
            INode<Integer> ligneIdNode = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, 0, EnumDimension.Increment).getIndexNode();
            INode<Integer> rafaleIdNode = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, 0, EnumDimension.Scan).getIndexNode();
            INode<Integer> tirIdNode = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, 0, EnumDimension.Shot).getIndexNode();
            return new FrameIdNode(application, dataIndexerProvider, ligneIdNode, rafaleIdNode, tirIdNode);
        });
    }

    // Retourne le noeud contenant l'index de tir pour cette porte de ce contrôle
    public IRONode<Integer> getShotIdNode(int controlIndex, int gateId) {
        // Same construction as getFrameIdNode, but the result is a ShotIndexNode. For a snapshot
        // acquisition it is the constant 0.
        return shotIdNodeMap.computeIfAbsent(new MapKey2<>(controlIndex, gateId), k -> {
            CaptureIbstApplication application = getControl(controlIndex).getApplication(gateId);
            if (acqProperties.isSnapshot()) {
                return NodeFactory.getInstance().createExternalNode(0);
            }
            IDataIndexerProvider dataIndexerProvider = new IDataIndexerProvider() {
                @Override
                public IDataIndexer buildDataIndexer() {
                    try {
                        int nbLigne = application.getNbLigne();
                        int nbRafale = application.getNbRafale(0);
                        int nbTir = application.getNbTir() * application.getNbSequence();
                        return new DataIndexer(new int[]{nbLigne, nbRafale, nbTir});
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            INode<Integer> ligneIdNode = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, 0, EnumDimension.Increment).getIndexNode();
            INode<Integer> rafaleIdNode = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, 0, EnumDimension.Scan).getIndexNode();
            INode<Integer> tirIdNode = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, 0, EnumDimension.Shot).getIndexNode();
            return new ShotIndexNode(application, dataIndexerProvider, ligneIdNode, rafaleIdNode, tirIdNode);
        });
    }

    /**
     * Only salvos in TOFD mode are touched. Every gate id that ImpactTools lists for that salvo is
     * processed through the per-gate overload.
     */
    public void applyLateralWaveSynchro() throws IOException {
        for (Integer controlIndex : MathUtil.count(getControlNumber())) {
            RafaleNode rafale = (RafaleNode) getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, controlIndex);
            boolean isTofdMode = ImpactTools.isTOFDMode(rafale.getValue());
            if (isTofdMode) {
                for (Integer gateId : ImpactTools.getGatesId(DefaultContext.getGlobalContext().getImpactNode().getValue(), controlIndex)) {
                    this.applyLateralWaveSynchro(controlIndex, gateId);
                }
            }
        }
    }

    /**
     * The gain is converted from dB to a linear factor, 10^(dB/20), so 6 dB gives about 2.0. When
     * straightening is active, the scan cursor is moved to the reference scan and the reference
     * indexes are looked up. The TOFD tools gate is then set on the data access, and the data is
     * reloaded.
     */
    public void applyLateralWaveSynchro(int controlIndex, int gateId) throws IOException {
        EmbeddedControlUS control = getControl(controlIndex);
        IRONode<Double> nodeGain = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGainSoftListNode().getNodeAt(Double.class, controlIndex);
        TofdToolsNode tofdToolsNode = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getTofdToolsMapNode().getElementNodeAt(controlIndex, gateId);
        float gain = (float) Math.pow(10, nodeGain.getValue() / 20.0d);
        TofdStraightening tofdStraightening = tofdToolsNode.getStraighteningNode().getValue();
        if (tofdStraightening.isActivated()) {
            int scanREf = tofdStraightening.getScanIndexRef();
            // The cursor is moved before the indexes are checked, so it stays on the reference
            // scan even when the method returns early below.
            this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, 0, EnumDimension.Scan).getIndexNode().setValue(scanREf);
            int refShotIndex = control.getApplication(gateId).getFrameIndex(0, scanREf, 0, 0);
            int refLIgneIndex = control.getApplication(gateId).getShotIndex(0, scanREf, 0, 0);
            // A negative index from either lookup leaves the gate as it was, with no data access
            // call and no data reset.
            if (refShotIndex < 0 || refLIgneIndex < 0) {
                return;
            }
            // The straightening range start is passed as the delay and its end as the range, both
            // narrowed to float.
            float delay = (float) tofdStraightening.getRange().getStart();
            float range = (float) tofdStraightening.getRange().getEnd();
            EnumTofdStraighteningType type = tofdStraightening.getType();
            EnumModeDetection detectMode = tofdStraightening.getDetectionMode();
            float level = (float) tofdStraightening.getThreshold().getLevel();
            EnumThresholdType thresholdType = tofdStraightening.getThreshold().getType();
            ITofdToolsDataAccess dataAccess = control.getLateralWaveSynchroDataAccess(gateId);
            // Controls without a lateral-wave data access for this gate are skipped. updateData
            // then resetData makes the application and the views that depend on the reset node
            // reload.
            if (dataAccess != null) {
                dataAccess.setTofdToolsGate(refShotIndex, refLIgneIndex, delay, range, detectMode, level, thresholdType, type, gain);
                control.getApplication(gateId).updateData();
                control.getResetDataNode(gateId).resetData();
            }
        } else {
            // With straightening inactive, any TOFD tools gate is cleared, and the data is
            // reloaded the same way.
            ITofdToolsDataAccess dataAccess = control.getLateralWaveSynchroDataAccess(gateId);
            if (dataAccess != null) {
                dataAccess.resetTofdToolsGate();
                control.getApplication(gateId).updateData();
                control.getResetDataNode(gateId).resetData();
            }

        }
    }

    /**
     * Sets the piece on each control's profile provider, then resets every gate's data so views
     * reload against the new specimen.
     */
    public void setSpecimen(PieceParametrique piece) {
        for (EmbeddedControlUS embeddedControl : getControls()) {
            embeddedControl.getProfilProvider().setSpecimen(piece);
            for (int gateId : embeddedControl.getGateIds()) {
                embeddedControl.getResetDataNode(gateId).resetData();
            }
        }
    }

    /**
     * Unlike setSpecimen, this goes to each gate's raypath provider and resets that gate's data
     * after each update.
     */
    public void computeRayPath(PieceParametrique piece) {
        for (EmbeddedControlUS embeddedControl : getControls()) {
            for (int gateId : embeddedControl.getGateIds()) {
                embeddedControl.getApplication(gateId).getRaypathProvider().setSpecimen(piece);
                embeddedControl.getResetDataNode(gateId).resetData();
            }
        }
    }

    /**
     * Calls updateData on the applications rather than resetting the data nodes.
     */
    public void resetSpecimen() {
        for (EmbeddedControlUS embeddedControl : getControls()) {
            embeddedControl.getProfilProvider().resetSpecimen();
            for (int gateId : embeddedControl.getGateIds()) {
                embeddedControl.getApplication(gateId).updateData();
            }
        }
    }

    /**
     * Refreshes each application of every control. The data nodes are not reset.
     */
    public void updateData() {
        for (EmbeddedControlUS embeddedControl : getControls()) {
            for (int gateId : embeddedControl.getGateIds()) {
                embeddedControl.getApplication(gateId).updateData();
            }
        }
    }

    /**
     * Does nothing without a soft specimen. Otherwise it copies the soft thickness onto the
     * inspection piece, recomputes ray paths only if the two thicknesses differed, and applies the
     * soft specimen colour in every case.
     */
    public void applySoftSpecimen() {
        ImpactNode impactNode = getImpactNode();
        SoftSpecimenNode softSpecimenNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftSpecimenNode();
        SoftSpecimen softSpecimen = softSpecimenNode.getValue();
        if (softSpecimen != null) {
            INode<Double> softThicknessNode = getThicknessNode(softSpecimenNode);
            INode<Double> thicknessNode = getThicknessNode(impactNode.getPrepVerifNode().getPieceNode());
            // Compared before the copy, since afterwards the two values would always be equal. A
            // null on either side counts as different, so a missing thickness triggers a
            // recompute.
            boolean sameValues = nodesValueEqual(softThicknessNode, thicknessNode);
            if (softThicknessNode != null) {
                thicknessNode.setValue(softThicknessNode.getValue());

                if (!sameValues) {
                    computeRayPath(getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue());
                }
            }

            // The colour is applied even when neither geometry provides a thickness node.
            applyColor(softSpecimen.getColor());
            // TODO Material, IRQ, FaulTracking
        }
    }

    /**
     * java.awt.Color(int) takes the red, green and blue components from the low 24 bits and makes
     * the colour opaque, so any alpha bits in the model value are ignored.
     */
    public static void applyColor(int color) {
        applyColor(new Color(color));
    }

    /**
     * Returns false when either node or either value is null, so "unknown" never counts as equal.
     */
    private static boolean nodesValueEqual(INode<Double> a, INode<Double> b) {
        if (a == null || a.getValue() == null || b == null || b.getValue() == null) {
            return false;
        }
        return a.getValue().equals(b.getValue());
    }

    /**
     * Sets the shared colour-profile node, so every view bound to it changes colour together.
     */
    public static void applyColor(Color color) {
        GraphicTools.getInstance().getColorProfilNode().setValue(color);
    }

    public static INode<Double> getThicknessNode(SoftSpecimenNode node) {
        return getThicknessNode(node.getPieceNode());
    }

    /**
     * A parallelepiped geometry wins over an outer cylinder. Any other geometry returns null,
     * which callers must handle.
     */
    public static INode<Double> getThicknessNode(PieceNode<Piece> pieceNode) {
        GeometrieNode geometrieNode = pieceNode.getPieceParametriqueNode().getGeometrieNode();
        DoublePropertyNode node = null;
        if (geometrieNode.getParallelepipedeNode().getValue() != null) {
            node = geometrieNode.getParallelepipedeNode().getEpaisseurNode();
        } else if (geometrieNode.getCylindreExterneNode().getValue() != null) {
            node = geometrieNode.getCylindreExterneNode().getEpaisseurNode();
        }
        return node;
    }

    /**
     * For each control, gates are visited synchro gate first. A gate whose soft settings differ
     * from the gate rebuilt from the model, or whose synchro gate changed in this pass, gets new
     * per-shot time windows. Otherwise any soft gate is removed. Each changed gate, and each delta
     * gate whose component changed, then has its cache rebuilt (only if updateCache is true) and
     * its data reloaded.
     */
    public void applySoftGates(boolean updateCache) throws IOException {
        // Prendre en compte si la porte a déjà été calculée ?
        ImpactNode impactNode = getImpactNode();
        PieceParametriqueNode specimenParametricNode = getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
        LayoutAcquisitionNode layoutAcquisitionNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
        SoftGateMapNode softGateMapNode = layoutAcquisitionNode.getSoftGateMapNode();
        ListPropertyNode gainSoftListNode = layoutAcquisitionNode.getGainSoftListNode();
        for (Integer controlIndex : MathUtil.count(getControlNumber())) {
            EmbeddedControlUS control = getControl(controlIndex);
            IRONode<Double> gainSoftNode = gainSoftListNode.getNodeAt(Double.class, controlIndex);
            RafaleNode rafaleNode = getRafaleNode(controlIndex);
            // One window value is produced per shot of the salvo, so every list below has this
            // length.
            int nbShots = ImpactTools.computeNbTirs(rafaleNode.getValue());


            double minNbsTimes, maxNbsTimes, startNbsTimes, endNbsTimes;
            // FTP and ATFM scans get unbounded limits. Otherwise start is the acquisition start
            // and end is start plus depth. For example, start 100 and depth 400 give limits 100 to
            // 500.
            if (ImpactTools.isBalayageFTP(rafaleNode.getValue()) || ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
                minNbsTimes = Double.NEGATIVE_INFINITY;
                maxNbsTimes = Double.POSITIVE_INFINITY;
                startNbsTimes = Double.NEGATIVE_INFINITY;
                endNbsTimes = Double.POSITIVE_INFINITY;
            } else {
                minNbsTimes = rafaleNode.getRafaleParamAcqNode().getDepartNode().getValue().doubleValue();
                maxNbsTimes = rafaleNode.getRafaleParamAcqNode().getProfondeurNode().getValue().doubleValue();
                startNbsTimes = minNbsTimes;
                endNbsTimes = minNbsTimes + maxNbsTimes;
            }

            // Ids of gates changed earlier in this pass. Later gates consult it for their synchro
            // and delta dependencies, which is why the synchro gate is visited first.
            Set<Integer> gatesUpdated = new HashSet<>();
            for (int gateId : CollectionUtil.sort(control.getGateIds(), ModelConstants.SYNCHRO_FIRST_GATE_ID_COMPARATOR)) {
                SoftGateNode softGateNode = softGateMapNode.getElementNodeAt(controlIndex, gateId);
                // && binds tighter than ||, so the test reads "non-null and different from the
                // model gate" or "a synchro gate was already updated".
                if (softGateNode.getValue() != null && !softGateNode.getValue().deepEquals(GateTools.buildSoftGate(impactNode.getValue(), controlIndex, gateId, softGateNode.getColorNode().getValue())) ||
                        GateTools.getSynchroGateIds(rafaleNode.getValue(), gateId).anyMatch(gatesUpdated::contains)) {
                    FloatList startNbsTimesList;
                    FloatList endNbsTimesList;
                    // Soundpath ranges are checked first, then depth, then distance-and-depth, and
                    // a range of none of these throws. A synchronised gate clamps to 0 through
                    // depth and the others to start through end. With start 100 and depth 400, a
                    // range 50–500 becomes 50–400 when synchronised and 100–500 otherwise.
                    if (softGateNode.getRangeNode().getSoundpathRangeNode().getValue() != null) {
                        SoundpathRange range = softGateNode.getRangeNode().getSoundpathRangeNode().getValue();
                        if (softGateNode.getSynchronizationNode().getValue() == EnumTypeSynchronisation.SYNCHRONISEE) {
                            startNbsTimesList = FloatListTools.nplicate((float) MathUtil.clamp(range.getStart(), 0.0d, maxNbsTimes), nbShots);
                            endNbsTimesList = FloatListTools.nplicate((float) MathUtil.clamp(range.getEnd(), 0.0d, maxNbsTimes), nbShots);
                        } else {
                            startNbsTimesList = FloatListTools.nplicate((float) MathUtil.clamp(range.getStart(), startNbsTimes, endNbsTimes), nbShots);
                            endNbsTimesList = FloatListTools.nplicate((float) MathUtil.clamp(range.getEnd(), startNbsTimes, endNbsTimes), nbShots);
                        }
                    } else if (softGateNode.getRangeNode().getDepthRangeNode().getValue() != null) {
                        DepthRange range = softGateNode.getRangeNode().getDepthRangeNode().getValue();
                        float[] startNbsTimesArr = new float[nbShots];
                        float[] endNbsTimesArr = new float[nbShots];
                        // For each shot, the ray path is computed from the specimen and salvo, cut
                        // to the acquisition limits, and the depth bounds are converted to times
                        // along it.
                        for (int shot : MathUtil.count(nbShots)) {
                            double[] raypath = NativeRaypathTools.getRaypath(specimenParametricNode.getValue(), rafaleNode.getValue(), shot, 0);
                            RayPath3D rayPath3D = new RayPath3D(NativeRaypathTools.extractTrajet(raypath), NativeRaypathTools.extractTime(raypath)).limit(minNbsTimes, endNbsTimes);
                            startNbsTimesArr[shot] = (float) UVGateAlgo.computeCartesianTimeFromDepth(rayPath3D, range.getStart());
                            endNbsTimesArr[shot] = (float) UVGateAlgo.computeCartesianTimeFromDepth(rayPath3D, range.getEnd());
                        }
                        startNbsTimesList = new FloatArrayList(startNbsTimesArr);
                        endNbsTimesList = new FloatArrayList(endNbsTimesArr);
                    } else if (softGateNode.getRangeNode().getDistanceAndDepthRangeNode().getValue() != null) {
                        DistanceAndDepthRange range = softGateNode.getRangeNode().getDistanceAndDepthRangeNode().getValue();
                        float[] startNbsTimesArr = new float[nbShots];
                        float[] endNbsTimesArr = new float[nbShots];
                        for (int shot : MathUtil.count(nbShots)) {
                            double[] raypath = NativeRaypathTools.getRaypath(specimenParametricNode.getValue(), rafaleNode.getValue(), shot, 0);
                            RayPath3D rayPath3D = new RayPath3D(NativeRaypathTools.extractTrajet(raypath), NativeRaypathTools.extractTime(raypath)).limit(minNbsTimes, endNbsTimes);
                            Interval interval = UVGateAlgo.computeTimeIntervalFromUVArea(rayPath3D,
                                    range.getStartDistance(), range.getEndDistance(),
                                    range.getStartDepth(), range.getEndDepth());
                            // When no interval is found, the start is set to +∞ and the end to −∞,
                            // an empty window for that shot.
                            if (interval != null) {
                                startNbsTimesArr[shot] = (float) interval.getMin();
                                endNbsTimesArr[shot] = (float) interval.getMax();
                            } else {
                                startNbsTimesArr[shot] = Float.POSITIVE_INFINITY;
                                endNbsTimesArr[shot] = Float.NEGATIVE_INFINITY;
                            }
                        }
                        startNbsTimesList = new FloatArrayList(startNbsTimesArr);
                        endNbsTimesList = new FloatArrayList(endNbsTimesArr);
                    } else {
                        throw new UnsupportedOperationException();
                    }

                    // The gate settings are read from the model nodes. The threshold is read with
                    // cloneValue, so later edits to the model do not reach the data access through
                    // it.
                    Range rangeInIndefiniteUnit = softGateNode.getRangeNode().getValue();
                    EnumModeDetection detectMode = softGateNode.getDetectionNode().getValue();
                    Threshold threshold = softGateNode.getThresholdNode().cloneValue();
                    double gainSoft = gainSoftNode.getValue();
                    FloatingGate fGateNbTimes = (FloatingGate) softGateNode.getFloatingGateNode().getValue();
                    ISoftGateDataAccess dataAccess = control.getSoftGateDataAccess(gateId);
                    if (dataAccess != null) {
                        // The gain-threshold preference is converted to a raw amplitude margin
                        // with AmplitudePercentUnit(1.0). The floating gate is deep-cloned into
                        // the struct.
                        double floatingGateMargin = new AmplitudePercentUnit(1.0).getRaw(DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue());
                        FloatingGateStruct fGate = new FloatingGateStruct(fGateNbTimes.deepClone(), floatingGateMargin);
                        // When a synchro gate this gate depends on changed in this pass, the soft
                        // gate is reset first. Only a true return from setSoftGate records this
                        // gate as updated.
                        if (GateTools.getSynchroGateIds(rafaleNode.getValue(), gateId).anyMatch(gatesUpdated::contains)) {
                            dataAccess.resetSoftGate();
                        }
                        if (dataAccess.setSoftGate(rangeInIndefiniteUnit, detectMode, threshold, gainSoft, fGate, startNbsTimesList, endNbsTimesList)) {
                            gatesUpdated.add(gateId);
                        }
                    }
                } else {
                    ISoftGateDataAccess dataAccess = control.getSoftGateDataAccess(gateId);
                    // Removing a soft gate counts as an update only when resetSoftGate returns
                    // true.
                    if (dataAccess != null && dataAccess.resetSoftGate()) {
                        gatesUpdated.add(gateId);
                    }

                }
                // A delta gate depends on its first and second gate ids, so it is refreshed when
                // either of them changed earlier in the pass, even if its own settings did not
                // change.
                IntStream dependencyGateIds;
                if (ImpactTools.isDeltaGateId(gateId)) {
                    dependencyGateIds = IntStream.of(ImpactTools.getDeltaFirstGateId(gateId), ImpactTools.getDeltaSecondGateId(gateId));
                } else {
                    dependencyGateIds = IntStream.empty();
                }
                if (gatesUpdated.contains(gateId) || dependencyGateIds.anyMatch(gatesUpdated::contains)) {
                    final PeakCacheDataAccess cacheDataAccess = control.getPeakCacheDataAccess(gateId);
                    // With updateCache false, only the application data and data node are
                    // refreshed. The peak cache is left for loadPeakCache.
                    if (cacheDataAccess != null && updateCache) {
                        cacheDataAccess.buildCache();
                    }
                    control.getApplication(gateId).updateData();
                    control.getResetDataNode(gateId).resetData();
                }
            }
        }
    }

    /**
     * Returns null when the controls are not loaded or the index is too large. It also returns
     * null when the scan type or gate is not available, when the view type is not among the
     * context's view types, or when a data-dependent branch finds no stored data. It then picks a
     * view context and builds the accessor factory and view for the view type. The view's task
     * context is installed, and every view except the 3D ones gets cursors and regions of interest
     * and is added to listView.
     */
    public IView createRelectureView(ViewType viewType, int controlIndex, int gateId, ScanNode scanNode, IActivity defaultActivity) {
        // =============================================================================
        //      FONCTION CREATE-VIEW :
        // =============================================================================
        //  Param :     viewType        : type de la vue ViewType (provenant de l'action)
        //              controlIndex    : le contrôle de vue
        //              gateId          : la porte de vue
        //              scanNode        : le noeud scan
        //              defaultActivity : l'activité par défaut
        //
        //  Return:     view            : la vue créée (ou null)
        // =============================================================================
        if (controls == null || controls.length <= controlIndex) {
            return null; // On n'a pas encore chargé la couche logicielle
        }

        // Is this kind of scan available among more highest performance data provided
        if (!ImpactModelUtilities.getScanTypeAvailable(getImpactNode().getValue(), controlIndex, true).contains(scanNode.getScanTypeNode().getValue())) {
            return null;
        }
        final SoftGateMapNode softGateMapNode = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode();
        final ModelMode modelMode = (ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue();
        // The gate must be among the soft gate ids available for this scan type in the current
        // model mode, or no view is built.
        if (!ImpactModelUtilities.getSoftGateIdAvailable(getImpactNode().getValue(), controlIndex, scanNode.getScanTypeNode().getValue(), softGateMapNode.getValue(), modelMode).contains(gateId)) {
            return null;
        }
        RafaleNode rafaleNode = getRafaleNode(controlIndex);
        int skewId, skewCount;
        IIbstViewContext viewContext;
        // For FTP and ATFM scans, the 3D views use the gate-29 context, and skew is fixed at 0 of
        // 1. For the vertical echo and cumulated D-scan views on a single-axis setup, the
        // cumulated context is tried first and the plain one is the fallback.
        if (ImpactTools.isBalayageFTP(rafaleNode.getValue()) || ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
            if (viewType == ViewType.FTPScan3DShader || viewType == ViewType.BScan3DShader) {
                // Work with camera node in frontal view (gate 29)
                viewContext = getViewContext(controlIndex, 29);
            } else {
                if (viewType == ViewType.DScanBalMecTpsCumul || viewType == ViewType.EchoVTirs) {
                    if (ImpactTools.isTwoAxes(getImpactNode().getValue())) {
                        viewContext = getViewContext(controlIndex, gateId);
                    } else {
                        // Si échographie verticale ou cumulée sur un balayage FTP mono axe, on gère une fenêtre spécifique...
                        viewContext = getCumulatedViewContext(controlIndex, gateId);
                        if (viewContext == null) {
                            viewContext = getViewContext(controlIndex, gateId);
                        }
                    }
                } else {
                    viewContext = getViewContext(controlIndex, gateId);
                }
            }
            skewId = 0;
            skewCount = 1;
        } else {
            // A skewed salvo with more than one skew and a scan limitation uses the first
            // limitation only. A SEQUENCE limitation selects the fixed-dimension context of skew
            // getMin, while skewCount stays the total number of skews. Any other limitation type
            // throws UnsupportedOperationException.
            if (rafaleNode.getValue() != null && ImpactTools.isBalayageSkewed(rafaleNode.getValue())) {
                if (ImpactTools.getSkewCount(rafaleNode.getValue()) > 1) {
                    ScanLimitations scanLimitations = scanNode.getScanLimitationsNode().getValue();
                    if (scanLimitations != null && !scanLimitations.getLimitations().isEmpty()) {
                        ScanLimitation scanLimitation = scanLimitations.getLimitations().get(0);
                        switch (scanLimitation.getType()) {
                            case SEQUENCE:
                                skewId = scanLimitation.getMin();
                                skewCount = ImpactTools.getSkewCount(rafaleNode.getValue());
                                viewContext = getFixedDimentionsViewContext(controlIndex, gateId, scanLimitation.getMin());
                                break;
                            default:
                                throw new UnsupportedOperationException();
                        }
                    } else {
                        viewContext = getViewContext(controlIndex, gateId);
                        skewId = 0;
                        skewCount = 1;
                    }
                } else {
                    viewContext = getViewContext(controlIndex, gateId);
                    skewId = 0;
                    skewCount = 1;
                }
            } else {
                viewContext = getViewContext(controlIndex, gateId);
                skewId = 0;
                skewCount = 1;
            }
        }
        // Is there any data for this ring OR this kind of scan
        if (rafaleNode.getValue() != null) {
            IIbstViewContextDesc description = IbstViewContextDescInstance.build(viewContext);
            Set<EIbstTypeView> types = IbstViewUtilities.getAllScansList(description);
            // Get list of all actual available children of Scan Node
            Set<EIbstTypeView> children = new TreeSet<>();
            for (EIbstTypeView ibstType : types) {
                children.addAll(IbstViewUtilities.getChildrenOfScan(viewContext, ibstType));
            }
            // FTP/ATFM: all data included in the same application
            if ((ImpactTools.isBalayageFTP(rafaleNode.getValue()) || ImpactTools.isBalayageATFM(rafaleNode.getValue()))
                    && !CaptureCartoUtil.isCarto(getImpactNode().getValue(), controlIndex)) {
                // Nothing to do on CART !!!!!
                // Keep only data we needs and handle it
                types.addAll(children);
                // Allows the cumulated D-scan view when the context offers the all-frames scan.
                if (viewType == ViewType.DScanBalMecTpsCumul && types.contains(EIbstTypeView.BalMecTpsScanAllF)) {
                    types.add(EIbstTypeView.BalMecTpsScan);
                }
            }
            // The ATFM echo profile is allowed when its scan type is available for this control.
            if (ImpactTools.isBalayageATFM(rafaleNode.getValue()) && ImpactModelUtilities.getScanTypeAvailable(getImpactNode().getValue(), controlIndex, true).contains(ViewType.EchoProfil.getScanType())) {
                types.add(ViewType.EchoProfil.toCivaType());
            }
            // Without signal data, the 3D view type is dropped, so a 3D request returns null.
            if (!description.hasSignals() && types.contains(EIbstTypeView.View3D)) {
                types.remove(EIbstTypeView.View3D);
            }
            if (viewType.toCivaType() == null || !types.contains(viewType.toCivaType())) {
                return null;
            }
        }
        IIbstDataIndexer dataIndexer;
        IRaypathProvider raypathProvider;
        IProfilProvider profilProvider;
        IDataAccess dataAccess;
        IDataAccess decimatedSoftGateDataAccess;
        IIndexMapProvider application;
        EmbeddedControlUS.ResetDataNode resetDataNode;
        // When the control or application is missing, every accessor is null and the index-map
        // provider returns null maps.
        if (getControl(controlIndex) != null && getControl(controlIndex).getApplication(gateId) != null) {
            dataIndexer = getControl(controlIndex).getApplication(gateId).getDataIndexer();
            raypathProvider = getControl(controlIndex).getApplication(gateId).getRaypathProvider();
            profilProvider = getControl(controlIndex).getApplication(gateId).getProfilProvider();
            dataAccess = getControl(controlIndex).getApplication(gateId).getDataAccess();
            decimatedSoftGateDataAccess = getControl(controlIndex).getDecimatedSoftGateDataAccess(gateId);
            application = getControl(controlIndex).getApplication(gateId);
            resetDataNode = getControl(controlIndex).getResetDataNode(gateId);
        } else {
            dataIndexer = null;
            raypathProvider = null;
            profilProvider = null;
            dataAccess = null;
            application = new IIndexMapProvider() {
                @Override
                public int[] getFrameIdMap() {
                    return null;
                }

                @Override
                public int[] getShotIndexMap() {
                    return null;
                }
            };
            resetDataNode = null;
            decimatedSoftGateDataAccess = null;
        }

        boolean tofdMode = ImpactTools.isTOFDMode(rafaleNode.getValue());
        PieceParametriqueNode specimenParametricNode = getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
        CodeurNode encoderNode = getImpactNode().getPrepVerifNode().getCodeurNode();
        AnalysisOffsetNode analysisOffsetNode = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
        MotionTrajectoryNode motionTrajectoryNode = analysisOffsetNode.getTrajectoryNode();
        ATransducerReferenceNode transducerReferenceNode = analysisOffsetNode.getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
        LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
        EnumReflexionDisplayNode enumReflexionDisplayNode = layoutAcquisitionNode.getEnumReflexionDisplayNode();
        IntegerPropertyNode nbSkipsNode = layoutAcquisitionNode.getNbSkipsNode();
        BooleanPropertyNode dataLossDisplayNode = layoutAcquisitionNode.getDataLossDisplayNode();

        // Per-control signal form node, passed to the A-scan and FFT factories.
        APropertyNode enumSignalFormNode = layoutAcquisitionNode.getEnumSignalFormListNode().getNodeAt(EnumSignalForm.class, controlIndex);
        BooleanPropertyNode zoomLinkedNode = scanNode.getZoomLinkedNode();
        BooleanPropertyNode paletteShowedNode = scanNode.getPaletteShowedNode();
        // Constant node holding the TOFD flag, read by the colour scale providers.
        ANode tofdNode = NodeFactory.getInstance().createExternalNode(tofdMode);
        // True for mapping, imported-law scans and single-element salvos. The multi-palette
        // providers get it as a constant node.
        boolean cartoOrMono = ImpactTools.isCarto(getImpactNode().getValue(), rafaleNode.getValue()) || ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue()) || ImpactTools.isMono(rafaleNode.getValue());
        ANode monoNode = NodeFactory.getInstance().createExternalNode(cartoOrMono);

        IView view;
        // Each branch follows the same steps: build an accessor factory, build a view from it, and
        // register the factory's dependencies in a task context. Colour and section providers are
        // added to releasableRessources so releaseAll can free them.
        switch (viewType.toViewType()) {
            // ###########################################
            //
            //   TIR / B_SCAN
            //
            // ###########################################
            // === TIR ===
            case AScan: {
                // The A-scan accessor takes the index-map provider. When the application was
                // missing, that provider returns null maps.
                IAScanAccessorFactory aScanAccessorFactory = new AScanAccessorRelectureFactory((IIbstViewContextImpact) viewContext, getCursorNodeManager(), controlIndex, gateId, skewId, dataIndexer, dataAccess, application, enumSignalFormNode, resetDataNode);
                view = new AScanViewEssential(viewContext, aScanAccessorFactory, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, controlIndex, gateId, viewType, true).createView();
                RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, aScanAccessorFactory.getAllDependencies());
                this.relectureTaskManager.install(view, viewTaskContext);
                break;
            }
            case FFTScan: {
                // Same as the A-scan view, plus the scan node's FFT accessor node.
                IFFTAccessorFactory aFftAccessorFactory = new FFTAccessorRelectureFactory((IIbstViewContextImpact) viewContext, getCursorNodeManager(), controlIndex, gateId, skewId, dataIndexer, dataAccess, application, enumSignalFormNode, resetDataNode, scanNode.getFFtAccessorNode());
                view = new FFTViewEssential(viewContext, aFftAccessorFactory, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, controlIndex, gateId, viewType, true, enumSignalFormNode).createView();
                RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, aFftAccessorFactory.getAllDependencies());
                this.relectureTaskManager.install(view, viewTaskContext);
                break;
            }
            // === FTP ===
            case FTPScan2D: {
                // The frame shown follows the cached frame-id node for this control and gate. The
                // section overlay uses the same frame through FrameReferenceNode.
                IRONode<Integer> frameIdNode = getFrameIdNode(controlIndex, gateId);
                IRectangleAccessorFactory rectangleAccessorFactory = new RectangleAccessorRelectureFactory(viewContext, gateId, controlIndex, dataAccess, frameIdNode, resetDataNode);
                FrameReferenceNode frameAccessorFactorySource = new FrameReferenceNode(frameIdNode, dataAccess, raypathProvider, resetDataNode);
                ColorMapNode colorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode();
                ANode enumDimension = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
                ColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(colorMapNode, enumDimension, paletteShowedNode, tofdNode, getZoomNodeManager(), controlIndex, gateId, getCursorNodeManager());
                SpecimenSectionRelGrObjNodeProvider sectionGrObjNodeProvider = new SpecimenSectionRelGrObjNodeProvider(rafaleNode, frameAccessorFactorySource, profilProvider, enumReflexionDisplayNode, nbSkipsNode, resetDataNode, colorMapNode.getOverlayColorNode());
                releasableRessources.add(colorMapGrObjNodeProvider);
                releasableRessources.add(sectionGrObjNodeProvider);
                BooleanPropertyNode isometryNode = scanNode.getIsometryNode();
                view = new RectangleScanViewEssential(viewContext, rectangleAccessorFactory, colorMapGrObjNodeProvider, sectionGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, controlIndex, gateId, viewType, true).createView();
                RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, rectangleAccessorFactory.getAllDependencies());
                this.relectureTaskManager.install(view, viewTaskContext);
                break;
            }
            case BScanVrai_BalElec_Temps:
            case BScanVrai_Tir_Temps: {
                // True-geometry B-scan from the patchwork factory. It takes the skew id and count,
                // reflection display, skip count, palette and offset, and shares the frame-id node
                // with its section overlay.
                IRONode<Integer> frameIdNode = this.getFrameIdNode(controlIndex, gateId);
                ColorMapNode colorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode();
                IPatchWorkAccessorFactory patchWorkAccessorFactory = new PatchWorkAccessorRelectureFactory(viewType, viewContext, controlIndex, gateId, skewId, skewCount, raypathProvider, dataAccess, frameIdNode, resetDataNode, enumReflexionDisplayNode, nbSkipsNode, colorMapNode, rafaleNode, analysisOffsetNode);
                FrameReferenceNode frameAccessorFactorySource = new FrameReferenceNode(frameIdNode, dataAccess, raypathProvider, resetDataNode);
                ANode enumDimension = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
                ColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(colorMapNode, enumDimension, paletteShowedNode, tofdNode, getZoomNodeManager(), controlIndex, gateId, getCursorNodeManager());
                SpecimenSectionRelGrObjNodeProvider sectionGrObjNodeProvider = new SpecimenSectionRelGrObjNodeProvider(rafaleNode, frameAccessorFactorySource, profilProvider, enumReflexionDisplayNode, nbSkipsNode, resetDataNode, colorMapNode.getOverlayColorNode());
                releasableRessources.add(colorMapGrObjNodeProvider);
                releasableRessources.add(sectionGrObjNodeProvider);
                BooleanPropertyNode isometryNode = scanNode.getIsometryNode();
                view = new PatchWorkScanViewEssential(viewContext, patchWorkAccessorFactory, colorMapGrObjNodeProvider, sectionGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, controlIndex, gateId, viewType, true).createView();
                RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, patchWorkAccessorFactory.getAllDependencies());
                this.relectureTaskManager.install(view, viewTaskContext);
                break;
            }
            case BScan_Tir_Temps:
            case BScan_BalElec_Temps: {
                // These B-scans have no section overlay: null is passed for it, and the constant
                // false node fills the isometry argument.
                ColorMapNode colorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode();
                ANode enumDimension = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
                ColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(colorMapNode, enumDimension, paletteShowedNode, tofdNode, getZoomNodeManager(), controlIndex, gateId, getCursorNodeManager());
                releasableRessources.add(colorMapGrObjNodeProvider);
                IPatchWorkAccessorFactory aScanAccessorFactory = new NotTruePatchWorkAccessorRelectureFactory(viewType, (IIbstViewContextImpact) viewContext, getCursorNodeManager(), controlIndex, gateId, skewId, dataIndexer, dataAccess, application, resetDataNode);
                IRONode<Boolean> sectionGrObjNodeProvider = NodeFactory.getInstance().getFalseConstNode();
                view = new PatchWorkScanViewEssential(viewContext, aScanAccessorFactory, colorMapGrObjNodeProvider, null, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, sectionGrObjNodeProvider, controlIndex, gateId, viewType, true).createView();
                RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, aScanAccessorFactory.getAllDependencies());
                this.relectureTaskManager.install(view, viewTaskContext);
                break;
            }
            // ###########################################
            //
            //   C-SCANS
            //
            // ###########################################
            case FrameScan:
            // Built only when peak data is stored, otherwise the view is null. The data type node
            // chooses among the amplitude, time-of-flight and depth palettes. The grid is the
            // C_SCAN grid of this control, gate and skew from installGrids.
            case CScanBalMecNumTir:
            case CScanBalMecBalElecRelecture:
            case CScanBalMecNumTirProfile: {
                if (dataAccess.isPeakDataStored()) {
                    ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionTrajectoryNode);
                    ScanCScanNode scanCScanNode = scanNode.getScanCScanNode();
                    EnumMap<EnumDataType, ColorMapNode> map = new EnumMap<>(EnumDataType.class);
                    map.put(EnumDataType.AMPLITUDE, layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode());
                    map.put(EnumDataType.TIME_OF_FLIGHT, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getTofColorMapNode());
                    map.put(EnumDataType.DEPTH, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getDepthColorMapNode());
                    MultiColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new MultiColorMapScaleGrObjNodeProvider(scanCScanNode.getDataTypeNode(), map, paletteShowedNode, tofdNode, getZoomNodeManager(), monoNode, controlIndex, gateId, getCursorNodeManager());
                    releasableRessources.add(colorMapGrObjNodeProvider);
                    IProgressiveScanAccessorFactory cScanAccessorFactory = new CScanAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataLossDisplayNode, tofdMode, specimenParametricNode, dataAccess, raypathProvider, scanningPositionAccessorNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN), colorMapGrObjNodeProvider);
                    IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
                    view = new ProgressiveScanViewEssential(viewContext, cScanAccessorFactory, colorMapGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, cScanAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    view = null;
                }
                break;
            }
            // Same as the previous C-scan branch, but with a line-position node from the encoder,
            // trajectory and transducer orientation. Gate 30 uses the ATFM profile variant of that
            // node.
            case CScanIncMecBalMec:
            case CScanIncMecBalMecProfile: {
                if (dataAccess.isPeakDataStored()) {
                    ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionTrajectoryNode);

                    // Gate 30: ATFM profile
                    AComputeNode linePositionAccessorNode;
                    if (gateId == 30) {
                        linePositionAccessorNode = new IncrementAtfmProfilePositionAccessorNode(encoderNode,
                                motionTrajectoryNode,
                                transducerReferenceNode.getOrientationNode(),
                                rafaleNode);
                    } else {
                        linePositionAccessorNode = new IncrementPositionAccessorNode(encoderNode,
                                motionTrajectoryNode,
                                transducerReferenceNode.getOrientationNode(),
                                rafaleNode);
                    }

                    ScanCScanNode scanCScanNode = scanNode.getScanCScanNode();
                    EnumMap<EnumDataType, ColorMapNode> map = new EnumMap<>(EnumDataType.class);
                    map.put(EnumDataType.AMPLITUDE, layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode());
                    map.put(EnumDataType.TIME_OF_FLIGHT, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getTofColorMapNode());
                    map.put(EnumDataType.DEPTH, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getDepthColorMapNode());
                    MultiColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new MultiColorMapScaleGrObjNodeProvider(scanCScanNode.getDataTypeNode(), map, paletteShowedNode, tofdNode, getZoomNodeManager(), monoNode, controlIndex, gateId, getCursorNodeManager());
                    releasableRessources.add(colorMapGrObjNodeProvider);
                    IProgressiveScanAccessorFactory cScanAccessorFactory = new CScanMecaAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataLossDisplayNode, tofdMode, specimenParametricNode, dataAccess, raypathProvider, scanningPositionAccessorNode, linePositionAccessorNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN), colorMapGrObjNodeProvider);
                    IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
                    view = new ProgressiveScanViewEssential(viewContext, cScanAccessorFactory, colorMapGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, cScanAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    view = null;
                }
                break;
            }
            // Uses the plain increment-position node and the fixed-shot C-scan grid, which
            // installGrids only creates for two-axis data.
            case CScanIncMecBalMecF: {
                if (dataAccess.isPeakDataStored()) {
                    ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionTrajectoryNode);
                    IncrementPositionAccessorNode linePositionAccessorNode = new IncrementPositionAccessorNode(encoderNode,
                            motionTrajectoryNode,
                            transducerReferenceNode.getOrientationNode(),
                            rafaleNode);
                    ScanCScanNode scanCScanNode = scanNode.getScanCScanNode();
                    EnumMap<EnumDataType, ColorMapNode> map = new EnumMap<>(EnumDataType.class);
                    map.put(EnumDataType.AMPLITUDE, layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode());
                    map.put(EnumDataType.TIME_OF_FLIGHT, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getTofColorMapNode());
                    map.put(EnumDataType.DEPTH, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getDepthColorMapNode());
                    MultiColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new MultiColorMapScaleGrObjNodeProvider(scanCScanNode.getDataTypeNode(), map, paletteShowedNode, tofdNode, getZoomNodeManager(), monoNode, controlIndex, gateId, getCursorNodeManager());
                    releasableRessources.add(colorMapGrObjNodeProvider);
                    IProgressiveScanAccessorFactory cScanAccessorFactory = new CScanMecaAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataLossDisplayNode, tofdMode, specimenParametricNode, dataAccess, raypathProvider, scanningPositionAccessorNode, linePositionAccessorNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN_TIR_FIXE), colorMapGrObjNodeProvider);
                    IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
                    view = new ProgressiveScanViewEssential(viewContext, cScanAccessorFactory, colorMapGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, cScanAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    view = null;
                }
                break;
            }
            // Echo top view on the C_SCAN grid. It has no colour scale provider and therefore
            // nothing to release.
            case EchoScan: {
                if (dataAccess.isPeakDataStored()) {
                    ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionTrajectoryNode);
                    IAccessorFactory cScanAccessorFactory = new EchoScanRelectureAccessorFactory((IIbstViewContextImpact) viewContext, scanningPositionAccessorNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN));
                    view = new ProgressiveTopEchoViewEssential(viewContext, cScanAccessorFactory, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, cScanAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    view = null;
                }
                break;
            }
            // Cumulated C-scan on the C_SCAN_CUMUL grid. installGrids only creates that grid for
            // two-axis data.
            case CScanIncMecBalMecCumul: {
                if (dataAccess.isPeakDataStored()) {
                    ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionTrajectoryNode);
                    IncrementPositionAccessorNode linePositionAccessorNode = new IncrementPositionAccessorNode(encoderNode,
                            motionTrajectoryNode,
                            transducerReferenceNode.getOrientationNode(),
                            rafaleNode);
                    ScanCScanNode scanCScanNode = scanNode.getScanCScanNode();
                    EnumMap<EnumDataType, ColorMapNode> map = new EnumMap<>(EnumDataType.class);
                    map.put(EnumDataType.AMPLITUDE, layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode());
                    map.put(EnumDataType.TIME_OF_FLIGHT, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getTofColorMapNode());
                    map.put(EnumDataType.DEPTH, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getDepthColorMapNode());
                    MultiColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new MultiColorMapScaleGrObjNodeProvider(scanCScanNode.getDataTypeNode(), map, paletteShowedNode, tofdNode, getZoomNodeManager(), monoNode, controlIndex, gateId, getCursorNodeManager());
                    releasableRessources.add(colorMapGrObjNodeProvider);
                    IProgressiveScanAccessorFactory cScanAccessorFactory = new CScanMecaAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataLossDisplayNode, tofdMode, specimenParametricNode, dataAccess, raypathProvider, scanningPositionAccessorNode, linePositionAccessorNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN_CUMUL), colorMapGrObjNodeProvider);
                    IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
                    view = new ProgressiveScanViewEssential(viewContext, cScanAccessorFactory, colorMapGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, cScanAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    view = null;
                }
                break;
            }
            //////////////////////////////////////////////////////////////
            // === COUCHE DOWN ===
            //////////////////////////////////////////////////////////////
            // === B Scan ===
            case BScanIncMecTps: {
                // Needs signal data. The decimated soft-gate access is used when the control
                // provides one, otherwise the gate's raw access.
                if (dataAccess.isSignalDataStored()) {
                    IDataAccess usedDataAccess = (decimatedSoftGateDataAccess == null) ? dataAccess : decimatedSoftGateDataAccess;
                    // Gate 30: ATFM profile
                    AComputeNode ligneNode;
                    if (gateId == 30) {
                        ligneNode = new IncrementAtfmProfilePositionAccessorNode(encoderNode,
                                motionTrajectoryNode,
                                transducerReferenceNode.getOrientationNode(),
                                rafaleNode);
                    } else {
                        ligneNode = new IncrementPositionAccessorNode(encoderNode,
                                motionTrajectoryNode,
                                transducerReferenceNode.getOrientationNode(),
                                rafaleNode);
                    }

                    IProgressiveScanAccessorFactory dScanAccessorFactory = new DScanIncAccessorRelectureFactory((IIbstViewContextImpact) viewContext, controlIndex, gateId, dataLossDisplayNode, tofdMode, specimenParametricNode, raypathProvider, usedDataAccess, ligneNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.B_SCAN_INC));
                    ColorMapNode oColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode();
                    ANode enumDimension = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
                    ColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(oColorMapNode, enumDimension, paletteShowedNode, tofdNode, getZoomNodeManager(), controlIndex, gateId, getCursorNodeManager());
                    releasableRessources.add(colorMapGrObjNodeProvider);
                    IRONode<Boolean> sectionGrObjNodeProvider = NodeFactory.getInstance().getFalseConstNode();
                    view = new ProgressiveScanViewEssential(viewContext, dScanAccessorFactory, colorMapGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, sectionGrObjNodeProvider, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, dScanAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    view = null;
                }
                break;
            }
            // === D Scan ===
            case DScanBalMecTps:
            // In TOFD mode, the TOFD amplitude palette replaces the standard amplitude palette.
            case BScanBalMecTps: {
                if (dataAccess.isSignalDataStored()) {
                    IDataAccess usedDataAccess = (decimatedSoftGateDataAccess == null) ? dataAccess : decimatedSoftGateDataAccess;
                    ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionTrajectoryNode);
                    IProgressiveScanAccessorFactory dScanAccessorFactory = new DScanAccessorRelectureFactory((IIbstViewContextImpact) viewContext, controlIndex, gateId, dataLossDisplayNode, tofdMode, specimenParametricNode, raypathProvider, usedDataAccess, scanningPositionAccessorNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.D_SCAN));
                    ColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider;
                    if (tofdMode) {
                        ColorMapNode tofdAmpColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getTofdAmpColorMapNode();
                        ANode enumDimension = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
                        colorMapGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(tofdAmpColorMapNode, enumDimension, paletteShowedNode, tofdNode, getZoomNodeManager(), controlIndex, gateId, getCursorNodeManager());
                    } else {
                        ColorMapNode ampColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode();
                        ANode enumDimension = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
                        colorMapGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(ampColorMapNode, enumDimension, paletteShowedNode, tofdNode, getZoomNodeManager(), controlIndex, gateId, getCursorNodeManager());
                    }
                    releasableRessources.add(colorMapGrObjNodeProvider);
                    IRONode<Boolean> sectionGrObjNodeProvider = NodeFactory.getInstance().getFalseConstNode();
                    view = new ProgressiveScanViewEssential(viewContext, dScanAccessorFactory, colorMapGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, sectionGrObjNodeProvider, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, dScanAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    view = null;
                }
                break;
            }
            // === ECHODY ===
            case DScanBalMecTpsCumul: {
                // A single-axis setup with depth echo data gets the side view on the cumulated
                // D-scan grid. Otherwise a specimen-only view is chosen from the geometry and
                // trajectory orientation.
                if (!ImpactTools.isTwoAxes(getImpactNode().getValue()) && dataAccess.isDepthEchoDataStored()) {
                    ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionTrajectoryNode);
                    ColorMapNode colorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode();
                    ANode enumDimension = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
                    ColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(colorMapNode, enumDimension, paletteShowedNode, tofdNode, getZoomNodeManager(), controlIndex, gateId, getCursorNodeManager());
                    IProgressiveScanAccessorFactory sideViewAccessorFactory = new SideViewAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataLossDisplayNode, tofdMode, specimenParametricNode, rafaleNode, dataAccess, raypathProvider, scanningPositionAccessorNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.D_SCAN_CUMUL), colorMapGrObjNodeProvider);
                    releasableRessources.add(colorMapGrObjNodeProvider);
                    IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
                    view = new ProgressiveScanViewEssential(viewContext, sideViewAccessorFactory, colorMapGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, sideViewAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    EnumOrientationNode orientationNode = getImpactNode()
                            .getApplicationNode()
                            .getFamilleAppNode()
                            .getLayoutAcquisitionNode()
                            .getOffsetNode()
                            .getTrajectoryNode()
                            .getOrientationNode();
                    EnumInspectionFaceNode inspectionFaceNode = getImpactNode().getCalibrationNode().getRafalesNode().
                            getMapTransducerPositionningNode().getElementNode(rafaleNode.getTransducerEmissionNode()).
                            getEnumInspectionFaceNode();

                    GeometrieNode geometrieNode = specimenParametricNode.getGeometrieNode();
                    // For a cylinder, equal cylinder and trajectory orientations give the side
                    // view and different ones give the front view. A nozzle of control type other
                    // than SECOND yields no view. A tee weld inspected from P_2_A or P_2_B gets
                    // the top view.
                    if (geometrieNode.getCylindreExterneNode().getValue() != null) {
                        switch (geometrieNode.getCylindreExterneNode().getOrientationNode().getValue()) {
                            case ALONG:
                                switch (orientationNode.getValue()) {
                                    case ALONG:
                                        view = new SpecimenSideCylScanViewEssential(viewType, viewContext, controlIndex).createView();
                                        break;
                                    case ACROSS:
                                        view = new SpecimenFrontCylScanViewEssential(viewType, viewContext, controlIndex).createView();
                                        break;
                                    default:
                                        throw new UnsupportedOperationException();
                                }
                                break;
                            case ACROSS:
                                switch (orientationNode.getValue()) {
                                    case ALONG:
                                        view = new SpecimenFrontCylScanViewEssential(viewType, viewContext, controlIndex).createView();
                                        break;
                                    case ACROSS:
                                        view = new SpecimenSideCylScanViewEssential(viewType, viewContext, controlIndex).createView();
                                        break;
                                    default:
                                        throw new UnsupportedOperationException();
                                }
                                break;
                            default:
                                throw new UnsupportedOperationException();
                        }
                    } else if (geometrieNode.getCao2D5Node().getCao2D5CylNode().getValue() != null) {
                        view = new SpecimenFrontCylScanViewEssential(viewType, viewContext, controlIndex).createView();
                    } else if (geometrieNode.getNozzleNode().getValue() != null) {
                        if (geometrieNode.getNozzleNode().getControlTypeNode().getValue() == EnumControlType.SECOND) {
                            switch (orientationNode.getValue()) {
                                case ALONG:
                                    view = new SpecimenFrontCylScanViewEssential(viewType, viewContext, controlIndex).createView();
                                    break;
                                case ACROSS:
                                    view = new SpecimenSideCylScanViewEssential(viewType, viewContext, controlIndex).createView();
                                    break;
                                default:
                                    throw new UnsupportedOperationException();
                            }
                        } else {
                            view = null;
                        }
                    } else if (geometrieNode.getPieceTeeWeldNode().getValue() != null) {
                        if (inspectionFaceNode.getValue() == EnumInspectionFace.P_2_A || inspectionFaceNode.getValue() == EnumInspectionFace.P_2_B) {
                            view = new SpecimenTopScanViewEssential(viewType, viewContext, controlIndex).createView();
                        } else {
                            switch (orientationNode.getValue()) {
                                case ALONG:
                                    view = new SpecimenFrontScanViewEssential(viewType, viewContext, controlIndex).createView();
                                    break;
                                case ACROSS:
                                    view = new SpecimenSideScanViewEssential(viewType, viewContext, controlIndex).createView();
                                    break;
                                default:
                                    throw new UnsupportedOperationException();
                            }
                        }
                    } else {
                        // Other geometries show the front view along the trajectory and the side
                        // view across it. Any other orientation throws
                        // UnsupportedOperationException.
                        switch (orientationNode.getValue()) {
                            case ALONG:
                                view = new SpecimenFrontScanViewEssential(viewType, viewContext, controlIndex).createView();
                                break;
                            case ACROSS:
                                view = new SpecimenSideScanViewEssential(viewType, viewContext, controlIndex).createView();
                                break;
                            default:
                                throw new UnsupportedOperationException();
                        }
                    }

                }
                break;
            }
            // A single-axis setup with distance echo data gets the top view on the TOP_VIEW grid.
            // Otherwise a tee weld from P_2_A or P_2_B gets the front specimen view and everything
            // else the top specimen view.
            case TopView: {
                if (!ImpactTools.isTwoAxes(getImpactNode().getValue()) && dataAccess.isDistanceEchoDataStored()) {
                    ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionTrajectoryNode);
                    ScanCScanNode scanCScanNode = scanNode.getScanCScanNode();
                    EnumMap<EnumDataType, ColorMapNode> map = new EnumMap<>(EnumDataType.class);
                    map.put(EnumDataType.AMPLITUDE, layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode());
                    map.put(EnumDataType.TIME_OF_FLIGHT, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getTofColorMapNode());
                    map.put(EnumDataType.DEPTH, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getDepthColorMapNode());
                    MultiColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new MultiColorMapScaleGrObjNodeProvider(scanCScanNode.getDataTypeNode(), map, paletteShowedNode, tofdNode, getZoomNodeManager(), monoNode, controlIndex, gateId, getCursorNodeManager());
                    IProgressiveScanAccessorFactory topViewAccessorFactory = new TopViewAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataLossDisplayNode, tofdMode, specimenParametricNode, rafaleNode, dataAccess, raypathProvider, scanningPositionAccessorNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.TOP_VIEW), scanCScanNode.getDataTypeNode(), colorMapGrObjNodeProvider);
                    releasableRessources.add(colorMapGrObjNodeProvider);
                    IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
                    view = new ProgressiveScanViewEssential(viewContext, topViewAccessorFactory, colorMapGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, topViewAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    EnumInspectionFaceNode inspectionFaceNode = getImpactNode().getCalibrationNode().getRafalesNode().
                            getMapTransducerPositionningNode().getElementNode(rafaleNode.getTransducerEmissionNode()).
                            getEnumInspectionFaceNode();
                    if (specimenParametricNode.getGeometrieNode().getPieceTeeWeldNode().getValue() != null) {
                        if (inspectionFaceNode.getValue() == EnumInspectionFace.P_2_A || inspectionFaceNode.getValue() == EnumInspectionFace.P_2_B) {
                            view = new SpecimenFrontScanViewEssential(viewType, viewContext, controlIndex).createView();
                        } else {
                            view = new SpecimenTopScanViewEssential(viewType, viewContext, controlIndex).createView();
                        }
                    } else {
                        view = new SpecimenTopScanViewEssential(viewType, viewContext, controlIndex).createView();
                    }

                }

                break;
            }
            // Same data condition as TopView. Without it, a nozzle of control type MAIN gets the
            // front cylinder view and every other geometry the top cylinder view.
            case TopViewCyl: {
                if (!ImpactTools.isTwoAxes(getImpactNode().getValue()) && dataAccess.isDistanceEchoDataStored()) {
                    ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(motionTrajectoryNode);
                    ScanCScanNode scanCScanNode = scanNode.getScanCScanNode();
                    EnumMap<EnumDataType, ColorMapNode> map = new EnumMap<>(EnumDataType.class);
                    map.put(EnumDataType.AMPLITUDE, layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(controlIndex).getAmpColorMapNode());
                    map.put(EnumDataType.TIME_OF_FLIGHT, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getTofColorMapNode());
                    map.put(EnumDataType.DEPTH, layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(controlIndex, gateId).getDepthColorMapNode());
                    MultiColorMapScaleGrObjNodeProvider colorMapGrObjNodeProvider = new MultiColorMapScaleGrObjNodeProvider(scanCScanNode.getDataTypeNode(), map, paletteShowedNode, tofdNode, getZoomNodeManager(), monoNode, controlIndex, gateId, getCursorNodeManager());
                    IProgressiveScanAccessorFactory topViewAccessorFactory = new TopViewAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataLossDisplayNode, tofdMode, specimenParametricNode, rafaleNode, dataAccess, raypathProvider, scanningPositionAccessorNode, gridNodeManager.getGridNode(controlIndex, gateId, skewId, EnumScanType.TOP_VIEW), scanCScanNode.getDataTypeNode(), colorMapGrObjNodeProvider);
                    releasableRessources.add(colorMapGrObjNodeProvider);
                    IRONode<Boolean> isometryNode = NodeFactory.getInstance().getFalseConstNode();
                    view = new ProgressiveScanViewEssential(viewContext, topViewAccessorFactory, colorMapGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, isometryNode, controlIndex, gateId, viewType, true).createView();
                    RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, topViewAccessorFactory.getAllDependencies());
                    this.relectureTaskManager.install(view, viewTaskContext);
                } else {
                    GeometrieNode geometrieNode = specimenParametricNode.getGeometrieNode();
                    if (geometrieNode.getNozzleNode().getValue() != null && geometrieNode.getNozzleNode().getControlTypeNode().getValue() == EnumControlType.MAIN) {
                        view = new SpecimenFrontCylScanViewEssential(viewType, viewContext, controlIndex).createView();
                    } else {
                        view = new SpecimenTopCylScanViewEssential(viewType, viewContext, controlIndex).createView();
                    }
                }
                break;
            }
            // === ECHODISTANCE ===
            case EchoProfil: {
                // The echo distance and echo depth branches have no stored-data check and always
                // build a view.
                IEchoDistanceAccessorFactory echoDistAccessorFactory = new EchoDistanceAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataIndexer, dataAccess, application, resetDataNode);
                view = new EchoDistanceAtfmProfilViewEssential(viewContext, echoDistAccessorFactory, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, controlIndex, gateId, viewType, true).createView();
                RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, echoDistAccessorFactory.getAllDependencies());
                this.relectureTaskManager.install(view, viewTaskContext);
                break;
            }
            case EchoHTirs: {
                IEchoDistanceAccessorFactory echoDistAccessorFactory = new EchoDistanceAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataIndexer, dataAccess, application, resetDataNode);
                view = new EchoDistanceViewEssential(viewContext, echoDistAccessorFactory, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, controlIndex, gateId, viewType, true).createView();
                RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, echoDistAccessorFactory.getAllDependencies());
                this.relectureTaskManager.install(view, viewTaskContext);
                break;
            }
            // === ECHODEPTH ===
            case EchoVTirs: {
                IEchoDepthAccessorFactory echoDepthAccessorFactory = new EchoDepthAccessorRelectureFactory((IIbstViewContextImpact) viewContext, dataIndexer, dataAccess, application, resetDataNode);
                view = new EchoDepthViewEssential(viewContext, echoDepthAccessorFactory, getCursorNodeManager(), getZoomNodeManager(), zoomLinkedNode, controlIndex, gateId, viewType, true).createView();
                RelectureTaskContext viewTaskContext = new RelectureTaskContext(view, echoDepthAccessorFactory.getAllDependencies());
                this.relectureTaskManager.install(view, viewTaskContext);
                break;
            }
            // === ECHO3D ===
            case EchoVoies:
            // Echo 3D view types are not supported in review and always throw
            // UnsupportedOperationException.
            case EchoShot:
                throw new UnsupportedOperationException();
            case AScanVoie:
                throw new UnsupportedOperationException();

            // ###########################################
            //
            //   3D
            //
            // ###########################################
            // === BS 3D ===
            // === FTP 3D ===
            case FTPScan3DShader:
            // Needs the 3D view licence feature, otherwise the view is null. A controlIndex of −1
            // collects every phased-array control that has an application on the chosen gate, with
            // a constant 0 as 3D index. Any other index uses that control's shot cursor.
            case BScan3DShader:
                if ((boolean) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Analyze_View_3D_Usable).getValue()) {
                    // ATFM: the 3D view works on gate 29
                    int gateIdPorte = (ImpactTools.isBalayageATFM(getRafaleNode(controlIndex).getValue())) ? 29 : gateId;
                    Set<Integer> controlIndices;
                    Map<Integer, Integer> gateIds;
                    Map<Integer, IRONode<Integer>> frameIds;
                    Map<Integer, CaptureIbstApplication> frameIndexMapProviders;
                    Map<Integer, EmbeddedControlUS.ResetDataNode> resetDataNodes;
                    INode index3D;
                    if (controlIndex == -1) {
                        controlIndices = new HashSet<Integer>();
                        gateIds = new HashMap<Integer, Integer>();
                        frameIds = new HashMap<Integer, IRONode<Integer>>();
                        frameIndexMapProviders = new HashMap<Integer, CaptureIbstApplication>();
                        resetDataNodes = new HashMap<Integer, EmbeddedControlUS.ResetDataNode>();
                        for (Integer ctrlIndexCurrent : MathUtil.count(getControlNumber())) {
                            EmbeddedControlUS control = getControl(ctrlIndexCurrent);
                            if (control.isPA() && control.getApplication(gateIdPorte) != null) {
                                controlIndices.add(ctrlIndexCurrent);
                                gateIds.put(ctrlIndexCurrent, gateIdPorte);
                                frameIds.put(ctrlIndexCurrent, getFrameIdNode(ctrlIndexCurrent, gateIdPorte));
                                frameIndexMapProviders.put(ctrlIndexCurrent, control.getApplication(gateIdPorte));
                                resetDataNodes.put(ctrlIndexCurrent, control.getResetDataNode(gateIdPorte));
                            }
                        }
                        index3D = NodeFactory.getInstance().createExternalNode(0);
                    } else {
                        controlIndices = Collections.singleton(controlIndex);
                        gateIds = Collections.singletonMap(controlIndex, gateIdPorte);
                        frameIds = Collections.singletonMap(controlIndex, getFrameIdNode(controlIndex, gateIdPorte));
                        frameIndexMapProviders = Collections.singletonMap(controlIndex, getControl(controlIndex).getApplication(gateIdPorte));
                        resetDataNodes = Collections.singletonMap(controlIndex, getControl(controlIndex).getResetDataNode(gateIdPorte));
                        index3D = getCursorNodeManager().getFirstCursorNode(controlIndex, gateIdPorte, skewId, EnumDimension.Shot).getIndexNode();
                    }
                    // Skew index and count are wrapped in constant nodes.
                    INode<Integer> porteIndex = NodeFactory.getInstance().createExternalNode(skewId);
                    INode<Integer> porteCount = NodeFactory.getInstance().createExternalNode(skewCount);
                    view = new RelectureView3DViewEssentials(viewContext, getCursorNodeManager(), porteIndex, porteCount, index3D, controlIndices, gateIds, frameIds, frameIndexMapProviders, resetDataNodes, scanNode.getScan3DNode(), createCamera3D(rafaleNode), acqProperties.isSnapshot(), defaultActivity, acqProperties.getHardwareAxisInversion()).createView();
                } else {
                    view = null;
                }
                break;
            // Any view type not handled above throws UnsupportedOperationException, and the
            // message names the type.
            default:
                throw new UnsupportedOperationException("No routine has been previewed for this kind of scan : " + viewType.toViewType());
        }

        // 3D views skip this block: they get no cursor graphics or ROI and are not added to
        // listView, so releaseAll does not clear them.
        if (view != null) {
            // Common view initialization
            if (viewType != ViewType.BScan3DShader && viewType != ViewType.FTPScan3DShader) {
                ScanTransformNode scanTransformNode = scanNode.getScanTransformNode();
                // When the scan node has a C-scan child, the C-scan's transform is used for the
                // cursors instead of the scan's own.
                if (scanNode.getScanCScanNode().getValue() != null) {
                    scanTransformNode = scanNode.getScanCScanNode().getScanTransformNode();
                }
                getCursorNodeManager().setCursorGrObj(view, viewType, controlIndex, gateId, skewId, skewCount, scanTransformNode);
                // Only the ATFM frame view on gate 29 gets this box. It reads depths from the
                // gate-30 context and the gate-29 soundpath cursors.
                if ((viewType == ViewType.FTPScan2D) && (ImpactTools.isBalayageATFM(rafaleNode.getValue()) && (gateId == 29))) {
                    // #############################################################################
                    // ATFM: Display of the zoom on C-ATFM in section view on focused vector
                    // (depth taken from the ATFM profile context, gate 30)
                    // #############################################################################
                    ICursorGrObjNodeProvider depth1ProviderChain = this.getCursorNodeManager().getFirstCursorNodeProvider(controlIndex, 29, skewId, EnumDimension.Soundpath);
                    ICursorGrObjNodeProvider depth2ProviderChain = this.getCursorNodeManager().getSecondCursorNodeProvider(controlIndex, 29, skewId, EnumDimension.Soundpath);
                    view.addGrObj(new CursorAtfmBoxGrObj(new AtfmProfileDepthNode(getViewContext(controlIndex, 30)), depth1ProviderChain, depth2ProviderChain));
                }

                // Views added to listView are cleared of graphic objects and removed by
                // releaseAll.
                managerIndications.getIndicationRoiService().setRoiGrObj(view);
                listView.add(view);
            }
        }
        return view;
    }

    /**
     * The camera is built from the specimen geometry, the weld and the positioning of this salvo's
     * emission transducer, with fixed numeric arguments.
     */
    private Camera3D createCamera3D(RafaleNode rafaleNode) {
        return ImpactCameraTools.createInspectionGlobalCamera(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue(), (Weld) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode().getValue(), DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(rafaleNode.getTransducerEmissionNode()).getValue(), 45.0d, 30.0d, 0.5d);
    }

    /**
     * Returns null for an index below 0 or past the end. Calling it opens the data file when the
     * controls are not built yet.
     */
    public EmbeddedControlUS getControl(int index) {
        if (index < 0 || index >= getControls().length) {
            return null;
        }
        return getControls()[index];
    }

    /**
     * Like getControl, this builds the controls if needed, so it must not be called before the
     * properties are loaded.
     */
    public int getControlNumber() {
        EmbeddedControlUS[] aControls = getControls();
        return aControls.length;
    }

    public ICaptureIndicationManager getManagerIndications() {
        return this.managerIndications;
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public IMeasureAccessorProvider getAmpMeasureContextProvider() {
        throw new UnsupportedOperationException();
    }

    /**
     * Null when no context was registered under that id, for example an unknown gate.
     */
    public IIbstViewContext getViewContext(int controlIndex, int gateId) {
        return viewContextMap.get(getViewContextUniqueId(controlIndex, gateId));
    }

    /**
     * Looks up the id ending in 'C'. getViewContextOldIds also links that id to the plain context,
     * so this returns null unless the map itself holds an entry for it.
     */
    private IIbstViewContext getCumulatedViewContext(int controlIndex, int gateId) {
        return viewContextMap.get(getViewContextCumulatedUniqueId(controlIndex, gateId));
    }

    /**
     * Looks up the "FDM" id of one skew. Only skewed salvos register these.
     */
    public IIbstViewContext getFixedDimentionsViewContext(int controlIndex, int gateId, int skewIndex) {
        return viewContextMap.get(getViewContextUniqueId(controlIndex, gateId, skewIndex));
    }

    /**
     * The cursor disable node is set to constant false first. Per control, contexts for all gate
     * applications are built together. Gate 30 gets its own ATFM profile context, and every other
     * gate uses its built context, plus one context per skew for skewed salvos. Each context is
     * configured and registered under its id and old ids, and the cursors are installed once every
     * control is done.
     */
    private void loadViewContexts(EmbeddedControlUS[] controlArray) {
        getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
        for (int controlIndex = 0; controlIndex < controlArray.length; controlIndex++) {
            EmbeddedControlUS control = controlArray[controlIndex];
            List<IIBSTApplication> applications = new ArrayList<>();
            for (Integer gateId : control.getGateIds()) {
                applications.add(control.getApplication(gateId));
            }
            final int controlIdx = controlIndex;
            // The configurator does nothing. The gate-30 profile context is passed through it too.
            IAppAdapterNodeConfigurator configurator = new IAppAdapterNodeConfigurator() {
                @Override
                public void configure(IbstAppAdapterNode node) {
                }
            };
            Map<IIBSTApplication, IIbstViewContext> viewContextSrcMap = IbstSessionMgrImpact.buildApplications(applications,
                    null, configurator, getImpactNode(), controlIdx);

            for (Integer gateId : control.getGateIds()) {
                if (gateId == 30) {
                    // Création du contexte du profil ATFM a part (porte 30)
                    CaptureIbstApplication application = control.getApplication(30);
                    IbstAppAdapterNode appAdapterNode = IbstAppAdapterNode.build(application);
                    configurator.configure(appAdapterNode);
                    //Init. context of ATFM profil view
                    IIbstViewContext viewContext = IbstSessionMgrImpact.populateAtfmProfil(appAdapterNode, application, getRafaleNode(controlIndex));
                    configureViewContext(viewContext, controlIndex, 30, false);
                    registerViewContext(viewContext, getViewContextUniqueId(controlIndex, 30), getViewContextOldIds(controlIndex, 30));
                }
                else {
                    //Set context for the current gate
                    IIbstViewContext viewContext = viewContextSrcMap.get(control.getApplication(gateId));
                    // Raw data is flagged unavailable only for the synchro gate.
                    configureViewContext(viewContext, controlIndex, gateId, gateId != ModelConstants.SYNCHRO_GATE_ID);
                    registerViewContext(viewContext, getViewContextUniqueId(controlIndex, gateId), getViewContextOldIds(controlIndex, gateId));
                    if (ImpactTools.isBalayageSkewed(getRafaleNode(controlIndex).getValue())) {
                        // Contexte de vue spécifique pour chaque skew
                        int nbSkews = ImpactTools.getSkewCount(getRafaleNode(controlIndex).getValue());
                        for (int i = 0; i < nbSkews; i++) {
                            final int currentSkewIndex = i;
                            // Each skew context wraps the gate's context with dimension index 2
                            // fixed to skew i, inside a colour-map context that knows the control,
                            // gate and skew.
                            final IIbstViewContext balayageSkewedViewContext = viewContextSrcMap.get(control.getApplication(gateId));
                            IIbstViewContext viewContextSkews = new ColorMapViewContext(controlIndex, gateId, currentSkewIndex,
                                    new FixedDimentionsViewContext(balayageSkewedViewContext, new int[]{2}, new int[]{i}));
                            configureViewContext(viewContextSkews, controlIndex, gateId, gateId != ModelConstants.SYNCHRO_GATE_ID);
                            // Interdiction de gérer indépendamment les tirs sur tous les skews
                            viewContextSkews.getBalElecFixedNode().setValue(EFixedCursorID.CURRENT_VALUE);
                            registerViewContext(viewContextSkews, getViewContextUniqueId(controlIndex, gateId, currentSkewIndex), getViewContextOldIds(controlIndex, gateId, currentSkewIndex));
                        }
                    }
                }
            }

        }

        // Runs after all controls so every context the cursors need is already in viewContextMap.
        installCursors();
    }

    /**
     * Gates are processed in a fixed order (existing comment). Each cache is loaded from its three
     * files, and is built from the data when loading returns false. If loading throws, the message
     * is logged, the cache is rebuilt, and the peak file is deleted so savePeakCacheIfAbsent
     * writes a fresh one later. Cache gate ids that fall in none of the four groups are not
     * visited.
     */
    public void loadPeakCache() throws IOException {
        for (Integer controlIndex : MathUtil.count(getControlNumber())) {
            // Load or build peak cache
            Set<Integer> peakCacheGateIds = getControl(controlIndex).getPeakCacheGateIds();

            // Gates with an id below 16.
            Iterable<Integer> firstGateIds = CollectionUtil.filter(peakCacheGateIds, new CollectionUtil.IMatcher<Integer>() {
                @Override
                public boolean match(Integer i) {
                    return i < 16;
                }
            });
            // Delta gate ids from ImpactTools.getDeltaGateIds(4) that also have a peak cache.
            Set<Integer> PorteDeltas = CollectionUtil.intersect(peakCacheGateIds, ImpactTools.getDeltaGateIds(4));
            Iterable<Integer> porteHTirs = CollectionUtil.keep(peakCacheGateIds, new Integer[]{ModelConstants.SYNCHRO_GATE_ID});
            Iterable<Integer> porteAtfm = CollectionUtil.keep(peakCacheGateIds, new Integer[]{32, 30, 29});
            // L'ordre est important pour le BScanBalElec 3D !
            for (Integer gateId : CollectionUtil.join(porteHTirs, firstGateIds, PorteDeltas, porteAtfm)) {
                File dataPeakIndex = controlImpactDataFile.getDataPeaksFile(controlIndex, gateId);
                File dataHEchoIndex = controlImpactDataFile.getDataHEchoFile(controlIndex, gateId);
                File dataVEchoIndex = controlImpactDataFile.getDataVEchoFile(controlIndex, gateId);
                PeakCacheDataAccess cacheDataAccess = getControl(controlIndex).getPeakCacheDataAccess(gateId);
                try {
                    if (!cacheDataAccess.loadCache(dataPeakIndex, dataHEchoIndex, dataVEchoIndex)) {
                        cacheDataAccess.buildCache();
                    }
                } catch (CaptureCacheFileLoadException e) {
                    LogSettings.printLn(e.getMessage());
                    cacheDataAccess.buildCache();
                    dataPeakIndex.delete();
                }
            }
        }
    }
    
    /**
     * Writes a control's cache only where its peak file does not exist yet. Existing files are
     * never overwritten, and a save failure is only logged.
     */
    public void savePeakCacheIfAbsent() {
        for (Integer controlIndex : MathUtil.count(getControlNumber())) {
            for (int gateId : getControl(controlIndex).getPeakCacheGateIds()) {
                PeakCacheDataAccess cacheDataAccess = getControl(controlIndex).getPeakCacheDataAccess(gateId);
                File dataPeakIndex = controlImpactDataFile.getDataPeaksFile(controlIndex, gateId);
                File dataHEchoIndex = controlImpactDataFile.getDataHEchoFile(controlIndex, gateId);
                File dataVEchoIndex = controlImpactDataFile.getDataVEchoFile(controlIndex, gateId);
                if (!dataPeakIndex.exists()) {
                    try {
                        cacheDataAccess.saveCache(dataPeakIndex, dataHEchoIndex, dataVEchoIndex);
                    } catch (CaptureCacheFileSaveException e) {
                        LogSettings.printLn(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Writes every cache to the target file's locations whether or not files exist there. A failed
     * gate is only logged and the loop continues.
     */
    public void saveAsPeakCache(InspectionImpactDataFile inspectionImpactDataFile) {
        for (Integer controlIndex : MathUtil.count(getControlNumber())) {
            for (int gateId : getControl(controlIndex).getPeakCacheGateIds()) {
                File dataPeakIndex = inspectionImpactDataFile.getDataPeaksFile(controlIndex, gateId);
                File dataHEchoIndex = inspectionImpactDataFile.getDataHEchoFile(controlIndex, gateId);
                File dataVEchoIndex = inspectionImpactDataFile.getDataVEchoFile(controlIndex, gateId);
                PeakCacheDataAccess cacheDataAccess = getControl(controlIndex).getPeakCacheDataAccess(gateId);
                try {
                    cacheDataAccess.saveCache(dataPeakIndex, dataHEchoIndex, dataVEchoIndex);
                } catch (CaptureCacheFileSaveException e) {
                    LogSettings.printLn(e.getMessage());
                }
            }
        }
    }

    /**
     * The cursor context is installed first, so its control, gate and skew sets describe the
     * loaded acquisition. Skewed salvos get one cursor install per skew context, the others one
     * per gate. Gates whose context is missing are skipped.
     */
    private void installCursors() {
        getCursorNodeManager().getContext().install(acqProperties);
        for (Integer controlIndex : getCursorNodeManager().getContext().getSalvoIdSet()) {
            for (Integer salvoId : getCursorNodeManager().getContext().getGateIdSet(controlIndex)) {
                RafaleNode rafaleNode = getRafaleNode(controlIndex);
                if (ImpactTools.isBalayageSkewed(rafaleNode.getValue())) {
                    for (Integer skewId : getCursorNodeManager().getContext().getSkewsIdSet(controlIndex, salvoId)) {
                        IIbstViewContext viewContext = getFixedDimentionsViewContext(controlIndex, salvoId, skewId);
                        if (viewContext != null) {
                            getCursorNodeManager().install(viewContext, controlIndex, salvoId, skewId);
                        }
                    }
                } else {
                    IIbstViewContext viewContext = getViewContext(controlIndex, salvoId);
                    if (viewContext != null) {
                        getCursorNodeManager().install(viewContext, controlIndex, salvoId);
                    }
                }
            }
        }
    }

    /**
     * Declares lazy grids per control, gate and skew, choosing the grid types from mono, mapping,
     * two-axis or default layouts and the kinds of data stored. Each supplier calls
     * resetDataNode.dataUpdated before building. Cursor index nodes passed after the reset node
     * are those the supplier reads, so grids follow the current cursor.
     */
    private void installGrids() {
        for (Integer controlIndex : MathUtil.count(getControlNumber())) {
            EmbeddedControlUS control = getControl(controlIndex);

            for (Integer gateId : control.getGateIds()) {
                CaptureIbstApplication application = control.getApplication(gateId);
                EmbeddedControlUS.ResetDataNode resetDataNode = control.getResetDataNode(gateId);

                IDataAccess dataAccess = application.getDataAccess();
                IDataAccess decimatedSoftGateDataAccess = control.getDecimatedSoftGateDataAccess(gateId);
                // The decimated soft-gate access is preferred whenever the control provides one,
                // the same choice createRelectureView makes.
                IDataAccess usedDataAccess = (decimatedSoftGateDataAccess == null) ? dataAccess : decimatedSoftGateDataAccess;

                IIbstDataIndexer dataIndexer = application.getDataIndexer();
                IRaypathProvider raypathProvider = application.getRaypathProvider();
                Impact impact = getImpactNode().getValue();
                Rafale rafale = getRafaleNode(controlIndex).getValue();
                // Skew ids come from GateTools.buildListSkews.
                List<Integer> skewIds = GateTools.buildListSkews(rafale);
                for (Integer skewId : skewIds) {
                    // Single-element salvos: with two axes, the C-scan is indexed and the D-scan
                    // follows the increment cursor. With one axis, both grids are built at fixed
                    // index 0.
                    if (ImpactTools.isMono(rafale)) {
                        if (ImpactTools.isTwoAxes(impact)) {
                            INode<Integer> porteIndex = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, skewId, EnumDimension.Increment).getIndexNode();
                            if (usedDataAccess.isPeakDataStored()) {
                                gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN,
                                        () -> {
                                            resetDataNode.dataUpdated();
                                            return CScanIndexRelectureGrid.build(usedDataAccess, dataIndexer, 0, skewId);
                                        }, resetDataNode);
                            }
                            if (usedDataAccess.isSignalDataStored()) {
                                gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.D_SCAN,
                                        () -> {
                                            resetDataNode.dataUpdated();
                                            return DScanRelectureGrid.build(usedDataAccess, dataIndexer, porteIndex.getValue(), 0, skewId);
                                        }, resetDataNode, porteIndex);
                            }
                        } else {
                            if (usedDataAccess.isPeakDataStored()) {
                                gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN,
                                        () -> {
                                            resetDataNode.dataUpdated();
                                            return CScanRelectureGrid.build(usedDataAccess, dataIndexer, skewId);
                                        }, resetDataNode);
                            }
                            if (usedDataAccess.isSignalDataStored()) {
                                gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.D_SCAN,
                                        () -> {
                                            resetDataNode.dataUpdated();
                                            return DScanRelectureGrid.build(usedDataAccess, dataIndexer, 0, 0, skewId);
                                        }, resetDataNode);
                            }
                        }
                    } else if (ImpactTools.isCarto(impact, getRafaleNode(controlIndex).getValue())) {
                        INode<Integer> porteIndex = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, skewId, EnumDimension.Scan).getIndexNode();
                        INode<Integer> ligneIndex = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, skewId, EnumDimension.Increment).getIndexNode();
                        if (usedDataAccess.isPeakDataStored()) {
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return CScanCartoRelectureGrid.build(usedDataAccess, dataIndexer, skewId);
                                    }, resetDataNode);
                        }
                        if (usedDataAccess.isSignalDataStored()) {
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.D_SCAN,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return DScanRelectureGrid.build(usedDataAccess, dataIndexer, ligneIndex.getValue(), 0, skewId);
                                    }, resetDataNode, ligneIndex);
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.B_SCAN_INC,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return DScanIncRelectureGrid.build(usedDataAccess, dataIndexer, porteIndex.getValue(), 0, skewId);
                                    }, resetDataNode, porteIndex);
                        }

                    } else if (ImpactTools.isTwoAxes(impact)) {
                        INode<Integer> porteIndex = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, skewId, EnumDimension.Scan).getIndexNode();
                        INode<Integer> ligneIndex = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, skewId, EnumDimension.Increment).getIndexNode();
                        INode<Integer> tirIndex = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, skewId, EnumDimension.Shot).getIndexNode();
                        if (usedDataAccess.isPeakDataStored()) {
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return CScanIndexRelectureGrid.build(usedDataAccess, dataIndexer, 0, skewId);
                                    }, resetDataNode);
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN_TIR_FIXE,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return CScanIndexRelectureGrid.build(usedDataAccess, dataIndexer, tirIndex.getValue(), skewId);
                                    }, resetDataNode, tirIndex);
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN_CUMUL,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return CScanCumulRelectureGrid.build(usedDataAccess, dataIndexer, skewId);
                                    }, resetDataNode);
                        }
                        if (usedDataAccess.isSignalDataStored()) {
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.D_SCAN,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return DScanRelectureGrid.build(usedDataAccess, dataIndexer, ligneIndex.getValue(), tirIndex.getValue(), skewId);
                                    }, resetDataNode, ligneIndex, tirIndex);
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.B_SCAN_INC,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return DScanIncRelectureGrid.build(usedDataAccess, dataIndexer, porteIndex.getValue(), tirIndex.getValue(), skewId);
                                    }, resetDataNode, porteIndex, tirIndex);
                        }
                    } else {
                        INode<Integer> tirIndex = this.getCursorNodeManager().getFirstCursorNode(controlIndex, gateId, skewId, EnumDimension.Shot).getIndexNode();
                        if (usedDataAccess.isPeakDataStored()) {
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.C_SCAN,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return CScanRelectureGrid.build(usedDataAccess, dataIndexer, skewId);
                                    }, resetDataNode);
                        }
                        if (usedDataAccess.isSignalDataStored()) {
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.D_SCAN,
                                    () -> {
                                        resetDataNode.dataUpdated();
                                        return DScanRelectureGrid.build(usedDataAccess, dataIndexer, 0, tirIndex.getValue(), skewId);
                                    }, resetDataNode, tirIndex);
                        }
                        if (usedDataAccess.isDistanceEchoDataStored()) {
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.TOP_VIEW,
                                    () -> {
                                        double speed = ImpactTools.getSpecimenSpeed(
                                                ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau(),
                                                ImpactTools.getTypeOnde(rafale));
                                        resetDataNode.dataUpdated();
                                        return TopViewRelectureGrid.build(usedDataAccess, dataIndexer, 0, (float) speed);
                                    }, resetDataNode);
                        }
                        if (usedDataAccess.isDepthEchoDataStored()) {
                            gridNodeManager.buildGridNode(controlIndex, gateId, skewId, EnumScanType.D_SCAN_CUMUL,
                                    () -> {
                                        double speed = ImpactTools.getSpecimenSpeed(
                                                ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau(),
                                                ImpactTools.getTypeOnde(rafale));
                                        resetDataNode.dataUpdated();
                                        return SideViewRelectureGrid.build(usedDataAccess, dataIndexer, 0, (float) speed);
                                    }, resetDataNode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Exposes the same manager createRelectureView uses, so outside callers see the grids
     * installed for the loaded file.
     */
    public ProgressiveGridNodeManager getGridNodeManager() {
        return gridNodeManager;
    }

    /**
     * Sets dimensions 3 and 2 to probe coordinates in the ray-path plane. It adds the cursor delta
     * box contributor and opens all four cursor dimensions to the whole domain. For gates below
     * 16, the projection threshold is kept equal to reference amplitude × threshold level. Other
     * gates get 0.
     */
    private void configureViewContext(IIbstViewContext viewContext, int controlIndex, int gateId, boolean rawDataAvailable) {
        viewContext.getCoordinateSystemNode(3).setValue(EIbstCoordinateSystem.PROBE);
        viewContext.getPlanNode(3).setValue(EPlan.RAYPATH);
        viewContext.getCoordinateSystemNode(2).setValue(EIbstCoordinateSystem.PROBE);
        viewContext.getPlanNode(2).setValue(EPlan.RAYPATH);

        viewContext.getGrObjContributor().addContributor(new CursorDeltaBoxIbstContributor());

        viewContext.getIncMecFixedNode().setValue(EFixedCursorID.WHOLE_DOMAIN);
        viewContext.getBalMecFixedNode().setValue(EFixedCursorID.WHOLE_DOMAIN);
        viewContext.getBalElecFixedNode().setValue(EFixedCursorID.WHOLE_DOMAIN);
        viewContext.getTirFixedNode().setValue(EFixedCursorID.WHOLE_DOMAIN);

        // Only the first 16 gates carry a threshold
        if (gateId < 16) {
            final SoftGateNode softGateNode = getImpactNode()
                    .getApplicationNode()
                    .getFamilleAppNode()
                    .getLayoutAcquisitionNode()
                    .getSoftGateMapNode()
                    .getElementNodeAt(controlIndex, gateId);
            final PorteNode porteNode = (PorteNode)getRafaleNode(controlIndex)
                    .getPortesNode()
                    .getListPorteNode().getNodeAt(Porte.class, gateId);

            PropertyChangeListener syncListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The soft gate's threshold level is used when the soft gate has a threshold,
                    // otherwise the hardware gate's. For example, a reference amplitude of 100 and
                    // a level of 0.2 give 20.
                    double levelThreshold;
                    if (softGateNode.getThresholdNode().getValue() != null) {
                        levelThreshold = softGateNode.getThresholdNode().getLevelNode().getValue();
                    } else {
                        levelThreshold = porteNode.getThresholdNode().getLevelNode().getValue();
                    }
                    double ampRef = viewContext.getAmpRefNode().getValue();
                    viewContext.getSeuilAlgoProjNode().setValue(ampRef * levelThreshold);
                }
            };
            // Called once with a null event so the threshold is correct before any level changes.
            syncListener.propertyChange(null);
            // The listener is attached to both level nodes because either can decide the
            // threshold. Each pair is recorded so releaseAll can detach it.
            softGateNode.getThresholdNode().getLevelNode().addPropertyChangeListener("value", syncListener);
            nodeListeners.add(Pair.of(syncListener, softGateNode.getThresholdNode().getLevelNode()));

            porteNode.getThresholdNode().getLevelNode().addPropertyChangeListener("value", syncListener);
            nodeListeners.add(Pair.of(syncListener, porteNode.getThresholdNode().getLevelNode()));
        } else {
            viewContext.getSeuilAlgoProjNode().setValue(0.0);
        }
    }

    /**
     * Returns null when controlIndex is at or beyond the source's maximum salvo count. It reads
     * the real part of signal (0, controlIndex, 0, 0) and searches it from minTps to minTps +
     * rangeTps with gain 1.0 against the source's reference amplitude.
     */
    private static ISampleData computePeak(int controlIndex, double tps, double minTps, double rangeTps, Threshold threshold, EnumModeDetection mode, int salvoId, int gateId, IIbstViewContext viewContext) {
        IIBSTSrcNode src = viewContext.getSourceNode();
        try {
            if (controlIndex >= ((IIBSTSrc) src.getInstance()).getNbRafaleMax()) {
                return null;
            }

            double tpsMin = ((IIBSTSrc) src.getInstance()).getTpsMin();
            double tpsStep = ((IIBSTSrc) src.getInstance()).getDt();
            double[] signal = ((IIBSTSrc) src.getInstance()).getSignal(0, controlIndex, 0, 0).getRe();
            return PeakUtils.computePeakData(new SignalData(tpsMin, tpsStep, signal), mode, (float) minTps,
                    (float) (minTps + rangeTps), (float) threshold.getLevel(), threshold.getType(), 1.0f,
                    (float) ((IIBSTSrc) src.getInstance()).getAmpReference());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param minTps Borne min en nombre de temps
     * @param rangeTps Longueur en nombre de temps
     */
    public ISampleData getPeak(int controlIndex, double tps, double minTps, double rangeTps, Threshold threshold, EnumModeDetection mode, int salvoId, int gateId) {
        // The view context is looked up with salvoId as its control index, while controlIndex is
        // used inside computePeak to pick the signal.
        return computePeak(controlIndex, tps, minTps, rangeTps, threshold, mode, salvoId, gateId, getViewContext(salvoId, gateId));
    }

    /**
     * The context is stored under its current id, and each old id is linked to that id in the
     * indication accessor. Indications saved under an older naming scheme therefore still find
     * their context.
     */
    private void registerViewContext(IIbstViewContext viewContext, String uniqueId, Set<String> oldUniqueIds) {
        managerIndications.getViewContextToSourceUniqueIdAccessor().put(uniqueId, viewContext);
        viewContextMap.put(uniqueId, viewContext);
        for (String oldUniqueId : oldUniqueIds) {
            managerIndications.getViewContextToSourceUniqueIdAccessor().link(uniqueId, oldUniqueId);
        }
    }

    /**
     * Fetched from the global impact node on every call, so it follows model replacement.
     */
    public RafaleNode getRafaleNode(int controlIndex) {
        return (RafaleNode) getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, controlIndex);
    }
    
    public PorteNode getPorteNode(int controlIndex, int gateId) {
        return (PorteNode) getRafaleNode(controlIndex).getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateId);
    }

    /**
     * Indications are loaded from the file's capture indication folder, then converted from the
     * file. If ModelCoherency says the analysis was last modified by an earlier version,
     * positioning is forced, all indications are recomputed and the follow-up is handed to that
     * computation. Otherwise the follow-up runs immediately. An IOException is rethrown unchecked.
     */
    public void loadIndications() {
        try {
            this.managerIndications.getIndicationPersistence().load(controlImpactDataFile.getCaptureIndicationFolder().toPath());
            this.managerIndications.getIndicationsConverter().convert(controlImpactDataFile);
            
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The follow-up is posted to the event dispatch thread. It takes the
                    // indication snapshot that hasModification compares against, then applies the
                    // licence lock.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            managerIndications.getIndicationSnapshotService().snapshotAll();

                            // Without the indication-editing feature every unlocked indication
                            // becomes locked. Indications already locked stay locked either way.
                            boolean lockedIndication = !(boolean) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).getValue();
                            for (ICaptureIndication indication : managerIndications.getIndications()) {
                                if (!indication.isLocked()) {
                                    indication.setLocked(lockedIndication);
                                }
                            }
                        }
                    });
                }
            };

            if (ModelCoherency.isPreviousAnalysisLastModificationVersion(getImpactNode().getValue(), "3.2 b1")) {
                managerIndications.getIndicationService().getIndicationPositionningService().forcePositionningIndications();
                managerIndications.getIndicationService().getIndicationComputingService().computingAllIndications(runnable, null);
            } else {
                // Handle snapshot indications
                runnable.run();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves to the target's capture indication folder, then deletes its other indication folder if
     * it exists. Any IOException is rethrown unchecked.
     */
    public void saveAsIndications(InspectionImpactDataFile inspectionImpactDataFile) {
        try {
            this.managerIndications.getIndicationPersistence().save(inspectionImpactDataFile.getCaptureIndicationFolder().toPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (inspectionImpactDataFile.getIndicationFolder().exists()) {
            try {
                ImpactIOUtils.deleteDirectory(inspectionImpactDataFile.getIndicationFolder());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * For example, control 1 and gate 3 give "S1G3".
     */
    private static String getViewContextUniqueId(int controlIndex, int gateId) {
        return String.format("S%dG%d", controlIndex, gateId);
    }

    /**
     * Appends 'C', giving "S1G3C" for control 1 and gate 3.
     */
    private static String getViewContextCumulatedUniqueId(int controlIndex, int gateId) {
        return getViewContextUniqueId(controlIndex, gateId) + 'C';
    }

    /**
     * Appends "FDM" and the skew index, giving "S1G3FDM2" for skew 2.
     */
    private static String getViewContextUniqueId(int controlIndex, int gateId, int fixedDimensionIndex) {
        return getViewContextUniqueId(controlIndex, gateId) + String.format("FDM%d", fixedDimensionIndex);
    }

    /**
     * Every gate answers to its id with the suffixes S, C, D and LWS. Gate 29 also answers to the
     * plain ids of gates 0 and 32, gate 30 to gate 0's id plus 'P', and gate 32 to gate 0's id
     * plus 'S'. Gate 29 of control 0 gives {S0G0, S0G32, S0G29S, S0G29C, S0G29D, S0G29LWS}.
     */
    private static Set<String> getViewContextOldIds(int controlIndex, int gateId) {
        Set<String> result = new HashSet<>();
        if (gateId == 29) {
            result.add(String.format("S%dG%d", controlIndex, 0));
            result.add(String.format("S%dG%d", controlIndex, 32));
        }
        if (gateId == 30) {
            // Compatibilité avec l'ancienne nomenclature des contextes
            result.add(String.format("S%dG%d", controlIndex, 0) + 'P');
        }
        if (gateId == 32) {
            // Compatibilité avec l'ancienne nomenclature des contextes
            result.add(String.format("S%dG%d", controlIndex, 0) + 'S');
        }

        result.add(String.format("S%dG%d", controlIndex, gateId) + 'S');
        // Nomenclature avant mise en service du contexte de vue cumulé
        result.add(String.format("S%dG%d", controlIndex, gateId) + 'C');
        // Nomenclature avant mise en service du contexte de vue dScan mono gate
        result.add(String.format("S%dG%d", controlIndex, gateId) + 'D');
        // Nomenclature avant que les B-scans et les D-scans soient inclus dans l'application générale
        result.add(String.format("S%dG%d", controlIndex, gateId) + "LWS");
        return result;
    }

    /**
     * Appends the same "FDM" suffix as the current per-skew id to each old id of the gate.
     */
    private static Set<String> getViewContextOldIds(int controlIndex, int gateId, int fixedDimensionIndex) {
        Set<String> result = new HashSet<>();
        for (String s : getViewContextOldIds(controlIndex, gateId)) {
            result.add(s + String.format("FDM%d", fixedDimensionIndex));
        }
        return result;
    }

    /**
     * Wraps the source signal array without copying it. The start time and step are narrowed to
     * float.
     */
    private static class SignalData extends ARegularSignalData implements ISignalData {
        private final double[] signal;

        public SignalData(double tMin, double deltaT, double[] signal) {
            super((float) tMin, (float) deltaT, signal.length);
            this.signal = signal;
        }

        @Override
        public float getSampleValue(int i) {
            // Each sample is narrowed from double to float when read.
            return (float) signal[i];
        }
    }

    /**
     * Method used to retrieve  reference from the UI Impact Presenter.
     *
     * @return A reference on cursor node manager
     */
    public CursorGrObjNodeManager getCursorNodeManager() {
        // Looked up through the UI presenter on every call rather than cached. It must therefore
        // only be called once that presenter exists.
        return this.getUiImpactPr().getCursorNodeManager();
    }

    /**
     * Method used to perform a cross presenter call.
     *
     * @return A reference on presenter from the UI Impact Presenter.
     */
    private final UiImpactPr getUiImpactPr() {
        // Finds the presenter of the main UI frame. getCursorNodeManager depends on it.
        return APresenter.getUiPresenter(GekkoUtil.getFrame().getUiImpact(), UiImpactPr.class);
    }

    /**
     * Method used expected to simplify and isolate mandatory offset logic
     *
     * @return a reference on offset trigger
     */
    public AMultiInvalidationTrigger getOffsetTrigger() {
        // Created once. Invalidation is vetoed once the relecture presenter reports the end of
        // analysis. Otherwise, the first pass updates every control's offset and resets and
        // regrids each application. The second pass then reloads data and resets data nodes, so
        // data is only rebuilt after every offset is computed. The relecture-mode offset node is
        // reinitialised when present.
        if (this.offsetTrigger == null) {
            this.offsetTrigger = new AMultiInvalidationTrigger(this.getUiRelecturePr()) {

                @Override
                public boolean vetoOnInvalidation() {
                    return getUiRelecturePr().isEndAnalysis();
                }

                @Override
                public void invalidated() {
                    Impact impact = GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getValue();
                    //Update all associated controls
                    for (int ctrlIdx = 0; ctrlIdx < DefaultContext.getGlobalContext().getImpactNode()
                            .getCalibrationNode().getRafalesNode().getListRafaleNode()
                            .size(); ctrlIdx++) {
                        //Update current gate controls without generating an update
                        EmbeddedControlUS control = getControl(ctrlIdx);

                        control.updateOffset();
                        for (int gateIdx : control.getGateIds()) {
                            CaptureIbstApplication app = control.getApplication(gateIdx);
                            if (app != null) {
                                try {
                                    app.reset();
                                    app.updateGrid();
                                } catch (IOException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    }
                    //Update again associated controls with data
                    for (int ctrlIdx = 0; ctrlIdx < DefaultContext.getGlobalContext().getImpactNode()
                            .getCalibrationNode().getRafalesNode().getListRafaleNode()
                            .size(); ctrlIdx++) {
                        //Update gate controls associated to physical data only after offset computing
                        EmbeddedControlUS control = getControl(ctrlIdx);

                        for (int gateId : control.getGateIds()) {
                            CaptureIbstApplication app = control.getApplication(gateId);
                            EmbeddedControlUS.ResetDataNode resetDataNode = control.getResetDataNode(gateId);
                            if (app != null) {
                                app.updateData();
                                resetDataNode.resetData();
                                //Reset all associated nodes informing about OFFSET update
                                Optional
                                        .ofNullable((ModificationNode) DefaultContext.getGlobalContext().getResetOffsetMapNode().get(ModelMode.Relecture))
                                        .ifPresent(ModificationNode::init);
                            }
                        }
                    }
                }
            };
        }
        return this.offsetTrigger;
    }
    
    /**
     * @return boolean : checked to inverse axis on data Display
     */
    public boolean computeHardwareAxisInversion() {
        // Returns true when no acquisition properties are loaded, otherwise the loaded hardware
        // axis inversion flag.
        return (this.acqProperties != null) ? this.acqProperties.getHardwareAxisInversion() : true;
    }
    
    /**
     * Gives the signal forms available for the given mode, salvo and gate.
     *
     * @param modelMode   current model mode
     * @param rafaleValue related salvo
     * @param gateId      gate identifier
     * @param isRectified not used
     * @param signalForm  signal form of the current repository
     * @return the list of available signal forms
     */
    public static List<EnumSignalForm> getAvailableSignalFormList(ModelMode modelMode, Rafale rafaleValue, int gateId, boolean isRectified, EnumSignalForm signalForm) {
        // In relecture mode, TOFD allows only WAVE, and ATFM gate 30 only ENVELOPE. Otherwise an
        // ENVELOPE or RECTIFIED repository allows only its own form, and any other form allows
        // WAVE and RECTIFIED. In the listed acquisition and calibration modes every form is
        // allowed, with the same two exceptions, and any other mode throws. The returned lists are
        // fixed-size.
        List<EnumSignalForm> availableSignalFormList;
        if (modelMode == ModelMode.Relecture) {
            if(ImpactTools.isTOFDMode(rafaleValue)) {
                availableSignalFormList = Arrays.asList(EnumSignalForm.WAVE);
            } else if (ImpactTools.isBalayageATFM(rafaleValue) && (gateId == 30)) {
                availableSignalFormList = Arrays.asList(EnumSignalForm.ENVELOPE);
            } else {
                if (signalForm == EnumSignalForm.ENVELOPE) {
                    availableSignalFormList = Arrays.asList(EnumSignalForm.ENVELOPE);
                } else if (signalForm == EnumSignalForm.RECTIFIED) {
                    availableSignalFormList = Arrays.asList(EnumSignalForm.RECTIFIED);
                } else {
                    availableSignalFormList = Arrays.asList(EnumSignalForm.WAVE, EnumSignalForm.RECTIFIED);
                }
            }
        } else if (modelMode == ModelMode.Acquisition_Enregistrement ||
                modelMode == ModelMode.PrepVerif_VerificationCaleVitesse ||
                modelMode == ModelMode.PrepVerif_Equilibrage ||
                modelMode == ModelMode.PrepVerif_VerificationSabotVitesse ||
                modelMode == ModelMode.PrepVerif_VerificationSabotAngleHauteur ||
                modelMode == ModelMode.Calibration_Porte ||
                modelMode == ModelMode.Calibration_AmplitudeMultiTCG ||
                modelMode == ModelMode.Calibration_BeamBalancing ||
                modelMode == ModelMode.Calibration_AmplitudeManual ||
                modelMode == ModelMode.Calibration_AmplitudeMultiAVG ||
                modelMode == ModelMode.PrepVerif_ZeroCalibration ||
                modelMode == ModelMode.Calibration_PorteMono ||
                modelMode == ModelMode.Calibration_AmplitudeMono ||
                modelMode == ModelMode.Calibration_TofdConv ||
                modelMode == ModelMode.Calibration_GridVerification) {
            if(ImpactTools.isTOFDMode(rafaleValue)) {
                availableSignalFormList = Arrays.asList(EnumSignalForm.WAVE);
            } else if (ImpactTools.isBalayageATFM(rafaleValue) && (gateId == 30)) {
                availableSignalFormList = Arrays.asList(EnumSignalForm.ENVELOPE);
            } else {
                availableSignalFormList = Arrays.asList(EnumSignalForm.values());
            }
        } else {
            throw new UnsupportedOperationException();
        }
        return availableSignalFormList;
    }
    
    /**
     * Acquisition properties give static information about current capture repository.
     *
     * @return a boolean flag indicating if current signal processing has been rectified.
     */   
    public static boolean isRectified() {
        // Reads the properties held by the singleton provider's utilities rather than this
        // instance. It returns false when nothing is loaded.
        AcquisitionInfoProperties acqProperties = RelectureViewProvider.getSingleton().getUtilities().getAcquisitionInfoProperties();
        if (acqProperties != null) {
            return acqProperties.isRectified();
        }
        return false;
    }

    /**
     * Returns the live list, so callers see views added later and clearing it affects this object.
     */
    public List<IView> getViews() {
        return listView;
    }

    /**
     * Only empties the list. Unlike releaseAll, it leaves the views' graphic objects in place.
     */
    public void releaseViews() {
        listView.clear();
    }
}
