/*
 * Prepares the input bundle (a consign) for a peak indicator measurement on one salvo, gate and
 * skew, and runs that measurement through the acquisition indicator device matching the chosen
 * data type. The constructor registers an invalidation trigger on the indicator, cursor, average
 * and balayage nodes. Any change calls buildConsign, which fills a new consign (partly through
 * preCompute) and publishes it with the device under a lock. After that it requests a new
 * algorithm result. build and buildAlgoResult only read that published pair. Nested types hold
 * time-based alarm state and a piecewise-linear DAC curve, and buildExportConsign assembles a
 * similar consign statically, without an instance.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.access.CaptureAtfmUtil;
import fr.pelnenia.impact.access.CaptureCartoUtil;
import fr.pelnenia.impact.access.GekkoPosUtil;
import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.CaptureIndicatorAvgSupport;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.acquisition.ICaptureAcqIndicatorManager;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.CaptureAvg;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvgManager;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumAlgoType;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.m2m.capture.collection.list.array.IntArrayList;
import fr.m2m.capture.license.ProductType;
import fr.m2m.resources.AcquisitionInfoProperties;
import fr.m2m.resources.LocalizedString;

import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * The result type is PeakIndicator; build receives an accessor but reads nothing from it, taking
 * every input from the consign prepared ahead of time.
 */
public class AlgoIndicatorDisplay
        extends AAlgoImpact<IAccessor, PeakIndicator> {

    /**
     * Read in preCompute on each rebuild to get the immutable model; it is not itself one of the
     * trigger's dependencies.
     */
    private final IRONode<IModelImpact> modelImpactNode;

    /**
     * Copied into every consign; preCompute reads its encoder array to locate the current
     * position.
     */
    private final FrameReaderManager frameReaderManager;

    /**
     * Taken from the indicator node; its value picks the measuring device and decides whether the
     * alarm contexts are reset in buildConsign.
     */
    private final IRONode<EnumDataType> dataTypeNode;

    private final IRONode<EnumUnit> unitNode;

    /**
     * Supplies the cursor type, link-average flag and detection-mode label node, and is the owner
     * of the alarm node toggled by both contexts.
     */
    private final IndicatorNode indicatorNode;

    private final IRONode<EnumSignalForm> signalFormNode;

    /**
     * Salvo index used to look up the rafale in the calibration list; the balayage listeners
     * attached in the constructor belong to the salvo current at that time.
     */
    private final IRONode<Integer> salvoNode;

    /**
     * Gate id; preCompute treats SYNCHRO_GATE_ID, 101, 32 and delta gate ids differently from
     * plain porte indexes.
     */
    private final IRONode<Integer> gateNode;

    /**
     * Requested skew index; preCompute resets it to 0 when the rafale is not skewed or the index
     * is out of range.
     */
    private final IRONode<Integer> skewNode;

    /**
     * When inactive, build passes its input result back without measuring.
     */
    private final IActivity activity;

    /**
     * Global manager that maps a data type to an optional measuring device.
     */
    private final ICaptureAcqIndicatorManager manager;

    /**
     * Snapshot of all cursors for the salvo, gate and skew nodes; preCompute takes the shot index
     * from it, and releaseResourcesInternal closes it.
     */
    private final CaptureMeasUtil.CursorSnapShotNode cursorSnapShotNode;

    /**
     * Created once and placed in every consign this instance builds, so its timing state outlives
     * a rebuild unless buildConsign resets it.
     */
    private final AContext alarmContext;

    /**
     * Posts its averages to avgResultNode through captureAvgTaskResult1, while the second support
     * posts to avgResultNode2; both share the status node.
     */
    private final CaptureIndicatorAvgSupport captureAvgSupport;

    private final CaptureIndicatorAvgSupport captureAvgSupport2;


    /**
     * Current consign and device pair, written only in buildConsign and read in build and
     * buildAlgoResult, each time inside synchronized (lock).
     */
    private final ConsignAlgo consignAlgo;
    
    private final MDRContext mdrContext;

    /**
     * Builds the basic average capture for the salvo that goes into each consign.
     */
    public final ICaptureAvgManager captureAvgManager;

    /**
     * When false, preCompute replaces both average results in the consign with NaN.
     */
    public final IRONode<Boolean> avgIndicatorStatusNode;


    /**
     * Fires buildConsign and then requestBuildAlgoResult when any dependency changes; the
     * salvo-specific balayage dependencies are added and removed through addListenerForSalvo and
     * removeListenerForSalvo.
     */
    public final AMultiInvalidationTrigger indicatorInvalidationTrigger;

    public AlgoIndicatorDisplay(final int algoId,
            final IRONode<IModelImpact> modelImpactNode,
            final FrameReaderManager frameReaderManager,
            final IndicatorNode indicatorNode,
            final Integer skew,
            final IRONode<EnumSignalForm> signalFormNode,
            final IRONode<Integer> salvoNode,
            final IRONode<Integer> gateNode,
            final IRONode<Integer> skewNode,
            final IActivity algoActivity,
            final boolean enabled,
            final ICaptureAvgManager captureAvgManager,
            final IRONode<Boolean> avgIndicatorStatusNode) {
        // Instance field initializers, including lock and the two average task results, run right
        // after this super call, so they are already set when the average supports are created
        // below.
        super(algoId, null, enabled);
        consignAlgo = new ConsignAlgo();
        
        // Fetched once; buildConsign asks it for the device matching the current data type.
        manager = CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager();

        this.captureAvgSupport = new CaptureIndicatorAvgSupport(captureAvgTaskResult1, avgIndicatorStatusNode);
        this.captureAvgSupport2 = new CaptureIndicatorAvgSupport(captureAvgTaskResult2, avgIndicatorStatusNode);
        this.avgIndicatorStatusNode = avgIndicatorStatusNode;

        // Both contexts write to the alarm node of the same indicator node.
        this.alarmContext = new AlarmContext(indicatorNode);
        this.mdrContext = new MDRContext(indicatorNode);

        // Follows cursor positions for the current salvo, gate and skew nodes.
        this.cursorSnapShotNode = new CaptureMeasUtil.CursorSnapShotNode(
                DefaultContext.getGlobalContext().getCursorNodeManager(),
                salvoNode, gateNode, skewNode);

        this.modelImpactNode = modelImpactNode;
        this.frameReaderManager = frameReaderManager;
        this.captureAvgManager = captureAvgManager;
        this.dataTypeNode = indicatorNode.getDataTypeNode();
        this.unitNode = indicatorNode.getUnitNode();
        this.indicatorNode = indicatorNode;
        this.signalFormNode = signalFormNode;
        this.salvoNode = salvoNode;
        this.gateNode = gateNode;
        this.skewNode = skewNode;
        this.activity = algoActivity;

        // The consign is rebuilt before the new result is requested, so a result built after the
        // request reads the fresh consign.
        this.indicatorInvalidationTrigger = new AMultiInvalidationTrigger() {
            @Override
            public void invalidated() {
                AlgoIndicatorDisplay.this.buildConsign();
                AlgoIndicatorDisplay.this.requestBuildAlgoResult();
            }
        };

        // A change to any of these settings invalidates the consign.
        indicatorInvalidationTrigger.addDependency(dataTypeNode);
        indicatorInvalidationTrigger.addDependency(unitNode);
        indicatorInvalidationTrigger.addDependency(signalFormNode);
        indicatorInvalidationTrigger.addDependency(salvoNode);
        indicatorInvalidationTrigger.addDependency(gateNode);
        indicatorInvalidationTrigger.addDependency(skewNode);

        // Cursor moves invalidate the consign because preCompute takes the shot index from this
        // snapshot.
        indicatorInvalidationTrigger.addDependency(cursorSnapShotNode);

        indicatorInvalidationTrigger.addDependency(indicatorNode.getCursorTypeNode());
        // These calls also create the lazily built average nodes; their values are copied into
        // efbh and efbh2, so a posted average rebuilds the consign.
        indicatorInvalidationTrigger.addDependency(getAvgResultNode());
        indicatorInvalidationTrigger.addDependency(getAvgResultNode2());

        indicatorInvalidationTrigger.addDependency(avgIndicatorStatusNode);

        // Registers the balayage nodes of the salvo current at construction; this class does not
        // move these listeners itself when salvoNode changes, which is what the public add and
        // remove methods are for.
        addListenerForSalvo(salvoNode.getValue());

        // Builds the first consign synchronously so that build has data before any invalidation
        // fires.
        buildConsign();
        
        // Starts an initial algorithm update with an empty coordinate context.
        updateAlgo(new CoordContext(), null);
    }

    /**
     * Assembles a complete new consign on the calling thread and only then publishes it with the
     * matching device, so build never sees a half-filled consign. An InterruptedException from
     * preCompute is rethrown as a RuntimeException.
     */
    public void buildConsign() {
        final CaptureAcqIndicatorConsign consign = new CaptureAcqIndicatorConsign();
        final int salvo = salvoNode.getValue();

        // The salvo's rafale node supplies the gain below; preCompute resolves it again on its
        // own.
        RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, salvo);
        consign.cursorType = CaptureMeasCurseur.convert(indicatorNode.getCursorTypeNode().getValue());
        // When the average manager returns an empty Optional for this salvo, the consign holds
        // null.
        consign.captureAvg = captureAvgManager.buildCaptureAvgBasic(salvo).orElse(null);
        consign.captureAvgSupport = captureAvgSupport;
        consign.captureAvgSupport2 = captureAvgSupport2;
        consign.frameReaderManager = this.frameReaderManager;
        consign.cursorAllSnapShot = cursorSnapShotNode.getValue();
        consign.alarmContext = alarmContext;
        consign.mdrContext = mdrContext;

        final Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
        // These extractors turn encoder values into scan and index coordinates with this salvo's
        // offsets; preCompute needs both to place the control frame.
        consign.scanningPositionExtractor = GekkoPosUtil.getAcquisitionScanningPositionExtractor(
                impact,
                ImpactReferenceTools.computeAcquisitionScanOffset(impact, salvo));
        consign.incrementPositionExtractor = GekkoPosUtil.getAcquisitionIncrementPositionExtractor(
                impact,
                ImpactReferenceTools.computeAcquisitionIndexOffset(impact, salvo));

        consign.incrementPositionAccessor = CaptureCartoUtil.buildAcquisitionSecondAxisPositionAccessor(impact, salvo);

        // Sum of the elementary analog gain, the summed digital gain and the adjustment gain, for
        // example 20 + 6 + (-2) = 24; it stays 0.0 when the rafale has no gain value.
        double gain = 0.0;
        {
            final Gain gainNode = rafaleNode.getRafaleParamAcqNode().getGainNode().getValue();
            if (gainNode != null) {
                gain = gainNode.getGainAnaElementaire()
                        + gainNode.getGainNumSomme()
                        + gainNode.getGainNumAjustement();
            }
        }
        consign.gain = gain;

        // Alarm and MDR state are reset for every data type except ALARM and DATA_LOSS_RATE, so
        // for those two the running alarm state survives a rebuild.
        if (dataTypeNode.getValue() != EnumDataType.ALARM
                && dataTypeNode.getValue() != EnumDataType.DATA_LOSS_RATE) {
            consign.alarmContext.initAlarm();
            consign.mdrContext.initMDRContext();
        }

        // preCompute fills the remaining fields of the same consign object in place.
        try {
            this.preCompute(consign);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        // Looked up before taking the lock; an empty Optional makes build return its input
        // unchanged.
        final Optional<ICaptureIndicator> device = manager.getMeasure(dataTypeNode.getValue());
        // Consign and device are replaced together so a reader never pairs a new consign with the
        // old device.
        synchronized (lock) {
            consignAlgo.consign = consign;
            consignAlgo.indicator = device;
        }
    }

    /**
     * Makes the trigger depend on the salvo's balayage node and on the count nodes of each
     * balayage kind that feed computeShotCount (shot, plane, sequence and pixel counts), so a
     * change in scan layout rebuilds the consign.
     */
    @SuppressWarnings("unchecked")
    public void addListenerForSalvo(final int salvo) {
        final RafaleNode rafaleNode = (RafaleNode)DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, salvo);

        final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        indicatorInvalidationTrigger.addDependency(balayageNode);
        indicatorInvalidationTrigger.addDependency(balayageNode.getBalayageSectorielNode().getNbTirNode());
        indicatorInvalidationTrigger.addDependency(balayageNode.getBalayageSectorielNode().getDesorientationNode().getNbPlanNode());
        indicatorInvalidationTrigger.addDependency(balayageNode.getBalayageElectroniqueNode().getNbTirNode());
        indicatorInvalidationTrigger.addDependency(balayageNode.getBalayageImportCivaLawsNode().getNbTirNode());
        indicatorInvalidationTrigger.addDependency(balayageNode.getBalayageImportCivaLawsNode().getNbSequenceNode());
        indicatorInvalidationTrigger.addDependency(balayageNode.getFTPNode().getFtpInfoNode().getCountOfPixelXNode());
        indicatorInvalidationTrigger.addDependency(balayageNode.getATFMNode().getZoneInspectionFtpInfoNode().getCountOfPixelXNode());
    }

    /**
     * Mirror of addListenerForSalvo; it resolves the nodes again from the salvo index, so it has
     * to be given the salvo that was added.
     */
    @SuppressWarnings("unchecked")
    public void removeListenerForSalvo(final int salvo) {
        final RafaleNode rafaleNode = (RafaleNode)DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, salvo);

        final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        indicatorInvalidationTrigger.removeDependency(balayageNode);
        indicatorInvalidationTrigger.removeDependency(balayageNode.getBalayageSectorielNode().getNbTirNode());
        indicatorInvalidationTrigger.removeDependency(balayageNode.getBalayageSectorielNode().getDesorientationNode().getNbPlanNode());
        indicatorInvalidationTrigger.removeDependency(balayageNode.getBalayageElectroniqueNode().getNbTirNode());
        indicatorInvalidationTrigger.removeDependency(balayageNode.getBalayageImportCivaLawsNode().getNbTirNode());
        indicatorInvalidationTrigger.removeDependency(balayageNode.getBalayageImportCivaLawsNode().getNbSequenceNode());
        indicatorInvalidationTrigger.removeDependency(balayageNode.getFTPNode().getFtpInfoNode().getCountOfPixelXNode());
        indicatorInvalidationTrigger.removeDependency(balayageNode.getATFMNode().getZoneInspectionFtpInfoNode().getCountOfPixelXNode());
    }

    /**
     * Mutable pair guarded by lock; indicator is null until the first buildConsign publishes,
     * which build checks before use.
     */
    public static class ConsignAlgo {
        public CaptureAcqIndicatorConsign consign;

        public Optional<ICaptureIndicator> indicator;
    }

    /**
     * Declared after the constructor but, as an instance field initializer, assigned before the
     * constructor body runs.
     */
    private final Object lock = new Object();
    
    /**
     * On each algorithm pass, returns the input result untouched when the activity is inactive or
     * no consign or device is available; otherwise the device builds an acquisition algorithm from
     * the result and consign and runs it.
     */
    @Override
    public PeakIndicator build(PeakIndicator result, IAccessor accessor)
            throws InterruptedException {
        if (!(activity.isActive())) {
            return result;
        }
        final CaptureAcqIndicatorConsign consign;
        final Optional<ICaptureIndicator> optDevice;
        // Both references are copied under the lock and the measurement then runs outside it, so a
        // long run does not block buildConsign.
        synchronized (lock) { 
            consign = consignAlgo.consign;
            optDevice = consignAlgo.indicator;
        }

        if (consign != null && optDevice != null && optDevice.isPresent()) {
            return optDevice.get().buildAcqAlgo(result, consign).run();
        }

        return result;
    }

    /**
     * Creates the result keyed by salvo, gate, skew index and shot from the current consign, using
     * the values after preCompute's corrections; returns null before any consign exists.
     */
    @Override
    public PeakIndicator buildAlgoResult(CoordContext coord, IAccessor accessor) {
        final CaptureAcqIndicatorConsign consign;
        synchronized (lock) { 
            consign = consignAlgo.consign;
        }
        if (consign != null) {
            return new PeakIndicator(consign.salvo, consign.gate, consign.skewIndex, consign.shot);
        }
        return null;
    }

    /**
     * Detaches the trigger from every dependency, including the salvo listeners, and closes the
     * cursor snapshot node.
     */
    @Override
    public void releaseResourcesInternal() {
        indicatorInvalidationTrigger.removeAllDependencies();
        cursorSnapShotNode.close();
    }

    /**
     * Nothing to prepare here; all inputs are gathered in buildConsign.
     */
    @Override
    public void preBuildAlgo(IAccessor accessor) {
    }

    /**
     * Fills the model, rafale, gate, geometry, DAC and alarm-threshold fields of the consign from
     * the global context and the nodes, and returns the same object. It expects
     * frameReaderManager, both position extractors and cursorAllSnapShot to be set already, as
     * buildConsign does.
     */
    private CaptureAcqIndicatorConsign preCompute(CaptureAcqIndicatorConsign consign) throws InterruptedException {
        final IImmutableModelImpact model = modelImpactNode.getValue().getImmutableModelImpactNode().getValue();
        consign.modelImmutable = model;
        consign.isFTP = model.isFTP();
        consign.isATFM = model.isATFM();

        consign.algoType = EnumAlgoType.PEAK;
        consign.unit = unitNode.getValue();
        consign.signalForm = signalFormNode.getValue();
        consign.salvo = salvoNode.getValue();
        consign.skewIndex = skewNode.getValue();

        final RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, consign.salvo);
        final Rafale rafale = rafaleNode.getValue();

        // A non-skewed rafale always uses skew index 0, and an index at or beyond the skew count
        // also falls back to 0; for example index 3 with a count of 3 becomes 0.
        if(!ImpactTools.isBalayageSkewed(rafale)) {
            consign.skewIndex = 0;
        }

        int skewCount = ImpactTools.getSkewCount(rafale);
        if(consign.skewIndex >= skewCount) {
            consign.skewIndex = 0;
        }

        consign.ascanSynchro = false;

        // Each level of the linearize chain is null-checked; if any level is missing, ascanSynchro
        // stays false.
        if(rafaleNode.getPortesNode() != null
                && rafaleNode.getPortesNode().getLinearizeNode() != null
                && rafaleNode.getPortesNode().getLinearizeNode().getValue() != null) {
            consign.ascanSynchro = rafaleNode.getPortesNode().getLinearizeNode().getValue();
        }

        // The fourth encoder value divided by 1000 is passed with the whole array to both
        // extractors (12500 gives 12.5), so the array needs at least four entries.
        final int[] encoders = consign.frameReaderManager.getEncoders();
        final float tofmm = encoders[3] / 1000f;

        final double x = consign.scanningPositionExtractor.getPosition(tofmm, new IntArrayList(encoders));
        final double y = consign.incrementPositionExtractor.getPosition(tofmm, new IntArrayList(encoders));
        // The control frame for the current scan and index position is computed from the extracted
        // x and y.
        final Repere3D repereZ = computeRepereControl(x, y, consign.salvo);
        consign.repereControl = repereZ;

        // hasRayPath is the negation of the balayage-kind test on this rafale.
        consign.hasRayPath = !ImpactTools.isBalayageImportCivaLaws(rafale);

        consign.tcgRefPct = DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue();
        consign.isTwoAxes = ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue());
        consign.isOneAxe = ImpactTools.isOneAxe(DefaultContext.getGlobalContext().getImpactNode().getValue());

        // Mode detection and both synchronisation types come from salvo and gate; data and cursor
        // synchronisation start equal, and only the data one is recomputed later for the combined
        // gate ids.
        consign.enumModeDetection = CaptureIndicationTools.getModeDetection(salvoNode.getValue(), gateNode.getValue());

        consign.enumTypeSynchronisationData = CaptureIndicationTools.getTypeSynchronisation(salvoNode.getValue(), gateNode.getValue());
        consign.enumTypeSynchronisationCursor = CaptureIndicationTools.getTypeSynchronisation(salvoNode.getValue(), gateNode.getValue());


        ImpactNode impactNode = DefaultContext.getGlobalContext().getImpactNode();
        final GeometrieNode geometrieNode = impactNode.getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
        final Geometrie geo = geometrieNode.getValue();
        final EnumOrientationNode orientationNode = impactNode.getReglageNode().getMotionNode().getTrajectoryNode().getOrientationNode();
        // Raw units of the first (0) and second (1) specimen axes, from the part geometry and the
        // trajectory orientation.
        consign.firstAxisUnitDataSrc = AxisNameTools.getSpecimenOrientationAxisRawUnit(geo, orientationNode.getValue(), 0);
        consign.secondAxisUnitDataSrc = AxisNameTools.getSpecimenOrientationAxisRawUnit(geo, orientationNode.getValue(), 1);

        // index offset
        consign.offsetIndex = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode()).getIndexOffsetNode().getValue();

        // isNozzle is set true only in the nozzle branch; the radius is the second cylinder's
        // outer radius for a nozzle, the revolution radius for Cao2D5Cyl, and otherwise the outer
        // cylinder node's radius.
        consign.isNozzle = false;

        // The cast to Object lets the instanceof check compile even if Geometrie and Nozzle are
        // not convertible at compile time.
        if ((Object) geo instanceof Nozzle) {
            final Nozzle nozzle = (Nozzle) (Object) geo;
            consign.radius = nozzle.getSecondCylinder().getRayonExterne();
            consign.isNozzle = true;
        } else if (geo instanceof Cao2D5Cyl) {
            final Cao2D5Cyl cao2D5Cyl = (Cao2D5Cyl)geo;
            consign.radius = cao2D5Cyl.getRayonRevol();
        } else {
            consign.radius = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue();
        }

        // The label is set from the mode found above; the combined-gate branch below sets it again
        // from gate 0.
        indicatorNode.getLblDetectionModeNode().setValue(new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(consign.enumModeDetection)));

        consign.isBrasSinus = ImpactTools.isBrasSinus(DefaultContext.getGlobalContext().getImpactNode().getValue());
        // isSnapshot is assigned only when the acquisition info exists and reports a snapshot;
        // otherwise the consign keeps its initial value.
        AcquisitionInfoProperties aInfo = RelectureViewProvider.getSingleton().getUtilities().getAcquisitionInfoProperties();
        if (aInfo != null && aInfo.isSnapshot())
            consign.isSnapshot = aInfo.isSnapshot();

        // isWeld is true when the part has a weld value.
        consign.isWeld = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
                .getPieceParametriqueNode().getWeldNode().getValue() != null;
        consign.gate = gateNode.getValue();

        final PorteNode porteNode;
        // The synchro gate uses the synchro porte. Gate ids 101 and 32 and delta gate ids use
        // porte 0 and recompute mode detection, data synchronisation and the label from gate 0.
        // Any other id indexes the porte list directly.
        if(consign.gate == ModelConstants.SYNCHRO_GATE_ID) {
            porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
        } else if(consign.gate == 101 || consign.gate == 32 || ImpactTools.isDeltaGateId(consign.gate)) {
            porteNode = (PorteNode)rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, 0);
            consign.enumModeDetection = CaptureIndicationTools.getModeDetection(salvoNode.getValue(), 0);
            consign.enumTypeSynchronisationData = CaptureIndicationTools.getTypeSynchronisation(salvoNode.getValue(), 0);
            indicatorNode.getLblDetectionModeNode().setValue(new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(consign.enumModeDetection)));
        } else {
            porteNode = (PorteNode)rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, consign.gate);
        }
        // The shot is the Shot cursor's data index, or 0 when the snapshot has no Shot cursor;
        // mapCursor itself is read without a null check.
        final CaptureMeasUtil.CursorSnapShot cursorShotSnapShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot);
        consign.shot = cursorShotSnapShot != null ? cursorShotSnapShot.cursorDataIndex: 0;

        consign.porte = porteNode.cloneValue();
        consign.inputSegment = consign.modelImmutable.getNumeroSegmentDansPiece();

        // The balayage value is read twice; computeShotCount gives 1 for null and throws for an
        // unlisted balayage type.
        final int shotCount = computeShotCount((Balayage) rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue());
        final Balayage balayage = (Balayage) rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue();
        consign.rafale = rafaleNode.cloneValue();
        consign.isTcg = ImpactTools.isTcgOn(consign.rafale);
        consign.isDac = ImpactTools.isDacOn(consign.rafale);
        // Only a DAC-enabled rafale gets a DacComputer; otherwise the field is null.
        consign.dacComputer = null;
        if (consign.isDac) {
            consign.dacComputer = DacComputer.build(rafaleNode);
        }
        consign.thickness = (Double) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
                .getPieceParametriqueNode().getGeometrieNode().getEpaisseurNode().getValue();
        consign.isTofd = ImpactTools.isTOFDMode(consign.rafale);
        consign.model = DefaultContext.getGlobalContext().getImpactNode().getValue();
        consign.shotCount = shotCount;
        consign.balayage = balayage;
        consign.dynamic = (Double)rafaleNode.getDynamicNode().getValue();
        consign.transducerPositionning = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().
                getRafalesNode().getMapTransducerPositionningNode().getElementNode(rafaleNode.getTransducerEmissionNode()).getValue();

        // The average nodes start at NaN until an average is posted; both values are forced to NaN
        // while the status node is false.
        consign.linkAvgCursor = indicatorNode.getLinkAvgCursorNode().getValue();
        consign.efbh = getAvgResultNode().getValue();
        consign.efbh2 = getAvgResultNode2().getValue();
        if (!avgIndicatorStatusNode.getValue()) {
            consign.efbh = Double.NaN;
            consign.efbh2 = Double.NaN;
        }

        // For ATFM, the water height is the flat shoe height, else the inclined shoe hc, else 0.0;
        // the profile and specimen column counts come from the model for this salvo.
        if (consign.isATFM) {
            double hc = 0.0;
            final GeometrieSabotNode geometrieSabotNode = rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode();
            if(geometrieSabotNode.getSabotPlatNode().getValue() != null) {
                hc = geometrieSabotNode.getSabotPlatNode().getHauteurNode().getValue().doubleValue();
            } else if(geometrieSabotNode.getSabotInclineNode().getValue() != null) {
                hc = geometrieSabotNode.getSabotInclineNode().getHcNode().getValue().doubleValue();
            }
            consign.waterSpeed = rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue();
            consign.waterHeight = hc;
            consign.columnProfileCount = CaptureAtfmUtil.getProfileColumnCount(consign.model, consign.salvo);
            consign.columnSpecimenCount = CaptureAtfmUtil.getSpecimenColumnCount(consign.model, consign.salvo);
        }

        // refPctAmp is the reference amplitude divided by the dynamic (80 over 100 gives 0.8) and
        // converts the porte level into the alarm threshold.
        consign.gatesAlarm = null;
        final double dynamic = consign.dynamic;
        final double refPctAmp = consign.modelImmutable.getAmplitudeRefValue() / dynamic;
        consign.thresholdAlarm = ImpactTools.getAmplitude(consign.porte, refPctAmp);

        // For gate 101, gatesAlarm lists the represented gate ids and the threshold becomes the
        // amplitude with the smallest absolute value among them, keeping its sign. Amplitudes 40,
        // -25 and 60 give -25; the Double.MAX_VALUE start means the first gate always replaces it,
        // and an empty list leaves MAX_VALUE.
        if(consign.gate == 101) {
            consign.gatesAlarm = CaptureMeasUtil.getGateIdsRepresentAll(consign.salvo);
            consign.thresholdAlarm = Double.MAX_VALUE;
            for(int usedGateId = 0; usedGateId < consign.gatesAlarm.length; usedGateId++) {
                final int currentGateId = consign.gatesAlarm[usedGateId];
                final PorteNode usedPorte;
                if(currentGateId == ModelConstants.SYNCHRO_GATE_ID) {
                    usedPorte = rafaleNode.getPortesNode().getPorteSynchroNode();
                } else {
                    usedPorte = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, currentGateId);
                }

                final double amp = ImpactTools.getAmplitude(usedPorte.getValue(), refPctAmp);
                if (Math.abs(amp) < Math.abs(consign.thresholdAlarm)) {
                    consign.thresholdAlarm = amp;
                }
            }

        }

        return consign;
    }

    /**
     * Builds the control frame of the salvo's transducer at scan position tofmm and index position
     * ofmm; buildConsign passes its x and y. The transducer origin frame is computed from the
     * part, encoder, motion references, trajectory and inspection face.
     */
    private static Repere3D computeRepereControl(double tofmm, double ofmm, int salvo){
        final Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
        final Transducer transducer = CaptureCartoUtil.getTransducer(impact, salvo);

        final TransducerPositionning posRef = ImpactTools.findTransducerPositionning(impact.getCalibration(), transducer);
            final TransducerReference refRef = ImpactReferenceTools.findTransducerReference(GekkoPosUtil.getMotion(impact), transducer);
            final MotionTrajectory acqTraj = GekkoPosUtil.getAcquisitionTrajectory(impact);
            final Codeur codeurPos = GekkoPosUtil.getCodeur(impact);
            final PieceParametrique piece = (PieceParametrique)impact.getPrepVerif().getPiece();
            final Repere3D repereMirage = ImpactReferenceTools.computeTransducerOriginReference(
                    piece,
                    codeurPos,
                    GekkoPosUtil.getMotionReferences(impact).getSpecimenReference(),
                    GekkoPosUtil.getMotionReferences(impact).getGroupReference(),
                    acqTraj,
                    refRef,
                    impact.getPrepVerif().getTransducers().getTransducer(),
                    posRef.getInspectionFace(),
                    tofmm,
                    ofmm,
                    0.0)
                    ;

            // The frame keeps the origin, Vx and Vz and takes Vz cross Vx as its second axis,
            // giving a right-handed set built from Vx and Vz.
            Repere3D repereControle = new Repere3D(repereMirage.getOrigine(), repereMirage.getVx(), repereMirage.getVz().cross(repereMirage.getVx()), repereMirage.getVz());
            // For a nozzle part, except under the product type tested here, the frame is replaced
            // by the model-side control frame at the same origin, combined with an x shift.
            if(ImpactTools.isNozzle(piece.getGeometrie()) && GekkoUtil.getApplication().getAppProperties().getProductTypeNode().getValue() != ProductType.PT_Capture_Viewer) {
                final ModelRepereUT modelRepereUT = new ModelRepereUT(ImpactDataModelServices.computeLandingSpecimen(piece), transducer, posRef, repereControle.getOrigine(), 90.0);
                Repere3D matRepere = ServicesCivaModel.getRepereControl(modelRepereUT, 0, 0, 0);

                // tr is the transform of the model frame multiplied by an x translation of
                // translationX, and the result is ABSOLU transformed by tr.
                Transformation3D tr = Transformation3D.identity();
                double translationX = 0.0;
                {
                    final Transformation3D repereToPiece = Transformation3D.repere(matRepere);
                    tr = tr.mult(repereToPiece);
                }

                {
                    final EnumRepereSabot repereSabot = transducer.getRepereTransducer().getRepereSabot();

                    // translationX becomes the shoe's a only for an AVANT shoe reference on an
                    // inclined shoe; a null sabot or any other geometry leaves 0.0.
                    if(repereSabot == EnumRepereSabot.AVANT
                            && transducer.getSabot() != null
                            && transducer.getSabot().getGeometrieSabot() instanceof SabotIncline) {
                        final SabotIncline sabotIncline = (SabotIncline)transducer.getSabot().getGeometrieSabot();
                        translationX = sabotIncline.getA();
                    }
                }

                {
                    final Transformation3D base2 = Transformation3D.translation(new Vecteur3D(translationX, 0.0, 0.0)); // décalage du a dans les sabots inclinés
                    tr = tr.mult(base2);
                }
                matRepere = Repere3D.ABSOLU.transformer(tr);
                return matRepere;            
            } else {
                return repereControle;
            }
    }
    /**
     * Computes the shot count of the rafale.
     *
     * @param balayage Balayage of the rafale.
     * @return Shot count of the rafale.
     */
    private static int computeShotCount(final Balayage balayage) {
        // Types are tested in this order. For a sectoriel balayage with desorientation, the shot
        // count is divided by the plane count using integer division, so 64 shots over 4 planes
        // give 16.
        if(balayage instanceof BalayageSectoriel) {
            final int count = ImpactTools.computeNbTirs((BalayageSectoriel) balayage);
            final Desorientation desorientation = ((BalayageSectoriel) balayage).getDesorientation();
            if(desorientation != null) {
                return count / ImpactTools.getNbPlan(desorientation);
            }
            return count;
        }

        if(balayage instanceof BalayageCompound) {
            return ImpactTools.computeNbTirs((BalayageCompound) balayage);
        }

        if(balayage instanceof BalayageElectronique) {
            return ImpactTools.computeNbTirs((BalayageElectronique) balayage);
        }

        if(balayage instanceof FTP) {
            final FTP ftp = (FTP) balayage;
            return ftp.getFtpInfo().getCountOfPixelX();
        }

        if(balayage instanceof ATFM) {
            final ATFM atfm = (ATFM) balayage;
            return atfm.getZoneInspectionFtpInfo().getCountOfPixelX();
        }

        if(balayage instanceof BalayageImportCivaLaws) {
            final BalayageImportCivaLaws balayageImportCivaLaws = (BalayageImportCivaLaws) balayage;
            // The shot count is the product of the two counts, for example 4 × 32 = 128.
            return balayageImportCivaLaws.getNs() * balayageImportCivaLaws.getNt();
        }

        // null fails every instanceof above, so it reaches this check and counts as one shot; any
        // other balayage type throws.
        if(balayage == null) {
            return 1;
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Posts each average from the first support into the first result node, which is a trigger
     * dependency and so rebuilds the consign.
     */
    private final CaptureAvg.IAvgTaskResult captureAvgTaskResult1 = new CaptureAvg.IAvgTaskResult() {

        @Override
        public void postResult(final double result) {
            getAvgResultNode().setValue(result);
        }
    };
    private final CaptureAvg.IAvgTaskResult captureAvgTaskResult2 = new CaptureAvg.IAvgTaskResult() {

        @Override
        public void postResult(final double result) {
            getAvgResultNode2().setValue(result);
        }
    };


    /**
     * Created lazily; the constructor's addDependency call is the first access, so the node exists
     * before any average is posted or read.
     */
    private INode<Double> avgResultNode;

    private INode<Double> getAvgResultNode() {
        if (avgResultNode == null) {
            // Starts at NaN, so efbh is NaN until the first average arrives.
            avgResultNode = NodeFactory.getInstance().<Double>createExternalNode(Double.NaN);
        }
        return avgResultNode;
    }

    private INode<Double> avgResultNode2;

    private INode<Double> getAvgResultNode2() {
        if (avgResultNode2 == null) {
            avgResultNode2 = NodeFactory.getInstance().<Double>createExternalNode(Double.NaN);
        }
        return avgResultNode2;
    }



    /**
     * Uses the application's alarm time as its threshold.
     */
    public static class AlarmContext extends AContext {

        public AlarmContext(IndicatorNode indicatorNode) {
            super(indicatorNode, GekkoUtil.getApplication().getAppProperties().getAlarmTime());
        }
    }

    /**
     * Uses the application's MDR alarm time; nombreMDR is a counter that initMDRContext resets to
     * 0 along with the alarm state.
     */
    public static class MDRContext extends AContext {

        public int nombreMDR;

        public MDRContext(IndicatorNode indicatorNode) {
            super(indicatorNode, GekkoUtil.getApplication().getAppProperties().getMDRAlarmTime());
        }

        public void initMDRContext() {
            this.initAlarm();
            this.nombreMDR = 0;
        }
    }

    /**
     * Time-based alarm shared with the measuring code: setStartAlarmTime records the start and
     * raises the indicator's alarm, checkAlarm clears it once more than alarmTime seconds have
     * passed, and initAlarm clears it. The methods synchronize on the context, and alarm node
     * updates are posted to the Swing event thread.
     */
    public static abstract class AContext {

        private final double alarmTime;

        private double alarmDuration;

        private long startAlarmTime;

        private final IndicatorNode indicatorNode;

        public AContext(IndicatorNode indicatorNode, final double alarmTime) {
            this.alarmDuration = 0.0;
            this.startAlarmTime = 0;
            this.indicatorNode = indicatorNode;
            this.alarmTime = alarmTime;
        }

        /**
         * Resets timing and posts a cleared alarm flag; the flag changes later on the event
         * thread, not before this returns.
         */
        public synchronized void initAlarm() {
            this.alarmDuration = 0;
            this.startAlarmTime = 0L;

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    indicatorNode.getAlarmNode().setValue(false);
                }
            });
        }

        public synchronized void checkAlarm() {
            // Elapsed nanoseconds are divided by 1000000000 with long division, so the duration
            // counts whole seconds: 2.7 s elapsed gives 2.
            this.alarmDuration = (System.nanoTime() - this.startAlarmTime) / 1000000000;

            // The comparison is strict: with alarmTime 2.0, 2 whole seconds keep the alarm and 3
            // clear it and reset the duration.
            if(this.alarmDuration > this.alarmTime) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        indicatorNode.getAlarmNode().setValue(false);
                    }
                });
                this.alarmDuration = 0;
            }
        }

        /**
         * Each call restarts the timing from now and posts a raised alarm flag.
         */
        public synchronized void setStartAlarmTime() {
                this.startAlarmTime = System.nanoTime();

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    indicatorNode.getAlarmNode().setValue(true);
                }
            });

        }
    }
    
    /**
     * Maps a time of flight t to a DAC amplitude percentage.
     */
    public static interface IDacComputer {
        public double getAmplitudePct(double t);
    }

    /**
     * Piecewise-linear DAC curve stored as intervals searched in order, each interpolating
     * linearly between its start and end amplitudes.
     */
    public static class DacComputer implements IDacComputer {

        public static class IntervalDac {

            private final double ts;

            private final double tf;

            private final double amps;

            private final double ampf;

            private final double slope;

            private final double intercept;

            /**
             * Slope and intercept are computed once here; ts equal to tf divides by zero in
             * floating point. For ts 10, tf 20, amps 50 and ampf 100, the slope is 5 and the
             * intercept is 0, so t = 14 gives 70.
             */
            public IntervalDac(final double ts, final double tf, final double amps, final double ampf) {
                this.ts = ts;
                this.tf = tf;
                this.amps = amps;
                this.ampf = ampf;

                this.slope = (ampf - amps) / (tf - ts);
                this.intercept = amps - slope * ts;
            }

            /**
             * The interval is half-open [ts, tf), so a shared boundary belongs only to the later
             * interval.
             */
            public boolean isIn(final double t) {
                if ((t >= ts) && (t < tf)) {
                    return true;
                }
                return false;
            }

            public double computeAmplitude(final double t) {
                return slope * t + intercept;
            }
        }


        private final IntervalDac[] dacs;
        
        /**
         * Same as build, using the rafale node of the given indication.
         */
        public static IDacComputer buildCurrent(ICaptureIndication indication) {
            return build(CaptureIndicationTools.getRafaleNode(indication));
        }

        /**
         * Builds length + 1 intervals from the first DAC curve. The first runs from the
         * acquisition start at the threshold percentage to the first point, each next one joins
         * consecutive points converted from dB to percent, and the last holds the final amplitude
         * flat up to 10000.0. Any exception yields an empty computer that returns NaN for every t.
         */
        public static IDacComputer build(RafaleNode rafaleNode) {
            try {
                final Curve curve = (Curve) rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getValue().getDac().getCurve().get(0);
                final int length = curve.getNbPoints();
                final IntervalDac[] dacs = new IntervalDac[length + 1];

                // This threshold percentage is the reference for every dB to percent conversion
                // and the starting amplitude of the first interval.
                final double seuilCivaPct = DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue();

                for (int i = 0; i < length; i++) {
                    final double ts;
                    final double tf;
                    final double amps;
                    final double ampf;

                    // With points at t = 20 and t = 40, the intervals are [start, 20), [20, 40)
                    // and [40, 10000.0).
                    if (i == 0) {
                        ts = rafaleNode.getRafaleParamAcqNode().getDepartNode().getValue();
                        tf = (Double) curve.getTofs().get(i);
                        amps = seuilCivaPct;
                        ampf = ImpactCalibrationTools.dbToPercent((Double) curve.getGains().get(i), seuilCivaPct);
                    } else {
                        ts = (Double) curve.getTofs().get(i - 1);
                        tf = (Double) curve.getTofs().get(i);

                        amps = ImpactCalibrationTools.dbToPercent((Double) curve.getGains().get(i-1), seuilCivaPct);
                        ampf = ImpactCalibrationTools.dbToPercent((Double) curve.getGains().get(i), seuilCivaPct);
                    }
                    dacs[i] = new IntervalDac(ts, tf, amps, ampf);
                }

                dacs[dacs.length - 1] = new IntervalDac(
                        (Double) curve.getTofs().get(length - 1), 
                        10000.0, 
                        ImpactCalibrationTools.dbToPercent((Double) curve.getGains().get(length - 1), seuilCivaPct),
                        ImpactCalibrationTools.dbToPercent((Double) curve.getGains().get(length - 1), seuilCivaPct)
                        );


                return new DacComputer(dacs);


            } catch(Exception e) {
                return new DacComputer(new IntervalDac[0]);
            }

        }

        public DacComputer(final IntervalDac[] dacs) {
            this.dacs = dacs;
        }

        /**
         * Linear scan that returns the first interval containing t; a t before the acquisition
         * start, or at or after 10000.0, gives NaN.
         */
        @Override
        public double getAmplitudePct(final double t) {
            for (IntervalDac dac : dacs) {
                if (dac.isIn(t)) {
                    return dac.computeAmplitude(t);
                }
            }

            return Double.NaN;
        }

    }
    
    /**
     * Builds a standalone consign for the given salvo, gate, unit, data type, skew and cursor type
     * without an algorithm instance. It creates its own indicator node, a cursor snapshot over
     * fixed external salvo, gate and skew nodes, and its own alarm contexts, takes the model and
     * signal form from the global context, and fixes the shot at 0. Unlike preCompute it sets no
     * control frame, radius, gain, average, label or synchronisation fields.
     */
    public static CaptureAcqIndicatorConsign buildExportConsign(int salvo, int gate, EnumUnit unit, EnumDataType dataType, int skew, CaptureMeasCurseur cursorType) {
        final CaptureAcqIndicatorConsign consign = new CaptureAcqIndicatorConsign();
        
        final RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, salvo);
        
        // The application's frame reader manager is cast to the concrete type stored in the
        // consign.
        consign.frameReaderManager = (FrameReaderManager) GekkoUtil.getApplication().getFrameReaderManager();

        // A new indicator node built with null arguments serves only as the target of the alarm
        // contexts below.
        IndicatorNode indicatorNode = new IndicatorNode(null, null, Indicator.class);
        CaptureMeasUtil.CursorSnapShotNode cursorSnapShotNode = new CaptureMeasUtil.CursorSnapShotNode(
                DefaultContext.getGlobalContext().getCursorNodeManager(),
                NodeFactory.getInstance().createExternalNode(salvo),
                NodeFactory.getInstance().createExternalNode(gate),
                NodeFactory.getInstance().createExternalNode(skew));

        consign.cursorAllSnapShot = cursorSnapShotNode.getValue();
        consign.cursorType = cursorType;

        final Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
        consign.scanningPositionExtractor = GekkoPosUtil.getAcquisitionScanningPositionExtractor(
                impact,
                ImpactReferenceTools.computeAcquisitionScanOffset(impact, salvo));
        consign.incrementPositionExtractor = GekkoPosUtil.getAcquisitionIncrementPositionExtractor(
                impact,
                ImpactReferenceTools.computeAcquisitionIndexOffset(impact, salvo));

        consign.incrementPositionAccessor = CaptureCartoUtil.buildAcquisitionSecondAxisPositionAccessor(impact, salvo);
        consign.alarmContext = new AlarmContext(indicatorNode);
        consign.mdrContext = new MDRContext(indicatorNode);

        // Same rule as buildConsign: the contexts are reset except for ALARM and DATA_LOSS_RATE.
        if(dataType != EnumDataType.ALARM && dataType != EnumDataType.DATA_LOSS_RATE) {
            consign.alarmContext.initAlarm();
            consign.mdrContext.initMDRContext();
        }
        
        // Any InterruptedException raised in this block is rethrown as a RuntimeException.
        try {                
            consign.hasRayPath = !ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue());
            
            // The model comes from the application for the current model mode and this salvo, not
            // from a model node.
            consign.modelImmutable = GekkoUtil.getApplication().getModelImpact((ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue(), salvo);
            consign.isFTP = consign.modelImmutable.isFTP();
            consign.isATFM = consign.modelImmutable.isATFM();
            consign.algoType = EnumAlgoType.PEAK;
            consign.unit = unit;
            // The signal form is read from this salvo's entry in the acquisition layout's signal
            // form list.
            consign.signalForm = (EnumSignalForm) DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode().getNodeAt(EnumSignalForm.class, salvo).getValue();
            consign.salvo = salvo;
            consign.skewIndex = skew;
            consign.tcgRefPct = DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue();

            // Same skew correction as preCompute: 0 when not skewed or when the index is at or
            // beyond the skew count.
            if(!ImpactTools.isBalayageSkewed(rafaleNode.getValue())) {
                consign.skewIndex = 0;
            }

            int skewCount = ImpactTools.getSkewCount(rafaleNode.getValue());
            if(consign.skewIndex >= skewCount) {
                consign.skewIndex = 0;
            }
            
            consign.enumModeDetection = CaptureIndicationTools.getModeDetection(salvo, gate);
            consign.gate = gate;

            final PorteNode porteNode;
            if(consign.gate == ModelConstants.SYNCHRO_GATE_ID) {
                porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
            } else if(consign.gate == 101 || consign.gate == 32 || ImpactTools.isDeltaGateId(consign.gate)) {
                porteNode = (PorteNode)rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, 0);
                consign.enumModeDetection = CaptureIndicationTools.getModeDetection(salvo, 0);
            } else {
                porteNode = (PorteNode)rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, consign.gate);
            }
            
            // The export consign always measures shot 0 instead of reading a Shot cursor.
            consign.shot = 0;

            consign.porte = porteNode.cloneValue();
            consign.inputSegment = consign.modelImmutable.getNumeroSegmentDansPiece();

            final int shotCount = computeShotCount((Balayage) rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue());
            final Balayage balayage = (Balayage) rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue();
            consign.rafale = rafaleNode.cloneValue();
            consign.isTcg = ImpactTools.isTcgOn(consign.rafale);
            consign.isDac = ImpactTools.isDacOn(consign.rafale);
            // Without DAC, dacComputer keeps the new consign's initial value.
            if (consign.isDac) {
                consign.dacComputer = DacComputer.build(rafaleNode);
            }
            consign.thickness = (Double) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getEpaisseurNode().getValue();
            consign.isTofd = ImpactTools.isTOFDMode(consign.rafale);
            consign.model = DefaultContext.getGlobalContext().getImpactNode().getValue();
            consign.shotCount = shotCount;
            consign.balayage = balayage;
            consign.dynamic = (Double)rafaleNode.getDynamicNode().getValue();
            consign.transducerPositionning = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().
                    getRafalesNode().getMapTransducerPositionningNode().getElementNode(rafaleNode.getTransducerEmissionNode()).getValue();

            // Same ATFM water height and column counts as in preCompute.
            if (consign.isATFM) {
                double hc = 0.0;
                final GeometrieSabotNode geometrieSabotNode = rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode();
                if(geometrieSabotNode.getSabotPlatNode().getValue() != null) {
                    hc = geometrieSabotNode.getSabotPlatNode().getHauteurNode().getValue().doubleValue();
                } else if(geometrieSabotNode.getSabotInclineNode().getValue() != null) {
                    hc = geometrieSabotNode.getSabotInclineNode().getHcNode().getValue().doubleValue();
                }
                consign.waterSpeed = rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue();
                consign.waterHeight = hc;
                consign.columnProfileCount = CaptureAtfmUtil.getProfileColumnCount(consign.model, consign.salvo);
                consign.columnSpecimenCount = CaptureAtfmUtil.getSpecimenColumnCount(consign.model, consign.salvo);
            }

            consign.gatesAlarm = null;
            final double dynamic = consign.dynamic;
            final double refPctAmp = consign.modelImmutable.getAmplitudeRefValue() / dynamic;
            consign.thresholdAlarm = ImpactTools.getAmplitude(consign.porte, refPctAmp);

            // Same gate 101 rule as in preCompute: the smallest absolute amplitude among the
            // represented gates becomes the threshold.
            if(consign.gate == 101) {
                consign.gatesAlarm = CaptureMeasUtil.getGateIdsRepresentAll(consign.salvo);
                consign.thresholdAlarm = Double.MAX_VALUE;
                for(int usedGateId = 0; usedGateId < consign.gatesAlarm.length; usedGateId++) {
                    final int currentGateId = consign.gatesAlarm[usedGateId];
                    final PorteNode usedPorte;
                    if(currentGateId == ModelConstants.SYNCHRO_GATE_ID) {
                        usedPorte = rafaleNode.getPortesNode().getPorteSynchroNode();
                    } else {
                        usedPorte = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, currentGateId);
                    }

                    final double amp = ImpactTools.getAmplitude(usedPorte.getValue(), refPctAmp);
                    if (Math.abs(amp) < Math.abs(consign.thresholdAlarm)) {
                        consign.thresholdAlarm = amp;
                    }
                }

            }

        } catch(InterruptedException e) {
            throw new RuntimeException(e);
        }

        return consign;
    }
}
