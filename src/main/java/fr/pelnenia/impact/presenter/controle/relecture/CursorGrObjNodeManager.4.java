package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefNode;
import fr.pelnenia.impact.core.node.ScanningTransducerOffsetNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumMecaLinkType;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.SpecimenReference;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CursorGrObjNodeManager {
	
	private final INode<ModelMode> modelModeNode;
	
	private final RefNode<Integer> visibleCursorCountRefNode;
	private final RefNode<Integer> visibleCursorCountRefTOFDNode;
	
	private final Map<CursorKey, IRONode<RayPath3D>> raypathNodeMap;
	private final Map<CursorKey, IRONode<RayPath3D>> raypathDirectNodeMap;
	private final Map<CursorKey, IRONode<Double>> cursorLinkOffsetNodeMap;
	private final Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap;
	private final Map<CursorKey, IRaypathCursorGrObjNodeProvider> raypathCursorNodeProviderMap;
	private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> scanRaypathListNodeMap = new HashMap<>();
	private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> scanRaypathDirectListNodeMap = new HashMap<>();
	private final Map<CursorKey, NodeLink<Double>> nodeLinkMap;
	private final ICursorGrObjNodeContext context;
	
	/**
	 * Returns the cached provider for this cursor, building it on first request. The cursor node
	 * for the key must already be present in cursorNodeMap, otherwise getIndexNode fails on null.
	 * Only the Shot and Scan dimensions and cursor indices 0 to 2 are supported; anything else
	 * throws.
	 */
	private IRaypathCursorGrObjNodeProvider getRaypathCursorNodeProvider(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension, int cursorIndex) {
		
		CursorKey key = new CursorKey(salvoId, positionIndex, groupIndex, dimension, cursorIndex);
		IRaypathCursorGrObjNodeProvider result = raypathCursorNodeProviderMap.get(key);
		
		if (result == null) {
			ListPropertyNode<Transducer> listTransducerNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
			
			PieceParametriqueNode pieceNode = context.getPieceNode();
			CodeurNode codeurNode = context.getCodeurNode();
			MotionNode motionNode = context.getMotionNode();
			AnalysisOffsetNode analysisOffsetNode = context.getAnalysisOffsetNode();
			
			EnumInspectionFaceNode inspectionFaceNode = context.getPositionningNode(salvoId).getEnumInspectionFaceNode();
			RafaleNode rafaleNode = context.getRafaleNode(salvoId);
			
			BooleanPropertyNode linearizeNode = rafaleNode.getPortesNode().getLinearizeNode();
			INode<Integer> indexNode = cursorNodeMap.get(key).getIndexNode();
			
			IListRONode<RayPath3D> localRaypathNode;
			IListRONode<RayPath3D> localDirectRaypathNode;
			
			IListRONode<Double> localStartNode;
			IListRONode<Double> localEndNode;
			
			if (dimension == EnumDimension.Shot) {
				
				localRaypathNode = context.getShotRaypathListNode(salvoId, positionIndex, false, linearizeNode);
				localDirectRaypathNode = context.getShotRaypathListNode(salvoId, positionIndex, true, linearizeNode);
				
				localStartNode = context.createShotStartTimeListNode(salvoId, positionIndex, true, linearizeNode);
				localEndNode = context.createShotEndTimeListNode(salvoId, positionIndex, true, linearizeNode);
				
			} else if (dimension == EnumDimension.Scan) {
				
				// A Scan cursor is derived from the Shot cursor that has the same salvo, position,
				// group and index. The Shot raypath nodes and the Increment cursor node must
				// therefore already be registered.
				IRONode<RayPath3D> shotRaypathNode = raypathNodeMap.get(new CursorKey(salvoId, positionIndex, groupIndex, EnumDimension.Shot, cursorIndex));
				IRONode<RayPath3D> directRaypathNode = raypathDirectNodeMap.get(new CursorKey(salvoId, positionIndex, groupIndex, EnumDimension.Shot, cursorIndex));
				INode<Integer> index0Node = cursorNodeMap.get(new CursorKey(salvoId, positionIndex, groupIndex, EnumDimension.Increment, cursorIndex)).getIndexNode();
				
				// In review mode the trajectory and transducer references come from the analysis
				// offsets. Otherwise they come from the acquisition motion references.
				if (modelModeNode.getValue().isRelecture()) {
					
					MotionTrajectoryNode trajectoryNode = analysisOffsetNode.getTrajectoryNode();
					AnalysisTransducerReferenceNode transducerReferenceNode = analysisOffsetNode.getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
					MapKey2<Integer, Integer> mapKey = new MapKey2<>(salvoId, positionIndex);
					// Scan raypath lists are cached per salvo and position only, so the first
					// cursor computed for a pair fixes the shot raypath and index nodes used for
					// every later group and cursor index on that pair.
					localRaypathNode = scanRaypathListNodeMap.computeIfAbsent(mapKey, k -> computeScanRaypathListNode(pieceNode,
							codeurNode,
							motionNode.getReferencesNode().getSpecimenReferenceNode(),
							trajectoryNode,
							analysisOffsetNode.getGroupReferenceNode(),
							rafaleNode,
							transducerReferenceNode,
							inspectionFaceNode,
							index0Node,
							shotRaypathNode, listTransducerNode));
					localDirectRaypathNode = scanRaypathDirectListNodeMap.computeIfAbsent(mapKey, k -> computeScanRaypathListNode(pieceNode,
							codeurNode,
							motionNode.getReferencesNode().getSpecimenReferenceNode(),
							trajectoryNode,
							analysisOffsetNode.getGroupReferenceNode(),
							rafaleNode,
							transducerReferenceNode,
							inspectionFaceNode,
							index0Node,
							directRaypathNode, listTransducerNode));
				} else {
					
					MotionTrajectoryNode trajectoryNode = motionNode.getTrajectoryNode();				
					AcquisitionTransducerReferenceNode transducerReferenceNode = motionNode.getReferencesNode().getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
					MapKey2<Integer, Integer> mapKey = new MapKey2<>(salvoId, positionIndex);
					localRaypathNode = scanRaypathListNodeMap.computeIfAbsent(mapKey, k -> computeScanRaypathListNode(pieceNode,
							codeurNode,
							motionNode.getReferencesNode().getSpecimenReferenceNode(),
							trajectoryNode,
							motionNode.getReferencesNode().getGroupReferenceNode(),
							rafaleNode,
							transducerReferenceNode,
							inspectionFaceNode,
							index0Node,
							shotRaypathNode, listTransducerNode));
					localDirectRaypathNode = scanRaypathDirectListNodeMap.computeIfAbsent(mapKey, k -> computeScanRaypathListNode(pieceNode,
							codeurNode,
							motionNode.getReferencesNode().getSpecimenReferenceNode(),
							trajectoryNode,
							motionNode.getReferencesNode().getGroupReferenceNode(),
							rafaleNode,
							transducerReferenceNode,
							inspectionFaceNode,
							index0Node,
							directRaypathNode, listTransducerNode));
				}
				// Each scan raypath shares the start and end time of the currently selected shot.
				// This single value is repeated once per scan raypath so the time lists keep the
				// same length as the raypath list.
				INode<Integer> shotIndexNode = cursorNodeMap.get(new CursorKey(salvoId, positionIndex, groupIndex, EnumDimension.Shot, cursorIndex)).getIndexNode();
				IListRONode<Double> shotStartNode = context.createShotStartTimeListNode(salvoId, positionIndex, true, linearizeNode);
				ListElementRONode<Double> shotStartElementNode = new ListElementRONode<Double>(Double.class, shotStartNode, shotIndexNode) {

					{
						// Registering the source list as internal ties its lifetime to this
						// element node.
						this.addToInternal(shotStartNode);
					}
				};
				
				localStartNode = new NCopyListRONode<Double>(shotStartElementNode, localRaypathNode.getSizeNode()) {

					{
						this.addToInternal(shotStartElementNode);
					}
				};
				
				IListRONode<Double> shotEndNode = context.createShotEndTimeListNode(salvoId, positionIndex, true, linearizeNode);
				ListElementRONode<Double> shotEndElementNode = new ListElementRONode<Double>(Double.class, shotEndNode, shotIndexNode) {

					{
						this.addToInternal(shotEndNode);
					}
				};
				
				localEndNode = new NCopyListRONode<Double>(shotEndElementNode, localRaypathNode.getSizeNode()) {

					{
						this.addToInternal(shotEndElementNode);
					}
				};
			} else {
				throw new UnsupportedOperationException();
			}
			
			ANode localSymbolNode;
			ANode localShadowSymbolNode;
			
			// The cursor index selects a fixed colour pair, so only three cursors exist per key.
			switch (cursorIndex) {
			case 0:
				localSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1);
				localShadowSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1_SHADOW);
				break;
			case 1:
				localSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2);
				localShadowSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2_SHADOW);
				break;
			case 2:
				localSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3);
				localShadowSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3_SHADOW);
				break;
			default:
				throw new UnsupportedOperationException();
			}
			
			// The TOFD flag is read once at creation time, so a cached provider keeps the mode it
			// was built with.
			final boolean tofdMode = ImpactTools.isTOFDMode(context.getRafaleNode(salvoId).getValue());
			VisibleNode localVisibleNode = new VisibleNode(cursorIndex, visibleCursorCountRefNode, visibleCursorCountRefTOFDNode, tofdMode);
			EnumUnitNode targetDistanceUnitNode = context.getPreferencesNode().getDistanceUnitNode();
			IRONode<RayPath3D> rawInputNode = context.getRaypathInputNode(salvoId, positionIndex);
			
			result = new RaypathCursorNodeProvider(
					localRaypathNode,
					localDirectRaypathNode,
					indexNode,
					localStartNode,
					localEndNode,
					localSymbolNode,
					localShadowSymbolNode,
					localVisibleNode,
					pieceNode,
					targetDistanceUnitNode,
					rawInputNode);
			
			raypathCursorNodeProviderMap.put(key, result);
		}
		return result;
	}

	/**
	 * Builds one raypath per scan position by moving the shot raypath into each transducer
	 * reference frame along the first trajectory axis. The list length equals the scan position
	 * count, so an empty trajectory yields an empty list.
	 */
	private static IListRONode<RayPath3D> computeScanRaypathListNode(PieceParametriqueNode pieceNode,
			CodeurNode codeurNode,
			SpecimenReferenceNode specimenReferenceNode,
			MotionTrajectoryNode trajectoryNode,
			GroupReferenceNode groupReferenceNode,
			RafaleNode rafaleNode,
			ATransducerReferenceNode<? extends TransducerReference> transducerReferenceNode,
			EnumInspectionFaceNode inspectionFaceNode,
			IRONode<Integer> indexNode,
			IRONode<RayPath3D> localRaypathNode,
			ListPropertyNode<Transducer> listTransducerNode) {

		ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(trajectoryNode);
		
		// one transducer reference frame per scan position
		AComputeListNode<Repere3D> transducerReferenceListNode = new AComputeListNode<Repere3D>() {

			{
				this.addDependency(pieceNode);
				this.addDependency(codeurNode);
				this.addDependency(specimenReferenceNode);
				this.addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getStartNode());
				this.addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getEndNode());
				this.addDependency(groupReferenceNode.getIndexOffsetNode());
				this.addDependency(groupReferenceNode.getScanOffsetNode());
				this.addDependency(transducerReferenceNode.getIndexOffsetNode());
				this.addDependency(transducerReferenceNode.getScanOffsetNode());
				this.addDependency(inspectionFaceNode);
				this.addDependency(rafaleNode.getTransducerEmissionNode());
				// The accessor is owned by this node through addToInternal and is also a
				// dependency, so changes to the trajectory positions trigger recomputation.
				this.addDependency(this.addToInternal(scanningPositionAccessorNode));
				// Only the transducer list size is observed, so changes inside an existing
				// transducer do not trigger recomputation here.
				this.addDependency(listTransducerNode.getSizeNode());
			}

			@Override
			public ObservableListCore<Repere3D> computePropertyValue() {
				ObservableListCore<Repere3D> result = new ObservableListCore<>();

				PieceParametrique piece = pieceNode.getValue();
				Codeur codeur = codeurNode.getValue();
				SpecimenReference specimenReference = specimenReferenceNode.getValue();
				GroupReference groupReference = groupReferenceNode.getValue();
				MotionTrajectory motionTrajectory = trajectoryNode.getValue();
				EnumInspectionFace inspectionFace = inspectionFaceNode.getValue();
				TransducerReference transducerReference = transducerReferenceNode.getValue();
				List<Transducer> listTransducer = listTransducerNode.getValue();

				IAxisPositionAccessor positionAccessor = (IAxisPositionAccessor) ((IRONode<?>) scanningPositionAccessorNode).getValue();
				for (int i : MathUtil.count(positionAccessor.getPositionCount())) {

					double position = positionAccessor.getPosition(i);

					TrajectoryAxis axis = motionTrajectory.getFirstAxis();
					if (axis instanceof TrajectoryEncodedAxis) {
						double firstAxisStart = ((TrajectoryEncodedAxis) axis).getStart();
						double scanOffset = ImpactReferenceTools.computeOffset(listTransducer, groupReference.getScanOffset(), transducerReference.getScanOffset());

						// Positions on an encoded first axis are made relative to the axis start
						// plus the combined scan offset. For example, with a position of 120, a
						// start of 100 and an offset of 5, the frame is computed at 15. Other axis
						// kinds keep the raw position.
						position = position - (firstAxisStart + scanOffset);
					}

					// Index position and the last argument stay at zero, so the frames vary only
					// along the scan direction.
					Repere3D referencePosition = ImpactReferenceTools.computeTransducerOriginReference(piece, codeur,
							specimenReference, groupReference, motionTrajectory,
							transducerReference, listTransducer, inspectionFace,
							position, 0,
							0);
					result.add(referencePosition);
				}

				return result;
			}
		};

		return new AComputeListNode<RayPath3D>() {

			{
				// The frame list is owned internally and recomputes first; either a frame change
				// or a shot raypath change rebuilds every scan raypath.
				this.addDependency(this.addToInternal(transducerReferenceListNode));
				this.addDependency(localRaypathNode);
			}

			@Override
			public ObservableListCore<RayPath3D> computePropertyValue() {
				ObservableListCore<RayPath3D> result = new ObservableListCore<>();

				RayPath3D localRayPath = localRaypathNode.getValue();

				for (Repere3D positionReference : ((List<Repere3D>) transducerReferenceListNode.getValue())) {

					// Both arrays are cloned so that transforming one position never alters the
					// shared source raypath or the other positions' copies.
					double[] oldPath = localRayPath.trajectoires.clone();
					double[] times = localRayPath.tps.clone();

					Transformation3D transformation3D = Transformation3D.repere(positionReference);
					// The points are stored as consecutive x, y, z triples, transformed starting
					// at index 0 with a stride of 3. Times are left unchanged.
					transformation3D.applyOnPoints(oldPath, 0, 3, 3);

					result.add(new RayPath3D(oldPath, times));
				}

				return result;
			}
		};
	}

	/**
	 * Returns the cached offset node linking a cursor to the scanning axis. Increment cursors use
	 * the second trajectory axis and Scan cursors use the first; other dimensions throw. It always
	 * uses the analysis transducer reference of the salvo's emission transducer.
	 */
	private IRONode<Double> getCursorLinkOffsetNode(CursorKey key) {
		
		IRONode<Double> cursorLinkOffsetNode = cursorLinkOffsetNodeMap.get(key);
		if (cursorLinkOffsetNode == null) {
			AnalysisTransducerReferenceNode transducerRefNode = getContext().getAnalysisOffsetNode().getMapTransducerReferenceNode().getElementNode(getContext().getRafaleNode(key.getSalvoId()).getTransducerEmissionNode());
			switch (key.cursorType) {
			case Increment:
				TrajectoryAxisNode secondAxisNode = getContext().getMotionNode().getTrajectoryNode().getSecondAxisNode();
				cursorLinkOffsetNode = new ScanningTransducerOffsetNode(secondAxisNode, transducerRefNode);
				break;
			case Scan:
				TrajectoryAxisNode firstAxisNode = getContext().getMotionNode().getTrajectoryNode().getFirstAxisNode();
				cursorLinkOffsetNode  = new ScanningTransducerOffsetNode(firstAxisNode, transducerRefNode);
				break;
			default:
				throw new UnsupportedOperationException();
			}
			
			cursorLinkOffsetNodeMap.put(key, cursorLinkOffsetNode);
		}
		
		return cursorLinkOffsetNode;
	}

	/**
	 * Binds cursor 0 for this key to an external time node. Linking a key that is already linked
	 * throws, so the key must be unlinked first. The cursor node must exist in cursorNodeMap.
	 */
	public void linkFirstCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension, IRONode<Double> timeNode) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 0);
		if (nodeLinkMap.containsKey(cursorKey)) {
			throw new UnsupportedOperationException();
		}
		
		PropertyCursorNode<Double> cursorNode = cursorNodeMap.get(cursorKey);
		
		NodeLink<Double> nodeLink = NodeLink.link(timeNode, cursorNode);
		nodeLinkMap.put(cursorKey, nodeLink);
	}
	
	/**
	 * Removes the link for cursor 0 if one exists; calling it on an unlinked key does nothing.
	 */
	public void unlinkFirstCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 0);
		
		NodeLink<Double> nodeLink = nodeLinkMap.get(cursorKey);
		if (nodeLink != null) {
			nodeLink.unlink();
			nodeLinkMap.remove(cursorKey);
		}
	}
	
	/**
	 * Same rules as linkFirstCursor, applied to cursor 1.
	 */
	public void linkSecondCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension, IRONode<Double> timeNode) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 1);
		if (nodeLinkMap.containsKey(cursorKey)) {
			throw new UnsupportedOperationException();
		}
		
		PropertyCursorNode<Double> cursorNode = cursorNodeMap.get(cursorKey);
		
		NodeLink<Double> nodeLink = NodeLink.link(timeNode, cursorNode);
		nodeLinkMap.put(cursorKey, nodeLink);
	}
	
	/**
	 * Same rules as unlinkFirstCursor, applied to cursor 1.
	 */
	public void unlinkSecondCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 1);
		
		NodeLink<Double> nodeLink = nodeLinkMap.get(cursorKey);
		if(nodeLink != null) {
			nodeLink.unlink();
			nodeLinkMap.remove(cursorKey);
		}
		
	}
	
	/**
	 * Same rules as linkFirstCursor, applied to cursor 2.
	 */
	public void linkThirdCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension, IRONode<Double> timeNode) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 2);
		if (nodeLinkMap.containsKey(cursorKey)) {
			throw new UnsupportedOperationException();
		}
		
		PropertyCursorNode<Double> cursorNode = cursorNodeMap.get(cursorKey);
		
		NodeLink<Double> nodeLink = NodeLink.link(timeNode, cursorNode);
		nodeLinkMap.put(cursorKey, nodeLink);
	}
	
	/**
	 * Same rules as unlinkFirstCursor, applied to cursor 2.
	 */
	public void unlinkThirdCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 2);
		
		NodeLink<Double> nodeLink = nodeLinkMap.get(cursorKey);
		if (nodeLink != null) {
			nodeLink.unlink();
			nodeLinkMap.remove(cursorKey);
		}
	}
	
	/**
	 * NONE removes the mechanical links, and the other two modes differ only in whether the
	 * scanning offset is applied. An unknown or null mode throws, and a null value already fails
	 * at the switch.
	 */
	public void linkMecanicalCursors(EnumMecaLinkType meca) {
		switch (meca) {
		case NONE:
			unlinkMecanicalCursors();
			break;
		case WITH_OFFSET:
			linkMecanicalCursorsWithOffset();
			break;
		case WITHOUT_OFFSET:
			linkMecanicalCursorsWithoutOffset();
			break;
		default:
			throw new UnsupportedOperationException();
		}
	}

}
