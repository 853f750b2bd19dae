/*
 * Drives the step that shows a loaded inspection data file through its saved layouts, with the
 * hardware firmware powered off and the model in Relecture mode. On entry, buildLayoutScans makes
 * one tab per layout and asks the view provider for a view per scan. Each view gets a layered
 * pane, and the view is recorded in maps keyed by layout index, text id, scan node and pane. When
 * a screen transition reports a null new value, placeViewsInPanes attaches the services and
 * graphic objects (gates, cursors, palettes, DAC/TCG, AVG, FFT) that the scan type, the salvo kind
 * and the license features allow. Event-bus subscribers handle the end-of-step popups, the save-as
 * flow, tab selection, palette popups and the 3D display toggles, while lazily built compute nodes
 * drive which buttons are visible or enabled. Indicator and navigation services, internal nodes
 * and releasable resources gathered during entry are torn down in leaveRoutine, or in stepBackTo
 * before relaunching at settings or inspection.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.apiCivaUT.APIRaypathUT;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.access.CaptureCartoUtil;
import fr.pelnenia.impact.access.model.api.ModelUT;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.AVGPropertiesManager;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.IServicesCivaAVGSupport;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.core.NativeTrajet;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanOrNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanSelectedNode;
import fr.pelnenia.impact.core.node.model.AVGNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.EnumAlgoTypeNode;
import fr.pelnenia.impact.core.node.model.EnumDataTypeNode;
import fr.pelnenia.impact.core.node.model.EnumDbDropThresholdNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.Scan3DNode;
import fr.pelnenia.impact.core.node.model.ScanAScanNode;
import fr.pelnenia.impact.core.node.model.ScanCScanNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.ScanSScanNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.CSVExporter;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.TemporaryApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.controle.relecture.UiNavigationRelectureParameters;
import fr.pelnenia.impact.gui.controle.relecture.UiRelecture;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.palette.base.UiPaletteSelectorBase;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.old_view2d.ViewScan2DCivaAdapter;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInService;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2D;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorContext;
import fr.pelnenia.impact.model.data.frame.data.SEEData;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureCallBackTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.presenter.accueil.transition.reltoacq.CaptureTransitionRelToAcqManager;
import fr.pelnenia.impact.presenter.calibration.calibamp.CalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgThreadManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.acquisition.CursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.navigation.UiNavigationSwitcherPr;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.CaptureAvgManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvg;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvgManager;
import fr.pelnenia.impact.presenter.controle.tools.LocalCoordSystemNode;
import fr.pelnenia.impact.presenter.controle.tools.ScanEssentials;
import fr.pelnenia.impact.presenter.editionBars.UiTofdToolsEditionBarPr;
import fr.pelnenia.impact.presenter.editionBars.UiViewToolsEditionBarPr;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorAmpPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorDepthPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorTofPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorTofdPr;
import fr.pelnenia.impact.presenter.palette.UiViewPaletteSelectorPr;
import fr.pelnenia.impact.presenter.reglages.layouts.LayoutsContext;
import fr.pelnenia.impact.presenter.reglages.layouts.UiRelectureLayoutsPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.ImpactDacCurveGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.fft.FFTGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.DScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.SScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.echodyn.DepthEchoGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.echodyn.DistanceEchoGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.specimen_view.SideViewGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.specimen_view.TopViewGateGrObj;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.AvgScanService;
import fr.pelnenia.impact.scanServices.ScanButtonService;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.scanServices.ScanServiceUtils;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3D;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Calibration;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumMecaLinkType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.InfoVersion;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.uimodel.SoftSpecimen;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactCameraTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.InvalidModelException;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.pelnenia.impact.util.SEETools;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.pelnenia.impact.util.layouts.LayoutUtils;
import fr.pelnenia.impact.util.layouts.TablePixel;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.visudck.core.graph.roi.roigrobj.GlobalRoiNodeManager;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.privenex.impact.analysisassist.CaptureAssistValidationPA;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjGlobalManager;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.AcquisitionInfoProperties;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * This class defines the relecture step as a presenter.
 */
public final class UiRelecturePr extends APresenter<UiRelecture> implements IRelectureDisplayerUtility {

    /**
     * Set to true on each path that ends the step (the save callback, stepBackTo and
     * endWithoutSaving) and back to false at the start of entryRoutine; isEndAnalysis exposes it,
     * so between those points it reads true only after one of those exits ran.
     */
    private boolean endAnalysis = false;
    /**
     * While true, entryRoutine rebuilds scans and indicator services and leaveRoutine tears views
     * and services down. onRelectureRapport clears it so the trip to the report screen keeps
     * everything in place; entryRoutine sets it back to true after reading it, so the skip lasts
     * until the next entry.
     */
    private boolean processEntryLeaveRoutine = true;

    /**
     * Views on scan.
     */
    private final Map<Integer, List<IView>> vuesScan = new HashMap<Integer, List<IView>>();

    /**
     * Each scan view identifier and its corresponding view - these ids are exported in Txt format for each view
     */
    private final Map<String, IView> idIViewMap = new HashMap<String, IView>();

    /**
     * Association between a view and its Scan node.
     */
    private final Map<IView, ScanNode> scanNodeMap = new HashMap<IView, ScanNode>();

    /**
     * scanLayerMap
     */
    private Map<Scan, IScanLayeredPane> scanLayerMap;

    /**
     * Keyed by view, each value holding the scan node and pane that addScanToLayout built for it.
     * placeViewsInPanes walks it to attach services, and getScanViews and getScanPanes filter it
     * by scan type. It is created on first use by getPaneViewsMap and cleared on each rebuild and
     * in leaveRoutine; placeholder panes for empty scans never enter it.
     */
    private Map<IView, ScanEssentials> paneViewsMap;

    /**
     * Built once by getComponentShownPCL and registered in install on both the main transition
     * property and the acquisition panel's transitionEffect property, so services get attached
     * after either one.
     */
    private PropertyChangeListener componentShownPCL;
    /**
     * Recomputes the layout tab names whenever the frame size node changes, because
     * updateLayoutsName takes the current frame size as an input.
     */
    private PresenterPropertyChangeListener updateLayoutsNamePCL;
    /**
     * Cached reference to the model's mechanical cursor link type; the selector synchro, the link
     * listener and the Analysis_MecaLinkCursors topic all read or write this same node.
     */
    private INode<EnumMecaLinkType> linkCursorsNode;
    /**
     * Pushes the link type to the cursor manager and logs it on every change; it is also
     * registered as an activity update, and its entryRoutine reapplies the stored link type.
     */
    private PresenterPropertyChangeListener linkCursorsListener;

    /**
     * One service per indicator, in indicator index order: the service at index i was built
     * against measurement context i, and uninstallRelectureService relies on that order to unbind
     * context i. getIndicatorService reads it and the uninstall empties it.
     */
    private final List<RelectureIndicatorService> relectureServices = new ArrayList<RelectureIndicatorService>();
    /**
     * Holds the navigation service built by initRelectureService; it is uninstalled and emptied
     * together with the indicator services.
     */
    private final List<RelectureNavigationService> navigationServices = new ArrayList<RelectureNavigationService>();

    /**
     * Static, so every instance shares it; only setImpactRepository sets it, from the data file's
     * root folder, and it stays empty until a file has been set.
     */
    private static String filePath = "";

    /**
     * Static name of the data file without decoration, set together with filePath and returned by
     * getFileName.
     */
    private static String fileName = "";

    /**
     * 3D view.
     */
    private IImpactViewVTK3D view3D;
    /**
     * Lazily built triggers that act only while view3D is set: the camera trigger resets the 3D
     * camera on specimen origin changes when auto-reset is on, the mono trigger recomputes beam
     * characteristics when the dB drop changes, and the path trigger recomputes nominal ray paths
     * when the soft specimen changes.
     */
    private AMultiInvalidationTrigger cameraTrigger;
    private AMultiInvalidationTrigger beamCharacteristicsMonoTrigger;
    private AMultiInvalidationTrigger trajet3DTrigger;

    /**
     * Listener for resizing width of the panel card of the tab.
     */
    private ComponentAdapter resizeListener;

    /**
     * Set by onRelectureLayouts before showing the layout editor. buildLayoutScans then returns to
     * the tab chosen in the editor and clears the flag, and leaveRoutine, seeing it set, releases
     * the managers instead of resetting the utilities.
     */
    private boolean relectureLayoutProcessing = false;

    /**
     * Layout tab last selected. entryRoutine re-enables its views, and tab selection pushes it
     * into the layouts context so that the layouts editor starts on the same index.
     */
    private int lastSelectedTab = 0;

    /**
     * Taken from the provider's utilities at construction. Its view-context accessor feeds every
     * skew view node, and its snapshot service runs when a save overwrites the file.
     */
    public final ICaptureIndicationManager managerIndications;
    /**
     * Objects needing explicit release, here the CalibrationAmplitudeSupport that each
     * addDacTcgService call creates; leaveRoutine releases every entry and then empties the list.
     */
    private final List<IReleaseResources> releaseableResources = new LinkedList<>();

    /**
     * Last version when the model was modified.
     */
    public InfoVersion inspectionLastModificationVersion;

    /**
     * Current menu selected.
     */
    public EnumNavigationMenu selectedMenu;

    /**
     * Skew node used as a dependency of the title node; initRelectureService builds a separate
     * skew node per indicator under the same name as a local variable.
     */
    public CaptureMeasUtil.SkewViewNode skewViewNode;

    /**
     * Text of the title label, recomputed whenever the current salvo, the current gate, the skew
     * or the selected view changes.
     */
    private IRONode<ILocalizedString> viewSelectedNameNode;

    /**
     * Determine whether LICF_Analyze_Advanced is activated and whether there is one analysis configure for analyzis assist
     */
    private IRONode<Boolean> assitButtonVisibleNode;

    /**
     * Determines whether the export txt button is visible (not for 3D views).
     */
    private IRONode<Boolean> exportTxtButtonVisibilityNode;

    /**
     * Determines whether the cursors link selector is visible depending on the LICF_Analyze_Edition_Cursors_Link license feature, on the count
     * of salvos and on the snapshot mode.
     */
    private IRONode<Boolean> cursorsLinkButtonVisibilityNode;

    /**
     * Nodes that have internal binding and must be closed.
     */
    private final Set<IRONode<?>> internalNodes = new HashSet<>();

    /**
     * Registers the zero-gain keyboard shortcut once for this presenter; entryRoutine turns it on
     * and leaveRoutine turns it off.
     */
    private final KeyboardGainAction keyboardGainAction;

    /**
     * Three lazily built compute nodes behind the end popup's New scan and Configuration buttons
     * and the save button. The licence node says whether the licenses cover the salvos' scanning
     * types, the available node adds the import-name check, and the visible node combines
     * availability with the application-usable license and the hide-unlicensed preference.
     */
    private IRONode<Boolean> returnToApplicationAvailableNode;
    private IRONode<Boolean> returnToApplicationAvailableLicence;
    private IRONode<Boolean> returnToApplicationVisibleNode;

    /**
     * Constructor.
     * 
     * @param context
     * 
     * @param component
     */
    public UiRelecturePr(final IGlobalContext context, final UiRelecture component) {
        // The provider singleton must already exist here: the indication manager comes from its
        // utilities and the skew node needs that manager's accessor, so these two assignments must
        // stay in this order.
        super(context, component);
        managerIndications = getRelectureViewProvider().getUtilities().getManagerIndications();
        skewViewNode = new CaptureMeasUtil.SkewViewNode(managerIndications.getViewContextToSourceUniqueIdAccessor());
        keyboardGainAction = new KeyboardGainAction();
    }

    /**
     * Single access point to the provider singleton, which owns the views, the utilities and the
     * current control file; it is static so that setImpactRepository and
     * getCurrentControlImpactDataFile can use it without an instance.
     */
    private static RelectureViewProvider getRelectureViewProvider() {
        return RelectureViewProvider.getSingleton();
    }

    /**
     * @return map which associate a scan node to a layered pane
     */
    private Map<Scan, IScanLayeredPane> getScanLayerMap() {
        // Created on first use. It holds a pane for every scan, placeholders included, keyed by
        // the Scan value, which lets refreshScanBound resize every cell and uninstallPaneServices
        // reach every pane.
        if (scanLayerMap == null) {
            scanLayerMap = new HashMap<Scan, IScanLayeredPane>();
        }
        return scanLayerMap;
    }

    /**
     * Associates the conceptual model of IControlImpactDataFile with the provider.
     * 
     * @param impactDataFile
     *            the impactDataFile to associate
     * @throws IOException
     *             in case of I/O error
     */
    public static void setImpactRepository(final InspectionImpactDataFile impactDataFile) throws IOException {
        // its cursors are made before its views are built, whatever an earlier screen left displayed
        CursorGrObjNodeContext.get().getCurrentDisplayedTypeViewNode().setValue(new ArrayList<>());
        // The view node is emptied first so no view types from an earlier screen remain. The
        // provider receives the file before the static name and path are read from it; if the
        // provider throws IOException, fileName and filePath keep their previous values.
        getRelectureViewProvider().setImpactRepository(impactDataFile);

        fileName = impactDataFile.getNameWithoutDecoration();
        filePath = impactDataFile.getRootFolder().getAbsolutePath();
    }

    /**
     * Get the control file associated by the provider.
     * 
     * @return inspectionImpactDataFile
     */
    public static InspectionImpactDataFile getCurrentControlImpactDataFile() {
        // Returns the file that setImpactRepository last gave to the provider.
        return getRelectureViewProvider().getControlImpactDataFile();
    }

    /**
     * @return map which associate a view to a Layered Pane
     */
    public Map<IView, ScanEssentials> getPaneViewsMap() {
        // Lazily created, so callers can iterate or put without a null check.
        if (paneViewsMap == null) {
            paneViewsMap = new HashMap<IView, ScanEssentials>();
        }
        return paneViewsMap;
    }

    private PropertyChangeListener getComponentShownPCL() {
        // Acts only on a change whose new value is null, and only while this presenter shows. It
        // then attaches services to the built views and publishes Analysis_Asap_Compute;
        // placeViewsInPanes does nothing while paneViewsMap is empty.
        if (componentShownPCL == null) {
            componentShownPCL = new PropertyChangeListener() {

                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    if (evt.getNewValue() == null && isPresenterShowing()) {
                        placeViewsInPanes();
                        EventBus.publish("Analysis_Asap_Compute", null);
                    }
                }
            };
        }
        return componentShownPCL;
    }

    private PresenterPropertyChangeListener getUpdateLayoutsNamePCL() {
        if (updateLayoutsNamePCL == null) {
            updateLayoutsNamePCL = new PresenterPropertyChangeListener(this) {

                @Override
                public void propertyChangeRoutine(final PropertyChangeEvent evt) {
                    // Tab names are recomputed from the context, the tabbed panel and the current
                    // frame size.
                    ImpactModelUtilities.updateLayoutsName(getContext(), getComponent().getTabbedCardPanelScans(), getFrameImpact().getFrameSize());
                }

            };

        }
        return updateLayoutsNamePCL;

    }

    /**
     * False whenever the platform properties carry a software import name; otherwise the value of
     * the licence node. It is refreshed as an activity update.
     */
    private IRONode<Boolean> getReturnToApplicationAvailableNode() {
        if (returnToApplicationAvailableNode == null) {
            AComputeNode<Boolean> aComputeNode = new AComputeNode<Boolean>(Boolean.class, this) {

                @Override
                public Boolean computePropertyValue() {
                    if (getRelectureViewUtilities().getPlatformProperties().getSwImportName() != null) {
                        return false;
                    }

                    return getReturnToApplicationAvailableLicence().getValue();
                }
            };
            addActivityUpdate(aComputeNode);
            this.returnToApplicationAvailableNode = aComputeNode;
        }
        return returnToApplicationAvailableNode;
    }

    /**
     * The first salvo in list order that uses FTP or ATFM scanning decides the result: FTP needs
     * any of the four TFM license sizes, ATFM needs the ATFM license, and with no such salvo the
     * result is true. For example, salvos [mono, FTP] with only LICF_TFM_32 valid give true, while
     * [ATFM, FTP] without LICF_ATFM give false even when a TFM license is valid.
     */
    private IRONode<Boolean> getReturnToApplicationAvailableLicence() {
        if (returnToApplicationAvailableLicence == null) {
            final ListPropertyNode rafaleListNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
            final IValidatorNode<?> licfTFM16Node = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_16).getValidatorNode();
            final IValidatorNode<?> licfTFM32Node = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_32).getValidatorNode();
            final IValidatorNode<?> licfTFM64Node = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_64).getValidatorNode();
            final IValidatorNode<?> licfTFM128Node = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_128).getValidatorNode();
            final IValidatorNode<?> licfATFMNode = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_ATFM).getValidatorNode();

            final AComputeNode<Boolean> aComputeNode = new AComputeNode<Boolean>(Boolean.class, this) {

                @Override
                public Boolean computePropertyValue() {
                    for (Rafale rafale : (Iterable<Rafale>) rafaleListNode.getValue()) {
                        if (ImpactTools.isBalayageFTP(rafale)) {
                            return licfTFM16Node.getValue() || licfTFM32Node.getValue() || licfTFM64Node.getValue() || licfTFM128Node.getValue();
                        } else if (ImpactTools.isBalayageATFM(rafale)) {
                            return licfATFMNode.getValue();
                        }
                    }
                    return true;
                }
            };
            // Depends on the balayage node of each salvo node that the procedure visits, so
            // changing a salvo's scanning type recomputes the result; the list node and the five
            // license validators are added as dependencies below.
            ForEachProcedures.rafaleNodesMaxCount(new ForEachProcedures.IForEachProcess<RafaleNode>() {

                @Override
                public ForEachProcedures.IForEachProcess.ProcessState processItem(final RafaleNode item) {
                    aComputeNode.addDependency(item.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
                    return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                }
            });
            aComputeNode.addDependency(rafaleListNode);
            aComputeNode.addDependency(licfTFM16Node);
            aComputeNode.addDependency(licfTFM32Node);
            aComputeNode.addDependency(licfTFM64Node);
            aComputeNode.addDependency(licfTFM128Node);
            aComputeNode.addDependency(licfATFMNode);
            addActivityUpdate(aComputeNode);
            returnToApplicationAvailableLicence = aComputeNode;
        }

        return returnToApplicationAvailableLicence;
    }

    /**
     * Visible only when the application-usable license holds, and then either when unlicensed
     * items are not hidden or when the return is available. Example: usable true, hide-unlicensed
     * true, available false gives hidden; the same with hide-unlicensed false gives visible but,
     * through the Enabled constraints, disabled buttons.
     */
    private IRONode<Boolean> getReturnToApplicationVisibleNode() {
        if (returnToApplicationVisibleNode == null) {
            AComputeNode<Boolean> comput = new AComputeNode<Boolean>(Boolean.class, this) {

                @Override
                public Boolean computePropertyValue() {
                    boolean applicationUsable = getLicenseFeatureNode(LICFeature.LICF_Application_Usable).getValue();
                    return applicationUsable && (!getFacade().getPreferencesNode().getHideItemWithoutLicenseNode().getValue() || getReturnToApplicationAvailableNode().getValue());

                }
            };
            comput.addDependency(getReturnToApplicationAvailableNode());
            comput.addDependency(getFacade().getPreferencesNode().getHideItemWithoutLicenseNode());
            comput.addDependency(getLicenseFeatureNode(LICFeature.LICF_Application_Usable));
            addActivityUpdate(comput);
            returnToApplicationVisibleNode = comput;
        }
        return returnToApplicationVisibleNode;

    }

    @Override
    public void install() {
        super.install();
        addGuiConstraints();
        // The main transition and the acquisition panel's transitionEffect property share one
        // listener, so views get their services when either reports a null new value.
        getFrameImpact().getUiImpact().addTransitionPropertyChangeListener(getComponentShownPCL());
        getFrameImpact().getUiAcquisition().addPropertyChangeListener("transitionEffect", getComponentShownPCL());

        // Buttons of the step's own toolbar, one topic each.
        addAction("Analysis_ExportTxt", getComponent().getBtnExportTxt());
        addAction("Analysis_Report", getComponent().getBtnReport());
        addAction("Analysis_Layouts", getComponent().getBtnLayouts());
        addAction("_Screenshot", getComponent().getBtnCamera());
        addAction("Configuration_SaveAs", getComponent().getBtnSave());
        addAction("Analysis_Segmentation_Settings", getComponent().getBtnAASettings());
        addAction("Analysis_End", getComponent().getBtnEnd());

        // Buttons of the popups are registered here once, although the popups only appear later
        // through putPanel.
        addAction("_ScreenshotOverwritePopup_Cancel", getComponent().getScreenshotSaveAsOverridePopup().getBtnAnnuler());
        addAction("_ScreenshotOverwritePopup_Validate", getComponent().getScreenshotSaveAsOverridePopup().getBtnValider());

        addAction("Analysis_EndPopup_Home", getComponent().getUiRelectureEndPopup().getHomeButton());
        addAction("Analysis_EndPopup_Configuration", getComponent().getUiRelectureEndPopup().getConfigurationButton());
        addAction("Analysis_EndPopup_NewScan", getComponent().getUiRelectureEndPopup().getNewScanButton());
        addAction("Analysis_EndPopup_Cancel", getComponent().getUiRelectureEndPopup().getAnalysisButton());

        addAction("Analysis_EndPopup_SaveOption_SaveAs", getComponent().getUiRelectureSaveOptionPopup().getBtnYes());
        addAction("Analysis_EndPopup_SaveOption_No", getComponent().getUiRelectureSaveOptionPopup().getBtnNo());
        addAction("Analysis_EndPopup_SaveOption_Cancel", getComponent().getUiRelectureSaveOptionPopup().getBtnCancel());

        // The resize listener on the card panel keeps scan bounds in step with the panel's size.
        addComponentListener();
        getFrameImpact().getFrameSizeNode().addPropertyChangeListener("value", getUpdateLayoutsNamePCL());

        // Two-way synchro between the link node and the selector's selectedItem; the property
        // listener then forwards each change to the cursor manager, and the direct update call
        // applies the stored value right away.
        addSynchro(getLinkCursorsNode().createSynchro(getComponent().getLinkCursorTypeSelector(), "selectedItem"));
        getLinkCursorsNode().addPropertyChangeListener("value", getLinkCursorsListener());
        addActivityUpdate(getLinkCursorsListener());
        getLinkCursorsListener().update(this);

        // One-way synchro: the title label follows the computed view name and never writes back.
        addSynchro(getViewSelectedNameNode().createUniSynchro(getComponent().getLblTitle(), "localizedString"));
        addActivityUpdate(getDisplaySensitivityLabelTrigger());
    }

    @Override
    public void preEntryRoutine() {
        super.preEntryRoutine();
        final SoftSpecimen softSpecimen = getFacade().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftSpecimenNode().getValue();
        final int color;

        if (softSpecimen != null) {
            color = softSpecimen.getColor();
        } else {
            color = getFacade().getPreferencesNode().getOverlayColorNode().getValue();
        }
        RelectureViewUtilities.applyColor(color);
    }

    /**
     * add constraint gui
     */
    @SuppressWarnings("unchecked")
    private void addGuiConstraints() {
        // New scan, Configuration and Save share one visibility rule. New scan and Configuration
        // are also enabled only while the return is available, and they receive the licence result
        // through their licenseAvailable property.
        addGuiConstraint(getComponent().getUiRelectureEndPopup().getNewScanButton(), GuiConstraintType.Visible, getReturnToApplicationVisibleNode());
        addGuiConstraint(getComponent().getUiRelectureEndPopup().getConfigurationButton(), GuiConstraintType.Visible, getReturnToApplicationVisibleNode());
        addGuiConstraint(getComponent().getBtnSave(), GuiConstraintType.Visible, getReturnToApplicationVisibleNode());

        addSynchro(getReturnToApplicationAvailableLicence().createUniSynchro(getComponent().getUiRelectureEndPopup().getNewScanButton().getBtn(), "licenseAvailable"));
        addGuiConstraint(getComponent().getUiRelectureEndPopup().getNewScanButton(), GuiConstraintType.Enabled, getReturnToApplicationAvailableNode());

        addSynchro(getReturnToApplicationAvailableLicence().createUniSynchro(getComponent().getUiRelectureEndPopup().getConfigurationButton().getBtn(), "licenseAvailable"));
        addGuiConstraint(getComponent().getUiRelectureEndPopup().getConfigurationButton(), GuiConstraintType.Enabled, getReturnToApplicationAvailableNode());

        // The screenshot and layout-editing buttons show only when their license features are
        // valid.
        addGuiConstraint(getComponent().getBtnCamera(), GuiConstraintType.Visible, getLicenseFeatureNode(LICFeature.LICF_Analyze_ScreenShot));

        addGuiConstraint(getComponent().getBtnLayouts(), GuiConstraintType.Visible, getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Layout));

        addGuiConstraint(getComponent().getLinkCursorTypeSelector(), GuiConstraintType.Visible, getCursorsLinkButtonVisibilityNode());

        // The export button has two separate constraints: visible for non-3D views, enabled only
        // with the export license.
        addGuiConstraint(getComponent().getBtnExportTxt(), GuiConstraintType.Visible, getExportTxtButtonVisibilityNode());

        addGuiConstraint(getComponent().getBtnExportTxt(), GuiConstraintType.Enabled, getLicenseFeatureNode(LICFeature.LICF_View_Service_Export));
        addGuiConstraint(getComponent().getBtnAASettings(), GuiConstraintType.Visible, getAAButtonVisibleNode());

    }

    /**
     * The title is computed by getTitleView from the context; the dependencies are registered in
     * the instance initializer, which runs after the AComputeNode constructor.
     */
    private IRONode<ILocalizedString> getViewSelectedNameNode() {
        if (this.viewSelectedNameNode == null) {
            this.viewSelectedNameNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this) {
                {
                    addDependencies(getContext().getCurrentRafaleNode());
                    addDependencies(getContext().getCurrentPorteNode());
                    addDependencies(skewViewNode);
                    addDependencies(DefaultContext.getGlobalContext().getSelectedViewNode());
                    addActivityUpdate(this);
                }

                @Override
                public ILocalizedString computePropertyValue() {
                    return ImpactModelUtilities.getTitleView(getContext());
                }

            };
        }
        return this.viewSelectedNameNode;
    }

    /**
     * The assist settings button shows only when LICF_Analyze_Advanced is valid and the assist
     * validation node reports valid.
     */
    private IRONode<Boolean> getAAButtonVisibleNode() {
        if (this.assitButtonVisibleNode == null) {
            this.assitButtonVisibleNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependencies(getLicenseFeatureNode(LICFeature.LICF_Analyze_Advanced));
                    addDependencies(CaptureAssistValidationPA.getInstance().getValidNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    return getLicenseFeatureNode(LICFeature.LICF_Analyze_Advanced).getValue() && CaptureAssistValidationPA.getInstance().getValidNode().getValue();

                }

            };
        }
        return this.assitButtonVisibleNode;
    }

    /**
     * False when no view is selected or the view has no essentials; otherwise true for every scan
     * type except VIEW_3_D.
     */
    private IRONode<Boolean> getExportTxtButtonVisibilityNode() {

        if (exportTxtButtonVisibilityNode == null) {
            exportTxtButtonVisibilityNode = new AComputeNode<Boolean>(Boolean.class) {

                {
                    addDependency(DefaultContext.getGlobalContext().getSelectedViewNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    boolean txtExportButtonVisible = false;
                    final IView view = DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
                    if (view != null && view.getViewEssentials() != null) {
                        txtExportButtonVisible = view.getViewEssentials().getViewType().getScanType() != EnumScanType.VIEW_3_D;
                    }
                    return txtExportButtonVisible;
                }
            };
        }
        return exportTxtButtonVisibilityNode;
    }

    /**
     * @return node telling whether the cursors link selector is visible
     */
    private IRONode<Boolean> getCursorsLinkButtonVisibilityNode() {

        // Visible only with more than one salvo, outside snapshot mode and with
        // LICF_Analyze_Edition_Cursors_Link; for example, two salvos in a snapshot file stay
        // hidden. updateSnapshotNode refreshes the snapshot node on each entry.
        if (cursorsLinkButtonVisibilityNode == null) {
            final IRONode<Integer> rafaleListSizeNode = getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode();
            final IValidatorNode<?> licenseFeatureNode = getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Cursors_Link).getValidatorNode();

            final AComputeNode<Boolean> aComputeNode = new AComputeNode<Boolean>(Boolean.class, this) {

                @Override
                public Boolean computePropertyValue() {
                    return rafaleListSizeNode.getValue() > 1 && !getSnapshotNode().getValue() && licenseFeatureNode.getValue();
                }
            };
            aComputeNode.addDependency(rafaleListSizeNode);
            aComputeNode.addDependency(licenseFeatureNode);
            aComputeNode.addDependency(getSnapshotNode());
            addActivityUpdate(aComputeNode);
            cursorsLinkButtonVisibilityNode = aComputeNode;
        }
        return cursorsLinkButtonVisibilityNode;
    }

    /**
     * To release all the views and views models.
     */
    private void releaseViews() {

        for (List<IView> viewsInScan : vuesScan.values()) {
            for (IView view : viewsInScan) {

                view.releaseResources();
            }
        }

        vuesScan.clear();
        getRelectureViewProvider().releaseViews();
    }

    private void uninstallRelectureService() {

        // release the internal dependencies of the view nodes
        for (CaptureMeasUtil.AViewNode viewNode : listeNodes) {
            // Releases the internal dependencies of the salvo, gate and skew view nodes built for
            // each indicator.
            viewNode.releaseViewNode();
        }
        listeNodes.clear();

        // Indexed loop because service i was bound to measurement context i in
        // initRelectureService; unbinding by the same index undoes exactly that binding.
        for (int i = 0; i < relectureServices.size(); i++) {
            relectureServices.get(i).uninstall();
            ((ICaptureRelIndicatorContext) CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().getMeasGeneralContext().getMeasContext(i)).unBind();

        }
        // Navigation services are uninstalled after the indicator services.
        for (IRelectureService navigationService : navigationServices) {
            navigationService.uninstall();
        }

        // stop and kill AVG threads
        AvgThreadManager.getSingleton().stopAll();

        // Both lists are emptied by removing all of their own elements, after which the AVG
        // manager releases what it holds.
        relectureServices.removeAll(relectureServices);
        navigationServices.removeAll(navigationServices);
        getCaptureAvgManager().releaseManager();
    }

    /**
     * Salvo, gate and skew view nodes, three per indicator, released and emptied in
     * uninstallRelectureService.
     */
    private final List<CaptureMeasUtil.AViewNode> listeNodes = new ArrayList<>();
    /**
     * Created lazily with true and then kept: every indicator service and createAvgService share
     * it, and releaseManager empties it without dropping the reference.
     */
    private ICaptureAvgManager avgManager;
    /**
     * Transition callback stored by stepBackTo; leaveRoutine flushes it and sets it back to null.
     */
    public ICaptureCallBackTransition callBackTransition;
    /**
     * External boolean node holding the snapshot flag, so the cursors-link visibility can depend
     * on it.
     */
    private INode<Boolean> snapshotNode;

    private ICaptureAvgManager getCaptureAvgManager() {
        if (avgManager == null) {
            avgManager = new CaptureAvgManager(true);
        }
        return avgManager;
    }

    /**
     * For each available indicator index i, binds measurement context i to indicator node i,
     * builds that indicator's salvo, gate and skew view nodes and one indicator service sharing
     * the AVG manager. It then builds a single navigation service from the first acquisition
     * slot's navigation presenter, computes it once and stores it. uninstallRelectureService
     * undoes this in the same index order.
     */
    private void initRelectureService() {
        final UiNavigationSwitcherPr navigationSwitcherPr = (UiNavigationSwitcherPr) getComponent().getUiNavigationAcquisition().getPresenter();
        ICaptureAvgManager captureAvgManager = getCaptureAvgManager();
        // The count comes from the context's available-indicator node, so indicator list entries
        // beyond that count get no service and no binding.
        for (int i = 0; i < getContext().getCountIndicatorAvailableNode().getValue(); i++) {
            final IndicatorNode iCInd = getIndicatorNode(i);

            ((ICaptureRelIndicatorContext) CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().getMeasGeneralContext().getMeasContext(i)).bind(iCInd);
            final EnumAlgoTypeNode algoTypeNode = iCInd.getAlgoTypeNode();
            final EnumDataTypeNode dataTypeNode = iCInd.getDataTypeNode();
            final EnumUnitNode unitNode = iCInd.getUnitNode();

            final APropertyNode<EnumSignalForm> signalFormNode = getEnumSignalFormNode(iCInd.getSalvoNode().getValue());
            // The salvo view node also receives the indicator's locked node.
            final CaptureMeasUtil.SalvoViewNode salvoViewNode = new CaptureMeasUtil.SalvoViewNode(iCInd.getSalvoNode(), iCInd.getLockedNode());
            final CaptureMeasUtil.GateViewNode gateViewNode = new CaptureMeasUtil.GateViewNode(iCInd.getGateNode());
            final CaptureMeasUtil.SkewViewNode skewViewNode = new CaptureMeasUtil.SkewViewNode(managerIndications.getViewContextToSourceUniqueIdAccessor());

            listeNodes.add(salvoViewNode);
            listeNodes.add(gateViewNode);
            listeNodes.add(skewViewNode);

            relectureServices.add(new RelectureIndicatorService(navigationSwitcherPr, this, iCInd, getRelectureViewUtilities(), //
                    i, algoTypeNode, dataTypeNode, unitNode, signalFormNode, salvoViewNode, gateViewNode, skewViewNode, captureAvgManager));

        }

        // The navigation presenter is found through the component of the first acquisition slot,
        // cast to the relecture parameters type.
        final UiNavigationRelectureParametersPr uiNavigationParametersPr = getUiPresenter(((UiNavigationRelectureParameters) //
                getComponent().getUiNavigationAcquisition().getAcq1().getUiNavigation()), //
                UiNavigationRelectureParametersPr.class);
        final RelectureNavigationService navigationService = new RelectureNavigationService(//
                uiNavigationParametersPr.getNavigationContext(), this, uiNavigationParametersPr, //
                getRelectureViewUtilities(), //
                getContext().getCurrentRafaleIndexProperty(), getContext().getCurrentPorteIndexProperty());
        // Computed once now so that navigation values are ready before any view event reaches the
        // service.
        navigationService.compute();

        navigationServices.add(navigationService);
    }

    /**
     * True once initRelectureService has built at least one indicator service.
     */
    public boolean isIndicatorServiceActive() {
        return relectureServices.size() > 0;
    }

    /**
     * Returns null when no service exists or the index is past the end; with three services, index
     * 3 gives null. The index must not be negative.
     */
    public RelectureIndicatorService getIndicatorService(final int index) {
        return relectureServices.size() > 0 && index < relectureServices.size() ? relectureServices.get(index) : null;
    }

    /**
     * Reads entry index of the layout acquisition's indicator list as an IndicatorNode.
     */
    private IndicatorNode getIndicatorNode(final int index) {
        final ListPropertyNode listNodes = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode();
        final int nodeAt = index;
        return (IndicatorNode) listNodes.getNodeAt(Indicator.class, nodeAt);
    }

    /**
     * Listener for when the analysis is finished.
     * 
     * @param topic
     *            the topic
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_End")
    public void onAcquisitionImageurTerminer(final String topic, final Object data) {
        // Shows the end popup and freezes editing: the cursor and gate managers get the
        // constant-true disable node, which the cancel handlers later replace with the
        // constant-false node.
        displayButtonBand();
        getRelectureViewUtilities().getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getTrueConstNode());
        getRelectureViewUtilities().getGateNodeManager().setDisableNode(NodeFactory.getInstance().getTrueConstNode());
    }

    /**
     * Listener for when the button Accueil is pushed.
     * 
     * @param topic
     *            the publisher
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_EndPopup_Home")
    public void onRelectureGoToHome(final String topic, final Object data) {

        // With unsaved changes, records Home as the destination and shows the save-option popup,
        // whose handlers route through selectedMenu. Without changes, the step ends at once: the
        // provider is reset, Home is published and the end popup is closed.
        if (getRelectureViewUtilities().hasModification()) {
            selectedMenu = EnumNavigationMenu.ACCUEIL;
            // show option pop up
            getFrameImpact().putPanel(getComponent().getUiRelectureSaveOptionPopup());
            RequestService.instance().complete(topic);
        } else {

            // reset
            endWithoutSaving();
            getRelectureViewProvider().reset();
            EventBus.publish("Home", null);
            getFrameImpact().removePanel(getComponent().getUiRelectureEndPopup());
        }

    }

    @EventTopicSubscriber(topic = "Configuration_SaveAs")
    public void onSaveButton(final String topic, final Object data) {
        // Ignored unless this presenter shows and no popup is already over the frame; the ANALYSE
        // value makes the save callback stay in this step after saving.
        if (isPresenterShowing() && !getFrameImpact().isPopupOver()) {
            selectedMenu = EnumNavigationMenu.ANALYSE;
            initSaveAsPopup();
            getFrameImpact().putPanel(getFrameImpact().getUiImpact().getSaveFileFolderPopup());
        }
    }

    private void initSaveAsPopup() {
        // Configures the shared save popup for analysis save-as. The title is set only when saving
        // from within the step, so other destinations keep the popup's current title. The last
        // modification version is passed on, or null when unknown.
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.ANALYSIS_SAVEAS);
        if (selectedMenu == EnumNavigationMenu.ANALYSE) {
            getFrameImpact().getUiImpact().getSaveFileFolderPopup()
                    .setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.MSG_ANALYSIS_SAVE_AS));
        }

        ((SaveFileFolderPopupPr) getFrameImpact().getUiImpact().getSaveFileFolderPopup().getPresenter())
                .setLastModifiedVersion(inspectionLastModificationVersion == null ? null : inspectionLastModificationVersion.getSoftwareVersion());

        ((SaveFileFolderPopupPr) getFrameImpact().getUiImpact().getSaveFileFolderPopup().getPresenter()).setSaveCallBack(new ISaveCallBack() {

            @Override
            public void save(final String path) {
                // Order of the save: mark the step ended; on overwrite, clone the job state and
                // snapshot every indication; stamp last-modification data; copy to the new path
                // when it differs from the current file; write peak cache and indications to the
                // target; reset the utilities unless staying in the step; save in place when the
                // path is the current file; then go to the selected menu.
                endAnalysis = true;

                if (((SaveFileFolderPopupPr) getFrameImpact().getUiImpact().getSaveFileFolderPopup().getPresenter()).isOverwrite()) {
                    getRelectureViewUtilities().getApplicationJobState().cloneState();
                    managerIndications.getIndicationSnapshotService().snapshotAll();
                }
                InspectionImpactDataFile modifiedActiveFile = new InspectionImpactDataFile(new File(path));
                InspectionImpactDataFile originActiveFile = getRelectureViewProvider().getControlImpactDataFile();

                ImpactModelFacade.setAnalyzeLastModificationData(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode());

                // The comparison ignores case, so paths /data/A and /data/a count as the same
                // file: no copy is made and the in-place save below runs.
                if (!getRelectureViewProvider().getControlImpactDataFile().getAbsolutePath().equalsIgnoreCase(path)) {

                    getApplication().saveAnalysisAs(originActiveFile, new File(path));
                }

                // Both writes target the file object for the new path, built before the copy
                // above.
                getRelectureViewUtilities().saveAsPeakCache(modifiedActiveFile);
                getRelectureViewUtilities().saveAsIndications(modifiedActiveFile);

                // Leaving the step resets the utilities here, before the in-place save; staying in
                // ANALYSE keeps them live.
                if (selectedMenu != EnumNavigationMenu.ANALYSE) {
                    getRelectureViewUtilities().reset();
                }

                // same file: save in place
                if (getRelectureViewProvider().getControlImpactDataFile().getAbsolutePath().equalsIgnoreCase(path)) {
                    getApplication().saveAnalysis(originActiveFile);
                }

                // ACQUISITION and REGLAGES relaunch through a temporary application copy, ACCUEIL
                // publishes Home, and ANALYSE completes the pending request; any other value
                // throws.
                switch (selectedMenu) {
                case ACQUISITION:
                    goToInspectionMenu(ESaveOption.No);
                    break;
                case REGLAGES:
                    goToSettingsMenu(ESaveOption.No);
                    break;
                case ACCUEIL:
                    EventBus.publish("Home", null);
                    break;
                case ANALYSE:
                    RequestService.instance().complete();
                    break;
                default:
                    throw new RuntimeException();
                }

            }

        });

    }

    /**
     * Listener for when the button cancel are pushed from the RelectureEndPopup.
     * 
     * @param topic
     *            the publisher
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_EndPopup_Cancel")
    public void onRelectureCancelGoTo(final String topic, final Object data) {
        // Closes the end popup and reopens editing: cursors and gates get the constant-false
        // disable node, then the cursor is reset.
        getFrameImpact().removePanel(getComponent().getUiRelectureEndPopup());
        getRelectureViewUtilities().getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
        getRelectureViewUtilities().getGateNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
        getRelectureViewUtilities().getCursorNodeManager().resetCursor();

    }

    /**
     * Powers the firmware back on, relaunches the application at the settings menu through
     * stepBackTo, then clears the edition mode.
     */
    private void goToSettingsMenu(final ESaveOption option) {
        getApplication().getHAL().powerOnFirmware();
        stepBackTo(EnumNavigationMenu.REGLAGES);
        getContext().getEditionModeNode().setValue(EditionMode.None);
    }

    /**
     * Listener for when the button configuration are pushed from the RelectureEndPopup.
     * 
     * @param topic
     *            the publisher
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_EndPopup_Configuration")
    public void onRelectureGoToSettings(final String topic, final Object data) {

        // Full screen is stopped first; otherwise this follows the Home handler, with REGLAGES as
        // the destination and without resetting the provider.
        ScanServiceUtils.stopFullScreen();
        if (getRelectureViewUtilities().hasModification()) {
            selectedMenu = EnumNavigationMenu.REGLAGES;
            // show option pop up
            getFrameImpact().putPanel(getComponent().getUiRelectureSaveOptionPopup());
            RequestService.instance().complete(topic);

        } else {
            goToSettingsMenu(ESaveOption.No);
            getFrameImpact().removePanel(getComponent().getUiRelectureEndPopup());
        }

    }

    /**
     * Same steps as goToSettingsMenu, but it targets ACQUISITION and sets Scan edition mode.
     */
    private void goToInspectionMenu(final ESaveOption option) {
        getApplication().getHAL().powerOnFirmware();

        stepBackTo(EnumNavigationMenu.ACQUISITION);

        getContext().getEditionModeNode().setValue(EditionMode.Scan);
    }

    /**
     * Listener for when the button New Acquisition are pushed from the RelectureEndPopup.
     * 
     * @param topic
     *            the publisher
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_EndPopup_NewScan")
    public void onRelectureGoToInspection(final String topic, final Object data) {
        // Same pattern as the Configuration handler, with ACQUISITION as the destination.
        ScanServiceUtils.stopFullScreen();

        if (getRelectureViewUtilities().hasModification()) {
            selectedMenu = EnumNavigationMenu.ACQUISITION;
            // show option pop up
            getFrameImpact().putPanel(getComponent().getUiRelectureSaveOptionPopup());
            RequestService.instance().complete(topic);

        } else {
            goToInspectionMenu(ESaveOption.No);
            getFrameImpact().removePanel(getComponent().getUiRelectureEndPopup());
        }
    }

    @EventTopicSubscriber(topic = "Analysis_EndPopup_SaveOption_SaveAs")
    public void onSaveOptionAsSaveAs(final String topic, final Object data) {
        // Reached from the option popup's Save As: prepares the save popup, whose callback then
        // routes to the selectedMenu set by the handler that opened the option popup.
        initSaveAsPopup();
        getFrameImpact().putPanel(getFrameImpact().getUiImpact().getSaveFileFolderPopup());
    }

    @EventTopicSubscriber(topic = "Analysis_EndPopup_SaveOption_No")
    public void onSaveAsOptionNo(final String topic, final Object data) {
        // Closes both popups and ends without saving. Each branch resets the provider: after the
        // relaunch for ACQUISITION and REGLAGES, before publishing Home for ACCUEIL. The handlers
        // that open this popup set one of those three values; any other value throws.
        getFrameImpact().removePanel(getComponent().getUiRelectureEndPopup());
        getFrameImpact().removePanel(getComponent().getUiRelectureSaveOptionPopup());
        endWithoutSaving();
        // call the corresponding action step
        switch (selectedMenu) {
        case ACQUISITION:
            goToInspectionMenu(ESaveOption.No);
            // reset
            getRelectureViewProvider().reset();
            break;
        case REGLAGES:
            goToSettingsMenu(ESaveOption.No);
            // reset
            getRelectureViewProvider().reset();
            break;
        case ACCUEIL:
            getRelectureViewProvider().reset();
            EventBus.publish("Home", null);
            break;
        default:
            throw new RuntimeException();
        }
    }

    @EventTopicSubscriber(topic = "Analysis_EndPopup_SaveOption_Cancel")
    public void onSaveAsOptionCancel(final String topic, final Object data) {
        // Closes only the option popup, leaving the end popup open, and re-enables cursors and
        // gates with the constant-false node.
        getFrameImpact().removePanel(getComponent().getUiRelectureSaveOptionPopup());

        getRelectureViewUtilities().getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
        getRelectureViewUtilities().getGateNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());

    }

    @EventTopicSubscriber(topic = "_SaveFilePopup_Save_DiscardPopups")
    public void onSaveDiscardPopups(final String topic, final Object data) {
        getFrameImpact().removePanel(getComponent().getUiRelectureSaveOptionPopup());
        getFrameImpact().removePanel(getComponent().getUiRelectureEndPopup());
    }

    @SuppressWarnings("boxing")
    public <P extends UiViewPaletteSelectorPr<Comp>, Comp extends UiPaletteSelectorBase> void setViewPalette(final IView iView, final Comp comp, final Class<P> pClass,
            final int salvoId, final int gateId) {
        // Fetches the palette presenter of the given component, points it at the view with its
        // salvo and gate, then shows the component with putPanel's second argument false.
        P presenter = getUiPresenterEx(comp, pClass);
        presenter.setCurrentView(iView, salvoId, gateId);
        getFrameImpact().putPanel(comp, false);
    }

    @SuppressWarnings("boxing")
    @EventTopicSubscriber(topic = "ScanService_PaletteAmplitude")
    public void onPaletteSelectorAmpShow(final String topic, final IView iView) {
        // Ignored while the presenter is hidden; salvo and gate come from the view's scan node, so
        // the view must be present in scanNodeMap.
        if (isPresenterShowing()) {
            final int salvoId = getSalvoIdFromView(iView);
            final int gateId = getGateIdFromView(iView);
            setViewPalette(iView, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorAmp(), UiPaletteSelectorAmpPr.class, salvoId, gateId);
        }
    }

    @SuppressWarnings("boxing")
    @EventTopicSubscriber(topic = "ScanService_PaletteTOF")
    public void onPaletteSelectorTofShow(final String topic, final IView iView) {
        if (isPresenterShowing()) {
            final int salvoId = getSalvoIdFromView(iView);
            final int gateId = getGateIdFromView(iView);
            setViewPalette(iView, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorTof(), UiPaletteSelectorTofPr.class, salvoId, gateId);
        }
    }

    @SuppressWarnings("boxing")
    @EventTopicSubscriber(topic = "ScanService_PaletteTOFD")
    public void onPaletteSelectorTofdShow(final String topic, final IView iView) {
        if (isPresenterShowing()) {
            final int salvoId = getSalvoIdFromView(iView);
            final int gateId = getGateIdFromView(iView);
            setViewPalette(iView, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorTofd(), UiPaletteSelectorTofdPr.class, salvoId, gateId);
        }
    }

    @SuppressWarnings({ "boxing" })
    @EventTopicSubscriber(topic = "ScanService_PaletteDepth")
    public void onPaletteSelectorDepthShow(final String topic, final IView iView) {
        if (isPresenterShowing()) {
            final int salvoId = getSalvoIdFromView(iView);
            final int gateId = getGateIdFromView(iView);
            setViewPalette(iView, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorDepth(), UiPaletteSelectorDepthPr.class, salvoId, gateId);
        }
    }

    /**
     * Sets endAnalysis first and launches the application from a temporary copy of the control
     * file. Relecture views and services are torn down once the copy is made, before the launch.
     */
    private void stepBackTo(final EnumNavigationMenu navigationMenu) {
        // createTmpApplication builds the temporary application under the control file's name plus
        // the temporary extension. The transition manager is built from the control file before
        // views, services, utilities and panes are torn down, and its callback is stored in
        // callBackTransition for leaveRoutine to flush.
        try {
            // set Analyse as done step
            endAnalysis = true;
            // get analyze impact data file
            InspectionImpactDataFile controlImpactDataFile = getCurrentControlImpactDataFile();
            // build temp Application folder
            TemporaryApplicationImpactDataFile temporaryApplicationImpactDataFile = controlImpactDataFile.createTmpApplication(getAppProperties().getTemporaryApplicationFolder(),
                    controlImpactDataFile.getNameWithoutDecoration() + TemporaryApplicationImpactDataFile.getExtension(), false);
            ICaptureTransitionManager manager = CaptureTransitionRelToAcqManager.buildManagerRelToAcq(controlImpactDataFile);
            // uninstall relecture
            releaseViews();
            uninstallRelectureService();
            getRelectureViewUtilities().reset();
            uninstallPaneServices();
            getUiPresenter(getFrameImpact().getUiImpact().getUiAccueil(), UiAccueilPr.class).launchApplication(temporaryApplicationImpactDataFile,
                    navigationMenu, null, false, callBackTransition = manager.buildCallBackTransition());
        } catch (IOException ex) {
            // A full disk shows the warning popup instead of failing; any other I/O error is
            // rethrown unchecked.
            if (FullDiskException.match(ex)) {
                GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
            } else {
                throw new RuntimeException(ex);
            }
        }
    }

    public enum ESaveOption {
        /**
         * Save choice passed to goToSettingsMenu and goToInspectionMenu.
         */
        Save, SaveAs, No;
    }

    /**
     * Notifies the end of the analysis service process must be stopped.
     */
    private void endWithoutSaving() {
        // Only flags the end; nothing is saved or released here.
        endAnalysis = true;
    }

    /**
     * Listener for when tab changes
     * 
     * @param topic
     *            the publisher
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_TabSelection")
    public void onAcquisitionImageurOngletSelected(final String topic, final Integer data) {
        // Order: disable every view, select the tab, align the salvo and gate cursors to it,
        // enable its views, then record the index in the layouts context and rename the tabs.
        // Because enableScans runs after the alignment, its focus on the first view overrides the
        // cursors whenever that view has a salvo.
        disableViews();
        getComponent().getTabbedCardPanelScans().setSelectedItem(data);
        adjustRafaleIndexForLayout(data);
        enableScans(data);
        lastSelectedTab = data;
        ((LayoutsContext) APresenterEx.getPresenter(getFrameImpact().getUiAcquisition().getUiRelectureLayouts(), UiRelectureLayoutsPr.class).getContext())
                .getCurrentLayoutIndexNode().setValue(lastSelectedTab);
        ImpactModelUtilities.updateLayoutsName(getContext(), getComponent().getTabbedCardPanelScans(), getFrameImpact().getFrameSize());
    }

    /**
     * to unselect all views.
     */
    public void disableViews() {
        // Disables every view of every layout in the view manager and deactivates 2D adapters and
        // 3D views; views of other kinds are only disabled in the manager.
        final RelectureViewManager relectureTaskManager = getRelectureViewUtilities().getRelectureTaskManager();
        for (List<IView> viewsInScan : vuesScan.values()) {
            for (IView iView : viewsInScan) {
                if (iView != null) {
                    relectureTaskManager.disableView(iView);
                    if (ViewScan2DCivaAdapter.class.isAssignableFrom(iView.getClass())) {
                        ((ViewScan2DCivaAdapter) iView).setActive(false);
                    } else if (IImpactViewVTK3D.class.isAssignableFrom(iView.getClass())) {
                        ((IImpactViewVTK3D) iView).setActive(false);
                    }
                }
            }
        }
    }

    /**
     * to set scans active.
     * 
     * @param indexLayout
     */
    @SuppressWarnings("boxing")
    public void enableScans(final Integer indexLayout) {

        // Does nothing for a layout index with no list. Otherwise it enables each view, activates
        // 2D adapters and 3D views, then selects the first view and moves the salvo and gate
        // cursors to its scan, unless that scan's salvo number is negative, such as -1.
        final RelectureViewManager relectureTaskManager = getRelectureViewUtilities().getRelectureTaskManager();

        List<IView> listScans = vuesScan.get(indexLayout);
        if (listScans == null) {
            return;
        }
        for (IView iView : listScans) {
            if (iView != null) {
                relectureTaskManager.enableView(iView);
                if (ViewScan2DCivaAdapter.class.isAssignableFrom(iView.getClass())) {
                    ((ViewScan2DCivaAdapter) iView).setActive(true);
                } else if (IImpactViewVTK3D.class.isAssignableFrom(iView.getClass())) {
                    ((IImpactViewVTK3D) iView).setActive(true);
                }
            }

        }

        // put focus on the first scan
        if (!listScans.isEmpty()) {
            IView iView = listScans.get(0);
            // The first view must be in scanNodeMap, which buildLayoutScans fills for every view
            // that is not empty.
            final Scan scan = scanNodeMap.get(iView).getValue();
            if (scan.getNumRafale() >= 0) {
                DefaultContext.getGlobalContext().getSelectedViewNode().setValue(iView);
                DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().setValue(scan.getNumRafale());
                DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().setValue(scan.getNumPorte());
            }
        }
    }

    /**
     * Listener for when the button layout are pushed.
     * 
     * @param topic
     *            the publisher
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_Layouts")
    public void onRelectureLayouts(final String topic, final Object data) {

        // Flags layout processing before the editor shows, so the coming leave releases managers
        // and the next build returns to the edited tab; acquisition is marked valid and edition
        // mode cleared before the buttons refresh.
        relectureLayoutProcessing = true;
        getFrameImpact().getUiAcquisition().showProcess(UiAcquisition.AcquisitionWizardType.EditionLayouts, true);
        getFacade().getImpactNode().getAcquisitionNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
        getFrameImpact().getUiImpact().getBtnAnalyse().setSelected(true);
        DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.None);
        ((UiImpactPr) getFrameImpact().getUiImpact().getPresenter()).refreshButtons();

    }

    /**
     * Listener for when the button exportTxt are pushed.
     * 
     * @param topic
     *            the publisher
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_ExportTxt")
    public void onRelectureExportTxt(final String topic, final Object data) {
        // The command string is the view id, a '$', then the export service name, for example
        // 'Layout0_Scan1$' followed by that name. getIdFromView throws when the selected view is
        // not registered, including when no view is selected.
        final IView currentView = DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
        String ExportNativeServiceData = getIdFromView(currentView) + "$" + ScanButtonService.EnumServiceType.ExportTxt.getString();
        // The command is logged with a timestamp before it is published on ScanService_Button.
        Logger.getLogger(null).info("COMMAND ScanService_Button " + ExportNativeServiceData.getClass().getName() + " " + ExportNativeServiceData + " TIME "
                + System.currentTimeMillis());
        EventBus.publish("ScanService_Button", ExportNativeServiceData);

    }

    /**
     * Listener for the button Segmentation settings.
     * 
     * @param topic
     *            the publisher
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_Segmentation_Settings")
    public void onRelectureSegSettings(final String topic, final Object data) {
        // Shows the segmentation settings popup with putPanel's second argument false.
        getFrameImpact().putPanel(getComponent().getSegSettingsPopup(), false);
    }

    /**
     * Listener for the button to display Report.
     * 
     * @param topic
     *            the publisher
     * @param data
     *            the data
     */
    @EventTopicSubscriber(topic = "Analysis_Report")
    public void onRelectureRapport(final String topic, final Object data) {

        // Clears processEntryLeaveRoutine so that going to the report keeps views and services,
        // hides the 3D view, and marks acquisition valid as the layouts handler does.
        processEntryLeaveRoutine = false;
        getFrameImpact().getUiAcquisition().showProcess(UiAcquisition.AcquisitionWizardType.GenerationRapport, true);
        getFrameImpact().hideView3D(true);
        getFacade().getImpactNode().getAcquisitionNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
        getFrameImpact().getUiImpact().getBtnAnalyse().setSelected(true);
        DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.None);
        ((UiImpactPr) getFrameImpact().getUiImpact().getPresenter()).refreshButtons();

    }

    @Override
    public IIbstViewContext getViewContext(final int indexRafale, final int indexPorte) {
        // Delegates to the utilities with the salvo and gate indexes.
        return getRelectureViewUtilities().getViewContext(indexRafale, indexPorte);
    }

    public boolean isEndAnalysis() {
        return endAnalysis;
    }

    @Override
    public void entryRoutine() {
        // Resets endAnalysis, powers the firmware off and switches to Relecture mode before
        // anything is built.
        endAnalysis = false;
        getApplication().getHAL().powerOffFirmware();
        getGlobalContext().getModelModeNode().setValue(ModelMode.Relecture);

        if (processEntryLeaveRoutine) {

            // Full rebuild only while the flag is set: the views are built and the first layout
            // enabled, then the last selected tab is enabled, then the ROI contributors run.
            initScans();

            enableScans(lastSelectedTab);

            CaptureRoiGrObjGlobalManager.getInstance().getContributorService().contribute();

            CaptureRoiGrObjGlobalManager.getInstance().getContributorMaxService().contribute();
        }

        // Redefine the scan boundaries
        refreshScanBound();

        // Cursors follow the tab the panel actually shows once the build has chosen it.
        final Integer indexLayout = getComponent().getTabbedCardPanelScans().getSelectedItem();
        adjustRafaleIndexForLayout(indexLayout);

        // Indicator services are built after the cursors are aligned; the flag is restored to true
        // whether or not they were built.
        if (processEntryLeaveRoutine) {
            initRelectureService();
        }
        processEntryLeaveRoutine = true;

        // The snapshot state is read again from the acquisition info on every entry.
        updateSnapshotNode();

        try {
            // The last modification version comes from the analysis file when it exists; otherwise
            // the root model is loaded, checked for coherency, and its application's version is
            // used. Either failure is rethrown as a RuntimeException.
            if (getCurrentControlImpactDataFile().getAnalyzeFile().exists()) {
                inspectionLastModificationVersion = ((Application) ModelImpactFileHelper.getSingleton().loadNoBinaries(Application.class, getCurrentControlImpactDataFile().getAnalyzeFile()))
                        .getAnalysisLastModificationVersion();
            } else {
                Impact impact = getFacade().load(Impact.class, getCurrentControlImpactDataFile().getRootFile());
                ModelCoherency.checkModelRelecture(GekkoUtil.getApplication().getAppProperties(), getRelectureViewProvider().getUtilities().getAcquisitionInfoProperties(), impact);
                inspectionLastModificationVersion = impact.getApplication().getAnalysisLastModificationVersion();
            }
            // move each screenshot to the report screenshot folder
            for (String screenshot : getUiImpactPr().getScreenShotFiles()) {
                // Screenshots taken during the step move from the library to the report folder as
                // name.png, replacing any file already there; missing sources are skipped, the
                // parent folder is created when absent, and the list is emptied afterwards.
                File source = new File(getAppProperties().getScreenshotLibraryPath(), screenshot + ".png");
                File dest = new File(getCurrentControlImpactDataFile().getScreenshotReportFolder(), screenshot + ".png");
                if (source.exists()) {
                    if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
                        dest.getParentFile().mkdir();
                    }

                    // move screenshot to report screenshot folder
                    Files.move(Paths.get(source.getAbsolutePath()), Paths.get(dest.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // clear screenshot list
            getUiImpactPr().getScreenShotFiles().clear();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } catch (InvalidModelException ex) {
            throw new RuntimeException(ex);
        }
        // The navigation panel shows the RELECTURE step, ModeAnalysis is published and tab names
        // are refreshed before the gain shortcut is enabled.
        getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());
        EventBus.publish("ModeAnalysis", null);

        ImpactModelUtilities.updateLayoutsName(getContext(), getComponent().getTabbedCardPanelScans(), getFrameImpact().getFrameSize());

        keyboardGainAction.entry();
    }

    /**
     * @return the current UiImpactPr
     */
    private final UiImpactPr getUiImpactPr() {
        return ((UiImpactPr) GekkoUtil.getFrame().getUiImpact().getPresenter());
    }

    /**
     * @return the current step navigation associated to this step
     */
    private ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.RELECTURE;
    }

    /**
     * To initiate scans/tabs.
     */
    private void initScans() {
        buildLayoutScans();
        disableViews();
        enableScans(0);
    }

    private void setCamera() {
        // No-op without a 3D view; the global camera is built from the specimen geometry, the weld
        // and the current salvo's transducer positioning with the fixed arguments 45.0, 30.0 and
        // 0.5.
        if (view3D == null) {
            return;
        }
        final Geometrie geometrie = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue();
        final Weld weld = (Weld) getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode().getValue();
        final TransducerPositionning transducerPositionning = DefaultContext.getGlobalContext().getCurrentRafaleTransducerPositionningNode().getValue();
        final Camera3D camera = ImpactCameraTools.createInspectionGlobalCamera(geometrie, weld, transducerPositionning, 45.0, 30.0, 0.5);
        view3D.getCameraNode().setValue(camera);
    }

    private AMultiInvalidationTrigger getCameraTrigger() {
        // Fires on specimen origin changes, but resets the camera only when the scan plan's camera
        // auto-reset flag is on and a 3D view exists.
        if (cameraTrigger == null) {

            cameraTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    final boolean cameraAutoReset = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                            .getScanPlanSettingsNode().getCameraAutoResetNode().getValue();
                    if (view3D != null && cameraAutoReset) {
                        setCamera();
                    }

                }

            };

            cameraTrigger.addDependencies(getContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode());
        }
        return cameraTrigger;
    }

    private AMultiInvalidationTrigger getBeamCharacteristicsMonoTrigger() {
        // On dB-drop changes, and only while a 3D view exists, recomputes the beam characteristics
        // of each mono salvo from the drop, its emission transducer and the parametric piece;
        // other salvos are left as they are.
        if (beamCharacteristicsMonoTrigger == null) {
            final EnumDbDropThresholdNode db = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                    .getScanPlanSettingsNode().getEnumDBDropTresholdNode();

            final PieceParametriqueNode pieceParametriqueNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();

            beamCharacteristicsMonoTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    if (view3D != null) {
                        for (Rafale rafale : (Iterable<Rafale>) getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()) {
                            if (ImpactTools.isMono(rafale)) {
                                ((CalibrationPE) rafale.getCalibTirs())
                                        .setBeamCharacteristics(ImpactTools.computeBeamCharacteristicsMono(db.getValue(),
                                                rafale.getTransducerEmission(),
                                                pieceParametriqueNode.getValue()));
                            }
                        }
                    }
                }

            };

            beamCharacteristicsMonoTrigger.addDependencies(db);
        }
        return beamCharacteristicsMonoTrigger;

    }

    private AMultiInvalidationTrigger getTrajet3DTrigger() {
        if (trajet3DTrigger == null) {
            // For each salvo, computes the nominal ray path on the model's computing thread and
            // waits for it, so the trigger blocks until each result arrives. Mono salvos store it
            // on their CalibrationPE, others on their balayage, where a null result is skipped.
            // Interruption or failure is rethrown unchecked.
            trajet3DTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    if (view3D != null) {
                        final Calibration calibration = getContext().getImpactNode().getCalibrationNode().getValue();
                        final EnumOrientation orientation = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode().getValue();
                        final PieceParametrique element = ServicesCivaModel
                                .computePieceSimple(getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue());
                        for (final Rafale rafale : (Iterable<Rafale>) getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getValue()) {
                            try {
                                final boolean mono = ImpactTools.isMono(rafale);
                                NativeTrajet computeNativeTrajetMono = ServicesCivaModel.getComputingThread().submit(new Callable<NativeTrajet>() {

                                    @Override
                                    public NativeTrajet call() throws Exception {
                                        if (mono) {
                                            return computeNativeTrajetMono(calibration, rafale, element, orientation);
                                        }
                                        return computeNativeTrajetMulti(calibration, rafale, element, orientation);
                                    }
                                }).get();
                                if (mono) {
                                    ((CalibrationPE) rafale.getCalibTirs()).setTrajetsNominal(computeNativeTrajetMono);
                                } else if (computeNativeTrajetMono != null) {
                                    ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage().setTrajetsNominal(computeNativeTrajetMono);
                                }
                            } catch (InterruptedException | ExecutionException ex) {
                                throw new RuntimeException(ex);
                            }

                        }
                    }

                }

            };

            // Only soft specimen changes trigger it here; buildLayoutScans also invalidates it
            // when a 3D view is created.
            trajet3DTrigger.addDependencies(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftSpecimenNode());
        }
        return trajet3DTrigger;
    }

    /**
     * Builds the nominal ray-path data for a mono salvo from the salvo's reception transducer and
     * its positioning. PieceTeeWeld and Cao2D5 geometries take the origin from the transducer
     * positioning reference, other geometries from the specimen center. The wave mask comes from
     * an inclined wedge's wave type, else ONDE_L; the skip count is 2 for TOFD, else the
     * configured maximum.
     */
    private static NativeTrajet computeNativeTrajetMono(final Calibration calibration, final Rafale rafale, final PieceParametrique element, final EnumOrientation orientation) {
        final Transducer emissionTransducer = rafale.getTransducerReception();
        final TransducerPositionning currentRafaleTransducerPositionning = ImpactTools.findTransducerPositionning(calibration, emissionTransducer);
        final Repere3D origin;

        final Geometrie geometrie = element.getGeometrie();
        if (geometrie instanceof PieceTeeWeld || geometrie instanceof Cao2D5) {
            origin = ImpactReferenceTools.computeTransducerPositionningReference(element, emissionTransducer, currentRafaleTransducerPositionning, orientation);
        } else {
            origin = ImpactReferenceTools.computeSpecimenOriginReference(element, EnumOrigin.SPECIMEN_CENTER);
        }

        final int typeOndeMask;
        if (emissionTransducer.getSabot() != null && emissionTransducer.getSabot().getGeometrieSabot() instanceof SabotIncline) {
            typeOndeMask = ImpactTools.getTypeOndeMask(((SabotIncline) emissionTransducer.getSabot().getGeometrieSabot()).getTypeOnde());
        } else {
            typeOndeMask = ImpactTools.getTypeOndeMask(EnumTypeOnde.ONDE_L);
        }

        final int nbSkip;
        if (ImpactTools.isTOFD(emissionTransducer)) {
            nbSkip = 2;
        } else {
            nbSkip = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
        }

        // Transformer les elements GresModel en ModelUT
        ModelUT modelUT = new ModelUT(element, emissionTransducer, rafale, currentRafaleTransducerPositionning, orientation);

        int indiceSequence = ImpactTools.getSequenceCount(rafale);
        int indiceTir = ImpactTools.getShotCount(rafale);
        double[] origueSpecimen = Repere3D.toArray(origin);
        // The native manager comes back as a long handle, wrapped with origin, mask, sequence
        // count, shot count and skips; the ModelUT is released once the trajectory holds the
        // handle.
        long rayPath = APIRaypathUT.buildDTRayPathManager(modelUT, false, true, true, true);
        final NativeTrajet trajets = new NativeTrajet(rayPath, origueSpecimen, typeOndeMask, indiceSequence, indiceTir, nbSkip);
        modelUT.release();
        return trajets;
    }

    /**
     * Same origin and ModelUT steps as the mono case, with the wave type read from the balayage.
     * Skips stay 0 unless the scan is PWI, BalayageSectoriel, BalayageCompound, linear angled or
     * L0, which use the configured maximum. A PWI scan takes its shot count from
     * computeNbShotEmission on the balayage cast to FTP, others from getShotCount.
     */
    private static NativeTrajet computeNativeTrajetMulti(final Calibration calibration, final Rafale rafale, final PieceParametrique element, final EnumOrientation orientation) {
        final Balayage balayage = ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
        final boolean isPWI = ImpactTools.isPWI(balayage);
        // FTP, ATFM and BalayageImportCivaLaws balayages yield null unless PWI, and the path
        // trigger then leaves their nominal paths unchanged.
        if (balayage instanceof FTP || balayage instanceof ATFM || balayage instanceof BalayageImportCivaLaws) {
            if (!isPWI) {
                return null;
            }
        }
        final Transducer emissionTransducer = rafale.getTransducerReception();
        final TransducerPositionning currentRafaleTransducerPositionning = ImpactTools.findTransducerPositionning(calibration, emissionTransducer);
        final Repere3D origin;

        final Geometrie geometrie = element.getGeometrie();
        if (geometrie instanceof PieceTeeWeld || geometrie instanceof Cao2D5) {
            origin = ImpactReferenceTools.computeTransducerPositionningReference(element, emissionTransducer, currentRafaleTransducerPositionning, orientation);
        } else {
            origin = ImpactReferenceTools.computeSpecimenOriginReference(element, EnumOrigin.SPECIMEN_CENTER);
        }

        final int typeOndeMask = ImpactTools.getTypeOndeMask(ImpactTools.getTypeOnde(balayage));

        int nbSkip = 0;

        if (isPWI || balayage instanceof BalayageSectoriel || balayage instanceof BalayageCompound || ImpactTools.isBalayageLinearAngled(rafale) || ImpactTools.isBalayageL0(rafale)) {
            nbSkip = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
        }

        // Transformer les elements GresModel en ModelUT
        ModelUT modelUT = new ModelUT(element, emissionTransducer, rafale, currentRafaleTransducerPositionning, orientation);
        int indiceSequence = ImpactTools.getSequenceCount(rafale);
        int indiceTir = isPWI ? ImpactTools.computeNbShotEmission((FTP) balayage) : ImpactTools.getShotCount(rafale);
        double[] origueSpecimen = Repere3D.toArray(origin);
        long rayPath = APIRaypathUT.buildDTRayPathManager(modelUT, false, true, true, true);
        final NativeTrajet trajets = new NativeTrajet(rayPath, origueSpecimen, typeOndeMask, indiceSequence, indiceTir, nbSkip);
        modelUT.release();
        return trajets;

    }

    /**
     * Choose the rafale corresponding to the current layout.
     * 
     * @param indexLayout
     *            the layout index
     */
    private void adjustRafaleIndexForLayout(final Integer indexLayout) {
        // Keeps the cursors when the layout has a scan with the current salvo and gate; else keeps
        // the salvo and moves the gate to the first scan of that salvo; else takes salvo and gate
        // from the first scan whose salvo is not -1; with none, flags all-3D and leaves ViewTools
        // for Analysis. Example: cursors (1,2) with scans (1,0),(1,3) give gate 0; with scans
        // (-1,0),(2,1) they give (2,1).
        final ContextCursor rafaleCursor = getContext().getCurrentRafaleIndexProperty();
        final ContextCursor porteCursor = getContext().getCurrentPorteIndexProperty();

        final int salvoId = rafaleCursor.getValue();
        final int gateId = porteCursor.getValue();

        boolean is3DAllSelected = false;
        Scan firstAvailableScan = null;
        final ListPropertyNode<Scan> scanListNode = ((LayoutNode<Layout>) getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode()
                .getNodeAt(Layout.class, indexLayout)).getScanListNode();
        // search for the first scan in the selected layout which as the same salvoId
        for (Scan scan : scanListNode) {
            // if the selected signal is the same on another scan
            if (scan.getNumRafale() == salvoId) {
                // keep the same signal
                if (scan.getNumPorte() == gateId) {
                    // Exact match: only the all-3D flag is cleared, and no cursor moves.
                    getContext().get3DAllPASelectedNode().setValue(is3DAllSelected);
                    return;
                }
                // else return the first signal which is the same
                else if (firstAvailableScan == null) {
                    firstAvailableScan = scan;
                }
            }
        }
        // if firstAvailableScan is defined set new value
        if (firstAvailableScan != null) {
            porteCursor.setValue(firstAvailableScan.getNumPorte());
        }
        // otherwise take the first scan which is not 3D
        else {
            final Optional<Scan> findFirst = scanListNode.stream().filter(s -> s.getNumRafale() != -1).findFirst();
            if (findFirst.isPresent()) {
                final Scan scan = findFirst.get();
                rafaleCursor.setValue(scan.getNumRafale());
                porteCursor.setValue(scan.getNumPorte());
            }
            // if in the layout, there are only 3D scans.
            else {
                is3DAllSelected = true;
            }
        }
        // set the 3D button selected if the current layout has only 3D scans
        getContext().get3DAllPASelectedNode().setValue(is3DAllSelected);

        // get out the 3D all edit mode if the current layout has only 3D scans
        if ((getContext().getEditionModeNode().getValue() == EditionMode.ViewTools) && is3DAllSelected) {
            DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
        }
    }

    /**
     * Add component listener to take into account resizing of the panel card.
     */
    private void addComponentListener() {
        // The adapter is built once, but every call adds it to the card panel; it refreshes bounds
        // only while this presenter shows.
        if (resizeListener == null) {
            resizeListener = new ComponentAdapter() {
                @Override
                public void componentResized(final ComponentEvent e) {
                    if (isPresenterShowing()) {
                        refreshScanBound();
                    }
                }
            };
        }
        getComponent().getTabbedCardPanelScans().getPanelCard().addComponentListener(resizeListener);
    }

    /**
     * Update bounds of scans.
     */
    private void refreshScanBound() {
        // get the layouts
        final ListPropertyNode<Layout> layoutsNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
        // For every layout, a pixel table sized to the card panel gives scan i the cell rectangle
        // at index i; each scan's pane, placeholders included, is moved there and revalidated, and
        // scans without a pane are skipped. The repaint is queued on the event thread.
        for (int k = 0; k < layoutsNode.size(); k++) {
            LayoutNode<Layout> layoutNode = (LayoutNode<Layout>) layoutsNode.getNodeAt(Layout.class, k);
            // get tablePixel of current layout
            TablePixel tp = new TablePixel(LayoutUtils.createLayoutTable(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode().getValue()),
                    getComponent().getTabbedCardPanelScans().getPanelCard().getWidth(), getComponent().getTabbedCardPanelScans().getPanelCard().getHeight(), 1, 1);
            // Browse scans of current layout
            ListPropertyNode<Scan> scanListNode = layoutNode.getScanListNode();
            for (int i = 0; i < scanListNode.size(); i++) {
                ScanNode scanNode = (ScanNode) scanListNode.getNodeAt(Scan.class, i);
                JComponent jComponent = (JComponent) getScanLayerMap().get(scanNode.getValue());
                // Resize scan to its new bounds
                if (jComponent != null) {
                    jComponent.setBounds(tp.getCellRect(null, i));
                    jComponent.revalidate();
                }
            }
        }

        SwingUtilities.invokeLater(() -> {
            getComponent().getBottomPanel().repaint();
        });
    }

    /**
     * Build all the views and add them to the appropriate panes depending on the saved impact model.
     */
    private void buildLayoutScans() {
        // All view bookkeeping and tabs are cleared before the rebuild, so a second call starts
        // from empty maps.
        vuesScan.clear();
        getComponent().removeAllTabs();
        idIViewMap.clear();
        getPaneViewsMap().clear();
        getScanLayerMap().clear();
        final RelectureViewProvider relectureViewProvider = getRelectureViewProvider();
        // The provider's manager is installed before any createView call.
        relectureViewProvider.installManager();
        final ImpactNode impactNode = getContext().getImpactNode();
        final ListPropertyNode<Layout> layoutsNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
        for (int layoutIndex = 0; layoutIndex < layoutsNode.size(); layoutIndex++) {
            final LayoutNode<Layout> layoutNode = (LayoutNode<Layout>) layoutsNode.getNodeAt(Layout.class, layoutIndex);

            addTab(layoutNode);
            // Here the pixel table only sizes placeholder cells; panes for real views get their
            // bounds from refreshScanBound.
            final TablePixel tp = new TablePixel(LayoutUtils.createLayoutTable(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode().getValue()),
                    getComponent().getTabbedCardPanelScans().getPanelCard().getWidth(), getComponent().getTabbedCardPanelScans().getPanelCard().getHeight(), 1, 1);
            // Every layout gets a list, even when all its scans turn out empty, so enableScans
            // finds an empty list for it rather than null.
            vuesScan.put(layoutIndex, new ArrayList<IView>());

            final ListPropertyNode<Scan> scanListNode = layoutNode.getScanListNode();
            for (int scanIndex = 0; scanIndex < scanListNode.size(); scanIndex++) {
                final ScanNode scanNode = (ScanNode) scanListNode.getNodeAt(Scan.class, scanIndex);
                final int numRafale = scanNode.getNumRafaleNode().getValue();
                final int numPorte = scanNode.getNumPorteNode().getValue();
                EnumScanType scanType = scanNode.getScanTypeNode().getValue();
                final RafaleNode rafaleNode = (RafaleNode) impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);

                // The generic view type for the scan type, model and salvo, remapped below by
                // salvo kind.
                ViewType computedType = ViewType.getViewType(scanType, impactNode.getValue(), rafaleNode.getValue());

                // For BScanVrai_Tir_Temps and FTPScan2D: a carto salvo becomes BScanIncMecTps
                // outside snapshot mode, or BScanVrai_BalElec_Temps in snapshot mode for
                // electronic, compound or ImportCivaLaws balayages; a non-carto salvo of those
                // kinds also becomes BScanVrai_BalElec_Temps. The scan type follows each new view
                // type.
                if (computedType == ViewType.BScanVrai_Tir_Temps || computedType == ViewType.FTPScan2D) {
                    if (ImpactTools.isCarto(impactNode.getValue(), rafaleNode.getValue())) {
                        if (!isSnapShot()) {
                            computedType = ViewType.BScanIncMecTps;
                        } else {
                            if (ImpactTools.isBalayageElectronique(rafaleNode.getValue()) || ImpactTools.isBalayageCompound(rafaleNode.getValue())
                                    || ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) {
                                computedType = ViewType.BScanVrai_BalElec_Temps;
                            }

                        }
                        scanType = computedType.getScanType();
                    } else if (ImpactTools.isBalayageElectronique(rafaleNode.getValue()) || ImpactTools.isBalayageCompound(rafaleNode.getValue())
                            || ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) {
                        computedType = ViewType.BScanVrai_BalElec_Temps;
                        scanType = computedType.getScanType();
                    }
                } else if (computedType == ViewType.CScanBalMecNumTir) {
                    if (ImpactTools.isBalayageElectronique(rafaleNode.getValue()) || ImpactTools.isBalayageCompound(rafaleNode.getValue())
                            || ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) {
                        computedType = ViewType.CScanBalMecBalElecRelecture;
                        scanType = computedType.getScanType();
                    }
                } else if (computedType == ViewType.BScan_Tir_Temps) {
                    if (ImpactTools.isBalayageElectronique(rafaleNode.getValue()) || ImpactTools.isBalayageCompound(rafaleNode.getValue())
                            || ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) {
                        computedType = ViewType.BScan_BalElec_Temps;
                        scanType = computedType.getScanType();
                    }
                }

                // May return null or an Empty view; both get a placeholder pane below.
                final IView iView = relectureViewProvider.createView(computedType, numRafale, numPorte, scanNode, this);
                // Adding the view to the layout

                if (iView != null && iView.getViewEssentials().getViewType() != ViewType.Empty) {
                    // A real view goes into its layout's list, the text id map, scanNodeMap, and
                    // the zoom-link and palette-shown reference nodes.
                    vuesScan.get(layoutIndex).add(iView);
                    // A BScan3DShader view becomes view3D and invalidates the camera and path
                    // triggers at once; the beam trigger is only created here so it starts
                    // listening to the dB drop. With several such views, the last one built is
                    // kept.
                    if (iView.getViewEssentials().getViewType() == ViewType.BScan3DShader) {
                        view3D = (IImpactViewVTK3D) iView;
                        getCameraTrigger().invalidate();
                        getTrajet3DTrigger().invalidate();
                        getBeamCharacteristicsMonoTrigger();
                    }

                    addScanToLayout(layoutNode, scanNode, scanType, iView, numRafale, numPorte);
                    // Ids read Layout<i>_Scan<j> with zero-based indexes, e.g. Layout1_Scan0 for
                    // the first scan of the second tab; export and the 3D toggles look views up by
                    // this id.
                    final StringBuilder id = new StringBuilder();
                    id.append("Layout").append(layoutIndex).append("_Scan").append(scanIndex);
                    idIViewMap.put(id.toString(), iView);
                    scanNodeMap.put(iView, scanNode);
                    getSelectedViewZoomLinkedNode().addRefNode(iView, iView.getZoomLinkNode());
                    getSelectedViewPaletteShowedNode().addRefNode(iView, iView.getPaletteShowedNode());
                } else {
                    // The scan still takes its cell, filled with a no-signal image, so grid
                    // positions stay aligned.
                    addEmptyScanToLayout(layoutNode.getValue(), scanNode, scanType, tp.getCellRect(null, scanIndex));
                }
            }
        }

        // Returns to the tab chosen in the layouts editor only after layout editing and only when
        // that index exists; otherwise tab 0. Example: index 2 with three layouts keeps tab 2,
        // with two layouts falls back to 0.
        final LayoutsContext layoutsContext = (LayoutsContext) APresenterEx.getPresenter(getFrameImpact().getUiAcquisition().getUiRelectureLayouts(), UiRelectureLayoutsPr.class)
                .getContext();
        lastSelectedTab = layoutsContext.getCurrentLayoutIndexNode().getValue();
        if (relectureLayoutProcessing && getComponent().getTabbedCardPanelScans().getTabCount() > lastSelectedTab && vuesScan.values().size() > lastSelectedTab) {
            getComponent().getTabbedCardPanelScans().setSelectedItem(lastSelectedTab);
        } else {
            getComponent().getTabbedCardPanelScans().setSelectedItem(0);
            lastSelectedTab = 0;
        }
        if (relectureLayoutProcessing) {
            relectureLayoutProcessing = false;
        }

        // Publishes the view types of all built views to the cursor context; setImpactRepository
        // and leaveRoutine set it back to an empty list.
        CursorGrObjNodeContext.get().getCurrentDisplayedTypeViewNode().setValue(transform(vuesScan));

    }

    /**
     * @param viewsByLayout
     *            the views of each layout
     * @return the view types of all the views which have one
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static List<ViewType> transform(final Map<Integer, List<IView>> viewsByLayout) {
        // Walks the views layout by layout; views without essentials or without a view type add
        // nothing.
        final List viewTypes = new ArrayList<>();
        for (List<IView> viewsInScan : viewsByLayout.values()) {
            for (IView iView : viewsInScan) {
                if (iView.getViewEssentials() != null && iView.getViewEssentials().getViewType() != null) {
                    viewTypes.add(iView.getViewEssentials().getViewType().toViewType());
                }
            }
        }
        return viewTypes;
    }

    /**
     * Accessor view id
     * 
     * @param id
     *            the id of view
     * @return the IView if the id exists, or null if not exist
     */
    @Override
    public IView getViewFromId(final String id) {
        // Null for an id that buildLayoutScans did not register.
        return idIViewMap.get(id);
    }

    /**
     * Accessor view id
     * 
     * @param iView
     *            the IView
     * @return the id of the iView
     * @throws UnsupportedOperationException
     *             if the view is unknown
     */
    @Override
    public String getIdFromView(final IView iView) {

        // Linear search over the id map comparing with equals; an unknown or null view throws
        // UnsupportedOperationException instead of returning null.
        for (Map.Entry<String, IView> entry : idIViewMap.entrySet()) {
            if (entry.getValue().equals(iView)) {
                return entry.getKey();
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Get salvo id of view.
     * 
     * @param iView
     *            the view
     * @return salvoId
     */
    @Override
    public int getSalvoIdFromView(final IView iView) {
        // Reads the salvo number from the view's scan node; the view must be in scanNodeMap.
        return scanNodeMap.get(iView).getNumRafaleNode().getValue();
    }

    /**
     * Get gate id of view.
     * 
     * @param iView
     *            the view
     * @return gateId
     */
    @Override
    public int getGateIdFromView(final IView iView) {
        return scanNodeMap.get(iView).getNumPorteNode().getValue();
    }

    private void addTab(final LayoutNode<?> layoutNode) {
        // The tab's button publishes Analysis_TabSelection with the new tab index as its data.
        final int addTab = getComponent().addTab((Layout) layoutNode.getValue(), new LocalizedStringConstant(layoutNode.getNomNode().getValue()));
        addAction("Analysis_TabSelection", getComponent().getTabbedCardPanelScans().getButtonForKey(addTab), addTab);
    }

    private INode<Boolean> getSnapshotNode() {
        // Created on first use with the value false.
        if (snapshotNode == null) {
            this.snapshotNode = NodeFactory.getInstance().createExternalNode(false);
        }
        return snapshotNode;
    }

    private void updateSnapshotNode() {
        getSnapshotNode().setValue(isSnapShot());
    }

    private boolean isSnapShot() {
        // False when no acquisition info properties are loaded.
        AcquisitionInfoProperties acquisitionInfoProperties = getRelectureViewProvider().getUtilities().getAcquisitionInfoProperties();
        return acquisitionInfoProperties != null ? acquisitionInfoProperties.isSnapshot() : false;
    }

    /**
     * Binds each view to its pane and sets visibility nodes (such as views' gates for example).
     * 
     */
    private void placeViewsInPanes() {

        // For each built view, non-3D panes have their services rebuilt and graphic objects
        // attached by scan type, salvo kind and license features, all using the
        // application-management enabled node as the manageable flag; 3D panes only get toolbar
        // states and a deferred view binding. Shot indicators are patched at the end.
        final INode<Boolean> manageableNode = DefaultContext.getGlobalContext().getCaptureHomeActivationNode().getApplicationActivationNode()
                .getApplicationManagementActivationNode().getEnabledNode();

        if (!getPaneViewsMap().isEmpty()) {
            for (Map.Entry<IView, ScanEssentials> entry : getPaneViewsMap().entrySet()) {

                final IView iView = entry.getKey();
                final ScanEssentials scanEssential = entry.getValue();

                final ScanNode scanNode = scanEssential.scanNode;
                // Only the first limitation is read; a SEQUENCE limitation's maximum becomes the
                // value given to the gate-id nodes below, otherwise 0.
                final ScanLimitation sizeLimitations = scanNode.getScanLimitationsNode().getListLimitationsNode().getNodeAt(ScanLimitation.class, 0).getValue();
                final ScanAScanNode aScanNode = scanNode.getScanAScanNode();

                final IScanLayeredPane scanLayeredPane = scanEssential.scanPane;
                final boolean scan3D = iView.getViewEssentials().getViewType().getScanType() == EnumScanType.VIEW_3_D;
                final int salvoId = scanNode.getNumRafaleNode().getValue();
                final int gateId = scanNode.getNumPorteNode().getValue();

                final PieceParametriqueNode pieceParametriqueNode = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
                final RafaleNode rafaleNode = (RafaleNode) getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, salvoId);

                final AnalysisOffsetNode offsetNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
                final GroupReferenceNode groupReferenceNode = offsetNode.getGroupReferenceNode();
                final MotionTrajectoryNode trajectoryNode = offsetNode.getTrajectoryNode();

                final boolean isTofdMode = ImpactTools.isTOFDMode(rafaleNode.getValue());
                // Echo-dynamic scan types, minus ECHO_PROFILE.
                final boolean isEchoDynamic = ImpactTools.isEchoDyn(scanNode.getScanTypeNode().getValue()) && scanNode.getScanTypeNode().getValue() != EnumScanType.ECHO_PROFILE;
                final boolean isFTP = ImpactTools.isBalayageFTP(rafaleNode.getValue());
                final boolean isATFM = ImpactTools.isBalayageATFM(rafaleNode.getValue());
                final boolean isImportCivaLaws = ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue());
                final boolean isNozzle = ImpactTools.isNozzle(pieceParametriqueNode.getGeometrieNode().getValue());
                final boolean carto = ImpactTools.isCarto(getContext().getImpactNode().getValue(), rafaleNode.getValue());
                final boolean isTwoAxes = ImpactTools.isTwoAxes(this.getContext().getImpactNode().getValue());

                if (!scan3D) {
                    int measuredIndication = 0;
                    if (sizeLimitations != null && sizeLimitations.getType() == EnumScanLimitationType.SEQUENCE) {
                        measuredIndication = sizeLimitations.getMax();
                    }

                    // Existing services are removed before re-adding, because this runs each time
                    // the transition listener fires.
                    scanLayeredPane.removeServices();

                    // A new selection node on each pass, tracked in internalNodes so that
                    // leaveRoutine closes it.
                    final ScanSelectedNode selectedRafaleNode = new ScanSelectedNode(iView, salvoId, gateId);
                    internalNodes.add(selectedRafaleNode);
                    scanLayeredPane.setScanView(iView, getIdFromView(iView), selectedRafaleNode);

                    // add Export Service to C Scan Layered Pane
                    if (CSVExporter.isExportViewSupported(iView.getViewEssentials().getViewType().toCivaType())) {
                        // The export service needs CSV support for the view type and the export
                        // license at this moment; the license value is read once and not tracked
                        // afterwards.
                        if (getLicenseFeatureNode(LICFeature.LICF_View_Service_Export).getValue()) {
                            scanLayeredPane.addServices(ScanServicesFactory.createExportTxtService(scanLayeredPane, manageableNode, scanNode));
                        }
                    }

                    final ScanSScanNode sScanNode = scanNode.getScanSScanNode();
                    final APropertyNode<Boolean> scanLayeredDisplayed = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                            .getGatesDisplayNode().getNodeAt(Boolean.class, salvoId);
                    // Gates show when gate display is on for the salvo or when SoftGate edition
                    // mode is active.
                    final BooleanOrNode softGateModeSelectedNode = new BooleanOrNode(scanLayeredDisplayed, createSoftGateModeSelectedNode());
                    internalNodes.add(softGateModeSelectedNode);
                    final IRONode<Boolean> gateLicenseNode = getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_Gate);

                    // add services to S Scan Layered Pane
                    if (sScanNode.getValue() != null) {
                        // S-scans get a graphic visibility service; carto salvos get no S-scan
                        // gate objects.
                        scanLayeredPane.addServices(ScanServicesFactory.createGraphicVisibilityService(scanLayeredPane, scanLayeredDisplayed));
                        if (!carto) {
                            final IIbstViewContext viewContext = (IIbstViewContext) iView.getViewEssentials().getViewContext();
                            final MotionNode motionNode = getContext().getImpactNode().getReglageNode().getMotionNode();
                            final AnalysisTransducerReferenceNode analysisTransducerReferenceNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                                    .getLayoutAcquisitionNode().getOffsetNode().getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());

                            final LocalCoordSystemNode localCoordSystemNode;
                            final ANode operationNode;

                            // Electronic, compound and ImportCivaLaws balayages use a fixed
                            // operation index 0 and a local system built with argument 2; others
                            // use the value of the view's cursor at index 2 and argument 3.
                            if (ImpactTools.isBalayageElectronique(scanNode.getRafaleNode().getValue()) || ImpactTools.isBalayageCompound(scanNode.getRafaleNode().getValue())
                                    || ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) {
                                operationNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(0));
                                localCoordSystemNode = new LocalCoordSystemNode(viewContext, analysisTransducerReferenceNode, motionNode.getReferencesNode().getSpecimenReferenceNode(),
                                        groupReferenceNode, trajectoryNode, 2);
                            } else {
                                operationNode = NodeFactory.getInstance().createExternalNode(viewContext.getCurseurs()[2].getValue());
                                localCoordSystemNode = new LocalCoordSystemNode(viewContext, analysisTransducerReferenceNode, motionNode.getReferencesNode().getSpecimenReferenceNode(),
                                        groupReferenceNode, trajectoryNode, 3);
                            }

                            // FTP uses gate 0, ATFM gate 29, and a scan on gate 32 adds one gate
                            // object per id in the salvo's gates node; other gate ids add none
                            // here.
                            if (isFTP) {
                                final IRONode<Integer> shotIndexNode = NodeFactory.getInstance().createExternalNode(0);
                                final GateGrObjNodeManager.GateNodeProvider gateNodeProvider3 = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, 0,
                                        shotIndexNode, operationNode, gateLicenseNode);
                                scanLayeredPane.getScanView().addGrObj(new SScanGateGrObj(gateNodeProvider3, localCoordSystemNode, scanLayeredDisplayed));
                            } else if (isATFM) {
                                final IRONode<Integer> shotIndexNode = NodeFactory.getInstance().createExternalNode(0);
                                final GateGrObjNodeManager.GateNodeProvider gateNodeProvider3 = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, 29,
                                        shotIndexNode, operationNode, gateLicenseNode);
                                scanLayeredPane.getScanView().addGrObj(new SScanGateGrObj(gateNodeProvider3, localCoordSystemNode, scanLayeredDisplayed));
                            } else if (gateId == 32) {
                                for (int portId : rafaleNode.getPortesNode().getGateIds()) {
                                    final GateGrObjNodeManager.GateNodeProvider gateNodeProvider;
                                    if (portId == ModelConstants.SYNCHRO_GATE_ID) {
                                        gateNodeProvider = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, portId,
                                                NodeFactory.getInstance().createExternalNode(0), operationNode, gateLicenseNode);
                                    } else {
                                        gateNodeProvider = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, portId,
                                                NodeFactory.getInstance().createExternalNode(0), operationNode, gateLicenseNode);
                                    }

                                    scanLayeredPane.getScanView().addGrObj(new SScanGateGrObj(gateNodeProvider, localCoordSystemNode, scanLayeredDisplayed));
                                }

                            }
                        }

                    }
                    // add services to D Scan Layered Pane
                    final EnumScanType scanType = iView.getViewEssentials().getViewType().getScanType();
                    // The reflection service covers S-scans and D, cumulated D and top views of
                    // non-carto salvos, with the skip license; it starts enabled unless the FTP
                    // mode is LL or TT or an ATFM is set.
                    if (sScanNode.getValue() != null || scanType == EnumScanType.D_SCAN || scanType == EnumScanType.D_SCAN_CUMUL || scanType == EnumScanType.TOP_VIEW) {
                        final BalayageNode balayageNode = scanNode.getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
                        if (!CaptureCartoUtil.isCarto(getContext().getImpactNode().getValue(), salvoId)) {
                            final boolean enabled = (balayageNode.getFTPNode().getValue() == null || balayageNode.getFTPNode().getModeNode().getValue() != EnumFTPMode.LL)
                                    && balayageNode.getFTPNode().getModeNode().getValue() != EnumFTPMode.TT && balayageNode.getATFMNode().getValue() == null;
                            if (getLicenseFeatureNode(LICFeature.LICF_View_Service_Skip).getValue()) {
                                scanLayeredPane.addServices(ScanServicesFactory.createReflectionDisplayService(scanLayeredPane, manageableNode, balayageNode, enabled));
                            }
                        }
                    }
                    // Isometry service for every S, E and FTP scan; top and cumulated D views get
                    // it only when the view offers an AVueOrthoService.
                    if (EnumSet.of(EnumScanType.S_SCAN, EnumScanType.E_SCAN, EnumScanType.FTP_SCAN).contains(scanType)) {

                        // isometry service
                        scanLayeredPane.addServices(ScanServicesFactory.createIsometryScanService(scanLayeredPane, scanNode.getIsometryNode(), manageableNode));

                    } else if (scanType == EnumScanType.TOP_VIEW || scanType == EnumScanType.D_SCAN_CUMUL) {
                        if (iView.getServiceComponent(AVueOrthoService.class) != null) {
                            scanLayeredPane.addServices(ScanServicesFactory.createIsometryScanService(scanLayeredPane, scanNode.getIsometryNode(), manageableNode));
                        }
                    }

                    final ScanCScanNode cScanNode = scanNode.getScanCScanNode();
                    if (cScanNode.getValue() != null) {

                        final boolean amplitudeVisible;
                        boolean phaseVisible;
                        final boolean saturationVisible;
                        // C-scan data types: amplitude unless FTP, ATFM or top view; phase unless
                        // nozzle, ImportCivaLaws or top view, though an FTP or ATFM top view that
                        // is not two-axis gets phase back; saturation unless C_SCAN_PROFILE or
                        // gate 30. Example: an FTP top view on a non-two-axis inspection offers
                        // phase and saturation but no amplitude.
                        if (!isFTP && !isATFM && scanType != EnumScanType.TOP_VIEW) {
                            amplitudeVisible = true;
                        } else {
                            amplitudeVisible = false;
                        }
                        phaseVisible = !isNozzle && !isImportCivaLaws && scanType != EnumScanType.TOP_VIEW;
                        if (scanNode.getScanTypeNode().getValue() != EnumScanType.C_SCAN_PROFILE && scanNode.getNumPorteNode().getValue() != 30) {
                            saturationVisible = true;
                        } else {
                            saturationVisible = false;
                        }

                        if (scanNode.getScanTypeNode().getValue() == EnumScanType.TOP_VIEW && (isFTP || isATFM) && !isTwoAxes) {
                            phaseVisible = true;
                        }

                        scanLayeredPane.addServices(ScanServicesFactory.createDataTypeService(scanLayeredPane, cScanNode.getDataTypeNode(),
                                NodeFactory.getInstance().createExternalNode(saturationVisible), NodeFactory.getInstance().createExternalNode(amplitudeVisible),
                                NodeFactory.getInstance().createExternalNode(phaseVisible), manageableNode, getLicenseFeatureNode(LICFeature.LICF_View_Service_DataType)));

                    }

                    // Transformation services are added to every non-3D view.
                    scanLayeredPane.addServices(ScanServicesFactory.createTransformationServices(scanLayeredPane, scanNode.getScanTransformNode(), manageableNode, this));

                    // createAScanServices if the graphics is visible OR this is a TOFD View
                    if (isTofdMode && (aScanNode.getValue() != null || iView.getViewEssentials().getViewType() == ViewType.BScanBalMecTps)) {

                        // TOFD salvos with an A-scan node or a BScanBalMecTps view get the time/mm
                        // service with its license, a straightening gate on that B-scan, and, on
                        // A-scans, two calibration gates and the straightening gate drawn with a
                        // WAVE signal form.
                        if (getLicenseFeatureNode(LICFeature.LICF_View_Service_TimeMmTOFD).getValue()) {
                            scanLayeredPane.addServices(ScanServicesFactory.createTimeTofdService(scanLayeredPane, rafaleNode, gateId, true)); // time/mm TOFD service
                        }
                        final TofdToolsGrObjNodeManager tofdToolsNodeManager = getRelectureViewUtilities().getTofdToolsNodeManager();
                        if (iView.getViewEssentials().getViewType() == ViewType.BScanBalMecTps) {

                            // add straightening tool
                            final INode<Boolean> visible = tofdToolsNodeManager.getTofdStraighteningGateVisibleNode(salvoId, gateId);
                            final TofdToolsGrObjNodeManager.TofdToolsGateNodeProvider gateProvider = tofdToolsNodeManager.getTofdStraighteningGateNodeProvider(salvoId, gateId);
                            DScanGateGrObj tofdStraighteningGate = new DScanGateGrObj(gateProvider, visible);
                            scanLayeredPane.getScanView().addGrObj(tofdStraighteningGate, NodeFactory.getInstance().createExternalNode(0));
                        }

                        if (iView.getViewEssentials().getViewType() == ViewType.AScan) {
                            final ANode<EnumSignalForm> signalFormNode = NodeFactory.getInstance().createExternalNode(EnumSignalForm.class);
                            signalFormNode.setValue(EnumSignalForm.WAVE);
                            // add calibration gate 1 and 2
                            IRONode<Boolean> visibleCalibrationGate1 = tofdToolsNodeManager.getTofdCalibrationGate1VisibleNode(salvoId, gateId);
                            TofdToolsGrObjNodeManager.TofdToolsGateNodeProvider gateProviderCalibrationGate1 = tofdToolsNodeManager.getTofdCalibrationGate1NodeProvider(salvoId, gateId);
                            scanLayeredPane.getScanView().addGrObj(new AScanGateGrObj(gateProviderCalibrationGate1, signalFormNode, visibleCalibrationGate1));

                            IRONode<Boolean> visibleCalibrationGate2 = tofdToolsNodeManager.getTofdCalibrationGate2VisibleNode(salvoId, gateId);
                            TofdToolsGrObjNodeManager.TofdToolsGateNodeProvider gateProviderCalibrationGate2 = tofdToolsNodeManager.getTofdCalibrationGate2NodeProvider(salvoId, gateId);
                            scanLayeredPane.getScanView().addGrObj(new AScanGateGrObj(gateProviderCalibrationGate2, signalFormNode, visibleCalibrationGate2));

                            // add straightening gate
                            IRONode<Boolean> visibleStraighteningGate = tofdToolsNodeManager.getTofdStraighteningGateVisibleNode(salvoId, gateId);
                            TofdToolsGrObjNodeManager.TofdToolsGateNodeProvider gateProviderStraighteningGate = tofdToolsNodeManager.getTofdStraighteningGateNodeProvider(salvoId, gateId);
                            scanLayeredPane.getScanView().addGrObj(new AScanGateGrObj(gateProviderStraighteningGate, signalFormNode, visibleStraighteningGate));
                        }

                    }

                    // With the palette license, the palette follows the C-scan data type when
                    // present, otherwise a fixed AMPLITUDE node.
                    if (getLicenseFeatureNode(LICFeature.LICF_View_Service_Palette).getValue()) {
                        if (cScanNode.getValue() != null) {
                            scanLayeredPane.addServices(ScanServicesFactory.create2DPaletteService(scanLayeredPane, cScanNode.getDataTypeNode(), manageableNode));
                        } else {
                            scanLayeredPane.addServices(ScanServicesFactory.create2DPaletteService(scanLayeredPane, NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE), manageableNode));
                        }
                    }

                    // Services from scanlayered directly
                    if (aScanNode.getValue() != null) {

                        // Signal form is editable only while the application is manageable and
                        // licensed. ATFM on gate 30 edits the ATFM zone profile form read from the
                        // current salvo node, other scans edit their salvo's form.
                        final IRONode<Boolean> signalFormLicenseNode = getLicenseFeatureNode(LICFeature.LICF_View_Service_SignalForm);
                        final AComputeNode<Boolean> signalFormEnable = new AComputeNode<Boolean>(Boolean.class, this) {
                            {
                                addDependencies(manageableNode, signalFormLicenseNode);
                            }

                            @Override
                            public Boolean computePropertyValue() {
                                return manageableNode.getValue() && signalFormLicenseNode.getValue();
                            }
                        };
                        internalNodes.add(signalFormEnable);

                        if (isATFM && scanNode.getNumPorteNode().getValue() == 30) {
                            scanLayeredPane.addServices(ScanServicesFactory.createSignalFormService(scanLayeredPane,//
                                    getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getZoneProfileEnumSignalFormNode(),//
                                    NodeFactory.getInstance().getTrueConstNode(), signalFormEnable,//
                                    NodeFactory.getInstance().createExternalNode(//
                                            Arrays.asList(EnumSignalForm.values()))));
                        } else {
                            scanLayeredPane.addServices(ScanServicesFactory.createSignalFormService(scanLayeredPane,//
                                    getEnumSignalFormNode(salvoId),//
                                    NodeFactory.getInstance().getTrueConstNode(), signalFormEnable,//
                                    NodeFactory.getInstance().createExternalNode(//
                                            Arrays.asList(EnumSignalForm.values()))));
                        }

                        scanLayeredPane.addServices(ScanServicesFactory.createGraphicVisibilityService(scanLayeredPane, scanLayeredDisplayed));
                        final CursorGrObjNodeManager cursorNodeManager = DefaultContext.getGlobalContext().getCursorNodeManager();

                        // A-scan gate objects: FTP and ATFM use gates 0 and 29 with a shot index
                        // from the carto shot node or the first shot cursor; gate 32 draws a peak
                        // and a gate object per gate index, plus the synchro gate when any gate is
                        // synchronised.
                        if (isFTP) {
                            final IRONode<Integer> shotIndexNode;
                            if (carto) {
                                shotIndexNode = getRelectureViewUtilities().getShotIdNode(salvoId, 32);
                            } else {
                                shotIndexNode = cursorNodeManager.getFirstCursorNode(salvoId, 32, 0, EnumDimension.Shot).getIndexNode();
                            }
                            final IRONode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(0);
                            final GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, 0,
                                    shotIndexNode, gateIdNode, gateLicenseNode);

                            scanLayeredPane.getScanView().addGrObj(new AScanGateGrObj(gateNodeProvider, getEnumSignalFormNode(salvoId), softGateModeSelectedNode));
                        } else if (isATFM) {
                            final IRONode<Integer> shotIndexNode;
                            if (carto) {
                                shotIndexNode = getRelectureViewUtilities().getShotIdNode(salvoId, 29);
                            } else {
                                shotIndexNode = cursorNodeManager.getFirstCursorNode(salvoId, 29, 0, EnumDimension.Shot).getIndexNode();
                            }
                            final IRONode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(0);
                            final GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, 29,
                                    shotIndexNode, gateIdNode, gateLicenseNode);

                            scanLayeredPane.getScanView().addGrObj(new AScanGateGrObj(gateNodeProvider, getEnumSignalFormNode(salvoId), softGateModeSelectedNode));
                        } else {
                            final IRONode<Boolean> linearizeNode = rafaleNode.getPortesNode().getLinearizeNode();
                            // The set holds 0..size-1 plus SYNCHRO_GATE_ID at most once; e.g.
                            // three gates with gate 1 synchronised give {0, 1, 2,
                            // SYNCHRO_GATE_ID}.
                            if (gateId == 32) {
                                int porteSize = (Integer) rafaleNode.getPortesNode().getListPorteNode().getSizeNode().getValue();
                                Set<Integer> porteIdSet = new HashSet<>();
                                for (int portIndex : (Iterable<Integer>) (Iterable) MathUtil.count(porteSize)) {
                                    porteIdSet.add(portIndex);
                                    PorteNode porteNode = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, portIndex);
                                    if (porteNode.getSynchronizationNode().getValue() == EnumTypeSynchronisation.SYNCHRONISEE) {
                                        // add the calibration gate associated to this porte
                                        porteIdSet.add(ModelConstants.SYNCHRO_GATE_ID);
                                    }
                                }

                                for (int portId : porteIdSet) {
                                    final IRONode<Integer> shotIndexNode;
                                    if (carto) {
                                        shotIndexNode = getRelectureViewUtilities().getShotIdNode(salvoId, gateId);
                                    } else {
                                        shotIndexNode = cursorNodeManager.getFirstCursorNode(salvoId, gateId, 0, EnumDimension.Shot).getIndexNode();
                                    }
                                    // The gate-id node carries measuredIndication, the sequence
                                    // limit or 0.
                                    final IRONode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(measuredIndication);
                                    final GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, portId,
                                            shotIndexNode, gateIdNode, gateLicenseNode);
                                    // A linearized synchro gate is drawn with constant-false
                                    // visibility; all other gates follow softGateModeSelectedNode.
                                    if (portId == ModelConstants.SYNCHRO_GATE_ID && linearizeNode.getValue()) {
                                        scanLayeredPane.getScanView().addGrObj(
                                                new AScanPeakGrObj(gateNodeProvider, getEnumSignalFormNode(salvoId), NodeFactory.getInstance().getFalseConstNode()));

                                        scanLayeredPane.getScanView().addGrObj(
                                                new AScanGateGrObj(gateNodeProvider, getEnumSignalFormNode(salvoId), NodeFactory.getInstance().getFalseConstNode()));

                                    } else {
                                        scanLayeredPane.getScanView().addGrObj(new AScanPeakGrObj(gateNodeProvider, getEnumSignalFormNode(salvoId), softGateModeSelectedNode));

                                        scanLayeredPane.getScanView().addGrObj(new AScanGateGrObj(gateNodeProvider, getEnumSignalFormNode(salvoId), softGateModeSelectedNode));
                                    }

                                }
                            }
                        }
                        // DAC/TCG is added for every salvo except ATFM and AVG for every salvo
                        // except FTP; AVG also needs a defined, active AVG with a reference and
                        // the AVG license.
                        if (rafaleNode.getValue() != null && !isATFM) {
                            addDacTcgService((IIbstViewContext) iView.getViewEssentials().getViewContext(), scanLayeredPane, rafaleNode, salvoId, gateId, measuredIndication);
                        }

                        if (rafaleNode.getValue() != null && !isFTP) {
                            final AVGNode avgNode = getAVGNode(salvoId);
                            // enable AVG service: display AVG curve only when AVG is defined AND active
                            if (avgNode.getValue() != null && avgNode.getOnNode().getValue() && avgNode.getCalibrationAVGRefNode().getValue() != null
                                    && getLicenseFeatureNode(LICFeature.LICF_View_Service_AVG).getValue()) {

                                final AvgScanService createAvgCursorService = createAvgService(scanLayeredPane, rafaleNode, salvoId, gateId);
                                scanLayeredPane.addServices(createAvgCursorService);
                            }
                        }
                    }

                    // FFT service
                    if (scanType == EnumScanType.FFT_SCAN) {
                        // FFT scans draw their FFT info, shown according to the salvo's FFT
                        // display flag.
                        final APropertyNode<Boolean> fftInfoDisplayed = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                                .getLayoutAcquisitionNode().getFftInfoDisplayNode().getNodeAt(Boolean.class, salvoId);
                        scanLayeredPane.getScanView().addGrObj(new FFTGrObj(scanNode.getFFtAccessorNode(), fftInfoDisplayed));
                    }

                    // The amplitude unit service is bound to the current salvo's unit node rather
                    // than to this scan's salvo.
                    if (getLicenseFeatureNode(LICFeature.LICF_View_Service_AmplitudeUnit).getValue()) {
                        final INode rafaleAmpUnitNode = DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode();
                        scanLayeredPane.addServices(ScanServicesFactory.createAmpUnitService(scanLayeredPane, rafaleAmpUnitNode, manageableNode));
                    }

                    // Mechanical scans get a data-loss toggle unless the inspection is time
                    // scanning; top and cumulated D views on gate 32 of a non-two-axis inspection
                    // draw gate 0 on the view.
                    if (scanNode.getScanMecaNode().getValue() != null) {
                        if (!ImpactTools.isTimeScanning(getContext().getImpactNode().getValue())) {
                            final BooleanPropertyNode displayDataLossNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                                    .getLayoutAcquisitionNode().getDataLossDisplayNode();
                            scanLayeredPane.addServices(ScanServicesFactory.createDataLossEnableService(scanLayeredPane, displayDataLossNode));
                        }

                        switch (scanType) {
                        case TOP_VIEW:
                            if (gateId == 32 && !ImpactTools.isTwoAxes(getContext().getImpactNode().getValue())) {
                                final IRONode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(measuredIndication);
                                final IRONode<Integer> shotIndexNode = getRelectureViewUtilities().getCursorNodeManager().getFirstCursorNode(salvoId, 32, 0, EnumDimension.Shot).getIndexNode();
                                final GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, 0,
                                        shotIndexNode, gateIdNode, gateLicenseNode);
                                iView.addGrObj(new TopViewGateGrObj(gateNodeProvider, softGateModeSelectedNode));
                            }
                            break;
                        case D_SCAN_CUMUL:
                            if (gateId == 32 && !ImpactTools.isTwoAxes(getContext().getImpactNode().getValue())) {
                                final IRONode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(measuredIndication);
                                final IRONode<Integer> shotIndexNode = getRelectureViewUtilities().getCursorNodeManager().getFirstCursorNode(salvoId, 32, 0, EnumDimension.Shot).getIndexNode();
                                final GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, 0,
                                        shotIndexNode, gateIdNode, gateLicenseNode);
                                iView.addGrObj(new SideViewGateGrObj(gateNodeProvider, softGateModeSelectedNode));
                            }
                            break;
                        default:
                            // Nothing to do
                        }

                    }

                    // Echo-dynamic views get a signal form service with constant-false flags, and
                    // ECHO_H or ECHO_V on gate 32 get a distance or depth echo gate.
                    if (isEchoDynamic) {
                        scanLayeredPane.addServices(ScanServicesFactory.createSignalFormService(scanLayeredPane, getEnumSignalFormNode(salvoId),
                                NodeFactory.getInstance().getFalseConstNode(), NodeFactory.getInstance().getFalseConstNode(),
                                NodeFactory.getInstance().createExternalNode(Arrays.asList(EnumSignalForm.values()))));
                        switch (scanType) {
                        case ECHO_H:
                            if (gateId == 32) {
                                final IRONode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(measuredIndication);
                                final IRONode<Integer> shotIndexNode = getRelectureViewUtilities().getCursorNodeManager().getFirstCursorNode(salvoId, 32, 0, EnumDimension.Shot).getIndexNode();
                                final GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, 0,
                                        shotIndexNode, gateIdNode, gateLicenseNode);
                                iView.addGrObj(new DistanceEchoGateGrObj(gateNodeProvider, softGateModeSelectedNode));
                            }
                            break;
                        case ECHO_V:
                            if (gateId == 32) {
                                final IRONode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(measuredIndication);
                                final IRONode<Integer> shotIndexNode = getRelectureViewUtilities().getCursorNodeManager().getFirstCursorNode(salvoId, 32, 0, EnumDimension.Shot).getIndexNode();
                                final GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getRelectureViewUtilities().getGateNodeManager().createGateNodeProvider(salvoId, 0,
                                        shotIndexNode, gateIdNode, gateLicenseNode);
                                iView.addGrObj(new DepthEchoGateGrObj(gateNodeProvider, softGateModeSelectedNode));
                            }
                            break;
                        default:
                            // Nothing to do
                        }

                    }
                    // add Cursor Service
                    scanLayeredPane.addServices(ScanServicesFactory.createDefaultServices(scanLayeredPane, getLicenseFeatureNode(LICFeature.LICF_View_Service_Cursor)));

                    // add Zoom Link carto Relecture
                    CaptureZoomInService.addCaptureZoomInService(iView, new CaptureZoomInService.ICaptureRetrieverIdView() {

                        @Override
                        public String getIdView(final IView iView) {
                            return getIdFromView(iView);
                        }

                    });

                } else if (scanLayeredPane != null && scanLayeredPane instanceof ScanLayeredPane3D) {
                    // Get the current mode
                    final boolean signals = scanNode.getScan3DNode().getDisplaySignalsNode().getValue();
                    // For a 3D pane, the signal button keeps selected false and its icon follows
                    // the model in the order signals, rays, nothing; the data button mirrors data
                    // projection.
                    final boolean rays = scanNode.getScan3DNode().getDisplayBeamsNode().getValue();
                    final boolean data = scanNode.getScan3DNode().getDisplayDataProjectionNode().getValue();

                    ScanLayeredPane3D scanLayeredPane3D = (ScanLayeredPane3D) scanLayeredPane;
                    scanLayeredPane3D.getToolBar().getBtnSignal().setSelected(false);

                    if (signals) {
                        scanLayeredPane3D.getToolBar().getBtnSignal().setIconNameUnselected("displaySignals.png");
                    } else {
                        if (rays) {
                            scanLayeredPane3D.getToolBar().getBtnSignal().setIconNameUnselected("displayRays.png");
                        } else {
                            scanLayeredPane3D.getToolBar().getBtnSignal().setIconNameUnselected("displayNothing.png");
                        }
                    }
                    scanLayeredPane3D.getToolBar().getBtnData().setSelected(data);
                    scanLayeredPane3D.getToolBar().setVisibilityBtnColorMap();

                    if (iView instanceof IImpactViewVTK3D) {
                        if ((IImpactViewVTK3D) iView != null) {

                        }

                        // Binding is deferred to the event thread and skipped when the id map has
                        // been emptied before it runs, so a leave in between leaves the pane
                        // without a view.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (!idIViewMap.isEmpty()) {
                                    scanLayeredPane.setScanView(iView, getIdFromView(iView), null);
                                }

                            }
                        });

                    }

                }

            }
            // Runs after every pane has been processed, and only when the map held views.
            patchShotIndicator();
        }

    }

    /**
     * Salvo-indexed entry of the layout acquisition's signal form list.
     */
    private APropertyNode<EnumSignalForm> getEnumSignalFormNode(final int uid) {
        return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode().getNodeAt(EnumSignalForm.class,
                uid);
    }

    @SuppressWarnings("boxing")
    private List<IView> getScanViews(final EnumScanType enumScanType) {
        // Collects views whose scan node has the given scan type, in HashMap order rather than
        // layout order.
        List<IView> iScanViews = new ArrayList<IView>();

        for (Map.Entry<IView, ScanEssentials> entry : getPaneViewsMap().entrySet()) {
            final IView iView = entry.getKey();
            final ScanEssentials paneScanEssential = entry.getValue();
            if (paneScanEssential.scanNode.getScanTypeNode().getValue() == enumScanType) {
                iScanViews.add(iView);
            }
        }
        return iScanViews;
    }

    private List<IScanLayeredPane> getScanPanes(final EnumScanType enumScanType) {
        List<IScanLayeredPane> scanLayeredPanes = new ArrayList<IScanLayeredPane>();
        for (ScanEssentials xOscillogramLayeredPaneEssentialsList : getPaneViewsMap().values()) {
            if (xOscillogramLayeredPaneEssentialsList.scanNode.getScanTypeNode().getValue() == enumScanType) {
                scanLayeredPanes.add(xOscillogramLayeredPaneEssentialsList.scanPane);
            }
        }
        return scanLayeredPanes;
    }

    /**
     * patch shot angle indicator to add nodes.
     */
    private void patchShotIndicator() {
        // Each D-scan pane's shot angle indicator follows a cursor of the view context that
        // getViewContextFromPane returns: index 2 for E-scans; for S-scans, index 2 with compound
        // or ImportCivaLaws salvos and 3 otherwise. When both kinds exist, the S-scan assignment
        // replaces the E-scan one.
        List<IView> eScanViews = getScanViews(EnumScanType.E_SCAN);
        List<IView> sScanViews = getScanViews(EnumScanType.S_SCAN);
        List<IScanLayeredPane> dScanLayeredPanes = getScanPanes(EnumScanType.D_SCAN);
        for (IScanLayeredPane dScanLayeredPane : dScanLayeredPanes) {
            if (eScanViews.size() > 0) {
                IIbstViewContext eScanViewContext = getViewContextFromPane(eScanViews, dScanLayeredPane);
                ((ScanLayeredPane) dScanLayeredPane).getShotAngleIndicator()
                        .setCurseurNode(new XToolsValueNode<Integer>((IROValueNode<Integer>) eScanViewContext.getCurseurs()[2], Integer.class));
            }
            if (sScanViews.size() > 0) {
                IIbstViewContext sScanViewContext = getViewContextFromPane(sScanViews, dScanLayeredPane);
                if (ImpactTools.isBalayageCompound(((ScanLayeredPane) dScanLayeredPane).getRafaleNode().getValue())
                        || ImpactTools.isBalayageImportCivaLaws(((ScanLayeredPane) dScanLayeredPane).getRafaleNode().getValue())) {
                    ((ScanLayeredPane) dScanLayeredPane).getShotAngleIndicator()
                            .setCurseurNode(new XToolsValueNode<Integer>((IROValueNode<Integer>) sScanViewContext.getCurseurs()[2], Integer.class));
                } else {
                    ((ScanLayeredPane) dScanLayeredPane).getShotAngleIndicator()
                            .setCurseurNode(new XToolsValueNode<Integer>((IROValueNode<Integer>) sScanViewContext.getCurseurs()[3], Integer.class));
                }
            }

        }

    }

    /**
     * Create service allowing to manage Dac And Tcg service
     * 
     * @param viewContext
     *            the view context
     * @param scanLayeredPane
     * @param rafale
     * @param salvoId
     * @param gateId
     * @param measuredIndication
     */
    private void addDacTcgService(final IIbstViewContext viewContext, final IScanLayeredPane scanLayeredPane,
            final RafaleNode rafale, final int salvoId, final int gateId, final int measuredIndication) {

        // Builds a calibration amplitude support in TCG display mode with constant-true flags and
        // the salvo's start, depth, DAC display and linearize nodes, kept in releaseableResources.
        // With a DAC, a mono salvo displaying DAC draws the curve object directly; otherwise, with
        // the TCG license, the DAC display service is added using the analysis-management enabled
        // node.
        final APropertyNode<Boolean> dacDisplayed = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                .getDacDisplayNode().getNodeAt(Boolean.class, salvoId);
        final IRONode<Boolean> enableNode = NodeFactory.getInstance().getTrueConstNode();

        // add TCG service
        final ICalibrationAmplitudeSupport dataLossServiceSupport = new CalibrationAmplitudeSupport(TrueActivity.get(),
                null,
                getRelectureViewUtilities().getGateNodeManager(),
                getRelectureViewUtilities().getCursorNodeManager(), NodeFactory.getInstance().createExternalNode(EnumDisplayDac.TCG),
                NodeFactory.getInstance().getTrueConstNode(), NodeFactory.getInstance().getTrueConstNode(),
                NodeFactory.getInstance().createListNode(new ObservableListCore(), Object.class),
                rafale, rafale.getRafaleParamAcqNode().getDepartNode(), rafale.getRafaleParamAcqNode().getProfondeurNode(),
                dacDisplayed, rafale.getPortesNode().getLinearizeNode(), enableNode, NodeFactory.getInstance().createMultiValidatorNode());
        releaseableResources.add(dataLossServiceSupport);

        final CalibrationAmplitude calibrationAmplitude = rafale.getCalibrationAmplitudeNode().getValue();
        if (ImpactCalibrationTools.hasDac(calibrationAmplitude)) {
            if (ImpactTools.isMono(rafale.getValue())
                    && rafale.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC) {
                final ImpactDacCurveGrObj impactDacCurveGrObj = new ImpactDacCurveGrObj(viewContext,
                        rafale,
                        dataLossServiceSupport.getTcgStartPointNode(), dataLossServiceSupport.getRangeNode(),
                        UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormRONode(), dacDisplayed);

                scanLayeredPane.getScanView().addGrObj(impactDacCurveGrObj);
            } else {
                if (getLicenseFeatureNode(LICFeature.LICF_View_Service_TCG).getValue()) {
                    final INode<Boolean> manageableNode = DefaultContext.getGlobalContext().getCaptureHomeActivationNode().getAnalysisActivationNode()
                            .getAnalysisManagementActivationNode().getEnabledNode();
                    scanLayeredPane.addServices(ScanServicesFactory.createDacGrObjDisplayerScanService(scanLayeredPane, manageableNode, rafale,
                            dacDisplayed, dataLossServiceSupport, dataLossServiceSupport.getTcgStartPointNode(),
                            dataLossServiceSupport.getRangeNode(), dataLossServiceSupport.getSynchronizingTimeNode(), this));
                }
            }
        }
    }

    /**
     * @param layoutNode
     *            the layout node
     * @param scanNode
     *            the scan node
     * @param scanType
     *            the scan type
     * @param iView
     *            the scan view
     * @param salvoId
     *            salvoId associated
     * @param gateId
     *            gateId associated
     */
    private void addScanToLayout(final LayoutNode<Layout> layoutNode, final ScanNode scanNode, final EnumScanType scanType, final IView iView, final int salvoId, final int gateId) {
        // 3D views get a 3D pane with a selection node only when the salvo is not -1; others get a
        // 2D pane whose flag is false for ImpactView2D. The pane starts loading, is recorded in
        // both maps and added to the layout; selecting each non-3D view leaves the last one built
        // selected.
        final IScanLayeredPane scanLayeredPane;
        final RafaleNode rafaleNode = getRafaleNodeAt(salvoId);
        // create the node of selected rafale
        final ScanSelectedNode selectedRafaleNode = new ScanSelectedNode(iView, scanNode.getNumRafaleNode().getValue(), scanNode.getNumPorteNode().getValue());
        if (iView.getViewEssentials().getViewType().getScanType() == EnumScanType.VIEW_3_D) {
            scanLayeredPane = UiPanelFactory.createEmptyScanPane3D(salvoId != -1 ? selectedRafaleNode : null);
        } else {
            scanLayeredPane = UiPanelFactory.createEmptyScanPane(selectedRafaleNode, !(iView instanceof ImpactView2D));
        }
        internalNodes.add(selectedRafaleNode);
        scanLayeredPane.setRafaleNode(rafaleNode);
        ((JComponent) scanLayeredPane).setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
        scanLayeredPane.setLoading(true);
        final ScanEssentials scanLayeredPaneEssentials = new ScanEssentials(scanNode, scanLayeredPane, salvoId, null, rafaleNode);
        getPaneViewsMap().put(iView, scanLayeredPaneEssentials);
        getScanLayerMap().put(scanNode.getValue(), scanLayeredPane);
        getComponent().addScan(layoutNode.getValue(), (JComponent) scanLayeredPane);
        if (scanType != EnumScanType.VIEW_3_D) {
            DefaultContext.getGlobalContext().getSelectedViewNode().setValue(iView);
        }

    }

    /**
     * Add Empty scan in layout.
     * 
     * @param layoutNode
     * @param scanNode
     * @param scanType
     * @param cellRect
     */
    private void addEmptyScanToLayout(final Layout layoutNode, final ScanNode scanNode, final EnumScanType scanType, final Rectangle cellRect) {
        // Placeholder pane: not loading, sized to its cell and showing the no-signal image at that
        // size; recorded only in scanLayerMap, so it is resized but gets no services.
        final IScanLayeredPane scanLayeredPane;
        scanLayeredPane = UiPanelFactory.createEmptyScanPane();
        scanLayeredPane.setLoading(false);
        getScanLayerMap().put(scanNode.getValue(), scanLayeredPane);
        ((JComponent) scanLayeredPane).setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
        ((JComponent) scanLayeredPane).setBounds(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
        final BufferedImage noSignalImage = UiRelecture.getNoSignalRecordedImage(cellRect.width, cellRect.height);
        // image signal image
        final JPanel panel = new JPanel() {

            @Override
            public void paint(final Graphics g) {
                // Draws the image at its built size from the top left corner; the image is not
                // rebuilt when the cell is resized.
                g.drawImage(noSignalImage, 0, 0, null);
            }
        };
        ((JComponent) scanLayeredPane).setLayout(new BorderLayout());
        ((JComponent) scanLayeredPane).add(panel, BorderLayout.CENTER);
        getComponent().addScan(layoutNode, (JComponent) scanLayeredPane);
    }

    private INode<EnumMecaLinkType> getLinkCursorsNode() {
        if (linkCursorsNode == null) {
            linkCursorsNode = getFacade().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getMecaLinkTypeNode();
        }
        return linkCursorsNode;
    }

    /**
     * linkCursorListener
     * 
     * @return linkCursorListener
     */
    private PresenterPropertyChangeListener getLinkCursorsListener() {

        if (linkCursorsListener == null) {
            linkCursorsListener = new PresenterPropertyChangeListener(this) {

                @Override
                public void propertyChangeRoutine(final PropertyChangeEvent evt) {
                    // The link type is applied to the mechanical cursors first, then the command
                    // is logged with a timestamp.
                    getRelectureViewUtilities().getCursorNodeManager().linkMecanicalCursors((EnumMecaLinkType) getLinkCursorsNode().getValue());
                    Logger.getLogger(null).info("COMMAND Analysis_MecaLinkCursors " + String.class.getName() + " "
                            + ((EnumMecaLinkType) getLinkCursorsNode().getValue()).name() + " TIME " + System.currentTimeMillis());
                }

                @Override
                public void entryRoutine() {
                    getRelectureViewUtilities().getCursorNodeManager().linkMecanicalCursors((EnumMecaLinkType) getLinkCursorsNode().getValue());
                }
            };
        }
        return linkCursorsListener;
    }

    /**
     * channel listener
     * 
     * @param topic
     *            topic channel
     * @param data
     *            data channel
     */
    @EventTopicSubscriber(topic = "Analysis_MecaLinkCursors")
    public void onAnalysisMecaLinkCursors(final String topic, final Object data) {
        // The data is the enum constant's name; valueOf throws for a name that matches no
        // constant.
        final EnumMecaLinkType linkType = EnumMecaLinkType.valueOf((String) data);
        if (linkType != null) {
            getLinkCursorsNode().setValue(linkType);
        }
    }

    @Override
    public void leaveRoutine() {
        // Full screen stops first. After layout editing, ROI selection is cleared and the managers
        // released; on a full leave, the utilities are reset. With the flag set, teardown runs:
        // super, views, tabs, pane services, pane map, indicator services, internal nodes, id maps
        // and reference nodes, releasable resources, pane views map, then model mode and displayed
        // view types reset.
        ScanServiceUtils.stopFullScreen();
        if (relectureLayoutProcessing) {
            GlobalRoiNodeManager.unselectAll(null);

            getRelectureViewUtilities().uninstallManager();
            getRelectureViewUtilities().releaseRessources();

        } else if (processEntryLeaveRoutine) {
            // The analysis left for good (the main Home button): its inspection released, as End then Home does.
            getRelectureViewUtilities().reset();
        }
        if (processEntryLeaveRoutine) {
            super.leaveRoutine();
            // views release
            releaseViews();

            getComponent().removeAllTabs();
            uninstallPaneServices();

            // uninstall views
            getScanLayerMap().clear();

            // service relecture
            uninstallRelectureService();

            // internal nodes
            internalNodes.forEach(INodeBinding::close);
            internalNodes.clear();

            // clean up
            idIViewMap.clear();
            scanNodeMap.clear();
            getSelectedViewZoomLinkedNode().removeAllRefNode();
            getSelectedViewPaletteShowedNode().removeAllRefNode();

            releaseableResources.forEach(IReleaseResources::releaseResources);
            releaseableResources.clear();
            getPaneViewsMap().clear();

            // out of the analysis mode, as at the start, until the next step sets its own, with no view shown
            getGlobalContext().getModelModeNode().setValue(ModelMode.PrepVerif_Piece);
            CursorGrObjNodeContext.get().getCurrentDisplayedTypeViewNode().setValue(new ArrayList<>());
        }
        // stop AVG services
        stopAvgServices();
        if (callBackTransition != null) {
            callBackTransition.flushTransition();
            callBackTransition = null;
        }
        getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getMapTransducerReferenceNode()
                .clearLastValues();
        // AVG threads stop, the transition is flushed, the transducer reference values are cleared
        // and the impact node is marked saved, whichever branch ran above.
        getContext().getImpactNode().setAsSaved();

        keyboardGainAction.leave();
    }

    /**
     * Uninstall the scan services.
     */
    private void uninstallPaneServices() {
        // 2D panes uninstall every service they remove; every pane is then unbound from its view
        // and uninstalled. scanLayerMap includes placeholders, so they are uninstalled too.
        for (IScanLayeredPane scanLayeredPane : getScanLayerMap().values()) {
            if (!ScanLayeredPane3D.class.isAssignableFrom(scanLayeredPane.getClass())) {
                for (final ScanService scanService : scanLayeredPane.removeServices()) {
                    scanService.uninstall();
                }
            }
            scanLayeredPane.setScanView(null, null, null);
            scanLayeredPane.uninstall();

        }
    }

    /**
     * To stop and destroy all Avg cursor service.
     * 
     */
    private void stopAvgServices() {
        AvgThreadManager.getSingleton().stopAll();
    }

    @Override
    public RelectureViewUtilities getRelectureViewUtilities() {
        return getRelectureViewProvider().getUtilities();
    }

    @Override
    public ZoomNodeManager getZoomNodeManager() {
        return getRelectureViewUtilities().getZoomNodeManager();
    }

    @Override
    public void validateModel() {
        // The indicator manager is validated before indicators are checked against the model.
        CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().validateManager();
        UiAcquisitionDepartPr.checkIndicators(getContext(), getFacade().getFactoryModel(), CaptureMeasGlobalManager.getInstance().getRelIndicatorManager());
    }

    @Override
    public void preInitModel() {
        // Nothing to do at this step
    }

    /**
     * Create soft gate mode selected node.
     * 
     * @return soft gate mode selected node
     */
    private AComputeNode<Boolean> createSoftGateModeSelectedNode() {
        // True only while the edition mode is SoftGate; each call makes a new node, which callers
        // add to internalNodes where it must be closed.
        final AComputeNode<Boolean> aComputeNode = new AComputeNode<Boolean>(Boolean.class, this) {

            @Override
            public Boolean computePropertyValue() {
                return DefaultContext.getGlobalContext().getEditionModeNode().getValue() == EditionMode.SoftGate;
            }

        };
        aComputeNode.addDependency(DefaultContext.getGlobalContext().getEditionModeNode());
        return aComputeNode;
    }

    /**
     * Create AVG enable node.
     * 
     * @return AVG enable node
     */
    private AComputeNode<Boolean> createAvgEnableNode(final int rafaleId) {
        // True once the salvo's AVG has a calibration reference.
        final AVGNode avgNode = getRafaleNodeAt(rafaleId).getCalibrationAmplitudeNode().getAVGNode();
        return new AComputeNode<Boolean>(Boolean.class, this) {
            {
                addDependency(avgNode.getCalibrationAVGRefNode());
            }

            @Override
            public Boolean computePropertyValue() {
                return avgNode.getCalibrationAVGRefNode().getValue() != null;
            }

        };
    }

    /**
     * AVG support cached per salvo id, so each salvo's model is built once per presenter; nothing
     * here removes entries.
     */
    private final Map<Integer, IServicesCivaAVGSupport> servicesCivaAVGSupportMap = new HashMap<>();

    /**
     * Accessor for the AVG service support of the salvo.
     * 
     * @param salvoId
     *            the salvo id
     * @return IServicesCivaAVGSupport
     */
    public IServicesCivaAVGSupport getServicesCivaAVGSupportForRelecture(final int salvoId) {
        IServicesCivaAVGSupport servicesCivaAVGSupport = servicesCivaAVGSupportMap.get(salvoId);
        if (servicesCivaAVGSupport == null) {
            final RafaleNode rafaleNode = getRafaleNodeAt(salvoId);
            servicesCivaAVGSupport = new ServicesCivaModel(getFacade(), rafaleNode, rafaleNode.getTransducerReceptionNode(), null);
            servicesCivaAVGSupportMap.put(salvoId, servicesCivaAVGSupport);
        }
        return servicesCivaAVGSupport;
    }

    private AvgScanService createAvgService(final IScanLayeredPane scanLayeredPane, final RafaleNode rafale, final int salvoId, final int gateId) {
        // Forces DAC display on for the salvo, then builds the cursor service with the cached AVG
        // support, the AVG manager's parameters when present (null otherwise) and the relecture
        // period from the AVG properties.
        final AComputeNode<Boolean> enable = createAvgEnableNode(salvoId);
        final APropertyNode<Boolean> dacDisplayed = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                .getDacDisplayNode().getNodeAt(Boolean.class, salvoId);
        dacDisplayed.setValue(true);
        final Optional<ICaptureAvg> avgOptional = getCaptureAvgManager().getCaptureAvg(salvoId);
        final NativeAvgParamsRef nativeAvgParamsRef = avgOptional.isPresent() ? avgOptional.get().getNativeAvgParamsRef() : null;
        final AvgScanService service = ScanServicesFactory.createAvgCursorScanService(scanLayeredPane, getServicesCivaAVGSupportForRelecture(salvoId), ModelMode.Relecture, dacDisplayed,
                enable, rafale, salvoId, gateId, nativeAvgParamsRef);
        service.setPeriod((long)AVGPropertiesManager.getSingleton().getPeriodRelectureAVG());
        return service;
    }

    /**
     * Accessor of the AVG node.
     * 
     * @param rafaleId
     * @return the AVG node
     */
    private AVGNode getAVGNode(final int rafaleId) {
        return getRafaleNodeAt(rafaleId).getCalibrationAmplitudeNode().getAVGNode();
    }

    @EventTopicSubscriber(topic = "_ScreenshotPopup_Validate")
    @SuppressWarnings("boxing")
    public void onScreenshotValider(final String topic, final Object data) {
        // Asks for an immediate analysis compute after a validated screenshot, only while this
        // presenter shows.
        if (isPresenterShowing()) {
            EventBus.publish("Analysis_Asap_Compute", null);
        }
    }

    public String getPath() {
        return filePath;
    }

    public static String getFileName() {
        return fileName;
    }

    /**
     * To display the Button Band for the scans.
     * 
     */
    public void displayButtonBand() {

        // The end popup is put on the calling thread; the thread only posts goToNavigationMode to
        // the event thread, so it runs after the current event finishes.
        final Thread t = new Thread() {

            /**
             * {@inheritDoc}.
             */
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                        getComponent().getUiRelectureEndPopup().goToNavigationMode();

                    }
                });
            }

        };
        getFrameImpact().putPanel(getComponent().getUiRelectureEndPopup());
        t.start();
    }

    @Override
    public void updateI18n() {
        super.updateI18n();
        recursiveI18nReload(getComponent().getUiRelectureEndPopup());
    }

    public UiTofdToolsEditionBarPr getUiTofdToolsEditionBarPr() {
        return getUiPresenterEx(getFrameImpact().getUiTofdToolsEditionBar(), UiTofdToolsEditionBarPr.class);
    }

    @EventTopicSubscriber(topic = "_Display_Signals")
    public void onDisplaySignals(final String topic, final String data) {
        // Cycles the 3D display: signals to rays, rays to nothing, nothing to signals; e.g.
        // signals false and rays true gives both false and the nothing icon. The view id is the
        // text before the first '$', and the button is taken from the parent only when that parent
        // is a ScanLayeredPane3D.
        if (isPresenterShowing()) {
            final String viewId = data.split("\\$")[0];
            final IView iView = getViewFromId(viewId);
            final Scan3DNode scan3DNode = scanNodeMap.get(iView).getScan3DNode();
            if (scan3DNode.getValue() != null) {
                ScanLayeredPane3D scanLayeredPane3D = null;
                JShapedButton btnSignals = null;
                if (iView.getPanelContainer().getParent() != null && iView.getPanelContainer().getParent() instanceof ScanLayeredPane3D) {
                    scanLayeredPane3D = (ScanLayeredPane3D) iView.getPanelContainer().getParent();
                    btnSignals = scanLayeredPane3D.getToolBar().getBtnSignal();
                }
                final boolean signals = scan3DNode.getDisplaySignalsNode().getValue();
                final boolean rays = scan3DNode.getDisplayBeamsNode().getValue();
                if (signals) {
                    // onClick (for button rays to appear)
                    scan3DNode.getDisplaySignalsNode().setValue(false);
                    scan3DNode.getDisplayBeamsNode().setValue(true);
                    btnSignals.setSelected(false);
                    btnSignals.setIconNameUnselected("displayRays.png");
                } else {
                    if (rays) {
                        // onClick (for button nothing to appear)
                        scan3DNode.getDisplaySignalsNode().setValue(false);
                        scan3DNode.getDisplayBeamsNode().setValue(false);
                        btnSignals.setSelected(false);
                        btnSignals.setIconNameUnselected("displayNothing.png");
                    } else {
                        // onClick (for button signals to appear)
                        scan3DNode.getDisplaySignalsNode().setValue(true);
                        scan3DNode.getDisplayBeamsNode().setValue(false);
                        btnSignals.setSelected(false);
                        btnSignals.setIconNameUnselected("displaySignals.png");
                    }
                }
            }

        }
    }

    @EventTopicSubscriber(topic = "_Display_Data_Projection")
    public void onDisplayDataProjection(final String topic, final String data) {
        // Toggles data projection and mirrors it on the data button; unknown ids and views without
        // a 3D scan node are ignored.
        if (isPresenterShowing()) {
            final String viewId = data.split("\\$")[0];
            final IView iView = getViewFromId(viewId);
            ScanNode scanNode = scanNodeMap.get(iView);
            Scan3DNode scan3DNode = scanNode != null ? scanNode.getScan3DNode() : null;
            if (scan3DNode != null && scan3DNode.getValue() != null) {
                final boolean data3D = !scan3DNode.getDisplayDataProjectionNode().getValue();
                scan3DNode.getDisplayDataProjectionNode().setValue(data3D);
                if (iView.getPanelContainer().getParent() != null && iView.getPanelContainer().getParent() instanceof ScanLayeredPane3D) {
                    ScanLayeredPane3D scanLayeredPane3D = (ScanLayeredPane3D) iView.getPanelContainer().getParent();
                    scanLayeredPane3D.getToolBar().getBtnData().setSelected(data3D);
                }
            }

        }
    }

    /**
     * Shows the indicator settings popup if no edition is in progress.
     * 
     * @param topic
     *            publisher
     * @param indicatorId
     *            the indicator id
     */
    @EventTopicSubscriber(topic = "_NavigationBar_Indicator_IndicatorSettingsPopupShow")
    public void onIndicatorParameterPopupShow(final String topic, final Integer indicatorId) {
        // Acts only while active and when no indicator edition is in progress; opening the popup
        // sets edition in progress, so a second request does nothing until that flag is cleared.
        if (isActive()) {
            if (!CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().getMeasGeneralContext().getEditionInProgressNode().getValue()) {
                getFrameImpact().putPanel(getComponent().getUiCaptureMeasurementPopup(), true);
                CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().getMeasGeneralContext().getEditionInProgressNode().setValue(true);
            }
        }
    }

    /**
     * At most two decimals; e.g. 3.14159 formats as 3.14.
     */
    private final DecimalFormat df2 = new DecimalFormat("##.##");
    private AMultiInvalidationTrigger displaySensitivityLabelTrigger;

    public AMultiInvalidationTrigger getDisplaySensitivityLabelTrigger() {

        if (displaySensitivityLabelTrigger == null) {
            // Depends on every scan's display-signals node across all layouts and on each salvo's
            // SeeBB node up to the maximum salvo count. With SEE data and signals off, the 3D pane
            // shows 'Ref: ' plus -20 divided by the maximum's displayed value, e.g. -4 gives Ref:
            // 5; a zero maximum shows the failure text, missing data leaves the label, other cases
            // empty it.
            displaySensitivityLabelTrigger = new AMultiInvalidationTrigger(this) {

                public ILocalizedString failMsg = new LocalizedStringConcat(new ILocalizedString[] { new LocalizedStringConstant("Ref: "),
                        new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_COMPUTING_FAIL) });
                {
                    ListPropertyNode layoutList = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
                    for (int layoutIndex : (Iterable<Integer>) (Iterable) MathUtil.count((Integer) layoutList.getSizeNode().getValue())) {
                        ListPropertyNode scanList = ((LayoutNode<Layout>) layoutList.getNodeAt(Layout.class, layoutIndex)).getScanListNode();
                        for (int scanIndex = 0; scanIndex < scanList.size(); scanIndex++) {
                            addDependency(((ScanNode) scanList.getNodeAt(Scan.class, scanIndex)).getScan3DNode().getDisplaySignalsNode());
                        }
                    }

                    RafalesNode rafalesNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode();
                    for (int rafaleId : (Iterable<Integer>) (Iterable) MathUtil.count(getAppProperties().getCountOfSalvoMax())) {
                        addDependency(((RafaleNode) rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, rafaleId)).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                                .getFTPNode().getSensitivityMapNode().getSeeBBNode());
                    }
                }

                @Override
                public void invalidated() {
                    if (view3D == null) {
                        return;
                    }
                    Container parent = view3D.getPanelContainer().getParent();
                    if (parent != null && parent instanceof ScanLayeredPane3D) {
                        ScanLayeredPane3D panel = (ScanLayeredPane3D) parent;
                        int rafaleId = getSalvoIdFromView(view3D);
                        ScanNode scanNode = scanNodeMap.get(view3D);
                        RafaleNode rafale = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class,
                                rafaleId);
                        if (SEETools.hasSEEData(rafale.getValue()) && !scanNode.getScan3DNode().getDisplaySignalsNode().getValue()) {
                            IUnit rafaleDb = new AmpDecibelUnit(ImpactTools.computeAmpRef(rafale.getValue()));
                            SEEData seeData = rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getSensitivityMapNode().getSEEDataNode().getValue();
                            if (seeData == null) {
                                return;
                            }
                            float maxIndic = (float) seeData.getMax();
                            ILocalizedString localizedString;
                            if (maxIndic == 0.0F) {
                                localizedString = failMsg;
                            } else {
                                double refValue = -20.0 / rafaleDb.getDisplayed(maxIndic);
                                localizedString = new LocalizedStringConstant("Ref: " + df2.format(refValue));
                            }
                            panel.getRightButtonPainter().setLocalizedString(localizedString);
                        } else {
                            panel.getRightButtonPainter().setLocalizedString(LocalizedStringEmpty.INSTANCE);
                        }
                    }
                }
            };

        }
        return this.displaySensitivityLabelTrigger;

    }

    /**
     * Registers the gain reset shortcut on VK_0 once, at construction; the action runs only
     * between entry and leave, sets the current salvo's soft gain to 0.0, and does nothing when no
     * salvo index is set.
     */
    private static class KeyboardGainAction {

        private boolean enable;

        public KeyboardGainAction() {
            init();
        }

        /**
         * Leave activation.
         */
        public void leave() {
            enable = false;
        }

        /**
         * Entry.
         */
        public void entry() {
            enable = true;
        }

        private void init() {
            KeyboardShortcuts.addKeyboardShorcut(
                    ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Analysis.LBL_ANALYSIS_RAZ_GAIN),
                    true, false, false, KeyEvent.VK_0, new Runnable() {

                        @Override
                        public void run() {

                            if (enable) {
                                LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                                        .getLayoutAcquisitionNode();

                                Integer indexRafale = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue();
                                if (indexRafale != null) {
                                    INode<Double> gainSoftNode = ((INode<Double>) layoutAcquisitionNode.getGainSoftListNode().getNodeAt(Double.class, indexRafale));
                                    gainSoftNode.setValue(0.0);
                                }
                            }
                        }

                    }, true, false);
        }
    }
}
