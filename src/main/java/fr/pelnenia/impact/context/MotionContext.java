/*
 * Scopes an editing session for the motion (trajectory) settings, reading most inputs through the
 * global context and writing results back into the shared model nodes. entry() takes snapshots of
 * the wedge delay and the encoder settings, which undo() writes back, and builds a local
 * transducer list that puts a synthetic "all transducers" entry first when there is more than one
 * real transducer. Axis 0 and 1 each get lazily built, cached nodes for position extractor,
 * display unit, number format, unit converter and offset-adjusted position, while any other axis
 * gets a shared default or the raw global node. reference() and validate() move transducer offsets
 * into the group reference and the calibration positioning before the step is marked valid.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ConvertedNode;
import fr.pelnenia.impact.core.node.ConvertedOffsetNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IncrementPositionExtractorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanningPositionExtractorNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurTempsNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MapAcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode.TrajectoryAxisType;
import fr.pelnenia.impact.core.node.model.TrajectoryEncodedAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.presenter.accueil.ImpactModelPreviewBuilder;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.uimodel.Transducers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jdesktop.beansbinding.Converter;

/**
 * A view that match the Context scope to a {@link Motion} batch.
 */
public class MotionContext extends AImpactContext<Motion> implements IPositionIndicatorContext {

	/**
	 * <b>Static</b> view of <code>Transducer #ALL</code> provided to unify Transducer management
	 */
	@SuppressWarnings("deprecation")
	public static final Transducer TRANSDUCER_ALL = getFacade().getFactoryModel().createTransducer();
	static {
		// The id -1 marks the shared ALL entry in the local list; getIsTransducerAllNode tests for
		// it by object identity, not by id.
		TRANSDUCER_ALL.setId(-1);
	}
	
	
	/**
	 * A local view of Transducers, contains original transducers the run encode original + TRANSDUCER_ALL
	 * 
	 */
	private TransducersNode localTransducersNode;
	/**
	 * Proxy to get localTransducersNode elements
	 */
	private TransducerNode localCurrentTransducerNode;
	/**
	 * Helper that manage the evaluation of localCurrentTransducerNode according to global AbstractContext#getCurrentTransducerIndexProperty() <br>
	 * which are not the same unless transducer 0 does not require ALL transducers.
	 */
	private INode<Integer> localTransducerIndexNode;
	
	
	
	/**
	 * Memoized TransducerIndex converter node
	 */
	private IRONode<Converter<Integer,Integer>> transducerIndexConverterNode;
	
	
	/**
	 * Offset of the first axis encoded start node and the scan preset offset
	 */
	private IRONode<Double> firstAxisEncodedPositionOffsetNode;
	/**
	 * Lazily built by getFirstAxisEncodedPositionNode: the raw axis-0 position passed through an
	 * offset converter, used when the first axis is encoded.
	 */
	private INode<Double> firstAxisEncodedPositionNode;
	
	
	
	/**
	 * Offset to make node relative of the second axis encoded start node
	 */
	private IRONode<Double> secondAxisEncodedPositionOffsetNode;
	/**
	 * Lazily built: the raw axis-1 position passed through the encoded start offset, used when the
	 * second axis is encoded.
	 */
	private INode<Double> secondAxisEncodedPositionNode;
	
	/**
	 * Offset to make node relative of the second axis increment start node
	 */
	private IRONode<Double> secondAxisIncrementPositionOffsetNode;
	/**
	 * Lazily built: the raw axis-1 position passed through the increment start offset, used when
	 * the second axis is an increment axis.
	 */
	private INode<Double> secondAxisIncrementPositionNode;
	
	
	/**
	 * Exposed first axis position dependent of <code>Trajectory #First</code> axis type and offseted
	 */
	private SwitchedNode<TrajectoryAxisType, Double> specimenReferenceFirstAxisPositionNode;
	
	
	
	/**
	 * Exposed second axis position dependent of <code>Trajectory #Second</code> axis type and offseted
	 */
	private SwitchedNode<TrajectoryAxisType, Double> specimenReferenceSecondAxisPositionNode;
	
	
	
	
	
	/**
	 * Holds the acquisition wedge delay as it was at entry(), so undo() can put it back on the
	 * global rafale node.
	 */
	private final INumberNode<Double> wedgeDelayNode;
	
	/**
	 * The live encoder node that this context edits directly; getCodeurNode and the encoder axis
	 * nodes all read it.
	 */
	private final CodeurNode originalCodeurNode;
	/**
	 * Snapshot holder with no parent or index node; entry() fills it with a clone of the original
	 * value and undo() copies it back.
	 */
	private final CodeurNode cloneCodeurNode;
	
	
	/**
	 * Valuable {@link AxeCodeurNode} sugarcoat for <b>first</b> <code>Codeur #AxeCodeur</code> <br>
	 * Encoded axis input node must be evaluated within Context scope in order to get the valuable node from <code>Codeur #AxeListNode</code>. <br>
	 * {@link AxeCodeurNode} is composed of an input node which is used as the indexer.
	 */
	private AxeCodeurNode firstAxisCodeurNode;
	/**
	 * Valuable {@link AxeCodeurNode} sugarcoat for <b>second</b> <code>Codeur #AxeCodeur</code> <br>
	 * Encoded axis input node must be evaluated within Context scope in order to get the valuable node from <code>Codeur #AxeListNode</code>. <br>
	 * {@link AxeCodeurNode} is composed of an input node which is used as the indexer.
	 */
	private AxeCodeurNode secondAxisCodeurNode;
	
	
	/**
	 * Constructor
	 * @param motionNode
	 * @param codeurNode original {@link CodeurNode}, restored on {@link #undo()}
	 */
	public MotionContext(final MotionNode motionNode, final CodeurNode codeurNode) {
		super(motionNode,Motion.class);
		
		// Starts at 0.0 and only gets a real value in entry(), so undo() before entry() would
		// write 0.0 into the wedge delay.
		this.wedgeDelayNode = NodeFactory.getInstance().createNumberNode(0.0);
		
		this.originalCodeurNode = codeurNode;
		// Empty until entry() runs; any read before then sees no snapshot.
		this.cloneCodeurNode = new CodeurNode(null,null,Codeur.class);
	}
	
	
	public DoublePropertyNode getTimeDelayNode() {
		// Resolved through the global context on each call, so it follows whichever rafale is
		// current at that moment rather than one fixed at construction.
		return DefaultContext.getGlobalContext().getCurrentRafaleNode().getAcquisitionWedgeDelayNode();
	}
	
	/**
	 * @return cloneNode
	 */
	public MotionNode getMotionNode() {
		// The motion node is the clone node held by the parent context, so edits made through this
		// getter land on that clone.
		return ((MotionNode)getCloneNode());
	}
	
	@Override
	public PieceParametriqueNode getPieceParametriqueNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}
	
	
	/**
	 * @return original {@link CodeurNode}
	 */
	public CodeurNode getCodeurNode() {
		return originalCodeurNode;
	}
	
	@Override
	public CodeurMecaNode getCodeurMecaNode() {
		// Mechanical and time encoder settings are both read from the original encoder node, not
		// from the snapshot taken at entry().
		return getCodeurNode().getCodeurMecaNode();
	}
	public CodeurTempsNode getCodeurTempsNode() {
		return getCodeurNode().getCodeurTempsNode();
	}
	/**
	 * @return isotope of <code>GlobalContext</code> getResetPositionListNode
	 */
	public ListPropertyNode<Double> getResetPositionListNode() {
		// Axis 0 and 1 take their reset positions from entries 0 and 1 of this list in
		// getPositionExtractorNode.
		return DefaultContext.getGlobalContext().getImpactNode().getParametresHardNode().getResetPositionListNode();
	}
	
	
	public ListPropertyNode<Transducer> getTransducerListNode() {
		// This is the global transducer list, without the ALL entry; the local list built in
		// entry() is a separate node.
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
	}
	
	public DecoupageNode<Decoupage> getDecoupageNode() {
		TransducerNode currentTransducer = this.getCurrentTransducerNode();
		// Follows the global current transducer, so the cut-up settings change whenever the global
		// index moves.
		return currentTransducer.getSondeNode().getDecoupageNode();
	}
	
	public ContextCursor getCurrentTransducerIndexProperty() {
		return DefaultContext.getGlobalContext().getCurrentTransducerIndexProperty();
	}
	/**
	 * Transducer that composed the current salvo.
	 */
	private TransducerNode currentTransducerNode = null;
	@Override
	public TransducerNode getCurrentTransducerNode() {
		// Built once and then reused; because it is bound to the global list and the global index
		// node, it keeps tracking both afterwards.
		if(currentTransducerNode==null) {
			currentTransducerNode = new TransducerNode(this.getTransducerListNode(), this.getCurrentTransducerIndexProperty(), Transducer.class);
		}
		return currentTransducerNode;
	}
	
	@SuppressWarnings("deprecation")
	public RafaleNode getCurrentRafaleNode() {
		return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	}
	
	public SpecimenReferenceNode getSpecimenReferenceNode() {
		return this.getMotionNode().getReferencesNode().getSpecimenReferenceNode();
	}

	@Override
	public GroupReferenceNode getGroupReferenceNode() {
		return this.getMotionNode().getReferencesNode().getGroupReferenceNode();
	}
	
	public MapAcquisitionTransducerReferenceNode getMapTransducerReferenceNode() {
		return this.getMotionNode().getReferencesNode().getMapTransducerReferenceNode();
	}
	
	public MapTransducerPositionningNode getMapTransducerPositionningNode() {
		return this.getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode();
	}
	
	public AcquisitionTransducerReferenceNode getCurrentTransducerReferenceNode() {
		TransducerNode currentTransducer = this.getCurrentTransducerNode();
		// Looks up the acquisition reference keyed by the current global transducer; reference()
		// reads its scan and index offsets.
		return this.getMapTransducerReferenceNode().getElementNode(currentTransducer);
	}
	
	public TransducerPositionningNode getCurrentTransducerPositionningNode() {
		TransducerNode currentTransducer = this.getCurrentTransducerNode();
		return this.getMapTransducerPositionningNode().getElementNode(currentTransducer);
	}
	
	@Override
	public EnumInspectionFaceNode getInspectionFaceNode() {
		// The inspection face is always taken from the first global transducer (index 0), whatever
		// transducer is current.
		TransducerNode firstTransducer = (TransducerNode) this.getTransducerListNode().getNodeAt(Transducer.class, 0);
		TransducerPositionningNode positioning = getMapTransducerPositionningNode().getElementNode(firstTransducer);
		return positioning.getEnumInspectionFaceNode();
	}
	
	
	@Override
	public INode<Double> getAxisPositionNode(final Integer axisNo) {
		return DefaultContext.getGlobalContext().getAxisPositionNode(axisNo);
	}
	
	@Override
	public INode<Double> getSpecimenReferenceAxisPositionNode(final Integer axisNo) {
		// Only axes 0 and 1 get offset-adjusted positions; any other number falls through to the
		// raw global axis position.
		switch(axisNo) {
			case 0:
				return this.getSpecimenReferenceFirstAxisPositionNode();
			case 1:
				return this.getSpecimenReferenceSecondAxisPositionNode();
			default:
				return this.getAxisPositionNode(axisNo);
		}
	}
	
	public INode<Double> getAxisSpeedNode(final Integer axisNo) {
		return DefaultContext.getGlobalContext().getAxisSpeedNode(axisNo);
	}
	
	public INode<Double> getTimerNode() {
		return DefaultContext.getGlobalContext().getTimerNode();
	}

	
	@Override
	public INode<Double> getCoderPositionNode(final Integer axisId) {
		return DefaultContext.getGlobalContext().getCoderPositionNode(axisId);
	}
	
	
	@Override
	public MotionTrajectoryNode getTrajectoryNode() {
		return this.getMotionNode().getTrajectoryNode();
	}
	
	
	@Override
	public ATransducerReferenceNode<? extends TransducerReference> getTransducerReferenceNode(final RafaleNode rafaleNode) {
		// Keyed by the rafale's emitting transducer, so two rafales that share an emitter resolve
		// to the same reference node.
		return this.getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
	}
	
	@Override
	public MotionTriggerNode getTriggerNode() {
		return this.getTrajectoryNode().getTriggerNode();
	}
	@Override
	public TrajectoryAxisNode getFirstAxisNode() {
		return this.getTrajectoryNode().getFirstAxisNode();
	}
	@Override
	public TrajectoryAxisNode getSecondAxisNode() {
		return this.getTrajectoryNode().getSecondAxisNode();
	}
	@Override
	public GeometrieNode getGeometrieNode() {
		return this.getPieceParametriqueNode().getGeometrieNode();
	}
	
	
	@Override
	public WeldSTSNode getWeldNode() {
		return this.getPieceParametriqueNode().getWeldNode().getWeldSTSNode();
	}
	
	
	@Override
	public IRONode<Double> getPrfNode() {
		return this.getCurrentSalvoNode().getRafaleParamAcqNode().getPRFNode();
	}
	
	
	
	/**
	 * Per-axis cache: the extractor nodes for axes 0 and 1 are created on first request and reused
	 * after that.
	 */
	private final Map<Integer,IRONode<IPositionExtractor>> positionExtractorNodeMap = new HashMap<Integer,IRONode<IPositionExtractor>>();
	/**
	 * Returned for every axis other than 0 and 1 and never stored in the map; it always reports a
	 * fixed position of 0.0.
	 */
	private final IRONode<IPositionExtractor> defaultPositionExtractorNode = NodeFactory.getInstance().createExternalNode(IPositionExtractor.class, new FixedPositionExtractor(0.0), false);
	/**
	 * 
	 * @param axisNo 0 or 1
	 * @return a position extractor according to Trajectory axis
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public IRONode<IPositionExtractor> getPositionExtractorNode(final Integer axisNo) {
		IRONode<IPositionExtractor> zaxisNode = this.positionExtractorNodeMap.get(axisNo);
		// A cache miss for axis 0 or 1 builds and stores a node; for other axes the default is
		// returned on every call without being stored.
		if(zaxisNode==null) {
			switch(axisNo) {
				case 0:
					// Axis 0 scans: it pairs the trajectory and mechanical encoder with reset
					// position entry 0.
					zaxisNode = new ScanningPositionExtractorNode(this.getTrajectoryNode(), this.getCodeurMecaNode(), this.getResetPositionListNode().getNodeAt(Double.class, 0));
					positionExtractorNodeMap.put(axisNo, zaxisNode);
					break;
				case 1:
					// Axis 1 is the increment axis and uses reset position entry 1.
					zaxisNode = new IncrementPositionExtractorNode(this.getTrajectoryNode(), this.getCodeurMecaNode(), this.getResetPositionListNode().getNodeAt(Double.class, 1));
					positionExtractorNodeMap.put(axisNo, zaxisNode);
					break;
				default:
					zaxisNode = this.defaultPositionExtractorNode;
			}
		}
		return zaxisNode;
	}
	
	/**
	 * Caches the editable unit node for axes 0 and 1; other axes get an unstored constant NONE
	 * node.
	 */
	private final Map<Integer,INode<EnumUnit>> axisUnitNodeMap = new HashMap<Integer,INode<EnumUnit>>();
	private final INode<EnumUnit> defaultAxisUnitNode = NodeFactory.getInstance().createExternalNode(EnumUnit.NONE);
	@Override
	public INode<EnumUnit> getAxisUnitNode(final Integer axisNo) {
		INode<EnumUnit> znode = this.axisUnitNodeMap.get(axisNo);
		if(znode==null) {
			switch(axisNo) {
			case 0:
				// Both axes depend on the preference distance unit, so a change of preference
				// shows up in the displayed unit of any millimeter axis.
				znode = createAxisUnitNode(getFirstAxisNode(),getPreferencesNode().getDistanceUnitNode());
				axisUnitNodeMap.put(axisNo,znode);
				break;	
			case 1:
				znode = createAxisUnitNode(getSecondAxisNode(),getPreferencesNode().getDistanceUnitNode());
				axisUnitNodeMap.put(axisNo,znode);
				break;
			default:
				znode = this.defaultAxisUnitNode;
			}
		}
		return znode;
	}
	
	
	/**
	 * Works from plain model objects instead of nodes. Axis 0 allows a time axis, whose unit comes
	 * from the specimen geometry and orientation, or an encoded axis; any other first axis, null
	 * included, throws. Axis 1 allows an encoded or increment axis, or no axis at all, which again
	 * uses geometry and orientation; a time second axis throws, as does any axis number other than
	 * 0 or 1.
	 */
	public static EnumUnit computeOffsetUnit(final MotionTrajectory trajectory, final Geometrie geometrie, final int axisNo) {
		final IRONode<EnumUnit> distanceUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
		final EnumUnit unit;
		switch(axisNo) {
			case 0:
				final TrajectoryAxis firstAxis = trajectory.getFirstAxis();
				if(firstAxis instanceof TrajectoryTimeAxis) {
					unit = AxisNameTools.getSpecimenOrientationAxisUnit(geometrie, trajectory.getOrientation(), axisNo);
				}else if(firstAxis instanceof TrajectoryEncodedAxis) {
					unit = computeAxisUnit((TrajectoryEncodedAxis)firstAxis,distanceUnitNode.getValue());
				} else {
					throw new UnsupportedOperationException();
				}
				break;
			case 1:
				final TrajectoryAxis secondAxis = trajectory.getSecondAxis();
				if(secondAxis instanceof TrajectoryEncodedAxis) {
					unit = computeAxisUnit((TrajectoryEncodedAxis)secondAxis,distanceUnitNode.getValue());
				}else if(secondAxis instanceof TrajectoryIncrementAxis) {
					unit = computeAxisUnit((TrajectoryIncrementAxis)secondAxis,distanceUnitNode.getValue());
				} else if(secondAxis==null) {
					unit = AxisNameTools.getSpecimenOrientationAxisUnit(geometrie, trajectory.getOrientation(), axisNo);
				}else {
					throw new UnsupportedOperationException();
				}
				break;
			default:
				throw new UnsupportedOperationException();
			}
		
		return unit;
	}
	
	/**
	 * The stored unit is either DEGREE or MILIMETER. MILIMETER is shown in the preferred distance
	 * unit, so with an INCH preference an axis stored in millimeters displays as INCH. Any other
	 * stored unit, SECONDS or NONE included, throws.
	 */
	public static EnumUnit computeAxisUnit(final TrajectoryEncodedAxis codeurAxis, final EnumUnit distanceUnit) {
		final EnumUnit unit;
		final EnumUnit internalUnit  = codeurAxis.getUnit();
		switch(internalUnit) {
		case DEGREE:
			unit = EnumUnit.DEGREE;
			break;
		case MILIMETER:
			unit = distanceUnit;
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return unit;
	}
	
	/**
	 * Uses the same mapping as the encoded-axis overload: DEGREE stays DEGREE, MILIMETER becomes
	 * the preferred distance unit, and anything else throws.
	 */
	public static EnumUnit computeAxisUnit(final TrajectoryIncrementAxis incrementAxis, final EnumUnit distanceUnit) {
		final EnumUnit unit;
		final EnumUnit internalUnit  = incrementAxis.getUnit();
		switch(internalUnit) {
		case DEGREE:
			unit = EnumUnit.DEGREE;
			break;
		case MILIMETER:
			unit = distanceUnit;
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return unit;
	}
	
	/**
	 * Compute finite state machine depending on encoded / increment axis & TRUEtime & distance unit.<br>
	 * Time and distance are always converted internally into {@link EnumUnit#SECONDS} and {@link EnumUnit#MILIMETER} but visually they can vary.
	 * @param rawTrajectoryAxisNode
	 * @param distanceUnitNode
	 * @return visual unit that can be {@link EnumUnit#SECONDS},{@link EnumUnit#MILIMETER},{@link EnumUnit#INCH},{@link EnumUnit#DEGREE}
	 */
	public static EnumUnit computeAxisUnit(final TrajectoryAxisNode rawTrajectoryAxisNode, final IRONode<EnumUnit> distanceUnitNode) {
		// All three sub-nodes are read. If more than one is set, the checks below pick time first,
		// then encoded, then increment.
		final TrajectoryTimeAxis timeAxis = rawTrajectoryAxisNode.getTimeAxisNode().getValue();
		final TrajectoryEncodedAxis encodedAxis  = rawTrajectoryAxisNode.getEncodedAxisNode().getValue();
		final TrajectoryIncrementAxis incrementAxis  = rawTrajectoryAxisNode.getIncrementAxisNode().getValue();
		final EnumUnit unit;
		if(timeAxis!=null) {
			unit = EnumUnit.SECONDS;
		} else if(encodedAxis!=null) {
			unit = computeAxisUnit(encodedAxis, distanceUnitNode.getValue());
		}else if(incrementAxis!=null) {
			unit = computeAxisUnit(incrementAxis, distanceUnitNode.getValue());
		}else {
			// An axis with no time, encoded or increment value gets NONE, for which the format
			// node uses "0.##" and the converter node uses whatever distance converter NONE maps
			// to.
			unit = EnumUnit.NONE;
		}
		return unit;
	}
	
	/**
	 * Create a virtual node that wrap node composition and machine to handle user update. <br> 
	 * @param axisNo
	 * @param distanceUnitNode
	 */
	private INode<EnumUnit> createAxisUnitNode(final TrajectoryAxisNode axisNo, final IRONode<EnumUnit> distanceUnitNode) {
		// Reading recomputes the display unit from the axis and the preference. Writing stores
		// only a storable unit: distance choices collapse to MILIMETER. Example: the user picks
		// INCH on an encoded axis, MILIMETER is stored, and with an INCH preference the node then
		// reads back INCH.
		return new ANode<EnumUnit>(EnumUnit.class) {
			
			{
				// The dependencies cover both the choice of axis kind and each kind's unit, so
				// switching the axis type or editing its unit refreshes the displayed unit.
				this.addDependency(axisNo.getTimeAxisNode());
				this.addDependency(axisNo.getEncodedAxisNode());
				this.addDependency(axisNo.getEncodedAxisNode().getUnitNode());
				this.addDependency(axisNo.getIncrementAxisNode());
				this.addDependency(axisNo.getIncrementAxisNode().getUnitNode());
				this.addDependency(distanceUnitNode);
			}
			
			@Override
			public IPropertyManager<EnumUnit> createPropertyManager() {
				return new IPropertyManager<EnumUnit>() {
					
					@Override
					public EnumUnit getPropertyValue() {
						final EnumUnit unit = computeAxisUnit(axisNo,distanceUnitNode);
						return unit;
					}
					
					@Override
					public void setPropertyValue(final EnumUnit userChosenUnit) {
						// The encoded axis takes the write when both are set; if neither an
						// encoded nor an increment axis exists, the user's choice is dropped
						// without error.
						if(axisNo.getEncodedAxisNode().getValue()!=null) {
							switch(userChosenUnit) {
								case DEGREE:
								case SECONDS:
								case NONE:
									// DEGREE, SECONDS and NONE are stored as chosen, although
									// computeAxisUnit throws on SECONDS and NONE when it later
									// reads them back.
									axisNo.getEncodedAxisNode().getUnitNode().setValue(userChosenUnit);
									break;
								case INCH:
								case MILIMETER:
									// distances are stored internally in millimeters
									axisNo.getEncodedAxisNode().getUnitNode().setValue(EnumUnit.MILIMETER);
									break;
								default:
									throw new UnsupportedOperationException();
							}
						} else if(axisNo.getIncrementAxisNode().getValue()!=null) {
							switch(userChosenUnit) {
								case DEGREE:
								case SECONDS:
								case NONE:
									axisNo.getIncrementAxisNode().getUnitNode().setValue(userChosenUnit);
									break;
								case INCH:
								case MILIMETER:
									// distances are stored internally in millimeters
									axisNo.getIncrementAxisNode().getUnitNode().setValue(EnumUnit.MILIMETER);
									break;
								default:
									throw new UnsupportedOperationException();
							}
						}
					}
				};
			}
		};
	}
	
	
	
	
	
	/**
	 * Caches one formatter node per axis 0 or 1; every other axis shares one default DecimalFormat
	 * node.
	 */
	private final Map<Integer,IRONode<DecimalFormat>> axisUnitFormatNodeMap = new HashMap<Integer,IRONode<DecimalFormat>>();
	private final IRONode<DecimalFormat> defaultAxisUnitFormatNode = NodeFactory.getInstance().createExternalNode(new DecimalFormat());
	@Override
	public IRONode<DecimalFormat> getAxisUnitFormatNode(final Integer axisNo) {
		IRONode<DecimalFormat> znode = this.axisUnitFormatNodeMap.get(axisNo);
		if(znode==null) {
			switch(axisNo) {
			case 0:
			case 1: /* each axis has its own DecimalFormat node */
				// The format node depends on the cached unit node for the same axis, so it is
				// recomputed whenever the displayed unit changes.
				znode = createAxisUnitFormatNode(getAxisUnitNode(axisNo));
				axisUnitFormatNodeMap.put(axisNo,znode);
				break;	
			default:
				znode = this.defaultAxisUnitFormatNode;
				
			}
		}
		return znode;
	}
	
	
	private IRONode<DecimalFormat> createAxisUnitFormatNode(final INode<EnumUnit> axisUnitNode) {
		return new AComputeNode<DecimalFormat>(DecimalFormat.class) {
			{
				this.addDependency(axisUnitNode);
			}
			@Override
			public DecimalFormat computePropertyValue() {
				final DecimalFormat formatter;
				// A null unit falls back to a default DecimalFormat instead of failing the switch.
				if(axisUnitNode.getValue()==null) {
					formatter= new DecimalFormat();
				} else {
					switch(axisUnitNode.getValue()) {
						case DEGREE:
						case MILIMETER:
						case NONE:
						case SECONDS:
							// Up to two decimals with no trailing zeros: 1.5 prints "1.5" and 2.0
							// prints "2".
							formatter = new DecimalFormat("0.##");
							break;
						case INCH:
							// Inches get one more decimal place: 0.12345 prints "0.123".
							formatter = new DecimalFormat("0.###");
							break;
						default:
							throw new UnsupportedOperationException();
					}
				}
				return formatter;
			}
		};
	}
	
	
	
	private final Map<Integer,IRONode<? extends Converter<Double,Double>>> axisUnitConverterNodeMap = new HashMap<Integer,IRONode<? extends Converter<Double,Double>>>();
	/**
	 * Returned for axes other than 0 and 1 and not cached; it holds the none converter.
	 */
	private final IRONode<? extends Converter<Double,Double>> defaultAxisUnitConverterNode  = NodeFactory.getInstance().createExternalNode(NoneDoubleConverter.get());
	@Override
	public IRONode<? extends Converter<Double,Double>> getAxisUnitConverterNode(final Integer axisNo) {
		IRONode<? extends Converter<Double, Double>> znode = this.axisUnitConverterNodeMap.get(axisNo);
		if(znode==null) {
			switch(axisNo) {
			case 0:
			case 1:
				znode = createAxisUnitConverterNode(axisNo.intValue());
				axisUnitConverterNodeMap.put(axisNo,znode);
				break;	
			default:
				znode = this.defaultAxisUnitConverterNode;
			}
		}
		return znode;
	}
	
	
	private IRONode<? extends Converter<Double,Double>> createAxisUnitConverterNode(final int axisNo) {
		// Always active (TrueActivity) and tied to this context's unit node, geometry and
		// trajectory orientation for the given axis.
		return createAxisUnitConverterNode(this.getAxisUnitNode(axisNo),
				this.getGeometrieNode(),
				this.getTrajectoryNode().getOrientationNode(), axisNo,TrueActivity.get());
	}
	
	/**
	 * Build a node that can convert geometry dimension of a given axis according to specimen orientation - do not use with Time Axis.
	 * @param axisUnitNode
	 * @param geometrie
	 * @param orientation
	 * @param axisNo
	 * @param activationProvider
	 */
	public static IRONode<? extends Converter<Double,Double>> createAxisUnitConverterNode(final IRONode<EnumUnit> axisUnitNode,
			final GeometrieNode geometrie,
			final EnumOrientationNode orientation,
			final int axisNo, 
			final IActivity activationProvider) {
		// Recomputes the converter when the unit, the outer cylinder radius or the orientation
		// changes, and registers itself with the activation provider so it follows its activity.
		// Other geometry fields are read but are not dependencies, so changing them alone does not
		// rebuild the converter.
		return new AComputeNode<Converter<Double,Double>>(null,activationProvider) {
			
			{
				this.addDependency(axisUnitNode);
				this.addDependency(geometrie.getCylindreExterneNode().getRayonExterneNode());
				this.addDependency(orientation);
				activationProvider.addActivityUpdate(this);
			}
			
			@Override
			public Converter<Double,Double> computePropertyValue() {
				final Converter<Double,Double> converter;
				// With no unit the values pass through the none converter; otherwise the preview
				// builder picks a converter for the unit, geometry, orientation and axis.
				if(axisUnitNode.getValue()==null) {
					converter = NoneDoubleConverter.get();
				}else {
					converter = ImpactModelPreviewBuilder.getDistanceConverter(axisUnitNode.getValue(), geometrie.getValue(),orientation.getValue(), axisNo);
				}
				return converter;
			}
		};
	}
	
	
	
	@Override
	public void entry() {
		// The parent entry runs first, before the snapshots below are taken.
		super.entry();
		
		// Snapshot of the current rafale's wedge delay; undo() writes it back to whichever rafale
		// is current at that time.
		this.wedgeDelayNode.setValue(getTimeDelayNode().getValue());
		// The encoder is edited in place through originalCodeurNode; this clone is the only copy
		// of its state before editing.
		this.cloneCodeurNode.setValue(this.originalCodeurNode.cloneValue());
		
		
		final Transducers localTransducers = new Transducers();
		final List<Transducer> localTransducerList = localTransducers.getTransducer();
		final TransducersNode globalTransducersNode = this.getImpactNode().getPrepVerifNode().getTransducersNode();
		// ALL goes first only when there are at least two real transducers; with a single
		// transducer the local and global lists line up one to one.
		if(globalTransducersNode.getValue().getTransducer().size()>1 /* if transducer size is greater than 1*/) {
			localTransducerList.add(TRANSDUCER_ALL); /* add TRANSDUCER_ALL as first transducer */
		}
		// The real transducers come from a cloned value, so the local list holds copies that
		// follow ALL, if present, in global order.
		localTransducerList.addAll(globalTransducersNode.cloneValue().getTransducer());
		
		
		// Replaces the whole local list on every entry(), so a repeated entry does not add ALL
		// twice.
		getLocalTransducersNode().setValue(localTransducers);
	}
	@Override
	public void undo() {
		super.undo();
		
		// Restores the encoder settings from the snapshot taken in entry(), dropping any changes
		// made through this context.
		this.originalCodeurNode.setValue(this.cloneCodeurNode.getValue());
		// Puts back the wedge delay saved in entry().
		this.getTimeDelayNode().setValue(this.wedgeDelayNode.getValue());
	}

	
	private TransducersNode getTransducersNode() {
		return getImpactNode().getPrepVerifNode().getTransducersNode();
	}
	
	private ListPropertyNode<Transducer> getListTransducerNode() {
		return getTransducersNode().getListTransducerNode();
	}
	
	
	public INode<Integer> getLocalTransducerIndexNode() {
		if(localTransducerIndexNode==null) {
			// Maps the global transducer index through the converter below, so that when ALL takes
			// slot 0 the local and global positions stay one apart.
			localTransducerIndexNode = new ConvertedNode<Integer, Integer>(Integer.class, this.getCurrentTransducerIndexProperty(), this.getTransducerIndexConverterNode());
		}
		return localTransducerIndexNode;
	}
	
	public IRONode<Converter<Integer,Integer>> getTransducerIndexConverterNode() {
		if(transducerIndexConverterNode==null) {
			// Depends on the size of the global transducer list, which matches the rule entry()
			// uses to decide whether ALL is added.
			final IRONode<Integer> listSizeNode = getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().getSizeNode();
			transducerIndexConverterNode = new AComputeNode<Converter<Integer,Integer>>(null,listSizeNode) {
				
				@Override
				public Converter<Integer,Integer> computePropertyValue() {
					final Converter<Integer,Integer> converter;
					// With more than one transducer the local list has ALL in front, so
					// convertForward adds 1 and convertReverse subtracts 1. Example: three
					// transducers give global index 0 and local index 1. With one or no transducer
					// the index passes through unchanged.
					if(listSizeNode.getValue()>1) {
						converter = new Converter<Integer,Integer>() {
							
							@Override
							public Integer convertForward(Integer targetIndex) {
								return targetIndex + 1;
							}
							
							@Override
							public Integer convertReverse(Integer sourceIndex) {
								return sourceIndex-1;
							}
						} ;
					}else {
						converter = new Converter<Integer,Integer>() {
							
							@Override
							public Integer convertForward(Integer targetIndex) {
								return targetIndex;
							}
							
							@Override
							public Integer convertReverse(Integer sourceIndex) {
								return sourceIndex;
							}
						} ;
					}
					
					return converter;
				}
			};
		}
		return transducerIndexConverterNode;
	}
	
	
	
	public TransducersNode getLocalTransducersNode() {
		if(localTransducersNode==null) {
			// Created empty with no parent; its contents are set in entry(), so before that it
			// holds no transducers.
			localTransducersNode = new TransducersNode(null,null,Transducers.class);
		}
		return localTransducersNode;
	}
	
	
	public TransducerNode getLocalCurrentTransducerNode() {
		if(localCurrentTransducerNode==null) {
			// Selects an element of the local list with the converted index, so it can resolve to
			// ALL or to a copied transducer.
			localCurrentTransducerNode = (TransducerNode) NodeFactory.getInstance().createPropertyNode(getLocalTransducersNode().getListTransducerNode(), this.getLocalTransducerIndexNode(),Transducer.class);
		}
		return localCurrentTransducerNode;
	}
	
	public TransducerNode getLocalFirstTransducerNode() {
		// Slot 0 of the local list: ALL when there are several transducers, otherwise the only
		// transducer.
		return (TransducerNode) this.getLocalTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, 0);
	}
	
	
	public AcquisitionTransducerReferenceNode getLocalCurrentTransducerReferenceNode() {
		// The reference map is keyed with local transducer nodes here, some of which are clones or
		// the ALL entry.
		return getMapTransducerReferenceNode().getElementNode(getLocalCurrentTransducerNode());
	}
	
	
	
	/**
	 * True when the local current transducer is TRANSDUCER_ALL
	 */
	private IRONode<Boolean> isTransducerAllNode;
	public IRONode<Boolean> getIsTransducerAllNode() {
		if(this.isTransducerAllNode==null) {
			final TransducerNode currentLocalTransducerNode = this.getLocalCurrentTransducerNode();
			
			this.isTransducerAllNode = new AComputeNode<Boolean>(Boolean.class,currentLocalTransducerNode) {
				
				@Override
				public Boolean computePropertyValue() {
					// Uses identity, not equality, so only the static ALL instance counts; a
					// copied transducer with id -1 does not.
					return currentLocalTransducerNode.getValue()==TRANSDUCER_ALL;
				}
			};
		}
		return this.isTransducerAllNode;
	}
	
	
	/**
	 * Return true iff size of transducer is greater than one, else false
	 */
	private IRONode<Boolean> isMultiTransducerNode;
	public IRONode<Boolean> getIsMultiTransducerNode() {
		if(this.isMultiTransducerNode==null) {
			// Built over the local list, which holds ALL plus every transducer when there are
			// several. Three transducers give size 4 and true; one gives size 1 and false; none
			// gives size 0 and false.
			this.isMultiTransducerNode = buildIsMultiTransducerNode(getLocalTransducersNode().getListTransducerNode());
		}
		return this.isMultiTransducerNode;
	}
	
	/**
	 * Static so that other callers can build the same "more than one entry" test over any
	 * transducer list.
	 */
	public static IRONode<Boolean> buildIsMultiTransducerNode(final ListPropertyNode<Transducer> listTransducerNode) {
		final IRONode<Integer> localTransducerListSizeNode = listTransducerNode.getSizeNode();
		return new AComputeNode<Boolean>(Boolean.class,localTransducerListSizeNode)  {
			
			@Override
			public Boolean computePropertyValue() {
				return localTransducerListSizeNode.getValue()>1;
			}
		};
	}
	
	
	/**
	 * Makes the current transducer's offset the new group origin: its scan and index offsets are
	 * added to the group reference and subtracted from every transducer. Example: group scan 10
	 * and current scan 5 become group 15, the current transducer 0, and another transducer at 8
	 * becomes 3.
	 */
	public void reference() {
		// Both offsets are read before the loop, because the loop also zeroes the current
		// transducer, and reading them later would subtract the new zero.
		final double scanOffsetSpecimenRef = this.getCurrentTransducerReferenceNode().getScanOffsetNode().getValue();
		final double indexOffsetSpecimenRef = this.getCurrentTransducerReferenceNode().getIndexOffsetNode().getValue();
		
		this.getGroupReferenceNode().getScanOffsetNode().setValue(this.getGroupReferenceNode().getScanOffsetNode().getValue() + scanOffsetSpecimenRef);
		this.getGroupReferenceNode().getIndexOffsetNode().setValue(this.getGroupReferenceNode().getIndexOffsetNode().getValue() + indexOffsetSpecimenRef);
		
		/* recenter all source transducer in scan & index */
		final int nbTransducer = this.getListTransducerNode().getSizeNode().getValue();
		
		// The count comes from the transducer list reached through the impact node, while the
		// elements come from getTransducerListNode, which is resolved through the global context.
		for(int index = 0 ; index < nbTransducer; index++) {
			final AcquisitionTransducerReferenceNode acquisitionTransducerReferenceNode = this.getMapTransducerReferenceNode().getElementNode((TransducerNode) this.getTransducerListNode().getNodeAt(Transducer.class, index));
			acquisitionTransducerReferenceNode.getScanOffsetNode().setValue(acquisitionTransducerReferenceNode.getScanOffsetNode().getValue() - scanOffsetSpecimenRef);
			acquisitionTransducerReferenceNode.getIndexOffsetNode().setValue(acquisitionTransducerReferenceNode.getIndexOffsetNode().getValue() - indexOffsetSpecimenRef);
		}
		
	}
	
	@Override
	public void validate() {
		
		final GroupReferenceNode groupReferenceNode = this.getGroupReferenceNode();
		// Sets each transducer's calibration positioning from the reference map.
		ForEachProcedures.forEachNodes(Transducer.class, this.getTransducerListNode(), new ForEachProcedures.IForEachProcess<TransducerNode>() {
			
			@Override
			public ForEachProcedures.IForEachProcess.ProcessState processItem(final TransducerNode item) {
				/* compute transducerAcoustic offset */
				final AcquisitionTransducerReferenceNode acquisitionTransducerReferenceNode = getMapTransducerReferenceNode().getElementNode(item);
				final TransducerPositionningNode transducerPositioningNode = getMapTransducerPositionningNode().getElementNode(item);
				
				// Only the index offset is carried over: positioning offset = group index offset +
				// transducer index offset, for example 2 + 3 = 5; scan offsets are not used here.
				transducerPositioningNode.getOffsetNode().setValue(groupReferenceNode.getIndexOffsetNode().getValue() + acquisitionTransducerReferenceNode.getIndexOffsetNode().getValue());
				// The orientation is copied unchanged from the transducer's acquisition reference.
				transducerPositioningNode.getOrientationNode().setValue(acquisitionTransducerReferenceNode.getOrientationNode().getValue());
				
				return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
			}
		});
 		
		
		// The rafales' orientation follows the trajectory orientation edited in this context.
		this.getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode().setValue(this.getTrajectoryNode().getOrientationNode().getValue());
		
	
		// The step is marked VALIDE before the parent validate runs.
		this.getMotionNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
		
		super.validate();
		
		
		// Runs after super.validate(), and copies a clone of the trajectory held in the impact
		// model's tuning motion into the acquisition layout, so the two stay separate objects.
		this.getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode().setValue(this.getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().cloneValue());
	}
	
	
	
	/**
	 * Provide the firstAxisEncodedNode of the current context instance.
	 * @return a never null instance.
	 */
	public AxeCodeurNode getFirstAxisCodeurNode() {
		if(firstAxisCodeurNode==null) {
			// The element is picked from the encoder's axis list by the index that
			// buildAxisIndexNode computes from the first trajectory axis's input number.
			firstAxisCodeurNode = new AxeCodeurNode(
					this.getCodeurNode().getAxeListNode(), 
					buildAxisIndexNode(this.getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode(),this.getCodeurNode(),TrueActivity.get()), 
					AxeCodeur.class);
		}
		return firstAxisCodeurNode;
	}
	
	
	/**
	 * Provide the secondAxisEncodedNode of the current context instance.
	 * @return a never null instance.
	 */
	public AxeCodeurNode getSecondAxisCodeurNode() {
		// Built the same way as the first-axis node, from the second trajectory axis's encoded
		// input.
		if(secondAxisCodeurNode==null) {
			secondAxisCodeurNode = new AxeCodeurNode(
					this.getCodeurNode().getAxeListNode(), 
					buildAxisIndexNode(this.getTrajectoryNode().getSecondAxisNode().getEncodedAxisNode(),this.getCodeurNode(),TrueActivity.get()), 
					AxeCodeur.class);
		}
		return secondAxisCodeurNode;
	}
	

	/**
	 * Factory that publish an AxeCodeur indexer that provide an integer index according Codeur#AxeListNode internal pool.<br>
	 * 
	 * @param encodedAxisNode
	 * @param codeurNode
	 * @param activation
	 * @return an integer or null if no internal pool axis at index is related to provided encodedAxisNode
	 */
	public static IRONode<Integer> buildAxisIndexNode(final TrajectoryEncodedAxisNode encodedAxisNode,final CodeurNode codeurNode,final IActivity activation) {
		// Returns the first encoder axis whose input number equals the trajectory axis's input,
		// and null when none matches. It depends on the trajectory input and on every axis input,
		// so it follows changes to any of them.
		return new AComputeNode<Integer>(Integer.class,activation) {
			{
				this.addDependency(encodedAxisNode.getInputNode());
				// Registers one dependency for each index produced by
				// MathUtil.count(getCountOfScannerMax()), the same indices the search walks below.
				MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax()).forEach(axisIndex->{
					this.addDependency(codeurNode.getAxeNode(axisIndex).getInputNode());
				});
				activation.addActivityUpdate(this);
			}
			
			@Override
			public Integer computePropertyValue() {
				Integer z = null;
				final Integer codeurInputNo = encodedAxisNode.getInputNode().getValue();
				for(int axisNo : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
					// Objects.equals treats two nulls as equal, so a trajectory axis with no input
					// number matches the first encoder axis that also has none.
					if(Objects.equals(codeurInputNo,codeurNode.getAxeNode(axisNo).getInputNode().getValue())) {
						z = axisNo;
						break;
					}	
				}
				return z;
			}
		};
	}
	
	
	
	
	
	/* -------------------------------------------------------------------------- */
	/*                           specimen offset reference                        */
	/* -------------------------------------------------------------------------- */


	public IRONode<Double> getScanPresetOffsetNode(){
		// TODO scan offset node
		return NodeFactory.getInstance().getZeroConstNode();
	}
	public IRONode<Double> getIndexPresetOffsetNode(){
		// TODO index offset node
		return NodeFactory.getInstance().getZeroConstNode();
	}
		


	/* --------------------------------------- FIRST AXIS ENCODED -------------------------------------------- */

	/**
	 * @return the first axis position converted by the offset of Trajectory FirstAxis TrajectoryEncodedAxis#getStartNode.
	 */
	private INode<Double> getFirstAxisEncodedPositionNode() {
		if(firstAxisEncodedPositionNode==null) {
			// The converter is rebuilt whenever the offset node changes; the offset combines the
			// encoded start with the scan preset offset.
			final IRONode<Converter<Double,Double>> converter = buildPositionConverterNode(this.getFirstAxisEncodedPositionOffsetNode()); 
			// Exposes the global axis-0 position as seen through the offset converter.
			firstAxisEncodedPositionNode = new ConvertedNode<Double, Double>(Double.class,this.getAxisPositionNode(0),converter ) {
				
				{
					this.addToInternal(converter);
				}
			};
		}
		return firstAxisEncodedPositionNode;
	}
	
	/**
	 * @return Offset node that must be counted and apply to Trajectory FirstAxis TrajectoryEncodedAxis#getStartNode.
	 */
	private IRONode<Double> getFirstAxisEncodedPositionOffsetNode(){
		if(firstAxisEncodedPositionOffsetNode==null) {
			// Always active; joins the first axis's encoded start node with the scan preset
			// offset.
			firstAxisEncodedPositionOffsetNode = AdvancedTrajectoryBaseContext.buildOffsetNode(TrueActivity.get(),
					this.getFirstAxisNode().getEncodedAxisNode().getStartNode(),
					this.getScanPresetOffsetNode());
		}
		return firstAxisEncodedPositionOffsetNode;
	}




	/* --------------------------------------- SECOND AXIS ENCODED & INCREMENT -------------------------------------------- */
	
	
	/**
	 * @return the second axis position converted by the offset of Trajectory SecondAxis TrajectoryEncodedAxis#getStartNode.
	 */
	private INode<Double> getSecondAxisEncodedPositionNode() {
		// Same construction as the first axis, on the global axis-1 position with the encoded
		// start and the index preset offset.
		if(secondAxisEncodedPositionNode==null) {
			final IRONode<Converter<Double,Double>> converter = buildPositionConverterNode(this.getSecondAxisEncodedPositionOffsetNode()); 
			secondAxisEncodedPositionNode = new ConvertedNode<Double, Double>(Double.class,this.getAxisPositionNode(1),converter ) {
				{
					this.addToInternal(converter);
				}
			};
		}
		return secondAxisEncodedPositionNode;
	}
	/**
	 * @return offset node that must be counted and apply Trajectory SecondAxis TrajectoryEncodedAxis#getStartNode.
	 */
	private IRONode<Double> getSecondAxisEncodedPositionOffsetNode(){
		if(secondAxisEncodedPositionOffsetNode==null) {
			secondAxisEncodedPositionOffsetNode = AdvancedTrajectoryBaseContext.buildOffsetNode(TrueActivity.get(),
					this.getSecondAxisNode().getEncodedAxisNode().getStartNode(),
					this.getIndexPresetOffsetNode());
		}
		return secondAxisEncodedPositionOffsetNode;
	}
	/**
	 * @return the second axis position converted by the offset of Trajectory SecondAxis TrajectoryIncrementAxis#getStartNode.
	 */
	private INode<Double> getSecondAxisIncrementPositionNode() {
		// Shares the global axis-1 position with the encoded variant but uses the increment axis's
		// start node as its offset source.
		if(secondAxisIncrementPositionNode==null) {
			final IRONode<Converter<Double,Double>> converter = buildPositionConverterNode(this.getSecondAxisIncrementPositionOffsetNode()); 
			secondAxisIncrementPositionNode = new ConvertedNode<Double, Double>(Double.class,this.getAxisPositionNode(1),converter ) {
				{
					this.addToInternal(converter);
				}
			};
		}
		return secondAxisIncrementPositionNode;
	}
	
	/**
	 * @return offset node that must be counted and apply Trajectory SecondAxis TrajectoryIncrementAxis#getStartNode.
	 */
	private IRONode<Double> getSecondAxisIncrementPositionOffsetNode(){
		if(secondAxisIncrementPositionOffsetNode==null) {
			secondAxisIncrementPositionOffsetNode = AdvancedTrajectoryBaseContext.buildOffsetNode(TrueActivity.get(),
					this.getSecondAxisNode().getIncrementAxisNode().getStartNode(),
					this.getIndexPresetOffsetNode());
		}
		return secondAxisIncrementPositionOffsetNode;
	}
	

	/**
	 * Holds a fresh converter built from the offset node's current value and rebuilds it on each
	 * change of that value.
	 */
	private static IRONode<Converter<Double, Double>> buildPositionConverterNode( final IRONode<Double> offsetNode) {
		return new AComputeNode<Converter<Double, Double>>(null,offsetNode) {
			@Override
			public Converter<Double, Double> computePropertyValue() {
				final Converter<Double, Double> converter = new ConvertedOffsetNode.SafeOffsetConverter(offsetNode.getValue());
				return converter;
			}
		};
	}




	/**
	 * @return a switch node which shares first axis position and its specimen reference offset according to the specimen first axis type
	 */
	private SwitchedNode<TrajectoryAxisType,Double> getSpecimenReferenceFirstAxisPositionNode(){
		if(this.specimenReferenceFirstAxisPositionNode==null) {	
			// The active reference follows the first axis's type node, so changing the axis type
			// swaps the exposed position node.
			this.specimenReferenceFirstAxisPositionNode = new SwitchedNode<TrajectoryAxisType,Double>(Double.class,this.getFirstAxisNode().getTypeNode());
			final INode<Double> automaticPositionNode = this.getAxisPositionNode(0);
			// None, Time and Increment first axes expose the raw global position; only Encoded
			// applies the start offset.
			this.specimenReferenceFirstAxisPositionNode.addRefNode(TrajectoryAxisType.None, automaticPositionNode);
			this.specimenReferenceFirstAxisPositionNode.addRefNode(TrajectoryAxisType.Time, automaticPositionNode);
			this.specimenReferenceFirstAxisPositionNode.addRefNode(TrajectoryAxisType.Increment, automaticPositionNode);
			this.specimenReferenceFirstAxisPositionNode.addRefNode(TrajectoryAxisType.Encoded, this.getFirstAxisEncodedPositionNode());
		}
		return this.specimenReferenceFirstAxisPositionNode;
	}
	
	
	
	/**
	 * @return a node which shares second axis position and its specimen reference offset according to the specimen second axis type
	 */
	private SwitchedNode<TrajectoryAxisType,Double> getSpecimenReferenceSecondAxisPositionNode(){
		// The second axis switches on its own type node, so it can use a different branch from the
		// first axis.
		if(this.specimenReferenceSecondAxisPositionNode==null) {	
			this.specimenReferenceSecondAxisPositionNode = new SwitchedNode<TrajectoryAxisType,Double>(Double.class,this.getSecondAxisNode().getTypeNode());
			final INode<Double> automaticPositionNode = this.getAxisPositionNode(1);
			this.specimenReferenceSecondAxisPositionNode.addRefNode(TrajectoryAxisType.None, automaticPositionNode);
			this.specimenReferenceSecondAxisPositionNode.addRefNode(TrajectoryAxisType.Time, automaticPositionNode);
			// Both Encoded and Increment second axes expose an offset position, each using its own
			// start node as the offset source.
			this.specimenReferenceSecondAxisPositionNode.addRefNode(TrajectoryAxisType.Encoded, this.getSecondAxisEncodedPositionNode());
			this.specimenReferenceSecondAxisPositionNode.addRefNode(TrajectoryAxisType.Increment, this.getSecondAxisIncrementPositionNode());
		}
		return this.specimenReferenceSecondAxisPositionNode;
	}

}
