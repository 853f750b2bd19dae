/*
 * Drives a two-step amplitude (TCG/DAC) calibration screen. In step 1, an S-scan with editable
 * rectangular zones and an A-scan show live or persisted data while the operator places zones. In
 * step 2, the S-scan moves to a second panel beside an echo-dynamic view with a threshold line,
 * and Compute turns the zones into DAC curves stored in the current rafale's calibration node. The
 * views, the view context and the CalibrationAmplitudeSupport are built lazily. deleteScans and
 * leaveRoutine close and null them, so every entry rebuilds them from the current rafale. Button
 * states come from support nodes bound under one synchro group key, which is bound at entry and
 * unbound at leave.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.civa.dn.rect.Rect;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ObservableListImpact;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AutoDoubleValidatorNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ObservableListSingleAdapter;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.ValidNumberNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeMultiNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.DacNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.core.swing.panel.IPageListener;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.Activity;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.calibration.UiChoixTcg;
import fr.pelnenia.impact.gui.calibration.calibamp.UiCalibrationAmplitude;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanTcgAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.acq.EchoShotTcgAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.PatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.RectangleAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.ISrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactSoundpath;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFTPFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteBalElecFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteMultiPlanFactory;
import fr.pelnenia.impact.imagerie.ibst.provider.FtpInfoProvider;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanSaturationViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.EchoShotViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.IViewZoomManager;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.imagerie.vue.view2d.PatchWorkScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.RectangleScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.SpecimenSectionAssGrObjNodeProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.SScanRemnentGrid;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.TfmDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.GateGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.TfmGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;
import fr.pelnenia.impact.presenter.calibration.calibamp.roi.MultiZone2DListGrObj;
import fr.pelnenia.impact.presenter.calibration.calibamp.roi.Zone2DLogger;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.controle.tools.CursorDeltaBoxIbstContributor;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.converter.node.UnitConverterNode;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.Anchor;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.LabelGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.RectangleGrObj;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.presenter.tools.navigation.converter.TimeDepthConverterBuilder;
import fr.pelnenia.impact.presenter.tools.roi.RoiTools;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.AScanRotateScanService;
import fr.pelnenia.impact.scanServices.ScanButtonService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.Dac;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.threads.ThreadTools;
import fr.pelnenia.impact.utils.ResetNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.observablecollections.ObservableListListener;

public class UiCalibrationAmplitudePr extends AScanPresenter<UiCalibrationAmplitude, IFullSettingsData>
{
    /**
     * Bundle for every localized string built here: popup titles, table column headers and the
     * computed / not computed TCG label.
     */
    private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Created on first getSupport call and set back to null at the end of leaveRoutine, so each
     * entry wires a new support to the rafale that is current at that time.
     */
    private ICalibrationAmplitudeSupport support;
    /**
     * Calibration instance kept across a leave while backUpCalibrationAmplitudeInstance is true;
     * checkInstance reuses it when the multi node is empty, and valider and annuler drop it.
     */
    private CalibrationAmplitudeMulti            lastCalibrationAmplitudeInstance;
    /**
     * The three views stay null until enableStep1 or enableStep2 builds them; getIdFromView maps
     * them to "SScan", "AScan" and "EchoDyn", and deleteScans clears their graphic objects and
     * nulls them.
     */
    private IView                           viewSscan;
    private IView                           viewAscan;
    private IView                           viewEchoDyn;
    /**
     * Built by getViewCtx as a soundpath context over viewContextParent; deleteScans closes the
     * source of each before nulling it.
     */
    private IIbstViewContextImpact                  viewContext;
    private IIbstViewContextImpact                  viewContextParent;
    private ISrcNodeFactory                 srcNodeFactory;

    /**
     * Index of the selected zone in the zone list; -1 means no zone is selected.
     */
    private INode<Integer>                  currentZone2DIndex;
    /**
     * Property node that resolves the zone list element at currentZone2DIndex, so its value
     * follows the index and is null when the index is -1.
     */
    private Zone2DNode                          currentZone2D;

    /**
     * Wraps the DAC validator built by CalibrationAmplitudeSupport for the given rafale in a
     * multi-validator node; this class itself does not call it.
     */
    public static IMultiValidatorNode buildValidatorNode(final RafaleNode rafaleNode)
    {
        final IMultiValidatorNode dacValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        dacValidatorNode.addValidatorNode(CalibrationAmplitudeSupport.buildDacValidatorNode(rafaleNode));

        return dacValidatorNode;
    }

    // *******************
    // TCG
    // *******************

    private final List<Zone2D>            zone2DCalculee                 = new ObservableListImpact<>();

    /**
     * Listener that revalidates and repaints the zone JList when the current zone's Y start or Y
     * length changes, so the list shows the new values without a model event.
     */
    private PropertyChangeListener          zoneChangedLst;

    /**
     * Which calibration step is shown. Synchronized both ways with the component's "configuration"
     * property, and reset to 1STEP on entry and by Previous.
     */
    private final INode<UiCalibrationAmplitude.EnumConfiguration> configStepNode         = NodeFactory.getInstance().createExternalNode(UiCalibrationAmplitude.EnumConfiguration.CALIBRATION_AMPLITUDE_1STEP);
    /**
     * True once Compute has produced a DAC. While true, the step-2 add and delete buttons and the
     * threshold field are disabled through inverting converters, and Previous loses its valid
     * mode; entry, Previous and Reset DAC set it back to false.
     */
    private final INode<Boolean>            step2ComputedNode      = NodeFactory.getInstance().createExternalNode(false);

    /**
     * Set true by checkInstance on every entry and false by valider and annuler; leaveRoutine
     * keeps the current instance in lastCalibrationAmplitudeInstance only while it is true.
     */
    private boolean                         backUpCalibrationAmplitudeInstance;

    /**
     * DAC display service added to the A-scan panel by setServiceAScan; leaveRoutine drops the
     * reference.
     */
    private ScanButtonService                       tcgService;

    private ScanTransformNode scanSscanTransformNode;
    private ScanTransformNode scanAscanTransformNode;

    /**
     * The zoom manager and its context are created lazily; the manager shares the cursor node
     * manager, and leaveRoutine uninstalls it and drops the context.
     */
    private ZoomNodeManager                 zoomNodeManager;
    private IZoomNodeContext                zoomNodeContext;
    private INode<Boolean> paletteShowedNode;

    /**
     * Built once from the current rafale's transducer orientation at first use; deleteScans nulls
     * it, so the next call after a rebuild reads the orientation again.
     */
    private ScanTransformNode getSscanTransformNode() {
        if (scanSscanTransformNode == null) {
            scanSscanTransformNode = ScanServicesFactory.createAssistantSScanTransformNode(DefaultContext.getGlobalContext().getCurrentRafaleTransducerOrientationNode().getValue());
        }
        return scanSscanTransformNode;
    }

    /**
     * Rotation transform for the A-scan panel, created once and kept for the presenter's lifetime,
     * since deleteScans does not reset it.
     */
    private ScanTransformNode getAscanTransformNode() {
        if(scanAscanTransformNode == null) {
            scanAscanTransformNode = ScanServicesFactory.createRotationScanTransformNode();
        }
        return scanAscanTransformNode;
    }

    public UiCalibrationAmplitudePr(final IGlobalContext context, final UiCalibrationAmplitude calibrationAmpView)
    {
        super(context, calibrationAmpView);
    }

    /**
     * Looks up the home calibration presenter, which supplies the PRF validator for the support,
     * the navigation parameters whose mode is set on entry, and the TCG multi button panel shown
     * only in step 1.
     */
    private UiCalibAmpHomePr getUiCalibAmpHomePr()
    {
        return this.getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibAmpHome(),UiCalibAmpHomePr.class);
    }

    /**
     * Activation flag handed to the support; razDAC sets it to false when the DAC is reset.
     */
    private final INode<Boolean>            activationNode         = NodeFactory.getInstance().createExternalNode(false);
    private IActivity                           activity;
    private INumberNode<Double>             thresholdNode;

    public INode<Boolean> getActivationNode()
    {
        return activationNode;
    }

    /**
     * Creates the support with the current rafale's zone list, start and depth nodes, the
     * activation node and the home PRF validator. Because it reads the current rafale, the result
     * reflects the rafale active at the first call after each leave.
     */
    public ICalibrationAmplitudeSupport getSupport()
    {
        if (this.support == null)
        {
            this.support = new CalibrationAmplitudeSupport(this.getActivity(), getAppController(),
                    null, getCursorNodeManager(), NodeFactory.getInstance().createExternalNode(EnumDisplayDac.TCG),
                    this.step2ComputedNode,
                    step2ComputedNode,
                    this.getListZone2DNode(), this.getCurrentRafaleNode(), this.getCalibrationAmplitudeNode().getDepartNode(), this.getCalibrationAmplitudeNode()
                    .getProfondeurNode(), this.getActivationNode(), NodeFactory.getInstance().createExternalNode(false),
                    NodeFactory.getInstance().getTrueConstNode(), this.getUiCalibAmpHomePr().getPrfValidator());
        }
        return this.support;
    }

    /**
     * Activity used by the validator and converter nodes registered through addActivityUpdate: it
     * reports active only when checkConfiguration passes and the presenter itself is active.
     */
    public IActivity getActivity()
    {
        if (this.activity == null)
        {
            this.activity = new Activity(this)
            {
                @Override
                public boolean isActive()
                {
                    return checkConfiguration() && UiCalibrationAmplitudePr.this.isActive();
                }
            };
        }
        return this.activity;
    }

    /**
     * Created once. The same listener instance is attached to the current zone's Y nodes by
     * getCurrentZone2D.
     */
    private PropertyChangeListener getZoneChangedLst()
    {
        if (this.zoneChangedLst == null)
        {
            this.zoneChangedLst = new PresenterPropertyChangeListener(this)
            {
                @Override
                public void propertyChangeRoutine(final PropertyChangeEvent event)
                {
                    getJZoneList().revalidate();
                    getJZoneList().repaint();
                }
            };
        }
        return this.zoneChangedLst;
    }

    /**
     * Hands the base class the four scan panes this screen owns: the S-scan panes of both steps,
     * the step-1 A-scan pane and the echo-dynamic pane.
     */
    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes()
    {
        return new IScanLayeredPane[]{this.getComponent().getUiPanelSscan1Step(), this.getComponent().getUiPanelSscan2Step(), this.getComponent()
                .getPanelStep1().getUiPanelAscan1Step(), this.getComponent().getUiPanelEchoDyn()};
    }

    /**
     * Shows the grey background text of the zone panel only while the list model is empty, and
     * hides it as soon as one zone exists.
     */
    private void updateZonePaneFrontTextVisibility()
    {
        this.getComponent().getCellPane().setDisplayBackgroundText(this.getComponent().getList().getModel().getSize() == 0);
    }

    /**
     * Reflection display and skip count are forced to none and zero before any scan is built.
     * installSupport creates and binds the support, and checkInstance makes sure the multi node
     * holds an instance. The step, computed flag and persistence are then reset, a default
     * threshold is added if needed, and super.entryRoutine runs last with every node already set.
     */
    @Override
    public void entryRoutine()
    {
        DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(EnumReflexionDisplay.NONE);
        DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().setValue(0);
        installSupport();
        getUiCalibAmpHomePr().getUiNavigationParametersPr().setMode(this.getCurrentMode());
        this.checkInstance();

        configStepNode.setValue(UiCalibrationAmplitude.EnumConfiguration.CALIBRATION_AMPLITUDE_1STEP);

        // Etape 2 non validee
        step2ComputedNode.setValue(false);
        // Affichage de la DAC
        this.getSupport().getDisplayTcgNode().setValue(true);

        this.getSupport().resetPersistence();

        getCalibrationAmplitudeMultiNode().getManualNode().setValue(false);
        checkThreshold();
        getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());

        super.entryRoutine();
    }

    /**
     * Marks the instance for keeping at leave. When the multi node is empty, it reuses the
     * instance kept at the last leave or creates a new active one. Either way the instance
     * receives the single calibration's current start, depth and a deep clone of its gain, so
     * edits on the multi instance do not change the single calibration's gain object.
     */
    public void checkInstance()
    {
        this.backUpCalibrationAmplitudeInstance = true;
        // On s'assure de l'instanciation pour les besoins des supports
        if (this.getCalibrationAmplitudeMultiNode().getValue() == null)
        {
            // On verifie si l'on dispose d'une instance precedemment annulee
            if (this.lastCalibrationAmplitudeInstance == null)
            {
                this.lastCalibrationAmplitudeInstance = this.getFacade().getFactoryModel().createCalibrationAmplitudeMulti();
                this.lastCalibrationAmplitudeInstance.setOn(true);
            }

            this.lastCalibrationAmplitudeInstance.setDepart(getCalibrationAmplitudeNode().getDepartNode().getValue());
            this.lastCalibrationAmplitudeInstance.setProfondeur(getCalibrationAmplitudeNode().getProfondeurNode().getValue());
            this.lastCalibrationAmplitudeInstance.setGain(getCalibrationAmplitudeNode().getGainNode().getValue().deepClone());

            this.getCalibrationAmplitudeMultiNode().setValue(this.lastCalibrationAmplitudeInstance);
        }
    }

    /**
     * Persistence is stopped and reset before the base leave routine runs. The views are then
     * deleted and the synchros unbound before the support is cleared, released and nulled, so no
     * binding still points to a released support. The current instance is kept for the next entry
     * unless valider or annuler ran.
     */
    @Override
    public void leaveRoutine()
    {
        this.getSupport().stopPersistence();
        this.getSupport().resetPersistence();

        super.leaveRoutine();

        deleteScans();
        removeSupport();
        this.getSupport().clear();
        this.getSupport().releaseResources();
        this.support = null;

        if (this.backUpCalibrationAmplitudeInstance)
        {
            // On conserve l'instance actuelle en memoire au
            // cas ou on la recrerait.
            this.lastCalibrationAmplitudeInstance = getCalibrationAmplitudeMultiNode().getValue();
        }

        if (this.tcgService != null) {
            this.tcgService = null;
        }

        // The cursor and zoom managers are uninstalled after the views that used them are gone;
        // the zoom context is dropped so the next step-1 build creates one for the plan current at
        // that time.
        getCursorNodeManager().uninstall();
        getZoomNodeManager().uninstall();
        if (this.zoomNodeContext != null) {
            this.zoomNodeContext = null;
        }
    }

    /**
     * Releases everything built for the scans. Both view-context sources are closed, the three
     * views lose their graphic objects, and the S-scan transform, reset node and zone overlay are
     * nulled so the next build recreates them against the current rafale.
     */
    public void deleteScans() {
        srcNodeFactory = null;

        if (viewContext != null) {//close source
            viewContext.getSourceNode().close();
            viewContext = null;
        }
        if (viewContextParent != null) {//close source
            viewContextParent.getSourceNode().close();
            viewContextParent = null;
        }

        if (viewAscan != null) {
            viewAscan.clearGrObjs();
            viewAscan = null;
        }
        if (viewEchoDyn != null) {
            viewEchoDyn.clearGrObjs();
            viewEchoDyn = null;
        }

        if (viewSscan != null) {
            viewSscan.clearGrObjs();
            viewSscan = null;
        }

        if(scanSscanTransformNode != null) {
            scanSscanTransformNode = null;
        }

        resetNode = null;

        if (multiZone2DListGrObj != null) {
            multiZone2DListGrObj = null;
        }
    }

    /**
     * Created on first use with -1, meaning no zone is selected; the JList listener, the list add
     * and remove handlers and setSelectZone all write it.
     */
    public INode<Integer> getCurrentZone2DIndex()
    {
        if (currentZone2DIndex == null)
        {
            currentZone2DIndex = new ContextCursor(-1);
        }
        return currentZone2DIndex;
    }

    /**
     * Created once over the zone list and the index node. The repaint listener is attached here
     * only, because later calls return the same node.
     */
    public Zone2DNode getCurrentZone2D()
    {
        if (currentZone2D == null)
        {
            currentZone2D = (Zone2DNode) NodeFactory.getInstance().createPropertyNode(getListZone2DNode(), getCurrentZone2DIndex(), Zone2D.class);
            currentZone2D.getLengthYNode().addPropertyChangeListener("value", getZoneChangedLst());
            currentZone2D.getStartYNode().addPropertyChangeListener("value", getZoneChangedLst());
        }
        return currentZone2D;
    }

    /**
     * One-time wiring after the base install: the four scan panes get the current rafale node,
     * button topics are registered, the zone list is bound to the JList, and step-dependent
     * enabling is synchronized.
     */
    @Override
    public void install()
    {
        super.install();

        // DAC
        this.getComponent().getUiPanelSscan1Step().setRafaleNode(this.getContext().getCurrentRafaleNode());
        this.getComponent().getUiPanelSscan2Step().setRafaleNode(this.getContext().getCurrentRafaleNode());
        this.getComponent().getUiPanelAscan1Step().setRafaleNode(this.getContext().getCurrentRafaleNode());
        this.getComponent().getUiPanelEchoDyn().setRafaleNode(this.getContext().getCurrentRafaleNode());

        // After a page animation ends, the whole component is repainted on a later event-dispatch
        // turn.
        this.getComponent().getTactileScrollPane().addPageListener(new IPageListener()
        {

            @Override
            public void pageAnimationEnded()
            {
                // Repaint asynchronously
                ThreadTools.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getComponent().repaint();
                    }
                });
            }

        });

        // Each addAction pairs a button with a topic name; the handler methods of this class
        // subscribe to the same topic strings.
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_ComputePopup_Ok",
                getComponent().getCalculTCGPopup().getBtnOK());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_InfoDACCurves",
                getComponent().getInfoButton());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCG_SaveTcg",
                getComponent().getBtnSaveTcgMulti());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCG_LoadTcg",
                getComponent().getBtnLoadTcgMulti());

        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_Next",
                this.getComponent().getBtnNextStep());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_Previous",
                this.getComponent().getBtnPreviousStep());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_Add",
                this.getComponent().getBtnAddZone());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_Delete",
                this.getComponent().getBtnDelete());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_Compute",
                this.getComponent().getBtnCalculate());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_Start",
                this.getComponent().getBtnPlay());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_Stop",
                this.getComponent().getBtnStop());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_ResetDAC",
                this.getComponent().getBtnResetDAC());
        this.addAction("Settings_AmplitudeCalibration_AdvancedTCGTab_ResetPersistence",
                this.getComponent().getBtnResetPersistence());

        // Renumerotation des zones
        getListZone2DNode().addObservableListListener(new ObservableListSingleAdapter()
        {
            @Override
            public void routine()
            {
                // Zones are renumbered only while this presenter is shown. List changes made while
                // hidden keep their old ids until the next change while shown.
                if (isPresenterShowing())
                {
                    refreshZones();
                }
            }
        });

        // Ties the step node to the component's "configuration" property, which createScans and
        // onSettingsTriggerInvalidation_cancel read back.
        this.addSynchro(this.configStepNode.createSynchro(getComponent(), "configuration"));

        // On synchronise la liste des zones
        final ListModel listModel = getListZone2DNode().getListModel();
        // The JList uses the zone list node's own ListModel, so additions and removals in the
        // model show in the list without copying.
        this.getComponent().getList().setModel(listModel);

        // Permet de mettre a jour l'affichage du texte gris au milieu du
        // panneau en fonction du nombre de zones
        getListZone2DNode().addObservableListListener(new ObservableListSingleAdapter()
        {
            @Override
            public void routine()
            {
                updateZonePaneFrontTextVisibility();
            }
        });

        // Keeps the selection valid as zones come and go. Replacements and property changes need
        // no handling, because the index stays the same.
        getListZone2DNode().addObservableListListener(new ObservableListListener()
        {

            @Override
            public void listElementReplaced(final ObservableList list, final int index, final Object oldValue)
            {
                // NOP
            }

            @Override
            public void listElementPropertyChanged(final ObservableList list, final int index)
            {
                // NOP
            }

            @Override
            public void listElementsRemoved(final ObservableList list, final int index, final List removedElements)
            {
                // When the removed element leaves the index past the end, the last element is
                // selected. Example: with 3 zones and index 2, removing one leaves size 2, and 2
                // >= 2 selects index 1. Removing the only zone gives -1, which clears the
                // selection.
                if (getCurrentZone2DIndex().getValue() >= list.size())
                {
                    final int lastIndex = list.size() - 1;
                    getComponent().getList().setSelectedIndex(lastIndex);
                    getCurrentZone2DIndex().setValue(lastIndex);
                }
            }

            @Override
            public void listElementsAdded(final ObservableList list, final int index, final int length)
            {
                // The selection is deferred to a later event-dispatch turn so the JList has
                // processed the insertion first. Example: adding 1 zone at index 3 selects index 3
                // + 1 - 1 = 3.
                ThreadTools.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // On selectionne automatiquement la derniere zone ajoutee
                        getComponent().getList().setSelectedIndex(index + length - 1);
                        getCurrentZone2DIndex().setValue(index + length - 1);
                    }
                });
            }
        });

        // Copies the JList selection into the index node; getSelectedIndex returns -1 when nothing
        // is selected, matching the node's "no zone" value.
        this.getComponent().getList().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(final ListSelectionEvent event)
            {
                getCurrentZone2DIndex().setValue(getComponent().getList().getSelectedIndex());
            }
        });

        // Init du panneau de la liste des zones
        this.updateZonePaneFrontTextVisibility();

        this.installWidgetConstraints();

        // Unit list
        this.addSynchro(this.getContext().getPreferencesNode().getDistanceUnitNode()
                .createSynchro(getComponent().getRenderer().getLblUnit(), "value"));

        // A2 validation step 2
        this.addSynchro(this.step2ComputedNode.createSynchro(getComponent().getPanelStep2().getBtnAddZone(), "enabled", ForwardBooleanInvertionConverter.INSTANCE));
        // In step 2, adding and deleting zones is allowed only until the DAC is computed; the
        // converter inverts step2ComputedNode.
        this.addSynchro(this.step2ComputedNode.createSynchro(getComponent().getPanelStep2().getBtnDelete(), "enabled", ForwardBooleanInvertionConverter.INSTANCE));
        this.addSynchro(this.step2ComputedNode.createUniSynchro(getComponent().getBtnPreviousStep(), "validMode", ForwardBooleanInvertionConverter.INSTANCE));

        // InvertConverter
        this.addSynchro(this.step2ComputedNode.createUniSynchro(this.getComponent().getUiCellListCalibrationAmplitude().getFtfThreshold(), "editable",
                ForwardBooleanInvertionConverter.INSTANCE));
        // Threshold control
        this.addSynchro(this.getThresholdNode().createSynchro(this.getComponent().getUiCellListCalibrationAmplitude().getFtfThreshold(), "value"));

        // The TCG save/load button panel on the home screen is visible only while the
        // configuration is step 1.
        this.addSynchro(this.configStepNode.createUniSynchro(this.getUiCalibAmpHomePr().getComponent().getPanelButtonTCGMulti(), "visible",
                new ForwardConverter<UiCalibrationAmplitude.EnumConfiguration, Boolean>()
                {
                    @Override
                    public Boolean convertForward(final UiCalibrationAmplitude.EnumConfiguration value)
                    {
                        return value == UiCalibrationAmplitude.EnumConfiguration.CALIBRATION_AMPLITUDE_1STEP;
                    }
                }));

        // Threshold units
        this.addSynchro(this.getGlobalContext().getCurrentRafaleAmpUnitNode().createUniSynchro(this.getComponent().getUiCellListCalibrationAmplitude().getLblUnitThreshold(), "value"));
    }

    /**
     * Every synchro is registered under the key "CalibrationAmplitudeSupport", so removeSupport
     * unbinds and removes exactly this group. bindAll runs once at the end, after all of them are
     * added.
     */
    private void installSupport()
    {
        this.addSynchro("CalibrationAmplitudeSupport", this.getSupport().getPersistenceStartValidNode()
                .createUniSynchro(this.getComponent().getBtnPlay(), "validMode"));
        this.addSynchro("CalibrationAmplitudeSupport", this.getSupport().getPersistenceStopValidNode()
                .createUniSynchro(this.getComponent().getBtnStop(), "validMode"));
        this.addSynchro("CalibrationAmplitudeSupport", this.getSupport().getNextDetectValidNode()
                .createUniSynchro(this.getComponent().getBtnNextStep(), "validMode"));
        this.addSynchro("CalibrationAmplitudeSupport", this.getSupport().getListGrObjValidNode()
                .createUniSynchro(this.getComponent().getBtnAddZone(), "validMode"));
        this.addSynchro("CalibrationAmplitudeSupport", this.getSupport().getComputeDacValidNode()
                .createUniSynchro(this.getComponent().getBtnCalculate(), "validMode"));

        // Play is visible when the stop node is disabled and Stop is visible when it is enabled,
        // so one of the two shows at a time.
        this.addSynchro("CalibrationAmplitudeSupport", this.getSupport().getPersistenceStopEnabledNode().createUniSynchro(this.getComponent().getBtnPlay(), "visible",
                ForwardBooleanInvertionConverter.INSTANCE));
        this.addSynchro("CalibrationAmplitudeSupport", this.getSupport().getPersistenceStopEnabledNode().createUniSynchro(this.getComponent().getBtnStop(), "visible"));

        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getListDacEnabledNode().createUniSynchro(this.getComponent().getPanelStep2().getInfoButton(), "enabled"));
        // The TCG status label shows the computed text when the support's DAC list node reports
        // true and the not computed text otherwise.
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getListDacEnabledNode().createUniSynchro(this.getComponent().getTcgValue(), "text", new ForwardConverter<Boolean, String>()
                {
                    @Override
                    public String convertForward(final Boolean value)
                    {
                        if (value)
                        {
                            return resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_COMPUTED);
                        }
                        return resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_NOT_COMPUTED);
                    }
                }));

        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getEnabledAddGrObjNode().createUniSynchro(this.getComponent().getBtnAddZone(), "enabled"));
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getPersistenceStartEnabledNode().createUniSynchro(this.getComponent().getBtnPlay(), "enabled"));
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getPersistenceStopEnabledNode().createUniSynchro(this.getComponent().getBtnStop(), "enabled"));
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getPersistenceResetEnabledNode().createUniSynchro(this.getComponent().getBtnResetPersistence(), "enabled"));
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getNextEnabledNode().createUniSynchro(this.getComponent().getBtnNextStep(), "enabled"));
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getResetDacEnabledNode().createUniSynchro(this.getComponent().getBtnResetDAC(), "enabled"));
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getComputeDacEnabledNode().createUniSynchro(this.getComponent().getBtnCalculate(), "enabled"));
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getListGrObjValidNode().createUniSynchro(this.getComponent().getBtnDelete(), "enabled"));

        // Boutons sur les enregistrement de la TCG
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getSaveTcgEnabledNode().createUniSynchro(this.getComponent().getBtnSaveTcgMulti(), "enabled"));
        this.addSynchro("CalibrationAmplitudeSupport",
                this.getSupport().getEditableNode().createUniSynchro(this.getComponent().getBtnLoadTcgMulti(), "enabled"));

        this.bindAll(this.getSynchroList());
    }

    /**
     * Unbinds the support group before removing it from the synchro list, so no binding stays live
     * after removal.
     */
    private void removeSupport()
    {
        this.unbind(this.getSynchroList());
        this.removeSynchros(this.getSynchroList());
    }

    private List<ASynchro<?, ?, ?, ?>> getSynchroList()
    {
        return this.getSynchroList("CalibrationAmplitudeSupport");
    }

    public IRONode<UiCalibrationAmplitude.EnumConfiguration> getConfigStepNode()
    {
        return this.configStepNode;
    }

    /**
     * Picks the instructions resource for the current step; any other configuration value ends in
     * a RuntimeException.
     */
    public String getInstructionsPath()
    {
        switch (this.getConfigStepNode().getValue())
        {
            case CALIBRATION_AMPLITUDE_1STEP:
                return "calibration/calibamp/calib_amp_1step_instructions";
            case CALIBRATION_AMPLITUDE_2STEP:
                return "calibration/calibamp/calib_amp_2step_instructions";
            default:
        }
        throw new RuntimeException();
    }

    /**
     * Scan settings of the current rafale's calibration shots; used for reflection display, laws
     * validity, the native path dependency and S-scan plan selection.
     */
    private BalayageNode<Balayage> getBalayageNode()
    {
        return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    }

    private ListPropertyNode<Zone2D> getListZone2DNode()
    {
        return getCalibrationAmplitudeMultiNode().getListZone2DNode();
    }

    /**
     * DAC curves of the single calibration node; Compute fills them, razDAC empties them, and the
     * info popup and summary read them.
     */
    private ListPropertyNode<Curve> getListDacNode()
    {
        return getCalibrationAmplitudeNode().getDacNode().getCurvesNode();
    }

    private JList<?> getJZoneList()
    {
        return getComponent().getList();
    }

    /**
     * Sets each zone's id to its list position. Example: after the middle of three zones is
     * deleted, the remaining two get ids 0 and 1.
     */
    private void refreshZones()
    {
        int index = 0;
        final Iterator<Zone2D> iterator = getListZone2DNode().iterator();
        while (iterator.hasNext())
        {
            final Zone2D zone = iterator.next();
            zone.setId(index++);
        }
    }

    /**
     * Acquisition is stopped while the step changes and the step-2 views are built, then started
     * again on the new view set.
     */
    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_Next")
    public void onCalibrationAmplitudeNext(final String topic, final Object data)
    {
        stopAcquisition();
        this.configStepNode.setValue(UiCalibrationAmplitude.EnumConfiguration.CALIBRATION_AMPLITUDE_2STEP);
        enableStep2();
        startAcquisition();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_Previous")
    public void onCalibrationAmplitudePrevious(final String topic, final Object data)
    {
        resetTCGStep1();
    }

    /**
     * Returns to step 1. Persistence is cleared, the computed flag is reset and the TCG display is
     * turned back on. enableStep1(true) reuses the installed cursor and zoom managers, the
     * selection is cleared, and settings are reconfigured before acquisition restarts.
     */
    public void resetTCGStep1()
    {
        stopAcquisition();

        this.getSupport().resetPersistence();

        this.configStepNode.setValue(UiCalibrationAmplitude.EnumConfiguration.CALIBRATION_AMPLITUDE_1STEP);
        this.step2ComputedNode.setValue(false);
        this.getSupport().getDisplayTcgNode().setValue(true);

        enableStep1(true);
        getCurrentZone2DIndex().setValue(-1);

        configureSettings();
        startAcquisition();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_InfoDACCurves")
    public void onCalibrationAmplitudeShowDACCurves(final String topic, final Object data)
    {
        // The transducer name stays empty if reading it from the current rafale throws.
        String transducerName = "";
        try
        {
            transducerName = getContext().getCurrentRafaleNode().getTransducerEmissionNode().getIdNomNode().getValue();
        }
        catch (final Exception e)
        {
            // NOP
        }
        getFrameImpact().putPanel(getComponent().getDisplayDACPopup());
        setDAC(this.getDACFromModel(), transducerName, getViewCtx());
    }

    /**
     * Fills the DAC popup table from the curves: one row per point, with the shot number on the
     * first row shown for each curve. Each row also gets a background color, and the color list
     * stays the same length as the row list.
     */
    private void setDAC(final List<Curve> list, final String transducerName, final IIbstViewContext viewCtx)
    {
        final Rafale r = getContext().getCurrentRafaleNode().getValue();

        // Title reads as the TCG label, " - " and the curve count, then the shots label; a null
        // list shows "0 ".
        final LocalizedStringConcat titreTable =
                new LocalizedStringConcat(new ILocalizedString[]{new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_TCG),
                        new LocalizedStringConstant(" - " + (list != null ? list.size() : "0 ")),
                        new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_SHOTS)});
        this.getComponent().getDisplayDACPopup().setPopupTitle(titreTable);
        this.getComponent().getDisplayDACPopup().getLblTransducerName().setText(transducerName);

        final String columnNames[] = new String[]{
                resourceBundle
                        .getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_SHOT),
                resourceBundle
                        .getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_TIME)
                        + " ("
                        + UnitStringUtilities.createLocalizedUnit(EnumUnit.MICROSECONDS).getValue()
                        + ")",
                resourceBundle
                        .getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_DEPTH)
                        + " ("
                        + UnitStringUtilities.createLocalizedUnit(getContext().getPreferencesNode().getDistanceUnitNode().getValue()).getValue() + ")",
                resourceBundle
                        .getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_AMPLITUDE)
                        + " ("
                        + UnitStringUtilities.createLocalizedUnit(EnumUnit.DECIBEL).getValue() + ")"};
        final List<Object[]> tabList = new ArrayList<>();

        final int nbDigitTof = 2;
        final int nbDigitOther = 3;

        // create the two patterns
        final DecimalFormat decimalFormat = new DecimalFormat("#.##");

        // Distance format from preferences with 2 and 3 fraction digits; used for the depth column
        // after the mm/inch conversion.
        final DecimalFormat mmInchFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(nbDigitTof, nbDigitOther).getValue();

        int shotNumber = 1;

        final Color evenShotColor = Color.WHITE;
        final Color oddShotColor = new Color(253, 234, 218);
        final Color discardedPointColor = Color.RED;

        // Starts on the odd color because the first shown row of each curve flips the color, so
        // the first curve's rows end up white and the next curve's rows peach.
        Color currentColor = oddShotColor;

        final List<Color> colorList = new ArrayList<>();

        /* in electronic or compound scan, the curve shot is the transducer index and the sequence index is 0 */
        final boolean withTransdASelection = ImpactTools.isBalayageElectronique(r) || ImpactTools.isBalayageCompound(r);
        if (list != null)
        {
            for (final Curve crv : list)
            {
                // In electronic or compound scanning, the curve's shot id goes in as transducer
                // index with sequence 0; in other scans it goes in as sequence with transducer 0.
                // Depth comes out in millimetres, as true depth.
                final Converter<Double, Double> timeToDepthConverter =
                        TimeDepthConverterBuilder.buildTimeMmConverter(withTransdASelection ? crv.getIdTir() : 0,
                                withTransdASelection ? 0 : crv.getIdTir(), EnumUnit.MILIMETER,
                                EnumAscanUnit.TRUEDEPTH,
                                r);

                for (int pointIndex = 0; pointIndex < crv.getNbPoints(); pointIndex++)
                {
                    final double tof = crv.getTofs().get(pointIndex);
                    final double depth;
                    final double dB = crv.getGains().get(pointIndex);
                    String num = "";
                    final int currentShotNumber = crv.getIdTir();
                    double minTofTime = 0.0;
                    try
                    {
                        // Reads the source's minimum time; an InterruptedException here only
                        // prints the trace and leaves this point out of the table.
                        minTofTime = (((IIBSTSrc) viewCtx.getSourceNode().getInstance()).getTpsMin());

                        // Ne pas afficher les valeurs en dessous du toftmin
                        if (Double.compare(minTofTime, 0) == 0 || Double.compare(0.0, tof) != 0)
                        {
                            // A point is shown when the minimum time is exactly 0 or when its time
                            // of flight is non-zero. Example: minimum 1.5 and tof 0 drops the row,
                            // while minimum 0 shows every point.
                            depth = timeToDepthConverter.convertForward(tof);

                            // The first shown row of a curve carries the shot number, which is the
                            // curve's shot id plus one, so shot id 0 displays as "1". If the first
                            // point is dropped, the next shown one takes the number.
                            if (shotNumber == 1)
                            {
                                int index = 0;
                                index = currentShotNumber;

                                num = String.valueOf(index + 1);
                                final Object[] aLigne = new Object[]{num, decimalFormat.format(tof), mmInchFormat.format(MmInchConverter.get().convertForward(depth)),
                                        decimalFormat.format(dB)};
                                tabList.add(aLigne);
                                // reset flag so next rows of the
                                // shot do not show the shot number
                                shotNumber = 0;
                                // alternate shot color
                                currentColor = currentColor == evenShotColor ? oddShotColor : evenShotColor;
                            }
                            else
                            {
                                final Object[] aLigne = new Object[]{null, decimalFormat.format(tof), mmInchFormat.format(MmInchConverter.get().convertForward(depth)),
                                        decimalFormat.format(dB)};
                                tabList.add(aLigne);
                            }

                            // Points flagged in the discarded list are drawn red. When the flag
                            // list is null or shorter than the point index, the shot color
                            // applies.
                            if (crv.getDiscardedPoints() != null && crv.getDiscardedPoints().size() > pointIndex)
                            {
                                if (crv.getDiscardedPoints().get(pointIndex))
                                {
                                    colorList.add(discardedPointColor);
                                }
                                else
                                {
                                    colorList.add(currentColor);
                                }
                            }
                            else
                            {
                                colorList.add(currentColor);
                            }
                        }
                    }
                    catch (final InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                // next curve starts a new shot
                shotNumber = 1;
            }
        }

        // Copies the row list into the array shape setTable expects; an empty or null curve list
        // gives a table with no rows.
        Object[][] tab;
        tab = new Object[tabList.size()][];
        for (int index = 0; index < tabList.size(); index++)
        {
            tab[index] = tabList.get(index);
        }

        this.getComponent().getDisplayDACPopup().setTable(tab, columnNames, evenShotColor, colorList);
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_InfoDACCurvesPopup_Validate")
    public void onUiDACPopupInfoOK(final String topic, final Object data)
    {
        // Closes the DAC information popup opened by the InfoDACCurves topic.
        getFrameImpact().removePanel(getComponent().getDisplayDACPopup());
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_Add")
    public void onCalibrationAmplitudeAddZone(final String topic, final Object data)
    {
        // A zone is built in S-scan user coordinates, so nothing is added while the S-scan has no
        // user bounds.
        final RectangularArea bound =  viewSscan.getUserBoundNode().getValue();
        if(bound==null)
        {
            return;
        }
        // *************
        // on fabrique la zone2D avec une taille de 50% de la vue
        // *************
        final Zone2D zone2D = new Zone2D();

        // With no current zone, the new zone starts a quarter into the view and spans half of it
        // on each axis. Example: bounds x 0..100 and y 0..40 give start (25, 10) and lengths 50 by
        // 20.
        if (getCurrentZone2D().getValue() == null)
        {
            //on se place a 25% de la vue
            double longueur = bound.getXmax() - bound.getXmin();
            double hauteur = bound.getYmax() - bound.getYmin();
            final double xTourCarre = 0.25d;
            final double yTourCarre = 0.5d;

            zone2D.setStartX(bound.getXmin() + xTourCarre * longueur);
            zone2D.setStartY(bound.getYmin() + xTourCarre * hauteur);
            zone2D.setLengthX(yTourCarre * longueur);
            zone2D.setLengthY(yTourCarre * hauteur);
        }
        else
        {
            //on centre une zone de la taille de la zone courante
            final double largeur = getCurrentZone2D().getValue().getLengthX();
            final double hauteur = getCurrentZone2D().getValue().getLengthY();
            zone2D.setStartX((bound.getXmin() + bound.getXmax()) / 2d - (largeur / 2d));
            zone2D.setStartY((bound.getYmin() + bound.getYmax()) / 2d - (hauteur / 2d));
            zone2D.setLengthX(largeur);
            zone2D.setLengthY(hauteur);
        }

        // Adding to the list node triggers the list listeners: the new zone is selected on a later
        // event-dispatch turn, and ids are renumbered while the screen shows.
        this.getListZone2DNode().add(zone2D);

        // Logs the new zone under the S-scan view id with the "CalibrationAmplitude_" prefix that
        // the overlay also uses.
        Zone2DLogger.INSTANCE.printLog(getIdFromView(viewSscan), zone2D, "CalibrationAmplitude_", true);
    }

    @EventTopicSubscriber(topic = "CalibrationAmplitude_Add_Zone2D")
    public void onCalibrationAmplitude_AddZone2DAuto(final String topic, final String data)
    {
        // restoreLog fills the zone from the data string and returns the view id it recorded.
        // getViewFromId throws UnsupportedOperationException for any id other than the three known
        // ones.
        final Zone2D zone2D = new Zone2D();

        final String idV = Zone2DLogger.INSTANCE.restoreLog(data, zone2D);
        if (idV != null && !idV.isEmpty())
        {
            this.getViewFromId(idV);
            /* here is the place to include non geometrical data */
        }
    }

    @EventTopicSubscriber(topic = "CalibrationAmplitude_Modify_Zone2D")
    public void onCalibrationAmplitude_ModifyZone2DAuto(final String topic, final String data)
    {
        final Zone2D zone2D = new Zone2D();

        final String idV = Zone2DLogger.INSTANCE.restoreLog(data, zone2D);
        // Same restore as the add topic, after which Zone2DLogger.modifyZone applies the restored
        // zone to the zone list.
        if (idV != null && !idV.isEmpty())
        {
            this.getViewFromId(idV);
            /* here is the place to include non geometrical data */
            Zone2DLogger.INSTANCE.modifyZone(zone2D, this.getListZone2DNode());

        }
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_Delete")
    public void onCalibrationAmplitudeDelete(final String topic, final Object data)
    {
        // Only an index below the list size passes; the zone removed is the JList's selected
        // value, and the removal listener then moves the index if it fell past the end.
        if (getComponent().getList().getSelectedIndex() < (Integer) this.getListZone2DNode().getSizeNode().getValue())
        {
            this.getListZone2DNode().remove(getComponent().getList().getSelectedValue());

            // Re-selects in the JList the zone the index now points to, since the removal listener
            // may have moved it.
            this.setSelectCurrentZone();
        }
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_ComputePopup_Ok")
    public void onCalibrationAmplitudeClosePopupCalcul(final String topic, final Object data)
    {
        getFrameImpact().removePanel(getComponent().getCalculTCGPopup());
    }

    /**
     * Reference amplitude scaled by the threshold gain preference read as a percentage. Example:
     * preference 80 and model reference 1000 give 0.8 * 1000 = 800.
     */
    private double getAmpRef()
    {
        final double preciseGainAsRatio = getFacade().getPreferencesNode().getSeuilGainNode().getValue() / 100.0;
        final double horizontalPreciseAmp = preciseGainAsRatio * getModelImpact().getAmplitudeRefValue();
        return horizontalPreciseAmp;
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_Compute")
    public void onCalibrationAmplitudeCalculate(final String topic, final Object data)
    {
        // Sampling step and t0 come from the support; deltaTof is the hardware ratio times one
        // period of the emitting probe's centre frequency. Example: frequency 5 gives T = 0.2, and
        // a ratio of 2 gives 0.4.
        final double dt = this.getSupport().getDt();

        final double freqTransdEm = getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getFreqCentraleNode().getValue();
        final double T = 1.0 / freqTransdEm;
        /*
         * facteur determinant le nombre de points avant et apres le
         * maximum d'amplitude la regression entre les amplitudes
         * max des maximums d'amplitude est calcule
         */
        final double deltaTof = HardwarePropertiesManager.getRatioDeltaTofTCG() * T;

        final double t0 = (Double) this.getSupport().getT0SynchroNode().getValue();

        final int nbPtAscanSoustraitFenetre = this.getSupport().getCountPointTcgMax();

        // Recup de lamplitude de reference
        final double ampRef = this.getAmpRef();

        // Seuil en amplitude
        final double seuilAmp;
        // Amplitude threshold is the reference amplitude times the stored level. Example:
        // reference 800 and level 0.05 give 40.
        final double level = getCalibrationAmplitudeMultiNode().getThresholdNode().getLevelNode().getValue();
        double saisie =0;
        List<Curve> curveDacDBNormee;
        saisie = ampRef * level;
        seuilAmp = saisie;

        // Grille S-scan de la porte de mesure
        final IFrameGrid grid = (IFrameGrid) getFrameReaderManager().getDataAccessorProvider().getGrid(0, 32, EnumScanType.S_SCAN);
        // TFM acquisitions use the TFM DAC algorithm with decimation 1. Other acquisitions use
        // gate 32's maximum decimation, the calibration scan settings and the plan from the view
        // context.
        if (this.isTFM())
        {
            curveDacDBNormee = AlgoDACCurve.get().compute_DAC_TFM(getModelImpact(), getViewCtx(), grid, 1, getListZone2DNode(), t0,
                    dt,
                    ampRef, seuilAmp, getModelImpact().useDacAna(),
                    this.getDACFromModel(), deltaTof, nbPtAscanSoustraitFenetre);
        }
        else
        {
            final int decimation = getModelImpact().getGateForId(32).getMaxDecimationFactor();
            curveDacDBNormee = AlgoDACCurve.get().compute_DAC(getModelImpact(), getViewCtx(), (Balayage) getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode()
                    .getBalayageNode().getValue(), grid, decimation, getListZone2DNode(), t0, dt,ampRef, seuilAmp, getModelImpact().useDacAna(), this.getDACFromModel(), deltaTof, nbPtAscanSoustraitFenetre, this.getNumPlan());
        }

        // Stores the curves first so that the summary below counts the new DAC.
        this.saveDACToModel(curveDacDBNormee);

        this.getComponent().getCalculTCGPopup().getMessageEditorPane().setText(this.createCalculTCGResume());

        getFrameImpact().putPanel(getComponent().getCalculTCGPopup());

        // s'il y eu une recherche, alors il y a des zones de calcul
        // de TCG
        this.zone2DCalculee.clear();
        this.zone2DCalculee.addAll(this.getListZone2DNode());

        // TCG effectuee
        this.step2ComputedNode.setValue(true);
        getContext().getCurrentRafaleNode().commitTcgPrf();
    }

    /**
     * Builds the compute popup summary: the number of DAC curves, the zone count, then each zone's
     * centre depth in the user's distance unit. A line break follows every third zone. Example
     * with 4 zones: "(Zone 1 : a, Zone 2 : b, Zone 3 : c", a new indented line, then "Zone 4 :
     * d)". With no zones the text is a single newline.
     */
    private String createCalculTCGResume()
    {
        String resume = "\n";

        final List<Zone2D> zones = getCalibrationAmplitudeMultiNode().getValue().getZones();

        final DecimalFormat mmInchFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();

        if (zones.size() > 0)
        {
            resume += resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpCompute.LBL_SUMMARY);
            resume += "\n";
            resume += "      ";

            resume += this.getListDacNode().getSizeNode().getValue() + " "
                    + resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_SHOTS)
                    + ", ";

            resume += zones.size() + " "
                    + resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpCompute.LBL_CURVE_POINT);
            resume += "\n";
            resume += "     (";
            Zone2D zone2D = null;
            for (int i = 0; i < zones.size(); i++)
            {
                zone2D = zones.get(i);

                resume += resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_ZONE) + " ";
                resume += (i + 1) + " : ";

                resume += mmInchFormat.format(MmInchConverter.get().convertForward(Zone2DNode.computeCenterYZone(zone2D))) + " "
                        + UnitStringUtilities.createLocalizedUnit(this.getContext().getPreferencesNode().getDistanceUnitNode().getValue()).getValue();

                if (i < (zones.size() - 1))
                {
                    if (i % 3 == 2 && i != 0)
                    {
                        resume += "\n";
                        resume += "      ";
                    }
                    else
                    {
                        resume += ", ";
                    }
                }
            }
            resume += ")";
        }

        return resume;
    }

    /**
     * Syncs the JList selection with the current zone. Nothing happens when the index is -1.
     */
    private void setSelectCurrentZone()
    {
        if (this.getCurrentZone2D().getValue() != null)
        {
            this.setSelectZone(this.getCurrentZone2D().getValue());
        }
    }

    /**
     * Null clears the JList and sets the index to -1. Otherwise the zone is looked up by identity,
     * not equals, and an unmatched zone also yields -1.
     */
    private void setSelectZone(final Zone2D zone)
    {
        if (zone == null)
        {
            this.getComponent().getList().clearSelection();
            this.getCurrentZone2DIndex().setValue(-1);
        }
        else
        {
            this.getComponent().getList().setSelectedValue(zone, true);

            for (int i = 0; i < this.getListZone2DNode().size(); i++)
            {
                if (this.getListZone2DNode().get(i) == zone)
                {
                    this.getCurrentZone2DIndex().setValue(i);
                    return;
                }
            }
            this.getCurrentZone2DIndex().setValue(-1);
        }
    }

    private CalibrationAmplitudeNode<CalibrationAmplitude> getCalibrationAmplitudeNode()
    {
        return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_Start")
    public void onCalibrationAmplitudePersistenceStart(final String topic, final Object data)
    {
        this.getSupport().startPersistence();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_Stop")
    public void onCalibrationAmplitudePersistenceStop(final String topic, final Object data)
    {
        this.getSupport().stopPersistence();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_ResetPersistence")
    public void onCalibrationAmplitudeResetPersistence(final String topic, final Object data)
    {
        this.getSupport().resetPersistence();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCGTab_ResetDAC")
    public void onCalibrationAmplitudeResetDAC(final String topic, final Object data)
    {
        // Persistence is stopped before the DAC is cleared, so no persisted frame is shown against
        // an empty curve list.
        this.getSupport().stopPersistence();
        this.razDAC();
    }

    /**
     * Clears the stored curves and the algorithm cache, then turns off activation and the computed
     * flag, which re-enables zone editing in step 2.
     */
    private void razDAC()
    {
        this.saveDACToModel(null);
        clearAlgoCache();
        this.getActivationNode().setValue(false);
        this.step2ComputedNode.setValue(false);
    }

    private UiNavigationParametersPr<?> getNavigationPresenter()
    {
        return (UiNavigationParametersPr<?>) ((UiNavigationParameters) getFrameImpact().getUiCalibration().getUiCalibAmpHome().getPanelNavigation()).getPresenter();
    }

    /**
     * Valid only when every settings trigger dependency's validator reports true, with && stopping
     * at the first false. The two PRF validators are then combined with non-short-circuit &, so
     * both are read every time.
     */
    @Override
    public boolean checkConfiguration()
    {
        boolean isValid = true;
        for (final IRONode<?> node : this.getSettingsTriggerDependencies())
        {
            isValid = isValid && (Boolean) node.getValidatorNode().getValue();
        }

        // Verification du PRF
        isValid = isValid
                & (Boolean) getNavigationPresenter()
                .getPrfLicenseValidatorNode().getValue()
                & (Boolean) getNavigationPresenter()
                .getPrfValidatorNode().getValue();

        return isValid;
    }

    @Override
    public void createScans()
    {
        // Existing views are deleted first. Step 1 is then built with reuse false, which installs
        // the cursor and zoom managers, while step 2 builds the echo-dynamic view.
        this.deleteScans();

        switch (this.getComponent().getConfiguration())
        {
            case CALIBRATION_AMPLITUDE_1STEP:
                this.enableStep1(false);
                break;
            case CALIBRATION_AMPLITUDE_2STEP:
                this.enableStep2();
                break;
            default:
        }
    }

    /**
     * Draws the threshold on the given view as an outlined rectangle, which is degenerate into a
     * horizontal line, with its value label at the line's origin. Both objects go to the resource
     * manager with the view's other graphics.
     */
    private void createThresholdGateLine(final IView view)
    {
        final ANode thresholdLineColor = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.Gate.MEASURE_GATE);
        final ANode thresholdLineStroke = NodeFactory.getInstance().createExternalNode(new BasicStroke());
        final IRONode<RectangularArea> area = this.getGateLineRectangularAreaNode();

        final RectangleGrObj rectangle = new RectangleGrObj(area, thresholdLineColor, thresholdLineStroke, NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE),
                NodeFactory.getInstance().getTrueConstNode());

        final ANode thresholdLineTextFont = NodeFactory.getInstance().createExternalNode(new Font("Arial", Font.BOLD, 10));
        final LabelGrObj thresholdText = new LabelGrObj(this.getGateLineTextLocationNode(), this.getGateLineTextNode(), thresholdLineColor, thresholdLineTextFont,
                NodeFactory.getInstance().createExternalNode(Anchor.TOP_LEFT), NodeFactory.getInstance().getTrueConstNode(),
                NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE), NodeFactory.getInstance().getTrueConstNode());

        view.addGrObj(rectangle);
        view.addGrObj(thresholdText);

        this.getResourceManager().add(rectangle);
        this.getResourceManager().add(thresholdText);
    }

    private IRONode<Point2d> gateLineTextlocationNode;

    /**
     * Label position is the origin of the threshold area; it recomputes whenever that area node
     * changes.
     */
    private IRONode<Point2d> getGateLineTextLocationNode()
    {
        if (this.gateLineTextlocationNode == null)
        {
            this.gateLineTextlocationNode = new AComputeNode<Point2d>(Point2d.class, this)
            {
                {
                    this.addDependencies(UiCalibrationAmplitudePr.this.getGateLineRectangularAreaNode());
                }

                @Override
                public Point2d computePropertyValue()
                {
                    return UiCalibrationAmplitudePr.this.getGateLineRectangularAreaNode().getValue().getOrigin();
                }
            };
        }

        return this.gateLineTextlocationNode;
    }

    private IRONode<String[]> gateLineTextNode;

    /**
     * Label text is level times the view context's reference amplitude, formatted with the
     * amplitude unit. Example: level 0.05 and reference 100 format 5. With no threshold set, the
     * text is empty.
     */
    private IRONode<String[]> getGateLineTextNode()
    {
        if (this.gateLineTextNode == null)
        {
            this.gateLineTextNode = new AComputeNode<String[]>(String[].class, this)
            {
                {
                    this.addDependencies(UiCalibrationAmplitudePr.this.getCalibrationAmplitudeMultiNode().getThresholdNode());
                    this.addDependencies(UiCalibrationAmplitudePr.this.getCalibrationAmplitudeMultiNode().getThresholdNode().getLevelNode());
                    this.addDependencies(getFacade().getGlobalContext().getCurrentRafaleAmpUnitNode());
                }

                @Override
                public String[] computePropertyValue()
                {
                    final DoublePropertyNode levelNode = UiCalibrationAmplitudePr.this.getCalibrationAmplitudeMultiNode().getThresholdNode().getLevelNode();
                    IROValueNode<Double> refAmpNode = UiCalibrationAmplitudePr.this.getViewCtx().getAmpRefNode();

                    String thresholdText = "";
                    if (UiCalibrationAmplitudePr.this.getCalibrationAmplitudeMultiNode().getThresholdNode().getValue() != null)
                        thresholdText = UnitFormatterBuilder.build(getViewCtx().getAmpUnitNode()).formatWithUnit(levelNode.getValue() * refAmpNode.getValue());

                    return new String[]{thresholdText};
                }
            };
        }

        return this.gateLineTextNode;
    }

    private IRONode<RectangularArea> gateLineRectangularAreaNode;

    /**
     * Line from shot 0 to the last shot at the threshold amplitude. Example: 64 shots, level 0.05
     * and reference 100 give (0, 5) to (63, 5). With no threshold, a zero rectangle at the origin
     * is returned.
     */
    private IRONode<RectangularArea> getGateLineRectangularAreaNode()
    {
        if (this.gateLineRectangularAreaNode == null)
        {
            this.gateLineRectangularAreaNode = new AComputeNode<RectangularArea>(RectangularArea.class, this)
            {
                {
                    this.addDependencies(UiCalibrationAmplitudePr.this.getCalibrationAmplitudeMultiNode().getThresholdNode());
                    this.addDependencies(UiCalibrationAmplitudePr.this.getCalibrationAmplitudeMultiNode().getThresholdNode().getLevelNode());
                    this.addDependencies(getFacade().getGlobalContext().getCurrentRafaleAmpUnitNode());
                }

                @Override
                public RectangularArea computePropertyValue()
                {
                    Rect thresholdRect = new Rect(0, 0, 0, 0);

                    if (UiCalibrationAmplitudePr.this.getCalibrationAmplitudeMultiNode().getThresholdNode().getValue() != null)
                    {
                        final DoublePropertyNode levelNode = UiCalibrationAmplitudePr.this.getCalibrationAmplitudeMultiNode().getThresholdNode().getLevelNode();
                        IROValueNode<Double> refAmpNode = UiCalibrationAmplitudePr.this.getViewCtx().getAmpRefNode();
                        int tirMax = UiCalibrationAmplitudePr.this.getModelImpact().getNbTirs();
                        double thresholdAmp = levelNode.getValue() * refAmpNode.getValue();
                        thresholdRect = new Rect(new Point2d(0, thresholdAmp), new Point2d(tirMax - 1, thresholdAmp));
                    }
                    return new RectangularArea(thresholdRect.getPoint1(), thresholdRect.getPoint2());
                }
            };
        }

        return this.gateLineRectangularAreaNode;
    }

    /**
     * Drops the view references without clearing their graphic objects, unlike deleteScans.
     */
    @Override
    public void createEmptyScans()
    {
        viewEchoDyn = null;
        viewSscan = null;
        viewAscan = null;
    }

    private void installWidgetConstraints()
    {
    }

    @Override
    public ModelMode getCurrentMode()
    {
        return ModelMode.Calibration_AmplitudeMultiTCG;
    }

    private boolean isTFM()
    {
        return (Boolean) getCurrentRafaleNode().getIsTfmNode().getValue();
    }

    /**
     * Plan index read from the view context's third cursor; getViewCtx creates the context if
     * needed.
     */
    private int getNumPlan()
    {
        int n = 0;
        if (this.getViewCtx() != null)
        {
            n = (Integer) this.getViewCtx().getCurseurs()[2].getValue();
        }
        return n;
    }

    @Override
    public ZoomNodeManager getZoomNodeManager()
    {
        if (this.zoomNodeManager == null)
        {
            this.zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }
        return this.zoomNodeManager;
    }

    /**
     * Built with the plan passed at first use; later calls return it unchanged until leaveRoutine
     * drops it.
     */
    private IZoomNodeContext getZoomNodeContext(final int idPlan)
    {
        if (this.zoomNodeContext == null)
        {
            this.zoomNodeContext = new CalibrationAmplitudeZoomNodeContext(this, getContext(), idPlan);
        }
        return this.zoomNodeContext;
    }

    /**
     * Shared palette visibility flag for the S-scan color map scale, starting hidden.
     */
    public INode<Boolean> getPaletteShowedNode()
    {
        if (this.paletteShowedNode == null)
        {
            this.paletteShowedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
        }
        return this.paletteShowedNode;
    }

    public INode<Boolean> getIsometryNodeNode()
    {
        return getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getIsometryNode();
    }

    /**
     * Returns a new constant false node on each call.
     */
    @Override
    public INode<Boolean> getLinearizeNode()
    {
        return NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
    }

    @Override
    public EnumSignalFormNode getEnumSignalFormNode()
    {
        return getCurrentRafaleNode().getEnumSignalFormNode();
    }

    /**
     * Builds or reuses the step-1 views. With reuse false, the cursor and zoom managers are
     * installed first, since the views and cursor graphics below register with them. The plan and
     * the sequence count come from the source, and an interruption there is rethrown as a
     * RuntimeException.
     */
    private void enableStep1(boolean reuse) {
        final int gateId = 32;
        final Rafale rafale = getContext().getCurrentRafaleNode().getValue();
        final EnumScanType currentCSEScan = ImpactTools.getScanTypeES(rafale);

        if(!reuse) {
            final IIbstViewContextImpact ctx = getViewCtx();
            getCursorNodeManager().install(ctx, getNumPlan());
            getZoomNodeManager().install(getZoomNodeContext(getNumPlan()));
        }

        final int idPlan;
        final int maxSequence;
        try {
            idPlan = getNumPlan();
            maxSequence = ((IIBSTSrc) getViewCtx().getSourceNode().getInstance()).getNbSequence();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        final ANode falseNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
        final int idRafale = getContext().getCurrentRafaleIndexProperty().getValue();
        // The S-scan is created only when missing. FTP scans use a rectangle accessor, and every
        // other type uses a patchwork accessor on the same color map. Both read gate 32 and the
        // support's persistence state.
        if(viewSscan == null) {
            ANode dimensionNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
            ANode isIdmNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);

            ColorMapNode colorMapNode = getColorMapNode(idRafale);
            ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(colorMapNode, dimensionNode, getPaletteShowedNode(), isIdmNode, getZoomNodeManager(), idRafale, gateId, getCursorNodeManager());

            final TransducerNode transducerEmissionNode = this.getCurrentRafaleNode().getTransducerEmissionNode();
            final TransducerPositionningNode transducerPositionningNode = transducerEmissionNode.getTransducerPositionningNode();
            ImpactNode impactNode = getGlobalContext().getImpactNode();
            final MotionNode motionNode = impactNode.getReglageNode().getMotionNode();
            LayoutAcquisitionNode layoutAcquisitionNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
            final PieceParametriqueNode pieceParametriqueNode = impactNode.getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
            final SpecimenSectionAssGrObjNodeProvider specimenSectionAssGrObjNodeProvider = new SpecimenSectionAssGrObjNodeProvider(pieceParametriqueNode, transducerPositionningNode, motionNode,
                    impactNode.getCalibrationNode().getRafalesNode().getOrientationNode(), transducerEmissionNode, layoutAcquisitionNode.getEnumReflexionDisplayNode(), layoutAcquisitionNode.getNbSkipsNode(), colorMapNode.getOverlayColorNode());

            ViewType viewType;
            if (currentCSEScan == EnumScanType.FTP_SCAN) {
                viewType = ViewType.FTPScan2D;
                RectangleAccessorFactory rectangleAccFactory = new RectangleAccessorFactory(getModelImpact(), getViewCtx(), getFrameReaderManager(), getSupport().getPersistenceStateNode(), 0, gateId);
                viewSscan = new RectangleScanViewEssential(getViewCtx(), rectangleAccFactory, colorMapScaleGrObjNodeProvider, specimenSectionAssGrObjNodeProvider, getCursorNodeManager(),
                        getZoomNodeManager(),
                        falseNode, getIsometryNodeNode(),
                        idRafale,
                        gateId, viewType, false).createView();
            } else {
                viewType = ImpactView2DTools.getAssistantSscanViewType(getCurrentRafaleNode().getValue());
                PatchWorkAccessorFactory patchWorkAccessorFactory = new PatchWorkAccessorFactory(getModelImpact(), getViewCtx(),
                        getFrameReaderManager(), this.getLinearizeNode(), this.getEnumSignalFormNode(), getSupport().getPersistenceStateNode(),
                        0, gateId, colorMapNode);
                viewSscan = new PatchWorkScanViewEssential(getViewCtx(), patchWorkAccessorFactory, colorMapScaleGrObjNodeProvider, specimenSectionAssGrObjNodeProvider, getCursorNodeManager(), getZoomNodeManager(),
                        falseNode,
                        getIsometryNodeNode(),
                        idRafale,
                        gateId, viewType, false)
                        .createView();
            }

            // Adds cursor graphics using the S-scan transform, then the zone rectangle overlay
            // bounded by the zoom manager's external frame.
            getCursorNodeManager().setAssistantCursorGrObj(viewSscan, viewType, idPlan, maxSequence, getSscanTransformNode());
            addCaptureZoomInService(viewSscan);

            IViewZoomManager viewZoomManager = getZoomNodeManager().createViewZoomManager(idRafale, gateId, ImpactView2DTools.getXDim(viewType), ImpactView2DTools.getYDim(viewType), false, falseNode);
            viewSscan.addGrObj(getMultiZone2DListGrObj(viewZoomManager.getExternalFrameNode(), viewSscan));
        }

        if(viewAscan == null) {
            // The A-scan follows the first shot cursor of the current rafale, gate and plan, so
            // moving that cursor changes the shown A-scan.
            final INode<Integer> indexNode = this.getCursorNodeManager().getFirstCursorNode(getContext().getCurrentRafaleIndexProperty().getValue(), gateId, idPlan, EnumDimension.Shot).getIndexNode();

            ViewType viewType;
            // TFM uses a plain A-scan view with a constant false linearize node; other
            // acquisitions get the saturation A-scan view with this presenter's linearize node.
            if(isTFM()) {
                viewType = ViewType.AScan;
                AScanTcgAccessorFactory ascanAccFactory = new AScanTcgAccessorFactory(getModelImpact(), getViewCtx(), getFrameReaderManager(), indexNode, NodeFactory.getInstance().getFalseConstNode(),
                        this.getEnumSignalFormNode(), getSupport().getPersistenceStateNode(), 0, gateId);
                viewAscan = new AScanViewEssential(getViewCtx(), ascanAccFactory, this.getCursorNodeManager(),
                        this.getZoomNodeManager(),
                        falseNode,
                        idRafale,
                        gateId,
                        viewType, false).createView();
            } else {
                viewType = ViewType.AScan;
                final AScanTcgAccessorFactory ascanAccFactory = new AScanTcgAccessorFactory(getModelImpact(), getViewCtx(), getFrameReaderManager(),
                        indexNode, this.getLinearizeNode(), this.getEnumSignalFormNode(), getSupport().getPersistenceStateNode(), 0, gateId);
                viewAscan = new AScanSaturationViewEssential(getViewCtx(), ascanAccFactory, this.getCursorNodeManager(),
                        this.getZoomNodeManager(),
                        falseNode,
                        idRafale,
                        gateId,
                        viewType, false).createView();
            }

            this.getCursorNodeManager().setAssistantCursorGrObj(viewAscan, viewType , idPlan, maxSequence, getAscanTransformNode());
            addCaptureZoomInService(viewAscan);
        }

        // The step-2 S-scan pane is emptied while the S-scan view goes back to the step-1 pane.
        // Services are then added, the zone selection is cleared and the A-scan becomes the
        // selected view.
        getComponent().getUiPanelAscan1Step().setScanView(viewAscan, getIdFromView(viewAscan), new ScanAssistantSelectedNode(viewAscan));
        getComponent().getUiPanelSscan2Step().setScanView(null, null, null);
        getComponent().getUiPanelSscan1Step().setScanView(viewSscan, getIdFromView(viewSscan), new ScanAssistantSelectedNode(viewSscan));

        this.setServiceBScan(getComponent().getUiPanelSscan1Step(), this.getSscanTransformNode());
        this.setServiceAScan(getComponent().getUiPanelAscan1Step(), this.getAscanTransformNode());
        this.setViewsIntern();
        setSelectZone(null);
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);
    }

    private MultiZone2DListGrObj multiZone2DListGrObj;
    /**
     * Created once, and later calls return the same overlay whatever arguments they pass, until
     * deleteScans nulls it. It edits the zone list and the current index, and logs under the
     * "CalibrationAmplitude_" prefix.
     */
    private MultiZone2DListGrObj getMultiZone2DListGrObj(IRONode<RectangularArea> exterior, IView view) {
        if(multiZone2DListGrObj == null) {
            multiZone2DListGrObj = new MultiZone2DListGrObj(getListZone2DNode(),
                    NodeFactory.getInstance().createExternalNode(getIdFromView(view)),
                    NodeFactory.getInstance().getTrueConstNode(),
                    getCurrentZone2DIndex(),exterior, "CalibrationAmplitude_" );
        }
        return multiZone2DListGrObj;
    }

    /**
     * Adds transformation, palette and A-scan services, then the DAC display service driven by the
     * support's TCG display flag, start point, range and synchronizing time.
     */
    private void setServiceAScan(IScanLayeredPane scpLeft, ScanTransformNode transformNode) {
        scpLeft.addServices(ScanServicesFactory.createTransformationServices(scpLeft, transformNode, this));

        scpLeft.addServices(ScanServicesFactory.create2DPaletteService(scpLeft));
        scpLeft.addServices(ScanServicesFactory.createServices(scpLeft, EnumScanType.A_SCAN, getEnumSignalFormNode()));

        INumberNode<Double> tcgStartPointNode = this.getSupport().getTcgStartPointNode();
        INumberNode<Double> rangeNode = this.getSupport().getRangeNode();

        tcgService = ScanServicesFactory.createDacGrObjDisplayerScanService(scpLeft, NodeFactory.getInstance().getTrueConstNode(),
                getCurrentRafaleNode(),
                this.getSupport().getDisplayTcgNode(), getSupport(), tcgStartPointNode, rangeNode, this.getSupport().getSynchronizingTimeNode(), this);
        scpLeft.addServices(tcgService);
    }

    /**
     * Adds the amplitude unit service and removes any A-scan rotation service before the
     * transformation services. The panel therefore never ends up with both a rotation service and
     * the identity transform.
     */
    private void setServiceEchoDynScan(IScanLayeredPane scpLeft, ScanTransformNode transformNode) {
        scpLeft.addServices(ScanServicesFactory.createAmpUnitService(scpLeft));
        if(scpLeft.findService(AScanRotateScanService.class) != null) {
            scpLeft.removeService(AScanRotateScanService.class);
        }
        scpLeft.addServices(ScanServicesFactory.createTransformationServices(scpLeft, transformNode, this));
        scpLeft.addServices(ScanServicesFactory.createDefaultServices(scpLeft));
        scpLeft.addServices(ScanServicesFactory.create2DPaletteService(scpLeft));
    }

    /**
     * Registers the step-1 views in the order A-scan, then S-scan.
     */
    private void setViewsIntern()
    {
        final List<IView> views = new ArrayList<>();
        views.add(viewAscan);
        views.add(viewSscan);
        this.setViews(views);
    }

    private void setServiceBScan(IScanLayeredPane scpLeft, final ScanTransformNode transformNode) {
        scpLeft.addServices(ScanServicesFactory.createReflectionDisplayService(scpLeft, this.getBalayageNode(), false));
        scpLeft.addServices(ScanServicesFactory.createIsometryScanService(scpLeft, this.getIsometryNodeNode(), NodeFactory.getInstance().getTrueConstNode()));
        scpLeft.addServices(ScanServicesFactory.create2DPaletteService(scpLeft));

        scpLeft.addServices(ScanServicesFactory.createDefaultServices(scpLeft));
        scpLeft.addServices(ScanServicesFactory.createTransformationServices(scpLeft, transformNode, this));
        scpLeft.addServices(ScanServicesFactory.createAmpUnitService(scpLeft));
    }

    /**
     * Moves the existing S-scan into the step-2 pane and builds an echo-dynamic view of gate 32.
     * This view is driven by the current zone and the view context's third cursor, and carries the
     * threshold line and the 80% area.
     */
    private void enableStep2() {
        swapPanelSscan();
        final IModelImpact modelImpact = getModelImpact();
        final ANode falseNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
        final int idRafale = getContext().getCurrentRafaleIndexProperty().getValue();
        final int gateId = 32;

        ViewType viewType = ViewType.EchoShot;

        XToolsValueNode<Integer> tirNode = new XToolsValueNode<>((IROValueNode<Integer>) getViewCtx().getCurseurs()[2], Integer.class);
        EchoShotTcgAccessorFactory echoShotAccFactory = new EchoShotTcgAccessorFactory(getFrameReaderManager(), modelImpact, 0, gateId, getCurrentZone2D(), tirNode);
        viewEchoDyn = new EchoShotViewEssential(getViewCtx(), echoShotAccFactory, getCursorNodeManager(),
                getZoomNodeManager(),
                falseNode,
                idRafale,
                gateId,
                viewType, false)
                .createView();
        addCaptureZoomInService(viewEchoDyn);

        createThresholdGateLine(viewEchoDyn);

        this.createEchoDynStaticArea(modelImpact);
        getComponent().getUiPanelEchoDyn().setScanView(viewEchoDyn, getIdFromView(viewEchoDyn), new ScanAssistantSelectedNode(viewEchoDyn));
        ScanTransformNode transformNode = ScanServicesFactory.createIdentityScanTransformNode();
        this.setServiceEchoDynScan(getComponent().getUiPanelEchoDyn(), transformNode);

        // The step-2 view set is the S-scan and the echo dynamic; a running acquisition gets the
        // new set at once.
        this.setViews(viewSscan, viewEchoDyn);

        if((Boolean) getAcquisitionRunningNode().getValue()) {
            getApplication().setViews(getViews());
        }

        // Selects the first zone, if any, and then syncs the JList with the index.
        this.selectFirstZone2D();
        this.setSelectCurrentZone();

        final int idPlan;
        final int maxSequence;
        try {
            idPlan = (Integer) getViewCtx().getCurseurs()[2].getValue();
            maxSequence = ((IIBSTSrc) getViewCtx().getSourceNode().getInstance()).getNbSequence();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        this.getCursorNodeManager().setAssistantCursorGrObj(viewEchoDyn, viewType, idPlan, maxSequence, transformNode);
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewSscan);
    }

    /**
     * The same S-scan view instance moves from the step-1 pane to the step-2 pane, where it
     * receives its own service set.
     */
    private void swapPanelSscan() {
        getComponent().getUiPanelSscan1Step().setScanView(null, null, null);
        getComponent().getUiPanelSscan2Step().setScanView(viewSscan, getIdFromView(viewSscan), new ScanAssistantSelectedNode(viewSscan));
        this.setServiceBScan(getComponent().getUiPanelSscan2Step(), this.getSscanTransformNode());
    }

    /**
     * An empty list leaves the index as it was.
     */
    private void selectFirstZone2D()
    {
        if (this.getListZone2DNode().size() > 0)
        {
            this.getCurrentZone2DIndex().setValue(0);
        }
    }

    /**
     * Adds the 80% reference area to the echo-dynamic view over shots 0 to nbTirs - 1, using the
     * gain precision and threshold gain preferences.
     */
    public void createEchoDynStaticArea(final IModelImpact model)
    {
        IRONode<Double> gainNode = getFacade().getPreferencesNode().getPrecisionGainNode();
        IRONode<Double> seuilNode = getFacade().getPreferencesNode().getSeuilGainNode();
        final INode<Double> echoDynOrigin = NodeFactory.getInstance().createExternalNode(0.0);
        RoiTools.createArea80WithGrObj(this.viewEchoDyn, model, this, echoDynOrigin, new AComputeNode<Double>(Double.class)
        {
            @Override
            public Double computePropertyValue()
            {
                return (double)getModelImpact().getNbTirs() - 1d;
            }
        }, gainNode, seuilNode);
    }

    /**
     * A non-null list replaces the curve list contents in one replaceAll call; null empties it,
     * which is how razDAC resets the DAC.
     */
    private void saveDACToModel(final List<Curve> list)
    {
        final ListPropertyNode<Curve> dac = this.getListDacNode();
        if (list != null)
        {
            ((ObservableListCore) dac.getValue()).replaceAll(list);
        }
        else
        {
            dac.clear();
        }
    }

    @Override
    public Gain getGain()
    {
        return this.getCalibrationAmplitudeNode().getGainNode().getValue();
    }

    public final CalibrationAmplitudeMultiNode getCalibrationAmplitudeMultiNode()
    {
        return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode();
    }

    /**
     * Gain nodes whose changes trigger a gain settings update: the gain itself and its elementary
     * analog and summed digital parts.
     */
    @Override
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies()
    {
        final GainNode gainNode = this.getCalibrationAmplitudeNode().getGainNode();
        {
            return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());
        }
    }

    /**
     * Nodes whose changes invalidate the acquisition settings; checkConfiguration also requires
     * each of their validators to report true.
     */
    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies()
    {
        return Arrays.asList(getCalibrationAmplitudeNode().getDepartNode(), getCalibrationAmplitudeNode().getProfondeurNode(), getListDacNode(),
                getCalibrationAmplitudeNode().getDacModeNode(), getEnumSignalFormNode(), getNavigationPresenter().getPrfListNode(),
                getNavigationPresenter().getPrfLicenseValidatorNode(), getNavigationPresenter().getPrfValidatorNode(), getBalayageNode().getNativeTrajetNode());
    }

    /**
     * In step 2 the invalidation is cancelled outright. In step 1 it proceeds through the base
     * class, after persistence is reset, when laws validity is unknown or true. It is cancelled
     * when validity is false.
     */
    @Override
    public boolean onSettingsTriggerInvalidation_cancel()
    {
        if (this.getComponent().getConfiguration() == UiCalibrationAmplitude.EnumConfiguration.CALIBRATION_AMPLITUDE_2STEP)
        {
            return true;
        }
        else
        {
            if (getLawsValidityNode().getValue() == null || getLawsValidityNode().getValue())
            {
                this.getSupport().resetPersistence();

                return super.onSettingsTriggerInvalidation_cancel();
            }
            else
            {
                return true;
            }
        }
    }

    /**
     * Adds an S-scan remanence grid at slot (0, 32), using TFM accessors for FTP models and gate
     * 32 accessors at maximum decimation otherwise. The same grid is handed to the support for
     * persistence and read back by Compute.
     */
    @Override
    public void populateDataAccessorProvider(final DataAccessorProvider dataAccessorProvider, final IImmutableModelImpact[] gateModels)
    {
        super.populateDataAccessorProvider(dataAccessorProvider, gateModels);

        final ISignalGridInfoAccessor gridAccessor;
        final IDataInfoAccessor dataAccessor;

        if (gateModels[0].isFTP())
        {
            gridAccessor = new TfmGridInfoAccessor(gateModels[0]);
            dataAccessor = new TfmDataInfoAccessor(gateModels[0], 0);
        }
        else
        {
            final IGate generator = gateModels[0].getGateForId(32);

            gridAccessor = new GateGridInfoAccessor(gateModels[0]);
            dataAccessor = new GateDataInfoAccessor(gateModels[0], this.getApplication().getHAL().getPlatformTools(), 0, generator,
                    generator.getMaxDecimationFactor());
        }

        final SScanRemnentGrid grid = new SScanRemnentGrid(gridAccessor, dataAccessor);
        dataAccessorProvider.putGrid(0, 32, EnumScanType.S_SCAN, grid);
        this.getSupport().setPersistenceGrid(grid);
    }

    private BooleanPropertyNode getLawsValidityNode()
    {
        return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode();
    }

    /**
     * Creates an empty Dac model when the calibration has none.
     */
    @Override
    public void validateModel()
    {
        final DacNode dac = this.getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getDacNode();
        if (dac.getValue() == null)
        {
            dac.setValue(getFacade().createModel(Dac.class));
        }
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCG_SaveTcg")
    public void onCalibrationAmplitudeSaveTcg(final String topic, final Object data)
    {
        // Opens the file/folder popup for saving the multi TCG.
        getFrameImpact().putPanel(getComponent().getTcgSaveFileFolderPopup());
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_AdvancedTCG_LoadTcg")
    public void onCalibrationAmplitudeLoadTcg(final String topic, final Object data)
    {
        // Opens the TCG choice popup in internal, multi mode to load a stored TCG.
        final UiChoixTcg uiChoixTcgPopup = getFrameImpact().getUiCalibration()
                .getUiResumeCalibration().getUiChoixTcgPopup();
        uiChoixTcgPopup.setChoiceMode(AChoiceContext.ChoiceMode.INTERNAL);
        uiChoixTcgPopup.setTypeMode(ImpactCalibrationTools.TypeMode.MULTI);
        getFrameImpact().putPanel(uiChoixTcgPopup);
    }

    @Override
    public void preInitModel()
    {
        // NOP
    }

    /**
     * Adds a default absolute threshold of level 0.05 when none exists; with a reference amplitude
     * of 100 the line sits at 5.
     */
    private void checkThreshold()
    {
        // si le seuil n'est pas initialise
        if (getCalibrationAmplitudeMultiNode().getThresholdNode().getValue() == null)
        {
            //valeur par defaut
            final Threshold newThreshold = new Threshold();
            newThreshold.setLevel(0.05d);
            newThreshold.setType(EnumThresholdType.ABSOLUTE);
            getCalibrationAmplitudeMultiNode().getThresholdNode().setValue(newThreshold);
        }
    }

    /**
     * Builds the view context on first call from the rafale's scan type. E_SCAN, S_SCAN and
     * FTP_SCAN each get their own source factory under a gain and preferences parent, and any
     * other type throws. S_SCAN also sets the initial plan from the sector desorientation.
     */
    private IIbstViewContextImpact getViewCtx() {
        if (viewContext == null) {//createSrc

            ResetNode resetNode = getResetScansNode();
            final IModelImpact modelImpact = getModelImpact();
            final EnumScanType currentCSEScan = ImpactTools.getScanTypeES(getContext().getCurrentRafaleNode().getValue());
            switch (currentCSEScan) {
                case E_SCAN:
                    srcNodeFactory = new SrcNodePorteBalElecFactory(modelImpact, resetNode, getFrameReaderManager(), 0, 0,
                            32, true);
                    this.viewContextParent = new IbstViewContextImpactChildGain(
                            new IbstViewContextImpactChildPreferences(new IbstViewContextImpact(srcNodeFactory)),
                            NodeFactory.getInstance().createExternalNode(0.0));
                    viewContext = new IbstViewContextImpactSoundpath(srcNodeFactory, viewContextParent);
                    break;
                case S_SCAN: {
                    srcNodeFactory = new SrcNodePorteMultiPlanFactory(modelImpact, resetNode, getFrameReaderManager(), 0, 0,
                            32, true);
                    this.viewContextParent = new IbstViewContextImpactChildGain(
                            new IbstViewContextImpactChildPreferences(new IbstViewContextImpact(srcNodeFactory)),
                            NodeFactory.getInstance().createExternalNode(0.0));
                    viewContext = new IbstViewContextImpactSoundpath(srcNodeFactory, viewContextParent);
                    int numPlanInitial = ServicesCivaModel.selectPlan(getBalayageNode().getBalayageSectorielNode().getDesorientationNode().getValue(), 0.0d);

                    viewContext.getCurseurs()[2].setValue(numPlanInitial);
                    viewContext.getPlanNode(3).setValue(EPlan.RAYPATH);
                    break;
                }
                case FTP_SCAN:
                    srcNodeFactory = new SrcNodeFTPFactory(getModelImpact(), getResetScansNode(), true,FtpInfoProvider.get());
                    this.viewContextParent = new IbstViewContextImpactChildGain(
                            new IbstViewContextImpactChildPreferences(new IbstViewContextImpact(srcNodeFactory)),
                            NodeFactory.getInstance().createExternalNode(0.0));
                    viewContext = new IbstViewContextImpactSoundpath(srcNodeFactory, viewContextParent);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }

            // Plate specimens show the XZ plane on plan node 2; all others show the ray path on
            // plan node 3.
            if (ImpactTools.isSpecimenPlate(getContext().getImpactNode().getValue())) {
                viewContext.getPlanNode(2).setValue(EPlan.XZ);
            } else {
                viewContext.getPlanNode(3).setValue(EPlan.RAYPATH);
            }

            if(viewContext!=null)
            {
                viewContext.getGrObjContributor().addContributor(new CursorDeltaBoxIbstContributor());
            }
        }
        return viewContext;
    }

    /**
     * Confirms the calibration, so the instance is not kept for the next entry.
     */
    public void valider() {
        this.backUpCalibrationAmplitudeInstance = false;
        this.lastCalibrationAmplitudeInstance = null;
    }

    /**
     * Stops listening, forgets the kept instance and clears the zones and the selection.
     */
    public void annuler() {
        this.setListening(false);

        this.backUpCalibrationAmplitudeInstance = false;
        this.lastCalibrationAmplitudeInstance = null;

        this.clearResult();
    }

    /**
     * Empties the computed zones and the zone list, then sets the index to -1 so no stale
     * selection remains.
     */
    private void clearResult()
    {
        // On reinitialise la liste des Zone2D calculee
        this.zone2DCalculee.clear();

        // On RAZ la liste des Zones
        this.getListZone2DNode().clear();

        // On unselectionne la zone courante
        this.getCurrentZone2DIndex().setValue(-1);
    }


    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer()
    {
        return new SettingsGeneratorDataProducerGeneric();
    }

    /**
     * Scans must be rebuilt when the A-scan or the S-scan is missing; the echo-dynamic view is not
     * checked.
     */
    @Override
    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        return viewAscan == null || viewSscan == null;
    }

    /**
     * Maps the fixed ids back to the views; any other id throws UnsupportedOperationException.
     */
    @Override
    public IView getViewFromId(String id) {
        if (id.equals("AScan")) return viewAscan;
        else if (id.equals("SScan")) return viewSscan;
        else if (id.equals("EchoDyn")) return viewEchoDyn;
        throw new UnsupportedOperationException();
    }

    /**
     * Matches by identity; a view other than the three current ones, including null when they are
     * null, throws.
     */
    @Override
    public String getIdFromView(IView view) {
        if (view == viewAscan) return "AScan";
        else if (view == viewSscan) return "SScan";
        else if (view == viewEchoDyn) return "EchoDyn";
        throw new UnsupportedOperationException();
    }

    /**
     * Built once as a chain. A range validator accepts 0 to 1 with step 0, and a valid-number node
     * wraps the threshold level. A converter then shows that level in the rafale's amplitude unit,
     * with the gain fixed at one. Each node registers for activity updates and is updated
     * immediately.
     */
    public INumberNode<Double> getThresholdNode()
    {
        if (this.thresholdNode == null)
        {
            IRONode<Double> maxNode, minNode, stepNode;
            maxNode = NodeFactory.getInstance().getOneConstNode();
            minNode = NodeFactory.getInstance().getZeroConstNode();
            stepNode = NodeFactory.getInstance().getZeroConstNode();

            AutoDoubleValidatorNode thresholdSaisieValidatorNode = new AutoDoubleValidatorNode(maxNode, minNode, stepNode, this)
            {
                {
                    addActivityUpdate(this);
                    update(UiCalibrationAmplitudePr.this);
                }
            };

            ValidNumberNode<Double> profRefSaisieValidNode = new ValidNumberNode<Double>(this.getCalibrationAmplitudeMultiNode().getThresholdNode().getLevelNode(), thresholdSaisieValidatorNode, this)
            {
                {
                    addActivityUpdate(this);
                    update(UiCalibrationAmplitudePr.this);
                }
            };

            INode refAmpUnit = getGlobalContext().getCurrentRafaleAmpUnitNode();
            IRONode<Double> noGainNode = NodeFactory.getInstance().getOneConstNode();
            AmplitudeImpactUnitNode ampUnit = new AmplitudeImpactUnitNode(refAmpUnit, noGainNode);
            UnitConverterNode converter = new UnitConverterNode(ampUnit);

            this.thresholdNode = new ConvertedDoubleNode(profRefSaisieValidNode, converter, this)
            {
                {
                    addActivityUpdate(this);
                    update(UiCalibrationAmplitudePr.this);
                }
            };
        }
        return this.thresholdNode;
    }

    /**
     * The navigation panel step shown on entry is the calibration amplitude home step.
     */
    private ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.CALIB_AMPLITUDE_HOME;
    }
}
