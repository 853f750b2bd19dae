/*
 * Builds a CaptureRelIndicatorConsign that describes the indicator measurement at the current
 * salvo, gate, skew and cursor positions, and publishes it on one measure context's consign node.
 * The constructor registers three invalidation triggers with both presenters and binds a lazily
 * built data listener to the current source node. Every path that reacts to a change ends in
 * compute(), which reads the salvo calibration, the view context's IIBSTSrc, the cursor snapshot
 * indices and the part geometry, then fills the consign field by field. The static
 * buildExportConsign repeats most of that assembly for parameters given by the caller, without
 * triggers and without publishing. uninstall detaches the triggers and stops the listener.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SoftGateNode;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcher;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoIndicatorDisplay;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.CaptureMeasOrder;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.CaptureIndicatorAvgSupport;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorManager;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.presenter.controle.navigation.UiNavigationSwitcherPr;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.CaptureAvg;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvgManager;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.EnumAlgoType;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.m2m.resources.AcquisitionInfoProperties;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance serves one measure slot: the constructor takes the context at indexMeasure from
 * the global indicator manager, and each complete compute() replaces that context's consign.
 */
public class RelectureIndicatorService implements IRelectureService {

	/**
	 * Resolves view contexts and grid nodes per (salvo, gate), which is how compute() reaches the
	 * IIBSTSrc behind a gate.
	 */
	private final RelectureViewUtilities relectureViewUtilities;
	/**
	 * Its component must be a UiNavigationSwitcher, because getComputeTrigger casts it to read the
	 * navigation mode node.
	 */
	private final UiNavigationSwitcherPr<?> presenter;
	/**
	 * compute() returns at once while this presenter is inactive, so its activity gates every
	 * recompute.
	 */
	private final UiRelecturePr relecturePr;

	/**
	 * These read-only nodes are the selection inputs; compute() reads their values again on each
	 * run, and getComputeTrigger makes them dependencies.
	 */
	private final IRONode<EnumDataType> dataTypeNode;
	private final IRONode<EnumUnit> unitNode;
	private final IRONode<EnumSignalForm> signalFormNode;
	private final IRONode<Integer> salvoNode;
	private final IRONode<Integer> gateNode;
	private final IRONode<Integer> skewNode;
	/**
	 * Supplies the cursor type and the link-avg flag, and receives the gate result and the
	 * detection-mode label that compute() writes.
	 */
	private final IndicatorNode indicatorNode;

	/**
	 * Built lazily by getComputeTrigger and shared by both presenters; addSalvoListener adds to it
	 * directly, so it must exist before that call, and uninstall sets it to null.
	 */
	private AMultiInvalidationTrigger computeTrigger;
	/**
	 * On salvo or gate change this trigger only moves the data listener to the new source node; it
	 * does not call compute() itself.
	 */
	private AMultiInvalidationTrigger indicatorInvalidationTrigger;
	/**
	 * Recomputes on cursor moves, through the snapshot node, except for C-scan measures or when
	 * the review utilities are inactive.
	 */
	private AMultiInvalidationTrigger computeCursorTrigger;
	/**
	 * Built on first use by getDataListener; update() stops all listening before it starts on a
	 * new node, so it follows one source node at a time.
	 */
	private ANodeListener dataListener;

	/**
	 * Le gestionnaire des measures.
	 */
	public final ICaptureRelIndicatorManager manager;
	/**
	 * La context de la measure
	 */
	public final ICaptureRelIndicatorContext context;
	/**
	 * Le cusrson snap shot
	 */
	public final CaptureMeasUtil.CursorSnapShotNode cursorSnapShotNode;
	/**
	 * Resultats calclules initiaux.
	 */
	public transient CaptureRelIndicatorConsign consignComputed;

	/*
	 * AVG
	 */
	private final ICaptureAvgManager avgManager;
	/**
	 * Both supports go into every consign; their callbacks write avgResultNode and avgResultNode2,
	 * which are computeTrigger dependencies, so a posted avg result leads to a new compute() whose
	 * consign carries it as efbh or efbh2.
	 */
	private final CaptureIndicatorAvgSupport captureAvgSupport;
	private final CaptureIndicatorAvgSupport captureAvgSupport2;
	/**
	 * Result callback of the first support: stores the avg value on the first result node, which
	 * in turn invalidates computeTrigger.
	 */
	private final CaptureAvg.IAvgTaskResult captureAvgTaskResult1 = new CaptureAvg.IAvgTaskResult() {
		@Override
		public void postResult(final double result) {
			getAvgResultNode().setValue(result);
		}
	};
	/**
	 * Result callback of the second support, feeding the second result node and so efbh2.
	 */
	private final CaptureAvg.IAvgTaskResult captureAvgTaskResult2 = new CaptureAvg.IAvgTaskResult() {
		@Override
		public void postResult(final double result) {
			getAvgResultNode2().setValue(result);
		}
	};

	/**
	 * Created lazily with NaN as value, so efbh and efbh2 read NaN until a support posts its first
	 * result.
	 */
	private INode<Double> avgResultNode;
	private INode<Double> avgResultNode2;

	/**
	 * Order matters: getComputeTrigger runs before addSalvoListener, which uses the computeTrigger
	 * field directly, and compute() comes last so the first consign sees every trigger in place.
	 */
	public RelectureIndicatorService(final UiNavigationSwitcherPr<?> presenter,
			final UiRelecturePr relecturePr,
			final IndicatorNode indicatorNode,
			final RelectureViewUtilities relectureViewUtilities,
			final int indexMeasure,
			final IRONode<EnumAlgoType> algoTypeNode,
			final IRONode<EnumDataType> dataTypeNode,
			final IRONode<EnumUnit> unitNode,
			final IRONode<EnumSignalForm> signalFormNode,
			final IRONode<Integer> salvoNode,
			final IRONode<Integer> gateNode,
			final IRONode<Integer> skewNode,
			final ICaptureAvgManager avgManager) {
		/*
		 * AVG
		 */
		this.indicatorNode = indicatorNode;
		// The indicator manager comes from a global singleton; the cast requires the context at
		// indexMeasure to be an indicator context.
		manager = CaptureMeasGlobalManager.getInstance().getRelIndicatorManager();
		context = (ICaptureRelIndicatorContext) manager.getMeasGeneralContext().getMeasContext(indexMeasure);
		this.avgManager = avgManager;
		// Each support gets its own callback, so the results of the two avg computations land on
		// separate nodes and never overwrite each other.
		captureAvgSupport = new CaptureIndicatorAvgSupport(captureAvgTaskResult1);
		captureAvgSupport2 = new CaptureIndicatorAvgSupport(captureAvgTaskResult2);

		this.relectureViewUtilities = relectureViewUtilities;
		this.presenter = presenter;
		this.dataTypeNode = dataTypeNode;
		this.unitNode = unitNode;
		this.signalFormNode = signalFormNode;
		this.salvoNode = salvoNode;
		this.gateNode = gateNode;
		this.skewNode = skewNode;

		// Built on the global cursor node manager with the salvo, gate and skew nodes, so it
		// follows whatever those nodes hold at any time.
		cursorSnapShotNode = new CaptureMeasUtil.CursorSnapShotNode(DefaultContext.getGlobalContext().getCursorNodeManager(),
				salvoNode, gateNode, skewNode);

		this.relecturePr = relecturePr;

		// update on salvo change
		indicatorInvalidationTrigger = new AMultiInvalidationTrigger(presenter) {
			{
				// This initializer runs inside the constructor, so the listener is bound to the
				// first source at once; update() may run here because getDataListener builds the
				// listener on demand.
				addDependencies(
						RelectureIndicatorService.this.salvoNode,
						RelectureIndicatorService.this.gateNode);
				update();
			}

			@Override
			public void invalidated() {
				update();
			}

			private void update() {
				final IIbstViewContext viewContext = RelectureIndicatorService.this.relectureViewUtilities.getViewContext(
						RelectureIndicatorService.this.salvoNode.getValue(), RelectureIndicatorService.this.gateNode.getValue());
				// With no view context for this salvo and gate, update() returns before
				// stopAllListening, so the listener stays on the previous source node.
				if(viewContext == null){
					return;
				}
				// Stopping first drops the old source, so data events of a gate no longer selected
				// stop reaching compute().
				getDataListener().stopAllListening();
				getDataListener().listenTo(viewContext.getSourceNode());
			}
		};
		// Salvo and gate are added a second time here; skew and distance unit changes also only
		// rebind the listener, as invalidated() just calls update().
		indicatorInvalidationTrigger.addDependencies(this.salvoNode);
		indicatorInvalidationTrigger.addDependencies(this.gateNode);
		indicatorInvalidationTrigger.addDependencies(this.skewNode);
		indicatorInvalidationTrigger.addDependencies(getFacade().getPreferencesNode().getDistanceUnitNode());
		// Registered with both presenters; uninstall removes it from both before it clears the
		// dependencies.
		relecturePr.addActivityUpdate(indicatorInvalidationTrigger);
		presenter.addActivityUpdate(indicatorInvalidationTrigger);

		// update on parameters change.
		relecturePr.addActivityUpdate(getComputeTrigger(presenter));
		// The second getComputeTrigger call returns the instance built by the first, so both
		// presenters share one trigger.
		presenter.addActivityUpdate(getComputeTrigger(presenter));
		// update on cursors change.
		relecturePr.addActivityUpdate(getComputeCursorTrigger(presenter));
		// Same sharing for the cursor trigger: one instance, registered twice.
		presenter.addActivityUpdate(getComputeCursorTrigger(presenter));

		// Only the salvo present at construction gets its calibration nodes registered here;
		// addSalvoListener and removeSalvoListener are public so that registration can be moved to
		// another salvo.
		addSalvoListener(salvoNode.getValue());

		// Publishes a first consign, unless the presenter is inactive or no view context exists
		// yet, in which case compute() returns without effect.
		compute();
	}

	/**
	 * Built once and reused: a SignalDataChange property event marks the listener as changing, and
	 * postProcessTransaction calls compute() so the consign reflects the source's new data.
	 */
	private ANodeListener getDataListener() {
		if (dataListener == null) {
			dataListener = new ANodeListener() {

				@Override
				public void handlePropertyChangeEvent(final PropertyChangeEvent propertyChangeEvent) {
					if (propertyChangeEvent.getPropertyName() == "SignalDataChange") {
						// Other property names are ignored, so only signal data changes flag the
						// listener.
						setChanging();
					}
				}

				@Override
				public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
					// cela signifie que le snapshot a modifié ses données...
					compute();
				}

			};
		}
		return dataListener;
	}

	/**
	 * The presenter argument matters only on the first call; later calls return the cached trigger
	 * and ignore it.
	 */
	private AMultiInvalidationTrigger getComputeTrigger(final UiNavigationSwitcherPr<?> presenter) {
		if (computeTrigger == null) {
			computeTrigger = new AMultiInvalidationTrigger(presenter) {

				@Override
				public void invalidated() {
					compute();
				}
			};
			computeTrigger.addDependencies(dataTypeNode);
			computeTrigger.addDependencies(unitNode);
			computeTrigger.addDependencies(signalFormNode);
			computeTrigger.addDependencies(salvoNode);
			computeTrigger.addDependencies(gateNode);
			computeTrigger.addDependencies(skewNode);
			// A change of navigation mode recomputes the consign; the cast requires the
			// presenter's component to be a UiNavigationSwitcher.
			computeTrigger.addDependencies(
					((UiNavigationSwitcher)presenter.getComponent()).getCurrentEnumUiNavigationNode());
			computeTrigger.addDependencies(indicatorNode.getCursorTypeNode());
			// These two avg result dependencies close the loop from the avg supports back to
			// compute(), which then copies the values into efbh and efbh2.
			computeTrigger.addDependencies(getAvgResultNode());
			computeTrigger.addDependencies(getAvgResultNode2());
			// The preferences distance unit also feeds this trigger, so unit changes recompute the
			// consign.
			computeTrigger.addDependencies(getFacade().getPreferencesNode().getDistanceUnitNode());
		}
		return computeTrigger;
	}

	private AMultiInvalidationTrigger getComputeCursorTrigger(final UiNavigationSwitcherPr<?> presenter) {
		if (computeCursorTrigger == null) {
			computeCursorTrigger = new AMultiInvalidationTrigger(presenter) {

				@Override
				public void invalidated() {
					// C-scan measures ignore cursor moves; getMeasureNode() must hold a measure
					// here, since its order is read without a null check.
					if (context.getMeasureNode().getValue().getMeasOrder() == CaptureMeasOrder.Cscan) {
						return;
					}
					// The review utilities must be active too, in addition to the presenter check
					// that compute() makes itself.
					if (!RelectureViewProvider.getSingleton().getUtilities().isActive())
						return;
					compute();
				}
			};

			// The snapshot node is the only dependency, so only cursor changes for the selected
			// salvo, gate and skew reach this trigger.
			computeCursorTrigger.addDependencies(cursorSnapShotNode);
		}
		return computeCursorTrigger;
	}

	/**
	 * Build RayPath3D with local coordinates.
	 */
	private static RayPath3D computeRayPath3DLocal(final IIBSTSrc src, final int iInc, final int iScan, final int iPeak, final int iTir) {

		// Returns null when the source has no ray path, so any raypath field of the consign may be
		// null; hasRayPath is set separately, from the scan type.
		try {
			if (!src.hasRayPath())
				return null;

			// Raypath in global coordinates.
			final RayPath3D rp_global = src.getRayPath3D(iInc, iScan, iPeak, iTir);

			// Convert raypath in local coordinates (3 coordinates per point).
			final Repere3D r = Repere3D.fromArray(src.getRepereControle(iInc, iScan));
			// Cloning leaves the source's global trajectory unchanged; the array holds x, y, z
			// triples, so 12 doubles are 4 points, each moved by the inverse of the control frame
			// at (iInc, iScan).
			final double[] rp_local_a = rp_global.trajectoires.clone();
			final Transformation3D trans = Transformation3D.repereInv(r);
			trans.applyOnPoints(rp_local_a, 0, rp_local_a.length / 3, 3);

			// The time array is passed on unchanged, because the change of frame only moves
			// points.
			return new RayPath3D(rp_local_a, rp_global.tps);
		} catch (final InterruptedException e) {
			// Interruption is rethrown unchecked, so compute() and buildExportConsign need not
			// declare it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Makes computeTrigger react to the salvo node, its scan calibration and its AVG reference
	 * calibration, plus the global reflexion display node, which is the same for every salvo;
	 * computeTrigger must already exist.
	 */
	public void addSalvoListener(final int salvo) {
		final RafaleNode rn = DefaultContext.getGlobalContext().getImpactNode()
				.getCalibrationNode().getRafalesNode().getListRafaleNode().<RafaleNode>getNodeAt(Rafale.class, salvo);
		computeTrigger.addDependencies(rn);
		computeTrigger.addDependencies(rn.getCalibrationTirsNode().getCalibrationBalayageNode());
		computeTrigger.addDependencies(rn.getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode());
		computeTrigger.addDependencies(
				DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
				.getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode());
	}

	/**
	 * Removes the same four dependencies for the given salvo, including the global reflexion
	 * display node.
	 */
	public void removeSalvoListener(final int salvo) {
		final RafaleNode rn = DefaultContext.getGlobalContext().getImpactNode()
				.getCalibrationNode().getRafalesNode().getListRafaleNode().<RafaleNode>getNodeAt(Rafale.class, salvo);
		computeTrigger.removeDependencies(rn);
		computeTrigger.removeDependencies(rn.getCalibrationTirsNode().getCalibrationBalayageNode());
		computeTrigger.removeDependencies(rn.getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode());
		computeTrigger.removeDependencies(
				DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
				.getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode());
	}

	@Override
	public void compute() {
		// Guards run in order: inactive presenter, no view context for the selected salvo and
		// gate, then no data type; each one leaves the previous consign published.
		if (!relecturePr.isActive())
			return;
		final IIbstViewContext viewContext = relectureViewUtilities.getViewContext(salvoNode.getValue(), gateNode.getValue());
		if(viewContext == null)
			return;
		final EnumDataType dataType = dataTypeNode.getValue();
		if (dataType == null)
			return;

		// The salvo value is used as the index in the calibration salvo list, so it must be a
		// valid position there.
		final RafaleNode rafaleNode = DefaultContext.getGlobalContext()
				.getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().<RafaleNode>getNodeAt(Rafale.class, salvoNode.getValue());

		final CaptureRelIndicatorConsign consign = new CaptureRelIndicatorConsign();

		// The node's cursor type is converted into the measurement cursor enum the consign
		// carries.
		consign.cursorType = CaptureMeasCurseur.convert(indicatorNode.getCursorTypeNode().getValue());

		/*
		 * AVG
		 */
		consign.captureAvg = avgManager.buildCaptureAvgBasic(salvoNode.getValue()).orElse(null);
		// captureAvg is null when the avg manager builds nothing for this salvo; both supports are
		// passed anyway so their results can still arrive.
		consign.captureAvgSupport = captureAvgSupport;
		consign.captureAvgSupport2 = captureAvgSupport2;

		// Gain is the sum of three components, for example 20 + 6 + (-2) = 24; it stays 0 when the
		// salvo has no Gain value.
		double gain = 0;
		final Gain gainObj = rafaleNode.getRafaleParamAcqNode().getGainNode().getValue();
		if (gainObj != null) {
			gain = gainObj.getGainAnaElementaire() + gainObj.getGainNumSomme() + gainObj.getGainNumAjustement();
		}
		consign.gain = gain;

		// inialise avec le gain pour le dac/tcg et 1 si non present
		Double gainAnalysis = viewContext.getGainNode().getValue();

		// Exactly 0.0 counts as absent: a view gain of null, NaN or 0.0 publishes 1.0, while 0.5
		// is kept as is.
		if(gainAnalysis == null || Double.isNaN(gainAnalysis) || gainAnalysis == 0.0) {
			gainAnalysis = 1.0;
		}

		consign.gainAnalysis = gainAnalysis;

		// TODO : getSource qui ne doit pas se faire en Jfx Thread proprement... mais en fait ici on sait qu'il aura été construit préalablement...
		final IIBSTSrc src = (IIBSTSrc) viewContext.getSourceNode().getInstance();
		final EnumAlgoType algoType = EnumAlgoType.PEAK; // regarder si on ne pourrait pas calculer autrement ???
		final EnumUnit unit = unitNode.getValue();
		final EnumSignalForm signalForm = signalFormNode.getValue();

		consign.dataType = dataTypeNode.getValue();
		// All cursor indices below come from this single snapshot value, so data, measure and
		// reference indices are taken together.
		consign.cursorAllSnapShot = cursorSnapShotNode.getValue();

		((INode) indicatorNode.getGateResultNode()).setValue(gateNode.getValue()); // on update la gate en en tout en début de compute...

		// The geometry feeds the specimen axis unit, read for axis 0, and later the radius.
		final GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
		final Geometrie geometrie = geometrieNode.getValue();
		consign.enumUnitDataSrc = AxisNameTools.getSpecimenAxisUnit(geometrie, 0);

		consign.isCarto = ImpactTools.isCarto(DefaultContext.getGlobalContext().getImpactNode().getValue(), rafaleNode.getValue());
		consign.isBrasSinus = ImpactTools.isBrasSinus(DefaultContext.getGlobalContext().getImpactNode().getValue());

		// The per-salvo entry of the dynamic list, used as divisor of the reference amplitude.
		final double dBDyn = DefaultContext.getGlobalContext()
				.getImpactNode().getApplicationNode()
				.getFamilleAppNode().getLayoutAcquisitionNode()
				.getDynamicListNode().get(salvoNode.getValue());

		final AcquisitionInfoProperties acqInfo = RelectureViewProvider.getSingleton().getUtilities().getAcquisitionInfoProperties();
		// isSnapshot is assigned only when the acquisition is a snapshot; otherwise the consign
		// keeps its default.
		if(acqInfo != null && acqInfo.isSnapshot())
			consign.isSnapshot = acqInfo.isSnapshot();

		// isWeld is true when the part has a weld value.
		consign.isWeld = DefaultContext.getGlobalContext()
				.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode().getValue() != null;

		try {
			// Plain double division: an amplitude reference of 100 with dBDyn 50 gives 2; a dBDyn
			// of 0 yields infinity or NaN, not an exception.
			final double refAmp = src.getAmpReference() / dBDyn;

			// The positioning is looked up for the salvo's emission transducer.
			final TransducerPositionning ndElementP = getFacade().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
					.getElementNode(rafaleNode.getTransducerEmissionNode()).getValue();

			// compute cursor indices for signal(s) data / cuts ...
			consign.scanningCursorDataIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorDataIndex;
			consign.incrementCursorDataIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorDataIndex;
			// The Shot index mixes peak and shot: with 4 shots, index 10 gives iTir 10 % 4 = 2 and
			// iPeak 10 / 4 = 2; in carto mode both stay 0.
			final int peakIndexData = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
			// Tir, Peak index.
			// Remarque : il n'y a pas mecessairement de raypath (ex: balayage import civa laws).
			int iTir = 0;
			int iPeak = 0;
			if (!consign.isCarto) {
				iTir = peakIndexData % src.getNbTir();
				iPeak = peakIndexData / src.getNbTir();
			}
			// Depends only on the scan type, not on whether src reports a ray path.
			consign.hasRayPath = !ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue());

			// Position local du controle.
			final double[] repere_a = src.getRepereControle(consign.incrementCursorDataIndex, consign.scanningCursorDataIndex);
			// Frame of the control at the data cursor, taken from the source as an array and
			// turned into a Repere3D.
			consign.repereControlData = Repere3D.fromArray(repere_a);

			// Raypath in local coordinates.
			consign.localRaypathData = computeRayPath3DLocal(src, consign.incrementCursorDataIndex, consign.scanningCursorDataIndex, iPeak, iTir);

			// in base data : Peak = Amplitude Maxi : so iPeak_data == iPeak_peak.
			consign.localRaypathPeakData = consign.localRaypathData;

			/*
			 * Mesure assoce aux curseurs.
			 */
			final int scanningCursorMeasIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorMeasureIndex;
			// Same split and frame lookup as for the data cursor, applied to the measure cursor
			// and stored in separate fields.
			final int incrementCursorMeasIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorMeasureIndex;
			final int peakIndexMeas = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
			// Tri, Peak index.
			// Remarque : il n'y a pas mecessairement de raypath (ex: balayage import civa laws).
			int iTirMeas = 0;
			int iPeakMeas = 0;
			if (!consign.isCarto) {
				iTirMeas = peakIndexMeas % src.getNbTir();
				iPeakMeas = peakIndexMeas / src.getNbTir();
			}

			// Frame of the control at the measure cursor, used together with its raypath.
			final double[] repereControlMeas_a = src.getRepereControle(incrementCursorMeasIndex, scanningCursorMeasIndex);
			consign.repereControlMeasure = Repere3D.fromArray(repereControlMeas_a);

			// Raypath in local coordinates.
			consign.localRaypathCursorMeasure = computeRayPath3DLocal(src, incrementCursorMeasIndex, scanningCursorMeasIndex, iPeakMeas,
					iTirMeas);

			/*
			 * Mesure de Ref.
			 */
			final int scanningCursorRefIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorReferenceIndex;
			// Same steps again for the reference cursor indices.
			final int incrementCursorRefIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorReferenceIndex;
			final int peakIndexRef = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
			// Tri, Peak index.
			// Remarque : il n'y a pas mecessairement de raypath (ex: balayage import civa laws).
			int iTirRef = 0;
			int iPeakRef = 0;
			if (!consign.isCarto) {
				iTirRef = peakIndexRef % src.getNbTir();
				iPeakRef = peakIndexRef / src.getNbTir();
			}

			final double[] repereControlRef_a = src.getRepereControle(incrementCursorRefIndex, scanningCursorRefIndex);
			consign.repereControlReference = Repere3D.fromArray(repereControlRef_a);

			// Raypath in local coordinates.
			consign.localRaypathCursorReference = computeRayPath3DLocal(src, incrementCursorRefIndex, scanningCursorRefIndex, iPeakRef,
					iTirRef);

			// Pour le moment, on prend les memes local raypath pour le data, le peak, la mesure et la reference.
			consign.localRaypathReference = consign.localRaypathMeasure = consign.localRaypathData;

			// May be replaced by the gate 0 source in the gate 32 branch below, while the frames
			// already stored stay those of this source.
			consign.src = src;
			consign.numInputSegment = src.getNumInputSegment(); // TODO : gerer l'index TIR.
			consign.unit = unit;
			consign.signalForm = signalForm;
			consign.ref = refAmp;
			consign.rafale = rafaleNode.getValue();

			// dacComputer is built only when DAC is on and is reset to null otherwise, so a
			// consign never carries a stale one.
			consign.isTcg = ImpactTools.isTcgOn(consign.rafale);
			consign.isDac = ImpactTools.isDacOn(consign.rafale);
			consign.dacComputer = null;
			if (consign.isDac) {
				consign.dacComputer = AlgoIndicatorDisplay.DacComputer.build(rafaleNode);
			}
			// doubleValue unboxes the preference, so the threshold gain node must hold a value.
			consign.tcgRefPct = DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue();

			// The depth is the thickness of the part geometry.
			consign.depth = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode()
					.getEpaisseurNode().getValue();
			consign.isTofd = ImpactTools.isTOFDMode(rafaleNode.getValue()); // peut être que cela pourrait/devrait être porté par un nodez et non metrixds

			// ref avg
			consign.salvo = salvoNode.getValue();
			consign.currentImpact = getFacade().getImpactNode().getValue();
			consign.algoType = algoType;
			consign.skewIndex = skewNode.getValue();

			// The skew index is forced to 0 for scans that are not skewed or when out of range:
			// with skewCount 3, skew 5 becomes 0 and skew 2 stays 2.
			if (!ImpactTools.isBalayageSkewed(rafaleNode.getValue()))
				consign.skewIndex = 0;
			final Integer skewCount = ImpactTools.getSkewCount(rafaleNode.getValue());
			// skewCount is unboxed in the comparison, so getSkewCount must return a value.
			if (consign.skewIndex >= skewCount)
				consign.skewIndex = 0;

			// positionnement transducer
			consign.transducerPositionning = ndElementP;
			// gate
			consign.gate = gateNode.getValue();
			// Reset here; its final value is chosen after the gate branch below.
			consign.levelGate = null;

			// The link-avg flag is copied from the indicator node at each compute.
			consign.linkAvgCursor = indicatorNode.getLinkAvgCursorNode().getValue();

			consign.isAtfm = ImpactTools.isBalayageATFM(consign.rafale);
			consign.isFtp = ImpactTools.isBalayageFTP(consign.rafale);

			consign.isTwoAxes = ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue());
			consign.isOneAxe = ImpactTools.isOneAxe(DefaultContext.getGlobalContext().getImpactNode().getValue());

			// Both offsets are reset to zero on every compute.
			consign.offsetScan = 0.0;
			consign.offsetIndex = 0.0;

			// Keyed by (salvo, gate); collect fills it with the selected gate and the gates it
			// depends on, synchro or delta parts.
			final Map<MapKey2<Integer, Integer>, IIBSTSrc> m = new HashMap<MapKey2<Integer, Integer>, IIBSTSrc>();
			collect(relectureViewUtilities, consign.rafale, consign.salvo, consign.gate, m);

			// le getter de grid qui va servir pour construire les infos sur un autre qu'utilisé pour le curseur actif...
			consign.gridRetreiver = new IGridRetreiver() {
				// Reads the grid node at each call, so the grid returned is the one present at
				// call time; returns null when no grid node exists for those indices.
				@Override
				public IProgressiveGrid getGrid(final int i,final int j,final int k,final EnumScanType enumScanType) {
					@SuppressWarnings("rawtypes")
					final
					IRONode gridNode = relectureViewUtilities.getGridNodeManager().getGridNode(i, j, k, enumScanType);
						if(gridNode != null)
							return (IProgressiveGrid)gridNode.getValue();
					return null;
				}
			};

			// le getter de src qui va servir pour construire les autres icibles avec une autre src...
			if(consign.isAtfm){
				// verif si on a besoin d'ajouter au nom de src de faire aussi la donnée radiale
				final MapKey2<Integer, Integer> key2 = new MapKey2<Integer, Integer>(consign.salvo, 30);
				// For ATFM scans the source of gate id 30 of this salvo is added as well, if a
				// view exists and collect has not already stored it.
				final IIbstViewContext viewRadiaViewContext = relectureViewUtilities.getViewContext(consign.salvo, 30);
				if(viewRadiaViewContext != null && !m.containsKey(key2)){
					m.put(key2, (IIBSTSrc) viewRadiaViewContext.getSourceNode().getInstance());
				}
			}

			// The retriever wraps this map, so consumers can reach any collected source by (salvo,
			// gate).
			consign.srcRetreiver = new SrcRetreiver(m);

			// Radius choice: a Nozzle gives its second cylinder's outer radius and sets isNozzle;
			// a Cao2D5Cyl gives its revolution radius; any other geometry gives the outer
			// cylinder's outer radius.
			consign.isNozzle = false;
			if ((Object) geometrie instanceof Nozzle) {
				// cas ou il y a un cylindre externe different selon le secteur mais on doit prendre le plus gros des deux... c'est fait
				// de maniere different dans l'analyse et le rendu 3d ...
				consign.radius = ((Nozzle) (Object) geometrie).getSecondCylinder().getRayonExterne();
				consign.isNozzle = true;
			} else if (geometrie instanceof Cao2D5Cyl) {
				// cas particulier pour les ngs 2D5...
				consign.radius = ((Cao2D5Cyl) geometrie).getRayonRevol();
			} else
				consign.radius = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue();

			// enumScanType is set only when a view is selected and has essentials; otherwise the
			// consign keeps its default.
			final IView view = DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
			if (view != null && view.getViewEssentials() != null)
				consign.enumScanType = view.getViewEssentials().getScanType();

			consign.enumModeDetection = CaptureIndicationTools.getModeDetection(salvoNode.getValue(), gateNode.getValue());
			consign.enumTypeSynchronisationData = CaptureIndicationTools.getTypeSynchronisation(salvoNode.getValue(),
					gateNode.getValue());
			// Data and cursor synchronisation start equal; the gate 32 branch may change only the
			// data one, so the cursor keeps the selected gate's.
			consign.enumTypeSynchronisationCursor = CaptureIndicationTools.getTypeSynchronisation(salvoNode.getValue(),
					gateNode.getValue());

			// mise à jour front end
			indicatorNode.getLblDetectionModeNode()
					.setValue(new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(consign.enumModeDetection)));

			// Both start null; each branch picks the gate whose threshold gives levelGate.
			PorteNode porteType = null;
			SoftGateNode softState = null; // not null dans le cas où la synchro est souple
			// For the synchro gate only its own porte is used and softState stays null, so the
			// level comes from that porte.
			if (consign.gate == ModelConstants.SYNCHRO_GATE_ID) {

				porteType = rafaleNode.getPortesNode().getPorteSynchroNode();

			} else if (consign.gate == 101 || ImpactTools.isDeltaGateId(consign.gate)) {

				// Gate 101 and delta gate ids both read porte 0 and the soft gate entry (salvo,
				// 0).
				porteType = rafaleNode.getPortesNode().getListPorteNode()
						.<PorteNode>getNodeAt(Porte.class, 0);
				softState = DefaultContext.getGlobalContext()
						.getImpactNode().getApplicationNode()
						.getFamilleAppNode().getLayoutAcquisitionNode()
						.getSoftGateMapNode().getElementNodeAt(salvoNode.getValue(), 0);

			} else if (consign.gate == 32) {
				// Gate 32 depends on whether gate 0 of this salvo has a view context.
				if (relectureViewUtilities.getViewContext(salvoNode.getValue(), 0) != null) {
					porteType = rafaleNode.getPortesNode().getListPorteNode()
							.<PorteNode>getNodeAt(Porte.class, 0);
					softState = DefaultContext.getGlobalContext()
							.getImpactNode().getApplicationNode()
							.getFamilleAppNode().getLayoutAcquisitionNode()
							.getSoftGateMapNode().getElementNodeAt(salvoNode.getValue(), 0);

					// Only consign.src switches to the gate 0 source; the frames and raypaths
					// computed above stay those of the selected gate.
					consign.src = (IIBSTSrc) relectureViewUtilities
							.getViewContext(salvoNode.getValue(), 0).getSourceNode().getInstance();
					final int peakIndexData2 = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
					// Tir, Peak index.
					int i2Tir = 0;
					int i2Peak = 0;
					if (!consign.isCarto) {
						i2Tir = peakIndexData2 % src.getNbTir();
						i2Peak = peakIndexData2 / src.getNbTir();
					}
					// Only the peak raypath is rebuilt from the gate 0 source, with the same data
					// cursor indices.
					consign.localRaypathPeakData = computeRayPath3DLocal(consign.src, consign.incrementCursorDataIndex,
							consign.scanningCursorDataIndex, i2Peak, i2Tir);
					// Detection mode and data synchronisation become those of gate 0, and the
					// label is updated to match.
					consign.enumModeDetection = CaptureIndicationTools.getModeDetection(salvoNode.getValue(), 0);
					consign.enumTypeSynchronisationData = CaptureIndicationTools.getTypeSynchronisation(salvoNode.getValue(),
							0);
					indicatorNode.getLblDetectionModeNode()
							.setValue(new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(consign.enumModeDetection)));
				} else {
					// Without a gate 0 view, porte and soft gate are taken at index 32 like any
					// other gate.
					porteType = rafaleNode.getPortesNode().getListPorteNode().<PorteNode>getNodeAt(Porte.class, consign.gate);
					softState = DefaultContext.getGlobalContext()
							.getImpactNode().getApplicationNode()
							.getFamilleAppNode().getLayoutAcquisitionNode()
							.getSoftGateMapNode().getElementNodeAt(salvoNode.getValue(), consign.gate);
				}
			} else {
				// Default case: porte and soft gate at the selected gate index.
				porteType = rafaleNode.getPortesNode().getListPorteNode()
						.<PorteNode>getNodeAt(Porte.class, gateNode.getValue());
				softState = DefaultContext.getGlobalContext()
						.getImpactNode().getApplicationNode()
						.getFamilleAppNode().getLayoutAcquisitionNode()
						.getSoftGateMapNode().getElementNodeAt(salvoNode.getValue(), gateNode.getValue());

			}

			// The soft gate level wins: with soft level 40 and porte level 50, levelGate is 40;
			// with neither level, it is 0.
			if (softState != null && softState.getThresholdNode().getLevelNode().getValue() != null) {
				consign.levelGate = softState.getThresholdNode().getLevelNode().getValue();
			} else if (porteType != null && porteType.getThresholdNode().getLevelNode().getValue() != null) {
				consign.levelGate = porteType.getThresholdNode().getLevelNode().getValue();
			} else {
				consign.levelGate = 0d;
			}

			// on update à chaque compute ... dans le cas ou on calibre le grain du materiau aprèes coup...
			consign.efbh = getAvgResultNode().getValue();
			// Read on every compute, so avg results posted later are picked up; both are NaN until
			// posted.
			consign.efbh2 = getAvgResultNode2().getValue();

			// Published only after every field is filled, and consignComputed is updated after, so
			// readers of the node never see a partial consign.
			context.getMeasureConsignNode().setValue(consign);

			this.consignComputed = consign;

		} catch (final InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lazily created; the two getters return the same node each time, which computeTrigger relies
	 * on to keep its dependency.
	 */
	private INode<Double> getAvgResultNode() {
		if (avgResultNode == null)
			avgResultNode = NodeFactory.getInstance().createExternalNode(Double.NaN);
		return avgResultNode;
	}

	private INode<Double> getAvgResultNode2() {
		if (avgResultNode2 == null)
			avgResultNode2 = NodeFactory.getInstance().createExternalNode(Double.NaN);
		return avgResultNode2;
	}

	/**
	 * Removal from the presenters comes first; getComputeTrigger still returns the existing
	 * instance here because computeTrigger is only set to null further down.
	 */
	@Override
	public void uninstall() {
		relecturePr.removeActivityUpdate(indicatorInvalidationTrigger);
		presenter.removeActivityUpdate(indicatorInvalidationTrigger);
		relecturePr.removeActivityUpdate(getComputeTrigger(presenter));
		presenter.removeActivityUpdate(getComputeTrigger(presenter));
		relecturePr.removeActivityUpdate(getComputeCursorTrigger(presenter));
		presenter.removeActivityUpdate(getComputeCursorTrigger(presenter));

		// Closes the snapshot node built in the constructor.
		cursorSnapShotNode.close();
		if (indicatorInvalidationTrigger != null) {
			indicatorInvalidationTrigger.removeAllDependencies();
			indicatorInvalidationTrigger = null;
		}
		if (computeTrigger != null) {
			computeTrigger.removeAllDependencies();
			computeTrigger = null;
		}
		// getDataListener returns the existing listener, which stops following its source node.
		getDataListener().stopAllListening();
	}

	/**
	 * Resolved from the application on each call, not cached.
	 */
	public final IFacade getFacade() {
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

	/**
	 * Construit une consigne pour l'export auto d'indicator.
	 */
	public static CaptureRelIndicatorConsign buildExportConsign(final int salvo, final int gate, final EnumUnit unit, final EnumDataType dataType, final int skew,
			final CaptureMeasCurseur cursorType) {

		// Builds an export consign for the given salvo, gate, unit, data type, skew and cursor
		// type, with no triggers, avg supports or publication; it only returns the consign.
		final RafaleNode rafaleNode = DefaultContext.getGlobalContext()
				.getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().<RafaleNode>getNodeAt(Rafale.class, salvo);
		// Uses the review utilities singleton, since a static method has no instance utilities.
		final IIbstViewContext dataViewContext = RelectureViewProvider.getSingleton().getUtilities().getViewContext(salvo, gate);

		// verif si la vue associée existe pour la gate...
		if (dataViewContext == null) {
			// Returns null when the gate has no view context, so callers must handle a missing
			// consign.
			return null;
		}
		final CaptureRelIndicatorConsign consign = new CaptureRelIndicatorConsign();

		try {
			// No avg result exists in this path, so efbh is NaN; efbh2 keeps the consign's
			// default.
			consign.efbh = Double.NaN;

			// TODO : getSource qui ne doit pas se faire en Jfx Thread proprement... mais en fait ici on sait qu'il aura été construit préalablement...
			final IIBSTSrc src = (IIBSTSrc) dataViewContext.getSourceNode().getInstance();
			final EnumAlgoType algoType = EnumAlgoType.PEAK; // regarder si on ne pourrait pas calculer autrement ???

			consign.dataType = dataType;
			// *************************** CurseurSnapShotNode associé
			consign.skewIndex = skew;
			// set curseur tir
			if (!ImpactTools.isBalayageSkewed(rafaleNode.getValue()))
				consign.skewIndex = 0;
			// Same skew clamp as compute(): skew 5 with a skewCount of 3 becomes 0.
			final Integer skewCount = ImpactTools.getSkewCount(rafaleNode.getValue());
			if (consign.skewIndex >= skewCount)
				consign.skewIndex = 0;

			// A temporary snapshot node over fixed external nodes holding salvo, gate and the
			// clamped skew; only its current value is kept.
			consign.cursorAllSnapShot = new CaptureMeasUtil.CursorSnapShotNode(
					DefaultContext.getGlobalContext().getCursorNodeManager(),
					NodeFactory.getInstance().createExternalNode(salvo),
					NodeFactory.getInstance().createExternalNode(gate),
					NodeFactory.getInstance().createExternalNode(consign.skewIndex)).getValue();
			// *************************** CurseurSnapShotNode associé
			consign.cursorType = cursorType;

			final GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
					.getPieceNode().getPieceParametriqueNode().getGeometrieNode();
			final Geometrie geometrie = geometrieNode.getValue();

			consign.isCarto = ImpactTools.isCarto(DefaultContext.getGlobalContext().getImpactNode().getValue(), rafaleNode.getValue());

			final double dBDyn = DefaultContext.getGlobalContext()
					.getImpactNode().getApplicationNode()
					.getFamilleAppNode().getLayoutAcquisitionNode()
					.getDynamicListNode().get(salvo);

			// Same division as in compute(): amplitude reference 100 with dBDyn 50 gives 2.
			final double refAmp = src.getAmpReference() / dBDyn;

			// The transducer positioning is read through the global context instead of the facade.
			final TransducerPositionning ndElementP = DefaultContext.getGlobalContext()
					.getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
					.getElementNode(rafaleNode.getTransducerEmissionNode()).getValue();

			// compute cursor indices for signal(s) data / cuts ...
			consign.scanningCursorDataIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorDataIndex;
			consign.incrementCursorDataIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorDataIndex;
			final int peakIndexData = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
			// Tir, Peak index.
			// Remarque : il n'y a pas mecessairement de raypath (ex: balayage import civa laws).
			int iTir = 0;
			int iPeak = 0;
			// Carto leaves iTir and iPeak at 0; otherwise 4 shots and index 10 give iTir 2 and
			// iPeak 2.
			if (!consign.isCarto) {
				iTir = peakIndexData % src.getNbTir();
				iPeak = peakIndexData / src.getNbTir();
			}
			consign.hasRayPath = !ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue());

			// Position local du controle.
			final double[] repere_a = src.getRepereControle(consign.incrementCursorDataIndex, consign.scanningCursorDataIndex);
			consign.repereControlData = Repere3D.fromArray(repere_a);

			// Raypath in local coordinates.
			consign.localRaypathData = computeRayPath3DLocal(src, consign.incrementCursorDataIndex, consign.scanningCursorDataIndex,
					iPeak, iTir);

			// in base data : Peak = Amplitude Maxi : so iPeak_data == iPeak_peak.
			consign.localRaypathPeakData = consign.localRaypathData;

			/*
			 * Cursor for measurement. On peut voir la lame du cscan avec les closures avec cursor à NaN et src==null dans le consign du plot / ou une mesure
			 * AVG par cycle !!! et donc erreur de non récupération de la src côté recuptrion de consigne mais on a quand même les infos utiles !!!
			 */

			final int scanningCursorMeasIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorMeasureIndex;
			// Measure cursor indices, split and converted the same way as the data cursor.
			final int incrementCursorMeasIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorMeasureIndex;
			final int peakIndexMeas = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
			// Tri, Peak index.
			// Remarque : il n'y a pas mecessairement de raypath (ex: balayage import civa laws).
			int iTirMeas = 0;
			int iPeakMeas = 0;
			if (!consign.isCarto) {
				iTirMeas = peakIndexMeas % src.getNbTir();
				iPeakMeas = peakIndexMeas / src.getNbTir();
			}

			final double[] repereControlMeas_a = src.getRepereControle(incrementCursorMeasIndex, scanningCursorMeasIndex);
			consign.repereControlMeasure = Repere3D.fromArray(repereControlMeas_a);

			// Raypath in local coordinates.
			consign.localRaypathCursorMeasure = computeRayPath3DLocal(src, incrementCursorMeasIndex, scanningCursorMeasIndex, iPeakMeas,
					iTirMeas);

			/*
			 * Mesure de Ref.
			 */
			final int scanningCursorRefIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorReferenceIndex;
			// Reference cursor indices, handled like the measure ones.
			final int incrementCursorRefIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorReferenceIndex;
			final int peakIndexRef = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
			// Tri, Peak index.
			// Remarque : il n'y a pas mecessairement de raypath (ex: balayage import civa laws).
			int iTirRef = 0;
			int iPeakRef = 0;
			if (!consign.isCarto) {
				iTirRef = peakIndexRef % src.getNbTir();
				iPeakRef = peakIndexRef / src.getNbTir();
			}

			final double[] repereControlRef_a = src.getRepereControle(incrementCursorRefIndex, scanningCursorRefIndex);
			consign.repereControlReference = Repere3D.fromArray(repereControlRef_a);

			// Raypath in local coordinates.
			consign.localRaypathCursorReference = computeRayPath3DLocal(src, incrementCursorRefIndex, scanningCursorRefIndex, iPeakRef,
					iTirRef);

			// Pour le moment, on prend les memes local raypath pour le data, le peak, la mesure et la reference.
			consign.localRaypathReference = consign.localRaypathMeasure = consign.localRaypathData;

			consign.src = src;
			consign.numInputSegment = src.getNumInputSegment(); // TODO : gerer l'index TIR.
			// The unit comes from the caller, while the signal form is read from the layout
			// acquisition's per-salvo list, not passed as a parameter.
			consign.unit = unit;
			// TODO : verifier si on peut pas utiliser le consign.cursorAllSnapShot...
			consign.signalForm = DefaultContext.getGlobalContext()
					.getImpactNode().getApplicationNode()
					.getFamilleAppNode().getLayoutAcquisitionNode()
					.getEnumSignalFormListNode()
					.getNodeAt(EnumSignalForm.class, salvo).getValue();

			consign.ref = refAmp;
			consign.rafale = rafaleNode.getValue();

			consign.isTcg = ImpactTools.isTcgOn(consign.rafale);
			consign.isDac = ImpactTools.isDacOn(consign.rafale);
			consign.dacComputer = null;
			if (consign.isDac) {
				consign.dacComputer = AlgoIndicatorDisplay.DacComputer.build(rafaleNode);
			}
			// doubleValue unboxes the preference, so the threshold gain node must hold a value.
			consign.tcgRefPct = DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue();

			consign.depth = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode()
					.getEpaisseurNode().getValue();
			consign.isTofd = ImpactTools.isTOFDMode(rafaleNode.getValue()); // peut être que cela pourrait/devrait être porté par un node et non metrixds
			consign.salvo = salvo;
			consign.currentImpact = DefaultContext.getGlobalContext().getImpactNode().getValue();

			// Taken from the singleton and captured by the grid retriever below, so later grid
			// lookups go through these utilities.
			final RelectureViewUtilities relectureViewUtilities = RelectureViewProvider.getSingleton().getUtilities();

			consign.algoType = algoType;
			// positionnement transducer
			consign.transducerPositionning = ndElementP;
			// gate
			consign.gate = gate;
			// Reset here; set after the gate branch below.
			consign.levelGate = null;
			consign.isAtfm = ImpactTools.isBalayageATFM(consign.rafale);
			consign.isFtp = ImpactTools.isBalayageFTP(consign.rafale);

			consign.isTwoAxes = ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue());

			// le getter de grid qui va servir pour construire les infos sur un autre qu'utilisé pour le curseur actif...
			consign.gridRetreiver = new IGridRetreiver() {
				@Override
				public IProgressiveGrid getGrid(final int i,final int j,final int k,final EnumScanType enumScanType) {
					@SuppressWarnings("rawtypes")
					final
					IRONode gridNode = relectureViewUtilities.getGridNodeManager().getGridNode(i, j, k, enumScanType);
						if(gridNode != null)
							return (IProgressiveGrid)gridNode.getValue();
					return null;
				}
			};

			// Same source collection as in compute(), including the ATFM addition of gate id 30.
			final Map<MapKey2<Integer, Integer>, IIBSTSrc> m = new HashMap<MapKey2<Integer, Integer>, IIBSTSrc>();
			collect(relectureViewUtilities, consign.rafale, consign.salvo, consign.gate, m);

			if(consign.isAtfm){
				final MapKey2<Integer, Integer> key2 = new MapKey2<Integer, Integer>(consign.salvo, 30);
				final IIbstViewContext viewRadiaViewContext = relectureViewUtilities.getViewContext(consign.salvo, 30);
				if(viewRadiaViewContext != null && !m.containsKey(key2)){
					m.put(key2, (IIBSTSrc) viewRadiaViewContext.getSourceNode().getInstance());
				}
			}

			consign.srcRetreiver = new SrcRetreiver(m);

			// Same radius choice as compute(): Nozzle, then Cao2D5Cyl, then the outer cylinder.
			consign.isNozzle = false;
			if ((Object) geometrie instanceof Nozzle) {
				// cas ou il y a un cylindre externe different selon le secteur mais on doit prendre le plus gros des deux... c'est fait
				// de maniere different dans l'analyse et le rendu 3d ...
				consign.radius = ((Nozzle) (Object) geometrie).getSecondCylinder().getRayonExterne();
				consign.isNozzle = true;
			} else if (geometrie instanceof Cao2D5Cyl) {
				// cas particulier pour les ngs 2D5...
				consign.radius = ((Cao2D5Cyl) geometrie).getRayonRevol();
			} else
				consign.radius = geometrieNode.getCylindreExterneNode().getRayonExterneNode().getValue();

			consign.offsetIndex = 0.0;
			consign.offsetScan = 0.0;

			final IView view = DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
			if (view != null && view.getViewEssentials() != null)
				consign.enumScanType = view.getViewEssentials().getScanType();

			// Only the detection mode is set here; the synchronisation types and the detection
			// label are left unset.
			consign.enumModeDetection = CaptureIndicationTools.getModeDetection(salvo, gate);

			PorteNode porteType = null;
			SoftGateNode softState = null; // not null dans le cas où la synchro est souple
			// Same gate selection as compute(); the gate 32 branch switches the source and peak
			// raypath to gate 0 when it has a view.
			if (consign.gate == ModelConstants.SYNCHRO_GATE_ID) {

				porteType = rafaleNode.getPortesNode().getPorteSynchroNode();

			} else if (consign.gate == 101 || ImpactTools.isDeltaGateId(consign.gate)) {

				porteType = rafaleNode.getPortesNode().getListPorteNode()
						.<PorteNode>getNodeAt(Porte.class, 0);

				softState = DefaultContext.getGlobalContext()
						.getImpactNode().getApplicationNode()
						.getFamilleAppNode().getLayoutAcquisitionNode()
						.getSoftGateMapNode().getElementNodeAt(salvo, 0);

			} else if (consign.gate == 32) {
				if (RelectureViewProvider.getSingleton().getUtilities().getViewContext(salvo, 0) != null) {

					porteType = rafaleNode.getPortesNode().getListPorteNode()
							.<PorteNode>getNodeAt(Porte.class, 0);

					softState = DefaultContext.getGlobalContext()
							.getImpactNode().getApplicationNode()
							.getFamilleAppNode().getLayoutAcquisitionNode()
							.getSoftGateMapNode().getElementNodeAt(salvo, 0);

					// As in compute(), only consign.src changes; the stored frames and the other
					// raypaths stay those of the selected gate.
					consign.src = (IIBSTSrc) RelectureViewProvider.getSingleton().getUtilities()
							.getViewContext(salvo, 0).getSourceNode().getInstance();
					final int peakIndexData2 = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
					// Tir, Peak index.
					// Remarque : il n'y a pas mecessairement de raypath (ex: balayage import civa laws).
					int i2Tir = 0;
					int i2Peak = 0;
					if (!consign.isCarto) {
						i2Tir = peakIndexData2 % src.getNbTir();
						i2Peak = peakIndexData2 / src.getNbTir();
					}
					consign.localRaypathPeakData = computeRayPath3DLocal(consign.src, consign.incrementCursorDataIndex,
							consign.scanningCursorDataIndex, i2Peak, i2Tir);

					consign.enumModeDetection = CaptureIndicationTools.getModeDetection(salvo, 0);
				} else {
					porteType = rafaleNode.getPortesNode().getListPorteNode()
							.<PorteNode>getNodeAt(Porte.class, consign.gate);

					softState = DefaultContext.getGlobalContext()
							.getImpactNode().getApplicationNode()
							.getFamilleAppNode().getLayoutAcquisitionNode()
							.getSoftGateMapNode().getElementNodeAt(salvo, consign.gate);
				}
			} else {
				porteType = rafaleNode.getPortesNode().getListPorteNode()
						.<PorteNode>getNodeAt(Porte.class, gate);

				softState = DefaultContext.getGlobalContext()
						.getImpactNode().getApplicationNode()
						.getFamilleAppNode().getLayoutAcquisitionNode()
						.getSoftGateMapNode().getElementNodeAt(salvo, gate);

			}

			// Same priority as compute(): the soft gate level, then the porte level, then 0.
			if (softState != null && softState.getThresholdNode().getLevelNode().getValue() != null) {
				consign.levelGate = softState.getThresholdNode().getLevelNode().getValue();
			} else if (porteType != null && porteType.getThresholdNode().getLevelNode().getValue() != null) {
				consign.levelGate = porteType.getThresholdNode().getLevelNode().getValue();
			} else {
				consign.levelGate = 0d;
			}
		} catch (final InterruptedException e) {
			throw new RuntimeException(e);
		}

		// Reached only when no InterruptedException occurred; interruption is rethrown unchecked.
		return consign;
	}


	/**
	 * Parameter names are positional; implementations here pass them as the first three indices of
	 * the grid node manager lookup.
	 */
	public interface IGridRetreiver{
		IProgressiveGrid getGrid(int increment,int alpha,int toto,EnumScanType enumScanType);
	}

	/**
	 * Resolves the source collected for a (salvo, gate) pair.
	 */
	public interface ISrcRetreiver {
		IIBSTSrc getSource(int salvoId, int gateId);
	}

	/**
	 * Wraps the given map without copying, so changes made to that map later are visible through
	 * getSource.
	 */
	public static class SrcRetreiver implements ISrcRetreiver {

		public final Map<MapKey2<Integer, Integer>, IIBSTSrc> map;

		/**
		 * Constructeur
		 *
		 * @param map
		 */
		public SrcRetreiver(final Map<MapKey2<Integer, Integer>, IIBSTSrc> map) {
			this.map = map;
		}

		@Override
		public IIBSTSrc getSource(final int salvo, final int gate) {
			// A new key is built for each lookup, so matching relies on MapKey2 equality; a pair
			// never collected returns null.
			final MapKey2<Integer, Integer> key2 = new MapKey2<Integer, Integer>(salvo, gate);
			return map.get(key2);
		}

	}

	/**
	 * Fills the map recursively with the source of the given gate and of every gate it depends on,
	 * following synchro links and delta gate parts.
	 */
	private static void collect(final RelectureViewUtilities relectureViewUtilities, final Rafale rafale, final int salvo, final int gate,
			final Map<MapKey2<Integer, Integer>, IIBSTSrc> map) {
		// Computed up front but used only in the synchronized branch.
		final int porteSynId = GateTools.getSynchroId(rafale, gate);

		// TODO : pourrait être implementé en méthode de utilsGate...
		if (gate != ModelConstants.SYNCHRO_GATE_ID && GateTools.isSynchronized(rafale, gate)) {

			// integration de la porte de synchro demandé explicitement car elle peut ne pas aparaitre dans les views pouvant le mettre en cache
			final MapKey2<Integer, Integer> key2 = new MapKey2<Integer, Integer>(salvo, gate);
			// A synchronized gate stores its own source, then recurses on its synchro gate, since
			// that gate's view may not be cached otherwise.
			final IIbstViewContext viewContext = relectureViewUtilities.getViewContext(salvo, gate);
			// containsKey keeps the first source stored for a key; a later call for the same pair
			// does not overwrite it.
			if (viewContext != null && !map.containsKey(key2)) {
				map.put(key2, (IIBSTSrc) viewContext.getSourceNode().getInstance());
			}
			// The chain continues while each synchro gate is itself synchronized and ends at the
			// synchro gate id or at a gate that is not synchronized.
			collect(relectureViewUtilities, rafale, salvo, porteSynId, map);

		} else {

			final MapKey2<Integer, Integer> key2 = new MapKey2<Integer, Integer>(salvo, gate);
			// A view context is looked up for the synchro gate and plain gates alike; gates
			// without a view add nothing.
			final IIbstViewContext viewContext = relectureViewUtilities.getViewContext(salvo, gate);
			if (viewContext != null && !map.containsKey(key2)) {
				map.put(key2, (IIBSTSrc) viewContext.getSourceNode().getInstance());
			}
			// A delta gate also collects both of its component gates, second then first, each
			// through the same rules.
			if (ImpactTools.isDeltaGateId(gate)) {
				collect(relectureViewUtilities, rafale, salvo, ImpactTools.getDeltaSecondGateId(gate), map);
				collect(relectureViewUtilities, rafale, salvo, ImpactTools.getDeltaFirstGateId(gate), map);
			}
		}
	}

}
