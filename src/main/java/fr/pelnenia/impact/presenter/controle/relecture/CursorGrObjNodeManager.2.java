package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.MapKey4;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefNode;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.fft.FFTUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.node.DistanceImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.acquisition.CursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ACursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.AmplitudeCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.AxisPositionCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.DataDepthCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.DataDistanceCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.DepthCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.DistanceCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.FrequencyCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ICursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.TimeCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.tools.LocalCoordSystemNode;
import fr.pelnenia.impact.presenter.converter.node.UnitConverterNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CursorGrObjNodeManager {

	private final RefNode<Integer> selectedCursorSalvoIdRefNode;
	private final RefNode<Integer> selectedCursorGateIdRefNode;
	private final RefNode<EnumDimension> selectedCursorTypeRefNode;
	private final RefNode<Integer> selectedCursorIndexRefNode;
	private final RefNode<Integer> selectedCursorSkewIdRefNode;
	private final RefRONode<Set<EnumDimension>> cursorTypeAvailableSetRefNode;
	private final RefNode<Integer> visibleCursorCountRefNode;
	private final RefNode<Integer> visibleCursorCountRefTOFDNode;
	private final INode<ModelMode> modelModeNode;

	private final Map<CursorKey, IRONode<Integer>> raypathInputNodeMap;
	private final Map<CursorKey, IRONode<RayPath3D>> raypathNodeMap;
	private final Map<CursorKey, IRONode<RayPath3D>> raypathDirectNodeMap;
	private final Map<CursorKey, ICursorConverterNode<Double>> cursorConverterNodeMap;
	private final Map<MapKey2<EnumDimension, Integer>, IPropertyValueNode<Double>> cursorRefNodeMap;
	private final Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap;
	private final Map<CursorKey, IImpactUnitNode> cursorUnitNodeMap;
	private final Map<CursorKey, ConvertedCursorNode<Double, Double>> convertedCursorNodeMap;

	private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startMap;
	private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> stopMap;
	private final Map<MapKey2<Integer, Integer>, IRONode<Double>> stepMap;

	private final Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap;
	private final Map<Integer, IRONode<EnumAscanUnit>> mapDepthModeNode;

	private final Map<MapKey4<Integer, Integer, Integer, Integer>,CursorBehaviourUtil.ICursorBehaviour> mapCursorBehaviour;
	private final Map<MapKey4<Integer, Integer, Integer, Integer>,ProjectedRaypathListNode> mapProjectedRayPath;
	private final Map<Integer, IRONode<CaptureGateUtil.EGateRangeType>> mapRangeGateNode;

	private final SwitchedCursorNode<CursorKey, Double> selectedCursorNode;
	private final SwitchedCursorNode<CursorKey, Double> selectedFirstCursorNode;
	private final SwitchedCursorNode<CursorKey, Double> selectedSecondCursorNode;
	private final SwitchedCursorNode<CursorKey, Double> selectedThirdCursorNode;
	private final SwitchedRONode<CursorKey, EnumUnit> selectedCursorUnitTypeNode;

	private final ICursorGrObjNodeContext context;

	public void install(final IIbstViewContext context, final int rafaleId, final int salveId, final int skew) {
		setInstallSkew(rafaleId, skew);
		this.selectedCursorSalvoIdRefNode.setRefNode(this.context.getSelectedSalvoIdNode());
		this.selectedCursorGateIdRefNode.setRefNode(this.context.getSelectedGateIdNode());
		this.selectedCursorTypeRefNode.setRefNode(this.context.getSelectedCursorTypeNode());
		this.selectedCursorIndexRefNode.setRefNode(this.context.getSelectedCursorIndexNode());
		this.selectedCursorSkewIdRefNode.setRefNode(this.context.getSelectedSkewIdNode());

		this.cursorTypeAvailableSetRefNode.setRefNode(this.context.getSelectedSalvoCursorTypeAvailableSetNode());
		// The set is recomputed after the reference is rebound, so readers do not keep a value
		// computed for the previous selection.
		this.context.getSelectedSalvoCursorTypeAvailableSetNode().invalidate();
		this.visibleCursorCountRefNode.setRefNode(this.context.getVisibleCursorCountNode());
		this.visibleCursorCountRefTOFDNode.setRefNode(this.context.getVisibleCursorCountTOFDNode());

		final MotionNode motionNode = this.context.getMotionNode();
		final PieceParametriqueNode pieceNode = this.context.getPieceNode();
		final PreferencesNode preferencesNode = this.context.getPreferencesNode();
		final RafaleNode rafaleNode = this.context.getRafaleNode(rafaleId);
		final BooleanPropertyNode linearizeNode = rafaleNode.getPortesNode().getLinearizeNode();
		final ATransducerReferenceNode transducerReferenceNode = this
				.getTransducerReferenceNode(rafaleId);
		final boolean isSnapshot = this.context.isSnapshot();
		final IRONode ampRefNode = this.context.getAmpRefNode(rafaleId);
		final IRONode<Double> dynamicNode = this.context.getDynamicNode(rafaleId);
		final IRONode<Double> incrementPositionAccessorNode = this.context
				.getIncrementPositionAccessorNode(rafaleId, salveId);
		final IRONode<Double> scanningPositionAccessorNode = this.context.getScanningPositionAccessorNode(rafaleId,
				salveId);
		final IListRONode<Double> startTimeListNode = this.context.createShotStartTimeListNode(rafaleId, salveId, true,
				linearizeNode);
		final IListRONode<Double> stopTimeListNode = this.context.createShotEndTimeListNode(rafaleId, salveId, true,
				linearizeNode);
		final IRONode<Double> periodeNode = this.context.createPeriodNode(rafaleId, salveId);
		final boolean isNozzle = ImpactTools.isNozzle(
				DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
						.getPieceParametriqueNode().getGeometrieNode().getValue());

		// These maps are keyed by rafale and salvo but not by skew. Installing another skew of the
		// same salvo replaces these entries.
		this.startMap.put(new MapKey2<>(rafaleId, salveId), startTimeListNode);
		this.stopMap.put(new MapKey2<>(rafaleId, salveId), stopTimeListNode);
		this.stepMap.put(new MapKey2<>(rafaleId, salveId), periodeNode);

		IRONode<CaptureGateUtil.EGateRangeType> rangeGateNode;
		// The cache is keyed by rafale only. Whichever mode is active at the first install for a
		// rafale fixes the gate node, and later installs reuse it even if the mode has changed.
		if (this.modelModeNode.getValue() == ModelMode.Relecture) {
			rangeGateNode = this.mapRangeGateNode.computeIfAbsent(rafaleId,
					index -> CaptureIndicationTools.getAnalysisRangeGateNode(rafaleId));
		} else {
			rangeGateNode = this.mapRangeGateNode.computeIfAbsent(rafaleId,
					index -> CaptureIndicationTools.getRangeGateNode(rafaleId));
		}

		final Rafale rafale = this.context.getRafaleNode(rafaleId).getValue();

		final boolean isSectoOrCompo = ImpactTools.isBalayageSectoriel(rafale)
				|| ImpactTools.isBalayageCompound(rafale) || ImpactTools.isBalayageLinearAngled(rafale);
		
		final int nbSkew = ImpactTools.getSkewCount(rafale);

		// Il y a trois couples de curseurs : curseur principal, curseur FTP 0, curseur FTP 1
		for (final int cursorIndex : MathUtil.count(3)) {
			// There is a fresh delegate list per cursor index. It is handed to that cursor's
			// behaviour, so delegates never mix between the main cursor and the two others.
			final List<CursorBehaviourUtil.CursorDelegate> delegates = new ArrayList<>();

			// Increment axis
			final AxisPositionCursorConverterNode incrementConverterNode = new AxisPositionCursorConverterNode(
					incrementPositionAccessorNode, isSnapshot);
			final CursorKey incrementKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Increment, cursorIndex);
			this.cursorConverterNodeMap.put(incrementKey, incrementConverterNode);
			final PropertyCursorNode<Double> incrementCursorNode = createCursorNode(incrementConverterNode);
			this.cursorNodeMap.put(incrementKey, incrementCursorNode);
			// The starting reference is the midpoint of the axis range. For example, min 0 and max
			// 100 give 50.
			final double initIncrement = (incrementCursorNode.getMaxValueNode().getValue()
					+ incrementCursorNode.getMinValueNode().getValue()) / 2d;
			// The key holds only dimension and cursor index. Each install, and each skew, replaces
			// the previous reference value for these cursors.
			this.cursorRefNodeMap.put(new MapKey2<>(EnumDimension.Increment, cursorIndex),
					new PropertyValueNode<>(initIncrement));
			this.cursorUnitNodeMap.put(incrementKey,
					createIncrementCursorUnitNode(this.context.getPreferencesNode(),
							motionNode.getTrajectoryNode(), transducerReferenceNode, rafaleNode));

			// Scan axis
			final AxisPositionCursorConverterNode scanConverterNode = new AxisPositionCursorConverterNode(
					scanningPositionAccessorNode, isSnapshot);
			final CursorKey scanKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Scan, cursorIndex);
			this.cursorConverterNodeMap.put(scanKey, scanConverterNode);
			final PropertyCursorNode<Double> scanCursorNode = createCursorNode(scanConverterNode);
			this.cursorNodeMap.put(scanKey, scanCursorNode);
			final double initScan = (scanCursorNode.getMaxValueNode().getValue()
					+ scanCursorNode.getMinValueNode().getValue()) / 2d;
			this.cursorRefNodeMap.put(new MapKey2<>(EnumDimension.Scan, cursorIndex),
					new PropertyValueNode<>(initScan));
			this.cursorUnitNodeMap.put(scanKey,
					createScanCursorUnitNode(preferencesNode, motionNode.getTrajectoryNode(), transducerReferenceNode,
							rafaleNode));

			// Shot skew/angle/channel axis
			final ICursorConverterNode<Double> shotConverterNode = createShotCursorConverterNode(this.modelModeNode,
					motionNode, rafaleNode, salveId, isSnapshot);

			final IImpactUnitNode shotUnitNode = createShotCursorUnitNode(motionNode.getTrajectoryNode(),
					transducerReferenceNode, rafaleNode, salveId);

			final CursorKey shotKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Shot, cursorIndex);
			this.cursorConverterNodeMap.put(shotKey, shotConverterNode);
			// Only the main cursor drives its shot node through a delegate. The other cursors get
			// a plain node with no behaviour hook.
			if (cursorIndex == 0) {
				this.cursorNodeMap.put(shotKey,
						createCursorNodeWithDelegate(shotConverterNode, new CursorBehaviourUtil.CursorDelegate(EnumDimension.Shot) {
							{
								// The instance initializer adds the delegate to this pass's list
								// while it is being built. The list order is therefore the
								// creation order: Shot, ShotAngle, Soundpath, Depth, Distance.
								delegates.add(this);
							}
						}));
			} else {
				this.cursorNodeMap.put(shotKey, createCursorNode(shotConverterNode));
			}
			this.cursorUnitNodeMap.put(shotKey, shotUnitNode);

			// ShotAngle exists only for non-mono rafales outside equipment mode. Any code that
			// looks up a ShotAngle key must handle its absence.
			if (!ImpactTools.isMono(rafaleNode.getValue()) && !isEquipment()) {
				final CursorKey shotAngleKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.ShotAngle,
						cursorIndex);
				// ShotAngle reuses the shot converter and unit node. Both dimensions read and
				// write the same underlying shot position.
				this.cursorConverterNodeMap.put(shotAngleKey, shotConverterNode);
				if (cursorIndex == 0) {
					this.cursorNodeMap.put(shotAngleKey, createCursorNodeWithDelegate(shotConverterNode,
							new CursorBehaviourUtil.CursorDelegate(EnumDimension.ShotAngle) {
								{
									delegates.add(this);
								}
							}));
				} else {
					this.cursorNodeMap.put(shotAngleKey, createCursorNode(shotConverterNode));
				}
				this.cursorUnitNodeMap.put(shotAngleKey, shotUnitNode);
			}

			final IRONode<Integer> raypathInputAccessorNode = this.context.getRaypathInputNode(rafaleId, salveId);
			this.raypathInputNodeMap.put(shotKey, raypathInputAccessorNode);

			final IListRONode<RayPath3D> raypathListAccessorNode = this.context.getShotRaypathListNode(rafaleId, salveId,
					false,linearizeNode);
			final IListRONode<RayPath3D> shotRaypathListAccessorNode = this.context.getShotRaypathListNode(rafaleId, salveId,
					true,linearizeNode);
			// This is the index node of cursor 0's Shot entry, never the current cursor's.
			final CursorKey globalShotKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Shot, 0);
			// The key always uses cursor index 0. Its shot node is stored on the first loop pass,
			// so cursors 1 and 2 also follow the main cursor's shot index for raypaths, start/stop
			// times and depth/distance. This lookup must stay after the cursor 0 shot node is put
			// in the map.
			final INode<? extends Number> skewIndexNode = this.cursorNodeMap.get(globalShotKey).getIndexNode();

			final IRONode<Integer> raypathIndexNode = new AComputeNode<Integer>(Integer.class, skewIndexNode,
					raypathListAccessorNode.getSizeNode()) {
				@Override
				public Integer computePropertyValue() {
					final int size = raypathListAccessorNode.getSizeNode().getValue();
					final int index = ((IRONode<Integer>) skewIndexNode).getValue();

					// Index into the full raypath list, which holds nbSkew equal blocks, one per
					// skew. The block offset is added to the selected shot index. For example,
					// with size 120, nbSkew 3, skew 2 and index 5, the result is 2 * (120 / 3) + 5
					// = 85. The division is integer division, so a size that is not a multiple of
					// nbSkew drops the remainder, and an nbSkew of 0 throws ArithmeticException.
					return skew * (size / nbSkew) + index;
				}
			};

			final ListElementRONode<Double, RayPath3D> raypathAccessorNode = new ListElementRONode<>(RayPath3D.class,
					raypathListAccessorNode, raypathIndexNode);
			final ListElementRONode<Double, RayPath3D> rayShotpathAccessorNode = new ListElementRONode<>(RayPath3D.class,
					shotRaypathListAccessorNode, raypathIndexNode);
			
			this.raypathNodeMap.put(shotKey, raypathAccessorNode);
			this.raypathDirectNodeMap.put(shotKey, rayShotpathAccessorNode);

			// Channel axis
			final ICursorConverterNode<Double> channelConverterNode = createChannelCursorConverterNode(
					this.modelModeNode, rafaleNode);
			final CursorKey channelKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Channel, cursorIndex);
			this.cursorConverterNodeMap.put(channelKey, channelConverterNode);
			this.cursorNodeMap.put(channelKey, createCursorNode(channelConverterNode));
			this.cursorUnitNodeMap.put(channelKey, createChannelCursorUnitNode());

			// Soundpath axis
			final ListElementRONode<Double, Double> startTimeElementNode = new ListElementRONode<Double, Double>(
					Double.class, startTimeListNode, skewIndexNode) {
				{
					this.addToInternal(startTimeListNode);
				}
			};
			final ListElementRONode<Double, Double> stopTimeElementNode = new ListElementRONode<Double, Double>(
					Double.class, stopTimeListNode, skewIndexNode) {
				{
					this.addToInternal(stopTimeListNode);
				}
			};

			// Time conversion uses the start and stop of the currently selected shot, picked by
			// the shared shot index.
			final TimeCursorConverterNode timeConverterNode = new TimeCursorConverterNode(startTimeElementNode,
					stopTimeElementNode, periodeNode);

			final CursorBehaviourUtil.CursorDelegate soundpathDelegate = new CursorBehaviourUtil.CursorDelegate(EnumDimension.Soundpath) {
				{
					delegates.add(this);
				}
			};

			// This is cached per rafale in the same way. Every salvo and skew of a rafale shares
			// one depth mode node.
			final IRONode<EnumAscanUnit> depthModeNode = this.mapDepthModeNode.computeIfAbsent(rafaleId,
					index -> buildDepthModeNode(rafaleNode));

			final CursorKey soundpathKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Soundpath, cursorIndex);
			this.cursorConverterNodeMap.put(soundpathKey, timeConverterNode);
			this.cursorNodeMap.put(soundpathKey, createCursorNodeWithDelegate(timeConverterNode, soundpathDelegate));
			this.cursorUnitNodeMap.put(soundpathKey,
					createDepthUnitNode(rafaleNode, salveId, depthModeNode,
							this.context.getPreferencesNode().getDistanceUnitNode(), pieceNode, raypathAccessorNode,
							raypathInputAccessorNode, this.modelModeNode));

			final Set<EnumDimension> typeViewAvailableSet = CursorGrObjNodeContext.getCursorTypeAvailableList(
					this.getContext().getModelModeNode().getValue(),
					DefaultContext.getGlobalContext().getImpactNode().getValue(), rafaleId,
					DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue(),
					this.getContext().getCurrentDisplayedTypeViewNode().getValue());

			// Depth and Distance cursors, their behaviours and projected raypaths are only built
			// when one of those views is available. Otherwise those keys stay absent from every
			// map.
			if (typeViewAvailableSet.contains(EnumDimension.Distance)
					|| typeViewAvailableSet.contains(EnumDimension.Depth)) {

				final SpecimenReferenceNode specimenReferenceNode = motionNode.getReferencesNode()
						.getSpecimenReferenceNode();
				final MotionTrajectoryNode trajectoryNode = motionNode.getTrajectoryNode();

				GroupReferenceNode groupReferenceNode;
				// In review mode the group reference comes from the analysis offset; otherwise it
				// comes from the motion references.
				if (this.isRelecture()) {
					groupReferenceNode = this.getContext().getAnalysisOffsetNode().getGroupReferenceNode();
				} else {
					groupReferenceNode = this.getContext().getMotionNode().getReferencesNode()
							.getGroupReferenceNode();
				}

				final IRaypathCursorGrObjNodeProvider provider = this.getFirstRaypathCursorNodeProvider(rafaleId,
						salveId, skew, EnumDimension.Shot);

				// The current skew and the skew count are wrapped as nodes so the data converters
				// can take them as graph inputs.
				final ANode channelIdNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(skew));
				final ANode cursorSkewSizeNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(nbSkew));

				LocalCoordSystemNode coordSystemNode;
				// The last argument is 2 for compound and linear-angled scans and for every scan
				// outside these families. It is 3 only for sectorial, FTP or ATFM scans that are
				// neither compound nor linear-angled.
				if (isSectoOrCompo || ImpactTools.isBalayageFTP(rafale) || ImpactTools.isBalayageATFM(rafale)) {
					if ((isNozzle && ImpactTools.isBalayageCompound(rafale))
							|| ImpactTools.isBalayageCompound(rafale) || ImpactTools.isBalayageLinearAngled(rafale)) {
						// This uses the view context parameter, not the field.
						coordSystemNode = new LocalCoordSystemNode(context,
								this.getTransducerReferenceNode(rafaleId), specimenReferenceNode, groupReferenceNode,
								trajectoryNode, 2);
					} else {
						coordSystemNode = new LocalCoordSystemNode(context,
								this.getTransducerReferenceNode(rafaleId), specimenReferenceNode, groupReferenceNode,
								trajectoryNode, 3);
					}
				} else {
					coordSystemNode = new LocalCoordSystemNode(context, this.getTransducerReferenceNode(rafaleId),
							specimenReferenceNode, groupReferenceNode, trajectoryNode, 2);
				}

				final CoordSystemRaypathProjectorNode raypathProjector = new CoordSystemRaypathProjectorNode(
						coordSystemNode);

				final ProjectedRaypathListNode projectedRaypathListNode = new ProjectedRaypathListNode(
						provider.getLimitedRaypathListNode(), raypathProjector);

				// Depth
				final ACursorConverterNode depthConverterNode;
				// The main cursor converts depth from the data with the skew and channel inputs.
				// The other cursors use the plain converter with the full start/stop lists.
				if (cursorIndex == 0) {
					final DataDepthCursorConverterNode dataDepthConverterNode = new DataDepthCursorConverterNode(
							projectedRaypathListNode, startTimeListNode, stopTimeListNode, skewIndexNode,
							channelIdNode, cursorSkewSizeNode);

					depthConverterNode = dataDepthConverterNode;
				} else {
					final DepthCursorConverterNode depthCursorConverterNode = new DepthCursorConverterNode(
							projectedRaypathListNode, startTimeListNode, stopTimeListNode);
					depthConverterNode = depthCursorConverterNode;

				}

				final CursorBehaviourUtil.CursorDelegate depthDelegate = new CursorBehaviourUtil.CursorDelegate(EnumDimension.Depth) {
					{
						delegates.add(this);
					}
				};

				final CursorKey depthKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Depth, cursorIndex);
				this.cursorConverterNodeMap.put(depthKey, depthConverterNode);
				this.cursorNodeMap.put(depthKey, createCursorNodeWithDelegate(depthConverterNode, depthDelegate));
				this.cursorUnitNodeMap.put(depthKey, new DistanceImpactUnitNode(this.context.getPreferencesNode()));

				final boolean ftpLike = ImpactTools.isBalayageFTP(rafale) || ImpactTools.isBalayageL0(rafale)
						|| ImpactTools.isBalayageATFM(rafale);

				// Distance
				final ACursorConverterNode distanceConverterNode;
				if (cursorIndex == 0) {
					// FTP, L0 and ATFM main cursors use the plain distance converter, flagged as
					// FTP-like, instead of the data converter.
					if (ftpLike) {
						final DistanceCursorConverterNode distanceCursorConverterNode = new DistanceCursorConverterNode(
								projectedRaypathListNode, startTimeListNode, stopTimeListNode, ftpLike);
						distanceConverterNode = distanceCursorConverterNode;
					} else {
						final DataDistanceCursorConverterNode dataDistanceCursorConverterNode = new DataDistanceCursorConverterNode(
								projectedRaypathListNode, startTimeListNode, stopTimeListNode, skewIndexNode,
								channelIdNode, cursorSkewSizeNode);
						distanceConverterNode = dataDistanceCursorConverterNode;
					}
				} else {
					final DistanceCursorConverterNode distanceCursorConverterNode = new DistanceCursorConverterNode(
							projectedRaypathListNode, startTimeListNode, stopTimeListNode, ftpLike);
					distanceConverterNode = distanceCursorConverterNode;
				}

				final CursorBehaviourUtil.CursorDelegate distanceDelegate = new CursorBehaviourUtil.CursorDelegate(EnumDimension.Distance) {
					{
						delegates.add(this);
					}
				};

				final CursorKey distanceKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Distance,
						cursorIndex);
				this.cursorConverterNodeMap.put(distanceKey, distanceConverterNode);
				this.cursorNodeMap.put(distanceKey, createCursorNodeWithDelegate(distanceConverterNode, distanceDelegate));
				this.cursorUnitNodeMap.put(distanceKey, new DistanceImpactUnitNode(this.context.getPreferencesNode()));

				final PropertyCursorNode<Double> sediepathCurNode = this.cursorNodeMap.get(soundpathKey);
				final PropertyCursorNode<Double> depthCurNode = this.cursorNodeMap.get(depthKey);
				final PropertyCursorNode<Double> distanceCurNode = this.cursorNodeMap.get(distanceKey);
				final PropertyCursorNode<Double> shotCurNode = this.cursorNodeMap.get(globalShotKey);

				// The main cursor gets the data behaviour, which also takes the sectorial/compound
				// flag. The other two get the measure/reference behaviour.
				if (cursorIndex == 0) {
					final CursorBehaviourUtil.CursorBehaviourData behavior = new CursorBehaviourUtil.CursorBehaviourData(shotCurNode,
							sediepathCurNode, depthCurNode, distanceCurNode, projectedRaypathListNode, delegates,
							nbSkew, skew, rangeGateNode, isSectoOrCompo);
					this.mapCursorBehaviour.put(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, cursorIndex),
							behavior);
				} else {
					final CursorBehaviourUtil.CursorBehaviourMesRef behavior = new CursorBehaviourUtil.CursorBehaviourMesRef(shotCurNode,
							sediepathCurNode, depthCurNode, distanceCurNode, projectedRaypathListNode, delegates,
							nbSkew, skew, rangeGateNode);
					this.mapCursorBehaviour.put(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, cursorIndex),
							behavior);
				}
				this.mapProjectedRayPath.put(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, cursorIndex),
						projectedRaypathListNode);

			}

			// Amplitude
			final AmplitudeCursorConverterNode amplitudeConverterNode = new AmplitudeCursorConverterNode(rafaleNode,
					ampRefNode, dynamicNode, this.context.getEnumSignalFormNode(rafaleId), this.context.getModelModeNode());
			final CursorKey amplitudeKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Amplitude,
					cursorIndex);
			this.cursorConverterNodeMap.put(amplitudeKey, amplitudeConverterNode);
			this.cursorNodeMap.put(amplitudeKey, createCursorNode(amplitudeConverterNode));
			this.cursorUnitNodeMap.put(amplitudeKey, createAmplitudeUnitNode(preferencesNode, rafaleNode, ampRefNode));

			// Frequency
			final FrequencyCursorConverterNode frequencyConverterNode = new FrequencyCursorConverterNode(
					startTimeElementNode, stopTimeElementNode,
					FFTUtil.computeFechNode(rafaleNode, rafaleId, salveId),
					FFTUtil.computeFactorCompressionNode(rafaleNode));
			final CursorKey frequencyKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Frequency, cursorIndex);
			this.cursorConverterNodeMap.put(frequencyKey, frequencyConverterNode);
			this.cursorNodeMap.put(frequencyKey, createCursorNode(frequencyConverterNode));
			this.cursorUnitNodeMap.put(frequencyKey, createFrequencyUnitNode(preferencesNode));

			// A converted node is built only for dimensions that have a cursor node for this key.
			// Skipped dimensions get no entry in the selection nodes either.
			for (final EnumDimension cursorType : EnumDimension.values()) {
				final CursorKey cursorKey = new CursorKey(rafaleId, salveId, skew, cursorType, cursorIndex);
				final PropertyCursorNode<Double> baseCursorNode = this.cursorNodeMap.get(cursorKey);
				if (baseCursorNode != null) {
					final UnitConverterNode converterNode = new UnitConverterNode(
							this.cursorUnitNodeMap.get(cursorKey));
					final ConvertedCursorNode<Double, Double> convertedCursorNode = new ConvertedCursorNode<>(
							Double.class, baseCursorNode, converterNode);
					this.convertedCursorNodeMap.put(cursorKey, convertedCursorNode);

					// All four selection nodes receive the same converted node per key, so they
					// switch over the same set of keys.
					this.selectedCursorNode.addRefNode(cursorKey, convertedCursorNode);
					this.selectedFirstCursorNode.addRefNode(cursorKey, convertedCursorNode);
					this.selectedSecondCursorNode.addRefNode(cursorKey, convertedCursorNode);
					this.selectedThirdCursorNode.addRefNode(cursorKey, convertedCursorNode);

					this.selectedCursorUnitTypeNode.addRefNode(cursorKey,
							this.cursorUnitNodeMap.get(cursorKey).getUnitTypeNode());
				}
			}
		}

		// The parameter shadows the field. A null view context only skips view registration; the
		// cursor nodes are still created.
		if (context != null) {
			this.viewContextMap.put(new MapKey2<>(rafaleId, salveId), context);
			this.addViewContext(context, rafaleId, salveId, skew);
		}

		// bind cursorLink
		final CursorBehaviourUtil.ICursorBehaviour prbehaviour = this.mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, 0));
		final CursorBehaviourUtil.ICursorBehaviour FTPbehaviour0 = this.mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, 1));
		final CursorBehaviourUtil.ICursorBehaviour FTPbehaviour1 = this.mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, 2));

		// The main cursor is linked to both other cursors on Shot and ShotAngle. Moving its shot
		// then propagates to them.
		if ((prbehaviour != null) && (FTPbehaviour0 != null) && (FTPbehaviour1 != null)) {
			prbehaviour.addCursorLink(FTPbehaviour0.createCursorLink(EnumDimension.Shot));
			prbehaviour.addCursorLink(FTPbehaviour0.createCursorLink(EnumDimension.ShotAngle));

			prbehaviour.addCursorLink(FTPbehaviour1.createCursorLink(EnumDimension.Shot));
			prbehaviour.addCursorLink(FTPbehaviour1.createCursorLink(EnumDimension.ShotAngle));
		}
	}

}
