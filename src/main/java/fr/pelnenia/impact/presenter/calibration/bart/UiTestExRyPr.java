/*
 * Presenter for a calibration screen that shows a top scan view (A-scan or FFT, chosen by a node
 * of the test node), an amplitude RMS view and one echo-peak view per gate key. All views are
 * built from one shared view context and cursor value node, and they are rebuilt whenever the top
 * scan type node changes. install binds widgets to nodes, pushes selected settings of the current
 * transducer into the test transducer through one-way synchros, and defers a settings
 * invalidation; entryRoutine and leaveRoutine set up and release the gate and cursor managers and
 * the CaptureBartTableManager singleton. Event-bus handlers open popups, record in a ContextPopup
 * whether emission or reception and activation or operation is targeted, then hand the popup node
 * values to CaptureBartTableManager on validation. Most helpers build their node or object lazily
 * and cache it in a field, so repeated calls return the same instance.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.app.viewEssentials.common.ascan.AScanViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.fft.FFTViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationBartNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TestExRyNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.gui.calibration.bart.UiCalibrationBart;
import fr.pelnenia.impact.gui.calibration.bart.UiTestExRy;
import fr.pelnenia.impact.gui.editionBars.UiBartActivationPopup;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.gui.tools.popup.browse.ILoadCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.imagerie.algo.ampRms.AmpRmsAlgo;
import fr.pelnenia.impact.imagerie.algo.ampRms.accessor.AmpRmsAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.acq.FFTAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGainPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.AmpRmsView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateVisibilityNode;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.editionBars.validators.VoltageValidatorNode;
import fr.pelnenia.impact.presenter.infos.InfoGateMeasures;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.graphic.specific.fft.FFTGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.LoadFileFolderPopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanelAsync;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.scanServices.SignalFormScanService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;
import fr.privenex.impact.bart.table.CaptureBartTableManager;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public final class UiTestExRyPr extends AScanPresenter<UiTestExRy, IFullSettingsData> {

    /**
     * One echo-peak view per gate key. updatePeakViews adds and prunes entries, clearPeakViews
     * releases and empties them, and createScans appends the values to the presenter's view list.
     */
    private final Map<GateKey, IView> echoPeakViews = new HashMap<>();
    /**
     * Peak result per gate key, created on demand by getEchoPeakResult and never removed. The
     * echo-peak view of a key and the gate context's peak list for that key share the same result
     * object.
     */
    private final Map<GateKey, EchoPeakResult> echoPeakResult = new HashMap<>();
    /**
     * Measure node per gate key, created on demand by getGateMeasureNode. This same map instance
     * is passed to InfoGateMeasures in install.
     */
    private final Map<GateKey, GateMeasureNode> gateMeasureNodes = new HashMap<>();
    /**
     * Created in install, which adds its synchro before calling listen on it.
     */
    private InfoGateMeasures infoGateMeasures;

    /**
     * Top-right view built by createScans and the only view getViewFromId can return. deleteScans
     * clears its graphic objects and sets it back to null.
     */
    private IView topView;
    /**
     * Signal form used by the views and services here. getSignalFormNode creates it on first use
     * and seeds it once from the context's prep-verif signal form.
     */
    private EnumSignalFormNode signalFormNode;

    /**
     * Static, so every instance of this class shares it. It is built only once, from the nodes of
     * whichever instance first calls getLocalSettingsValidatorNode.
     */
    private static IMultiValidatorNode localSettingsValidatorNode;

    /**
     * Validator for the voltage field, created once by getVoltageValidatorNode, which also
     * registers it for activity updates.
     */
    private VoltageValidatorNode ftfVoltageValidatorNode;

    /**
     * Built lazily by getViewContext. deleteScans closes its source node and sets it to null, so
     * the next call builds a new context.
     */
    private IIbstViewContextImpact viewContext;

    /**
     * Holds the model's reference amplitude as it was at first access, because getAmpRefNode reads
     * the model only when this is still null.
     */
    private IRONode<Double> ampRefNode;

    /**
     * Constant shot count of 1, used by the gate context and by every echo-peak view.
     */
    private IRONode<Integer> shotCountNode;

    /**
     * Single-salvo, single-gate context built once by getGateNodeContext and installed into the
     * gate node manager by createScans.
     */
    private IGateGrObjNodeContext<Porte> gateNodeContext;

    private GateGrObjNodeManager<Porte> gateNodeManager;

    /**
     * Null until a CSV file is chosen. After that, the add-to-CSV handler writes straight to it
     * without showing a file popup.
     */
    private IBartExporter bartExporter;

    /**
     * Holds the nodes and the target flags that the activation and operation popups share with
     * their validation handlers.
     */
    private final ContextPopup contextPopup = new ContextPopup();



    /**
     * Mode value reported for this presenter; it never varies.
     */
    public ModelMode getCurrentMode() {
        return ModelMode.Calibration_Bart_ExRy;
    }

    /**
     * Listener on the top scan type node. getScanTypePPCL creates it and install registers it.
     */
    private PresenterPropertyChangeListener scanTypePPCL;

    public UiTestExRyPr(IGlobalContext context, UiTestExRy ry) {
        super(context, ry);
    }

    /**
     * Lists the gain node together with its elementary analog and summed numeric parts as the
     * gain-settings dependencies.
     */
    @Override
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
        final GainNode gainNode = this.getCalibrationBartNode().getGainNode();
        return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());

    }

    /**
     * A raw list is used so that the default gate dependencies can be returned under the IRONode
     * element type. The only gate involved is the test node's porte node.
     */
    @Override
    public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
        final List list = new ArrayList();
        list.addAll(this.getDefaultGatesDependencies(this.getTestExRyNode().getPorteNode()));
        return list;
    }

    /**
     * Uses the calibration node's depart, profondeur and IIR-filter nodes, the PRF list, the test
     * transducer's pulse width and emitter voltage, this presenter's signal form, and the whole
     * test node as settings dependencies.
     */
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        return Arrays.asList(this.getCalibrationBartNode().getDepartNode(), this.getCalibrationBartNode().getProfondeurNode(),
                this.getNavigationPresenter().getPrfListNode(), this.getTestExRyNode().getTransducerNode().getReglageHardTransducerNode().getLargeurPicNode(),
                this.getTestExRyNode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode(), this.getSignalFormNode(),
                this.getCalibrationBartNode().getIrrFilterDisabledNode(), this.getTestExRyNode());
    }

    /**
     * Runs the base end-of-invalidation handling first, then clears the algorithm cache.
     */
    @Override
    public void onSettingsTriggerInvalidation_end(boolean b) {
        super.onSettingsTriggerInvalidation_end(b);

        this.clearAlgoCache();
    }

    /**
     * New scans are needed only when no views exist yet: either the view list is null or it is
     * empty. Otherwise the existing views are kept.
     */
    @Override
    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        return (this.getViews() == null) || (this.getViews().size() == 0);
    }

    /**
     * Acts only while this presenter is active. It installs a save callback and then shows the
     * save popup. When a file is chosen, any previous exporter is replaced by a new one, which
     * writes the header and then one ExRy result with both indexes set to 0.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_NewCsv")
    public void onNewCsv(String topic, final Object data) {
        if (this.isActive()) {
            ((SaveFileFolderPopupPr) this.getUiCalibrationBart().getSaveFileFolderPopup().getPresenter()).setSaveCallBack(new ISaveCallBack() {
                @Override
                public void save(String file) {
                    UiTestExRyPr.this.bartExporter = new BartExporter(file);
                    UiTestExRyPr.this.bartExporter.writeHeader();
                    UiTestExRyPr.this.bartExporter.writeExRyResult(UiTestExRyPr.this.getModelImpact(), 0, 0);
                }
            });
            this.getFrameImpact().putPanel(this.getUiCalibrationBart().getSaveFileFolderPopup());
        }
    }

    /**
     * Acts only while this presenter is active. With no exporter yet, the user picks an existing
     * file through the load popup, and one result is written without a header. Otherwise the
     * result goes straight to the current exporter.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_AddToCsv")
    public void onAddToCsv(String topic, final Object data) {
        if (this.isActive()) {
            if (this.bartExporter == null) {
                ((LoadFileFolderPopupPr) this.getUiCalibrationBart().getLoadFileFolderPopup().getPresenter()).setLoadCallBack(new ILoadCallBack() {
                    @Override
                    public void load(String file) {
                        UiTestExRyPr.this.bartExporter = new BartExporter(file);
                        UiTestExRyPr.this.bartExporter.writeExRyResult(UiTestExRyPr.this.getModelImpact(), 0, 0);
                    }
                });
                this.getFrameImpact().putPanel(this.getUiCalibrationBart().getLoadFileFolderPopup());
            } else {
                this.bartExporter.writeExRyResult(this.getModelImpact(), 0, 0);
            }
        }
    }

    /**
     * Returns the bottom-right pane first, then the top-right pane.
     */
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        return new IScanLayeredPane[]{((UiTestExRy) this.getComponent()).getBottomRightScanPane(), ((UiTestExRy) this.getComponent()).getTopRightScanPane()};
    }

    /**
     * Plan index given to the cursor node manager; it is always 0.
     */
    private int getNumPlan() {
        return 0;
    }

    /**
     * Builds the top view for the given scan type. A_SCAN creates an A-scan accessor driven by
     * positionNode, then adds the gate and peak graphic objects for gateId. FFT_SCAN creates an
     * FFT accessor for the given salvo and gate, using the reference amplitude, and adds an
     * FFTGrObj. Any other type throws UnsupportedOperationException.
     */
    private IView createView(final EnumScanType enumScanType, final IRONode<Integer> positionNode, final int salvoId, final int gateId) {
        final Object view;

        switch (enumScanType) {
            case A_SCAN:
                final AScanAccessorFactory tofAccessorFactory = new AScanAccessorFactory(
                        this.getModelImpact(), this.getViewContext(), this.getApplication().getHAL().getPlatformTools(), this.getFrameReaderManager(), positionNode,
                        this.getSignalFormNode(), 0, 32);
                view = new AScanViewEssentials(this.getModelImpact(), tofAccessorFactory, this.getViewContext(), false).createView();
                // The shot index node is fixed at 0 for the gate graphic objects.
                this.createAScanGateGrObj((IView) view, gateId, positionNode, NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)));
                break;
            case FFT_SCAN:
                // The same start node is passed to the FFT accessor and to the FFTGrObj below, so
                // both use one shared start value. It starts as null.
                final ANode startNode = NodeFactory.getInstance().createExternalNode(null);
                // Point count node starting at 1, given only to the FFT accessor.
                final ANode nbPointsNode = NodeFactory.getInstance().createExternalNode(Integer.class, Integer.valueOf(1), false);
                final FFTAccessorFactory fftAccessorFactory = new FFTAccessorFactory(this.getModelImpact(), this.getViewContext(), this.getFrameReaderManager(),
                        positionNode, NodeFactory.getInstance().getFalseConstNode(), this.getSignalFormNode(), salvoId, gateId, this.getAmpRefNode(), startNode,
                        nbPointsNode);
                view = new FFTViewEssentials(this.getModelImpact(), fftAccessorFactory, this.getViewContext()).createView();
                ((IView) view).addGrObj(new FFTGrObj(startNode, NodeFactory.getInstance().getTrueConstNode()));
                break;
            default:
                throw new UnsupportedOperationException();
        }

        return (IView) view;
    }

    /**
     * Acts only for FFT_SCAN; other scan types leave the pane untouched. Every service is taken
     * out of the pane and added back in the same order. Any SignalFormScanService is replaced by a
     * new one that is given a list holding only RECTIFIED and ENVELOPE.
     */
    private void setSignalFormServices(IScanLayeredPane sp, EnumScanType est, EnumSignalFormNode esfn) {

        if (est == EnumScanType.FFT_SCAN) {
            // The loop goes over the services returned by removeServices while it adds them back
            // one at a time. This keeps their original order.
            for (ScanService ss : sp.removeServices()) {
                if (ss instanceof SignalFormScanService) {
                    ss = ScanServicesFactory.createSignalFormService(sp, esfn, NodeFactory.getInstance().getTrueConstNode(),
                            NodeFactory.getInstance().getTrueConstNode(), NodeFactory.getInstance()
                            .createExternalNode(Arrays.asList(new EnumSignalForm[]{EnumSignalForm.RECTIFIED, EnumSignalForm.ENVELOPE})));
                }
                sp.addServices(ss);
            }
        }
    }
    
    /**
     * Both managers are installed first, because createView asks the gate node manager for gate
     * providers and updatePeakViews reads its current gate keys. Salvo and gate are fixed at 0.
     * The order of setViews is top view, then amplitude RMS view, then the echo-peak views. The
     * scan type listener calls this method again, so each change rebuilds all views.
     */
    public void createScans() {

        this.getCursorNodeManager().install(this.getViewContext(), this.getNumPlan());
        this.getGateNodeManager().install(this.getGateNodeContext());

        final int salvoId = 0;
        final int gateId = 0;
        // One cursor value node, built on the view context's time slot cursor, drives both the top
        // view accessor and the amplitude RMS accessor. Both therefore read the same time slot.
        final XToolsValueNode cursorValueNode = new XToolsValueNode<Integer>(new CurseurTimeSlotNode(this.getViewContext()), Integer.class);
        topView = this.createView(this.getTestExRyNode().getTopViewEnumScanTypeNode().getValue(), cursorValueNode, salvoId, gateId);
        // The id becomes "AScan_Top" or "FFTScan_Top". getViewFromId later splits this on "_" to
        // find the view again.
        this.getComponent().getTopRightScanPane().setScanView(topView, this.getIdFromView(this.getTestExRyNode().getTopViewEnumScanTypeNode().getValue(), "Top"), null);
        this.getComponent().getTopRightScanPane().setServices(ScanServicesFactory.createServices(this.getComponent().getTopRightScanPane(),
                this.getTestExRyNode().getTopViewEnumScanTypeNode().getValue(), this.getSignalFormNode()));
        // Runs after the default services are set, because it rewrites the services that
        // createServices has just put on the pane.
        this.setSignalFormServices(this.getComponent().getTopRightScanPane(), this.getTestExRyNode().getTopViewEnumScanTypeNode().getValue(), this.getSignalFormNode());

        AmpRmsAccessorFactory ampRmsAccessorFactory = new AmpRmsAccessorFactory(this.getModelImpact(), this.getViewContext(), this.getFrameReaderManager(), cursorValueNode,
                salvoId, gateId);
        // The amplitude RMS view reads from the measure node of gate key (0, 0), which is created
        // in gateMeasureNodes if it is missing.
        final AmpRmsView ampRmsView = new AmpRmsView("ampRms", null, this.getGateMeasureNode(new GateKey(salvoId, gateId)), new AmpRmsAlgo(ampRmsAccessorFactory, false));

        // After clearing, echoPeakViews is empty, so updatePeakViews builds a new view for every
        // current gate key. updatePeakViews reads the viewContext field directly, and the
        // getViewContext calls above have already set it.
        this.clearPeakViews();
        this.updatePeakViews();
        this.setViews(CollectionUtil.join(Arrays.asList(topView, ampRmsView), new ArrayList<IView>(echoPeakViews.values())));
    }

    /**
     * After the base entry handling, the amplitude unit is forced to percent. The table manager
     * then gets the test node and an element count. For example, a transducer with 16 elements
     * gives 16, but 32 if it is TRL or pitch-catch.
     */
    @Override
    public void entryRoutine() {
        super.entryRoutine();

        // On ne peut pas choisir autre chose que % en mode Bart
        DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitNode().setValue(EnumUnit.PERCENT);

        Integer abac = ImpactTools.computeNbElements(this.getCurrentTransducerNode().getValue());
        if (ImpactTools.isTRL(this.getCurrentTransducerNode().getValue()) || ImpactTools.isPitchCatch(this.getCurrentTransducerNode().getValue())) {
            abac = abac * 2;
        }
        CaptureBartTableManager.getInstance().setContext(this.getTestExRyNode(), abac, this.getApplication().getHALHelper());
    }

    /**
     * Reverses the set-up from entryRoutine and createScans: it uninstalls the gate and cursor
     * managers, releases the table manager singleton, and drops the views and the view context.
     */
    @Override
    public void leaveRoutine() {
        super.leaveRoutine();
        this.getGateNodeManager().uninstall();
        this.getCursorNodeManager().uninstall();
        CaptureBartTableManager.getInstance().release();
        this.deleteScans();
    }

    /**
     * Closing the source node and setting viewContext to null makes the next getViewContext call
     * build a fresh context. After this, topView is null and echoPeakViews is empty, so
     * createScans must run before the views are used again.
     */
    private void deleteScans() {
        if (this.viewContext != null) {
            this.viewContext.getSourceNode().close();
            this.viewContext = null;
        }
        if (this.topView != null) {
            this.topView.clearGrObjs();
            this.topView = null;
        }
        this.clearPeakViews();

        this.resetNode = null;
    }

    @Override
    public void createEmptyScans() {
    }


    @Override
    public Gain getGain() {
        return this.getCalibrationBartNode().getGainNode().getValue();
    }

    /**
     * Combines the validators of depart, profondeur, PRF license, test emitter voltage and signal
     * form into one multi-validator node. Because the field is static, later instances get the
     * node that the first instance built.
     */
    private IMultiValidatorNode getLocalSettingsValidatorNode() {
        if (localSettingsValidatorNode == null) {
            localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            localSettingsValidatorNode.addValidatorNode(this.getCalibrationBartNode().getDepartNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(this.getCalibrationBartNode().getProfondeurNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(this.getNavigationPresenter().getPrfLicenseValidatorNode());
            localSettingsValidatorNode.addValidatorNode(this.getTestExRyNode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode()
                    .getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(this.getSignalFormNode().getValidatorNode());
        }

        return localSettingsValidatorNode;
    }

    /**
     * Reaches the navigation presenter through the frame's calibration panel: its navigation
     * component is cast to UiNavigationParameters, and that component's presenter is returned.
     */
    private UiNavigationParametersPr<?> getNavigationPresenter() {
        return (UiNavigationParametersPr<?>)
                ((UiNavigationParameters) this.getFrameImpact().getUiCalibration().getUiCalibrationBart().getPanelNavigation()).getPresenter();
    }

    /**
     * True only when the combined validator holds Boolean true and the component has finished
     * construction. The cast value is unboxed, so a null validator value would throw
     * NullPointerException.
     */
    @Override
    public boolean checkConfiguration() {
        return ((Boolean) this.getLocalSettingsValidatorNode().getValue() && this.getComponent().isConstructionAchieved());
    }

    @Override
    public void validateModel() {
    }

    /**
     * The test transducer starts as the deepClone of the current transducer. After that, the
     * one-way synchros in install push only selected fields from the current transducer into it.
     */
    @Override
    public void preInitModel() {
        this.getTestExRyNode().getTransducerNode().setValue(this.getCurrentTransducerNode().getValue().deepClone());
    }

    /**
     * Calls the base install first. It then creates the gate measure panel, binds the voltage and
     * pulse fields, and pushes current-transducer settings and the test node's own voltage and
     * pulse width into the test transducer. Next it binds the popup controls and actions and
     * listens for scan type changes. Settings invalidation is queued with invokeLater, so it runs
     * only after install returns and pending Swing events are handled.
     */
    @Override
    public void install() {
        super.install();

        // The amplitude reference node is read when this runs, so the model's reference value at
        // install time is captured if the node is still null.
        this.infoGateMeasures = new InfoGateMeasures(this, this.getComponent().getInfoGateMeasureEditorPane(), this.gateMeasureNodes,
                this.getAmpRefNode(), NodeFactory.getInstance().getFalseConstNode());
        // The synchro is added before listen is called on the panel.
        this.addSynchro(new SynchroInfoPanelAsync(this.infoGateMeasures, this.getComponent().getInfoGateMeasureEditorPane()));
        this.infoGateMeasures.listen();

        // Two-way binding of the voltage field, checked by the lazily created voltage validator.
        addSynchro(getTestExRyNode().getTensionEmetteurNode().createSynchro(this.getComponent().getFtfTension(), "value", this.getVoltageValidatorNode()));

        // Two-way binding of the pulse width field to the test node, which a one-way synchro below
        // pushes into the test transducer.
        addSynchro(getTestExRyNode().getLargeurPicNode().createSynchro(this.getComponent().getFtfLargeurPulse(), "value"));

        // Copie des paramètres du transducteur courant vers celui du test
        // tensionEmetteurNode
        this.addSynchro(this.getCurrentTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode()
                .createUniSynchro(this.getTestExRyNode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode(), "value"));
        // largeurPicNode
        this.addSynchro(this.getCurrentTransducerNode().getReglageHardTransducerNode().getLargeurPicNode()
                .createUniSynchro(this.getTestExRyNode().getTransducerNode().getReglageHardTransducerNode().getLargeurPicNode(), "value"));
        // moyen
        this.addSynchro(this.getCurrentTransducerNode().getReglageHardTransducerNode().getMoyennageNode()
                .createUniSynchro(this.getTestExRyNode().getTransducerNode().getReglageHardTransducerNode().getMoyennageNode(), "value"));
        // samplingPeriode
        this.addSynchro(this.getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode()
                .createUniSynchro(this.getTestExRyNode().getTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode(), "value"));

        // filterOnNode
        this.addSynchro(this.getCurrentTransducerNode().getSondeNode().getFilterOnNode()
                .createUniSynchro(this.getTestExRyNode().getTransducerNode().getSondeNode().getFilterOnNode(), "value"));
        // firFilterNode
        this.addSynchro(this.getCurrentTransducerNode().getSondeNode().getFirFilterNode()
                .createUniSynchro(this.getTestExRyNode().getTransducerNode().getSondeNode().getFirFilterNode(), "value"));
        // freqCentraleNode
        this.addSynchro(this.getCurrentTransducerNode().getSondeNode().getFreqCentraleNode()
                .createUniSynchro(this.getTestExRyNode().getTransducerNode().getSondeNode().getFreqCentraleNode(), "value"));

        //Synchro pour les paramètres de l'emission
        // largeurPicNode
        this.addSynchro(this.getTestExRyNode().getLargeurPicNode()
                .createUniSynchro(this.getTestExRyNode().getTransducerNode().getReglageHardTransducerNode().getLargeurPicNode(), "value"));
        // tensionEmetteurNode
        this.addSynchro(this.getTestExRyNode().getTensionEmetteurNode()
                .createUniSynchro(this.getTestExRyNode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode(), "value"));

        // ExRy
        this.addSynchro(this.getTestExRyNode().getEmissionEqualReceptionNode().createSynchro(this.getComponent().getCbxER(), "selected"));

        // contextPopup
        this.addSynchro(this.contextPopup.getStateNode().createSynchro(this.getComponent().getActivationPopup().getCbState(), "selected"));
        // Binds the activation popup's selection group to a boolean node: true shows Selected and
        // false shows NoSelected.
        this.addSynchro(this.contextPopup.getSelectedLineActivationNode().createSynchro(this.getComponent().getActivationPopup().getBgSelection(), "selectedItem",
                new Converter<Boolean, UiBartActivationPopup.SelectionType>() {
                    public UiBartActivationPopup.SelectionType convertForward(final Boolean value) {
                        // A true value selects Selected; a false value selects NoSelected.
                        return value ? UiBartActivationPopup.SelectionType.Selected : UiBartActivationPopup.SelectionType.NoSelected;
                    }

                    public Boolean convertReverse(final UiBartActivationPopup.SelectionType value) {
                        // Only Selected converts to true. NoSelected, or no selection at all,
                        // converts to false.
                        if (value == UiBartActivationPopup.SelectionType.Selected) {
                            return true;
                        }
                        return false;
                    }
                }));

        // Each control publishes the given topic, and the subscribers below listen for the same
        // strings. The strings must match character for character, including case.
        this.addAction("Settings_Bart_Table_Action_ER", this.getComponent().getCbxER());
        this.addAction("Settings_Bart_Table_Popup_Activation_Valider", this.getComponent().getActivationPopup().getBtnValider());
        this.addAction("Settings_Bart_Table_Popup_Activation_Annuler", this.getComponent().getActivationPopup().getBtnAnnuler());

        this.addAction("Settings_Bart_Table_Popup_Operation_Valider", this.getComponent().getOperationPopup().getBtnValider());
        // This topic string matches the subscriber of onCalibrationBartTablePopupOperationAnnuler
        // exactly, including its capital P.
        this.addAction("Settings_Bart_Table_Popup_OPeration_Annuler", this.getComponent().getOperationPopup().getBtnAnnuler());

        // Binds the operation popup's selection group with the same rule as the activation popup:
        // Selected means true, and anything else means false.
        this.addSynchro(this.contextPopup.getSelectedLineOperationNode().createSynchro(this.getComponent().getOperationPopup().getBgSelection(), "selectedItem",
                new Converter<Boolean, UiBartActivationPopup.SelectionType>() {
                    public UiBartActivationPopup.SelectionType convertForward(final Boolean value) {
                        // A true value selects Selected; a false value selects NoSelected.
                        return value ? UiBartActivationPopup.SelectionType.Selected : UiBartActivationPopup.SelectionType.NoSelected;
                    }

                    public Boolean convertReverse(final UiBartActivationPopup.SelectionType value) {
                        // Only Selected converts to true; every other value converts to false.
                        if (value == UiBartActivationPopup.SelectionType.Selected) {
                            return true;
                        }
                        return false;
                    }
                }));

        this.addSynchro(this.contextPopup.getNumberNode().createSynchro(this.getComponent().getOperationPopup().getNumberTxtField(), "value"));
        this.addSynchro(this.contextPopup.getNumberNode().createSynchro(this.getComponent().getOperationPopup().getNumberTxtField(), "value"));
        // Each operator toggle button is bound to its own boolean node. The operation validation
        // handler passes all four flags on, together with the number node.
        this.addSynchro(this.contextPopup.getPlusNode().createSynchro(this.getComponent().getOperationPopup().getTBPLus(), "selected"));
        this.addSynchro(this.contextPopup.getMinusNode().createSynchro(this.getComponent().getOperationPopup().getTBMinus(), "selected"));
        this.addSynchro(this.contextPopup.getMultNode().createSynchro(this.getComponent().getOperationPopup().getTBMult(), "selected"));
        this.addSynchro(this.contextPopup.getDivNode().createSynchro(this.getComponent().getOperationPopup().getTBDiv(), "selected"));

        // Every change of the top scan type rebuilds all scans through createScans.
        this.getTestExRyNode().getTopViewEnumScanTypeNode().addPropertyChangeListener("value", this.getScanTypePPCL());

        // Deferred to the Swing event queue, so invalidateSettings runs after install has returned
        // and its bindings are in place.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                UiTestExRyPr.this.invalidateSettings();
            }
        });
    }

    /**
     * The current transducer comes from the global context. The test transducer under the test
     * node is a separate node.
     */
    private TransducerNode getCurrentTransducerNode() {
        return DefaultContext.getGlobalContext().getCurrentTransducerNode();
    }

    private TestExRyNode getTestExRyNode() {
        return this.getCalibrationBartNode().getTestExRyNode();
    }

    private CalibrationBartNode getCalibrationBartNode() {
        return this.getGlobalContext().getImpactNode().getCalibrationNode().getCalibrationBartNode();
    }

    /**
     * Builds the context in layers: a SrcNodeFactory over this presenter and its reset-scans node,
     * wrapped in IbstViewContextImpact, then in a child-gain-preferences context with the zero
     * constant node. The anonymous subclass reports isBart as true. It is rebuilt only after
     * deleteScans sets the field to null.
     */
    public IIbstViewContextImpact getViewContext() {
        if (this.viewContext == null) {
            this.viewContext = new IbstViewContextImpactChildGainPreferences(
                    new IbstViewContextImpact(new SrcNodeFactory(this, this.getResetScansNode(), true)), NodeFactory.getInstance().getZeroConstNode()) {
                @Override
                public boolean isBart() {
                    return true;
                }
            };
        }
        return this.viewContext;
    }

    /**
     * Returns a new producer on each call.
     */
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        return new SettingsDataProducerExRyChannels();
    }

    /**
     * Takes the part after the first "_": "FFTScan_Top" gives "Top", which returns topView. Any
     * other part throws UnsupportedOperationException. An id with no "_" throws
     * ArrayIndexOutOfBoundsException when index 1 is read.
     */
    public IView getViewFromId(final String id) {
        final String cptId = id.split("_")[1];
        if (cptId.equals("Top")) {
            return this.topView;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Prefixes the given id with the scan type, so A_SCAN with "Top" gives "AScan_Top". Other scan
     * types throw UnsupportedOperationException.
     */
    private String getIdFromView(final EnumScanType viewType, final String id) {
        switch (viewType) {
            case A_SCAN:
                return "AScan_" + id;
            case FFT_SCAN:
                return "FFTScan_" + id;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Sets the test node's gate to the measure-gate color and creates one gate node provider for
     * salvo 0 and the given gate. That provider is shared by a gate graphic object and a peak
     * graphic object, which also share the signal form and visibility nodes. Both graphic objects
     * go on the view. All three objects, the provider included, are added to the resource manager.
     */
    private void createAScanGateGrObj(final IView view, final int gateId, final IRONode<Integer> positionNode, final IRONode<Integer> shotIndexNode) {
        final PorteNode porteNode = this.getTestExRyNode().getPorteNode();
        porteNode.getColorNode().setValue(UiColorFactory.General.Gate.MEASURE_GATE.getRGB());
        final GateVisibilityNode porteVisibilityNode = new GateVisibilityNode(porteNode);
        final IAScanGateGrObjNodeProvider gateNodeProvider = this.getGateNodeManager().createGateNodeProvider(0, gateId, positionNode, shotIndexNode,
                NodeFactory.getInstance().getTrueConstNode());
        // The context has only one gate, and this gate is marked selected as soon as its provider
        // is created.
        gateNodeProvider.getSelectedNode().setValue(true);
        final AScanGateGrObj aScanGateGrObj = new AScanGateGrObj(gateNodeProvider, this.getSignalFormNode(), porteVisibilityNode);
        final AScanPeakGrObj aScanPeakGrObj = new AScanPeakGrObj(gateNodeProvider, this.getSignalFormNode(), porteVisibilityNode);
        view.addGrObj(aScanGateGrObj);
        view.addGrObj(aScanPeakGrObj);
        this.getResourceManager().add(aScanGateGrObj);
        this.getResourceManager().add(aScanPeakGrObj);
        this.getResourceManager().add(gateNodeProvider);
    }

    /**
     * Built once and models exactly one salvo and one gate. The salvo id is the current rafale
     * index. The gate id is always 0. Every gate lookup returns the test node's porte node, the
     * shot count is 1, and the scan position is fixed at 0.0.
     */
    private IGateGrObjNodeContext<Porte> getGateNodeContext() {
        if (this.gateNodeContext == null) {
            // Selected gate id node, starting at 0 to match the single gate id that getAllGateIds
            // returns.
            final ANode gateIdNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(0));

            this.gateNodeContext = new AGateNodeContext<Porte>() {
                @Override
                public INode<Integer> getSelectedSalvoIdNode() {
                    return UiTestExRyPr.this.getCurrentRafaleIndexProperty();
                }

                @Override
                public INode<Integer> getSelectedGateIdNode() {
                    return (INode<Integer>) gateIdNode;
                }

                @Override
                public Set<Integer> getAllSalvoIds() {
                    // Reads the current rafale index each time it is called, so the set follows
                    // index changes between calls.
                    return Collections.singleton(UiTestExRyPr.this.getCurrentRafaleIndexProperty().getValue());
                }

                @Override
                public Set<Integer> getAllGateIds(final int salvoId) {
                    // Gate 0 is the only gate, whatever the salvo id.
                    return Collections.singleton(Integer.valueOf(0));
                }

                @Override
                public PieceParametriqueNode getPieceNode() {
                    return UiTestExRyPr.this.getPieceNode();
                }

                @Override
                public IRONode<Integer> getShotCountNode(final int salvoId, final int gateId) {
                    return UiTestExRyPr.this.getShotCountNode();
                }

                @Override
                public RafaleNode getRafaleNode(final int salvoId) {
                    return UiTestExRyPr.this.getCurrentRafaleNode();
                }

                @Override
                public IGateNode<Porte> getGateNode(final int salvoId, final int gateId) {
                    // Ignores both ids and always returns the test node's single porte node.
                    return UiTestExRyPr.this.getTestExRyNode().getPorteNode();
                }

                @Override
                public INavigationParameterNodes getNavigationParameterNodes(final int salvoId) {
                    return UiTestExRyPr.this.getCalibrationBartNode();
                }

                @Override
                public IRONode<Double> getAmpRefNode(final int salvoId) {
                    return UiTestExRyPr.this.getAmpRefNode();
                }

                @Override
                public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(final int salvoId, final int gateId) {
                    // Each call creates a new node holding a fixed accessor at position 0.0.
                    return NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0.0), false);
                }

                @Override
                public IUnitFormatter getAmpUnitFormatter(final int salvoId, final int gateId) {
                    // Each call builds a new formatter from the cursor manager's amplitude unit
                    // node for that salvo and gate.
                    return UnitFormatterBuilder.build(UiTestExRyPr.this.getCursorNodeManager().getAmpUnitNode(salvoId, gateId));
                }

                @Override
                public IUnitFormatter getTofUnitFormatter(final int salvoId, final int gateId) {
                    // Each call builds a new formatter from the cursor manager's soundpath unit
                    // node.
                    return UnitFormatterBuilder.build(UiTestExRyPr.this.getCursorNodeManager().getSoundpathUnitNode(salvoId, gateId));
                }

                // Uses the per-key result from getEchoPeakResult, creating it if needed. This is
                // the same object that updatePeakViews hands to that key's echo-peak view.
                @Override
                public IListRONode<IPeak> getPeakListNode(final int salvoId, final int gateId) {
                    final GateKey gateKey = new GateKey(salvoId, gateId);
                    final EchoPeakResult echoPeakResult = UiTestExRyPr.this.getEchoPeakResult(gateKey);
                    return echoPeakResult.getPeakListNode();
                }
            };
        }
        return this.gateNodeContext;
    }

    /**
     * Reads the model's reference amplitude only on the first call. Later calls return the same
     * node.
     */
    private IRONode<Double> getAmpRefNode() {
        if (this.ampRefNode == null) {
            this.ampRefNode = NodeFactory.getInstance().createExternalNode(Double.valueOf(this.getModelImpact().getAmplitudeRefValue()));
        }
        return this.ampRefNode;
    }

    public PieceParametriqueNode getPieceNode() {
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    /**
     * Created once with the value 1 and shared by the gate context and every echo-peak view.
     */
    private IRONode<Integer> getShotCountNode() {
        if (this.shotCountNode == null) {
            this.shotCountNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(1));
        }
        return this.shotCountNode;
    }

    /**
     * Keeps echoPeakViews in step with the gate keys of the gate node manager: views of keys no
     * longer current are dropped, then missing views are built.
     */
    private void updatePeakViews() {
        // The manager's node value is cast to a set of GateKey.
        Set<GateKey> gateKeys = (Set<GateKey>) this.getGateNodeManager().getCurrentGateKeysNode().getValue();
        // keySet is a live view of echoPeakViews. For this reason, keys to remove are collected
        // first and removed in a second loop, which avoids a ConcurrentModificationException.
        Set<GateKey> gateViewKeys = this.echoPeakViews.keySet();
        if (!gateKeys.containsAll(gateViewKeys)) {
            List<GateKey> removedKeys = new ArrayList<>();
            for (GateKey key : gateViewKeys) {
                if (!gateKeys.contains(key)) {
                    removedKeys.add(key);
                }
            }
            for (GateKey key : removedKeys) {
                this.echoPeakViews.remove(key);
                // The key's shared peak result is reset with a new EchoPeak(0), but the result
                // itself stays in echoPeakResult.
                this.getEchoPeakResult(key).setEchoPeakValue(new EchoPeak(0));
            }

        }
        // gateViewKeys already reflects the removals above. For example, with current keys
        // {(0,0),(0,1)} and views for {(0,0),(0,2)}, (0,2) has been dropped and only (0,1) is
        // built here.
        if (!gateViewKeys.containsAll(gateKeys)) {
            for (GateKey key : gateKeys) {
                if (!gateViewKeys.contains(key)) {
                    // Reads the viewContext field directly, so getViewContext must already have
                    // been called, as createScans does. The key's gate id is passed as a node, and
                    // the shot count node is shared.
                    EchoPeakViewEssentials epve = new EchoPeakViewEssentials(this.viewContext, this.getFrameReaderManager(), this.getEchoPeakResult(key), this.getModelImpact(),
                            NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)), this.getShotCountNode(), NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)),
                            NodeFactory.getInstance().createExternalNode(Integer.valueOf(key.getGateId())));
                    final IView view = epve.createView();
                    this.echoPeakViews.put(key, view);
                }
            }
        }
    }

    /**
     * Releases each view's resources before the map is emptied, so no released view remains
     * reachable through echoPeakViews.
     */
    private void clearPeakViews() {
        for (final IView view : this.echoPeakViews.values()) {
            view.releaseResources();
        }
        this.echoPeakViews.clear();
    }

    /**
     * Creates the result on the first request for a key and then returns the same object for that
     * key from then on.
     */
    private EchoPeakResult getEchoPeakResult(GateKey gateKey) {
        return echoPeakResult.computeIfAbsent(gateKey, k -> new EchoPeakResult());
    }

    /**
     * On the first request for a key, creates a measure node carrying the key's ids. For example,
     * GateKey(0, 0) gives gate id 0 and salvo id 0. Later requests return that same node.
     */
    private GateMeasureNode getGateMeasureNode(GateKey gateKey) {
        return gateMeasureNodes.computeIfAbsent(gateKey, k -> {
            GateMeasureNode gmn = new GateMeasureNode();
            gmn.getGateIdNode().setValue(k.getGateId());
            gmn.getSalvoIdNode().setValue(k.getSalvoId());
            return gmn;
        });
    }

    /**
     * Reaches the calibration panel through GekkoUtil's static frame accessor, not through
     * getFrameImpact.
     */
    private UiCalibrationBart getUiCalibrationBart() {
        return GekkoUtil.getFrame().getUiCalibration().getUiCalibrationBart();
    }

    /**
     * Created on the first call, watching the test node's emitter voltage, and registered once for
     * activity updates.
     */
    private VoltageValidatorNode getVoltageValidatorNode() {
        if (ftfVoltageValidatorNode == null) {
            ftfVoltageValidatorNode = new VoltageValidatorNode(this.getTestExRyNode().getTensionEmetteurNode(), NodeFactory.getInstance().getTrueConstNode(),
                    this);
            this.addActivityUpdate(ftfVoltageValidatorNode);
        }
        return this.ftfVoltageValidatorNode;
    }

    /**
     * Passes the current state of the ER check box to the table manager.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Action_ER")
    public void onCalibrationBartTableActionER(String topic, final Object data) {
        CaptureBartTableManager.getInstance().applyER(this.getComponent().getCbxER().isSelected());
    }

    /**
     * Sets the emission title and marks the context as emission in activation mode, then shows the
     * activation popup through putPanel with false.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Action_Emission")
    public void onCalibrationBartTableActionEmission(String topic, final Object data) {
        this.getComponent().getActivationPopup().setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Bart.Interior.Popup.LBL_POPUP_SELECTION_EMISSION));
        this.contextPopup.setEmission(true);
        this.getFrameImpact().putPanel(this.getComponent().getActivationPopup(), false);
    }

    /**
     * true selects the emission side for the table manager.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Action_Emission_Plus")
    public void onCalibrationBartTableActionEmissionPlus(String topic, final Object data) {
        CaptureBartTableManager.getInstance().applyPlus(true);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_Table_Action_Emission_Minus")
    public void onCalibrationBartTableActionEmissionMinus(String topic, final Object data) {
        // true selects the emission side.
        CaptureBartTableManager.getInstance().applyMinus(true);
    }

    /**
     * Same as the emission handler, but the context is marked as reception in activation mode.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Action_Reception")
    public void onCalibrationBartTableActionReception(String topic, final Object data) {
        this.getComponent().getActivationPopup().setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Bart.Interior.Popup.LBL_POPUP_SELECTION_RECEPTION));
        this.contextPopup.setReception(true);
        this.getFrameImpact().putPanel(this.getComponent().getActivationPopup(), false);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_Table_Action_Reception_Plus")
    public void onCalibrationBartTableActionReceptionPlus(String topic, final Object data) {
        // false selects the reception side.
        CaptureBartTableManager.getInstance().applyPlus(false);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_Table_Action_Reception_Minus")
    public void onCalibrationBartTableActionReceptionMinus(String topic, final Object data) {
        // false selects the reception side.
        CaptureBartTableManager.getInstance().applyMinus(false);
    }

    /**
     * Hides the popup first, then applies the state and the line selection to emission or
     * reception, depending on the side the opening handler set in contextPopup.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Popup_Activation_Valider")
    public void onCalibrationBartTablePopupValider(String topic, final Object data) {
        this.getFrameImpact().removePanel(this.getComponent().getActivationPopup());
        CaptureBartTableManager.getInstance().applyStateActivation(this.contextPopup.isEmission(), this.contextPopup.getStateNode().getValue(),
                this.contextPopup.getSelectedLineActivationNode().getValue());
    }

    /**
     * Only hides the popup. The bound node values stay as the user left them.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Popup_Activation_Annuler")
    public void onCalibrationBartTablePopupAnnuler(String topic, final Object data) {
        this.getFrameImpact().removePanel(this.getComponent().getActivationPopup());
    }

    /**
     * Clears the operator toggle group so that no operator is preselected. setEmission(false)
     * marks the context as emission in operation mode.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Operation_Emission")
    public void onCalibrationBartTableOperationEmission(String topic, final Object data) {
        this.getComponent().getOperationPopup().setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Settings.Bart.Interior.Popup.LBL_POPUP_OPERATION_EMISSION));
        this.getComponent().getOperationPopup().getTGroup().clearSelection();
        this.contextPopup.setEmission(false);
        this.getFrameImpact().putPanel(this.getComponent().getOperationPopup(), false);
    }

    /**
     * Clears the operator toggles. setReception(false) marks the context as reception in operation
     * mode.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Operation_Reception")
    public void onCalibrationBartTableOperationReception(String topic, final Object data) {
        this.getComponent().getOperationPopup().setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Settings.Bart.Interior.Popup.LBL_POPUP_OPERATION_RECEPTION));
        this.getComponent().getOperationPopup().getTGroup().clearSelection();
        this.contextPopup.setReception(false);
        this.getFrameImpact().putPanel(this.getComponent().getOperationPopup(), false);
    }

    /**
     * The topic's string payload goes to the table manager unchanged, with false for the reception
     * side.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Value_Reception")
    public void onCalibrationBartTableValueReception(String topic, final String data) {
        CaptureBartTableManager.getInstance().setDelay(false, data);
    }

    @EventTopicSubscriber(topic = "Settings_Bart_Table_Value_Emission")
    public void onCalibrationBartTableValueEmission(String topic, final String data) {
        // true selects the emission side for the string delay value.
        CaptureBartTableManager.getInstance().setDelay(true, data);
    }

    /**
     * Hides the popup, then sends the side, the line selection, the four operator flags and the
     * number, in that order, to the table manager.
     */
    @EventTopicSubscriber(topic = "Settings_Bart_Table_Popup_Operation_Valider")
    public void onCalibrationBartTablePopupOperationValider(String topic, final Object data) {
        this.getFrameImpact().removePanel(this.getComponent().getOperationPopup());
        CaptureBartTableManager
                .getInstance()
                .applyOperation(this.contextPopup.isEmission(), this.contextPopup.getSelectedLineOperationNode().getValue(), this.contextPopup.getPlusNode().getValue(),
                        this.contextPopup.getMinusNode().getValue(), this.contextPopup.getMultNode().getValue(), this.contextPopup.getDivNode().getValue(),
                        this.contextPopup.getNumberNode().getValue());
    }

    @EventTopicSubscriber(topic = "Settings_Bart_Table_Popup_OPeration_Annuler")
    public void onCalibrationBartTablePopupOperationAnnuler(String topic, final Object data) {
        this.getFrameImpact().removePanel(this.getComponent().getOperationPopup());
    }

    /**
     * Shared state of the two popups. It holds the nodes the popup widgets bind to, plus two flags
     * for the targeted side and mode that the opening handlers set and the validation handlers
     * read. Initially the state is false, both line selections are true, the number is 0.0 and
     * every operator flag is false.
     */
    public static class ContextPopup {
        private final INode<Boolean> stateNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
        private final INode<Boolean> selectedLineActivationNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(true));
        private final INode<Boolean> selectedLineOperationNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(true));
        private final INode<Double> numberNode = NodeFactory.getInstance().createExternalNode(Double.valueOf(0));
        private final INode<Boolean> plusNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
        private final INode<Boolean> minusNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));;
        private final INode<Boolean> multNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
        private final INode<Boolean> divNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
        /**
         * false means reception. It stays false until setEmission is called.
         */
        private boolean emission;
        /**
         * false means operation mode; the popup handlers pass true for activation popups.
         */
        private boolean activation;

        public boolean isEmission() {
            return this.emission;
        }

        public boolean isReception() {
            return !this.emission;
        }

        public boolean isActivation() {
            return this.activation;
        }

        public boolean isOperation() {
            return !this.activation;
        }

        /**
         * The parameter sets the mode flag, not the side. For example, setEmission(false) gives
         * isEmission true and isOperation true.
         */
        public void setEmission(final boolean activation) {
            this.emission = true;
            this.activation = activation;
        }

        /**
         * The side is always set to reception. For example, setReception(true) gives isReception
         * true and isActivation true.
         */
        public void setReception(final boolean activation) {
            this.emission = false;
            this.activation = activation;
        }

        public INode<Boolean> getStateNode() {
            return this.stateNode;
        }

        public INode<Boolean> getSelectedLineActivationNode() {
            return this.selectedLineActivationNode;
        }

        public INode<Boolean> getSelectedLineOperationNode() {
            return this.selectedLineOperationNode;
        }

        public INode<Double> getNumberNode() {
            return this.numberNode;
        }

        public INode<Boolean> getPlusNode() {
            return this.plusNode;
        }

        public INode<Boolean> getMinusNode() {
            return this.minusNode;
        }

        public INode<Boolean> getMultNode() {
            return this.multNode;
        }

        public INode<Boolean> getDivNode() {
            return this.divNode;
        }
    }
    
    /**
     * Created on the first call with its value copied once from the prep-verif signal form node.
     * Later calls return the same node.
     */
    private EnumSignalFormNode getSignalFormNode() {
        if (this.signalFormNode == null) {
            this.signalFormNode = new EnumSignalFormNode(null, null, EnumSignalForm.class);
            this.signalFormNode.setValue(this.getContext().getPrepVerifSignalFormNode().getValue());
        }
        return this.signalFormNode;
    }

    /**
     * Created once and bound to this presenter. On each change event it rebuilds all scans through
     * createScans.
     */
    private PresenterPropertyChangeListener getScanTypePPCL() {
        if (this.scanTypePPCL == null) {
            this.scanTypePPCL = new PresenterPropertyChangeListener(this) {
                public void propertyChangeRoutine(final PropertyChangeEvent evt) {
                    UiTestExRyPr.this.createScans();
                }
            };
        }
        return this.scanTypePPCL;
    }
}
