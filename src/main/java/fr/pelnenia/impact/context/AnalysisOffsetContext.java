/*
 * Manages analysis offsets with reversed commit roles: validate() copies the original into the
 * clone and applies the offsets to calibration, while undo() pushes the clone back into the
 * original. entry() builds a local transducer list for selection, led by TRANSDUCER_ALL when there
 * is more than one transducer, and the local selection nodes and the "all" and multi flags are
 * built over that list. applyOffset() writes each transducer's combined index offset and
 * orientation into the calibration positioning map. reference() moves the current transducer's
 * offsets into the group reference without changing any transducer's total offset.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MapAnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionReferencesNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Transducers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisOffsetContext extends AInvertedContext<AnalysisOffset>
{

	private final MotionNode motionNode;
	private final MotionTrajectoryNode trajectoryNode;

	public AnalysisOffsetContext(final AnalysisOffsetNode originalNode, final MotionNode motionNode, final MotionTrajectoryNode trajectoryNode)
	{
		super(originalNode, AnalysisOffset.class);
		this.motionNode=motionNode;
		this.trajectoryNode=trajectoryNode;
	}

	@Override
	public void entry() {
		super.entry();
		final Transducers transducers = new Transducers();
		final List<Transducer> transducer = transducers.getTransducer();
		final TransducersNode transducersNode = getImpactNode().getPrepVerifNode().getTransducersNode();
		// TRANSDUCER_ALL is added first only when the global list holds more than one transducer.
		// For example, 3 transducers give a local list of 4 with ALL at index 0, while 1
		// transducer gives a list of 1 with no ALL.
		if (transducersNode.getValue().getTransducer().size() > 1) { transducer.add(MotionContext.TRANSDUCER_ALL); }
		transducer.addAll(transducersNode.cloneValue().getTransducer());
		getLocalTransducersNode().setValue(transducers);
		// Keeps the kept-over selection valid. For example, index 3 from an earlier list of 4
		// falls back to 0 when the list now has 2 entries.
		if (getLocalTransducerIndexNode().getValue() >= transducer.size()) { getLocalTransducerIndexNode().setValue(0); }
	}

	private final Map<Integer, IRONode<EnumUnit>> axisUnitNodeMap = new HashMap<>();

	/**
	 * Axes 0 and 1 take their unit from the trajectory's first and second axis together with the
	 * distance unit preference, and are built on first request and cached per index. Any other
	 * index gets the shared NONE node.
	 */
	public IRONode<EnumUnit> getAxisUnitNode(final Integer axisIndex) {
		IRONode<EnumUnit> unitNode = axisUnitNodeMap.get(axisIndex);
		if (unitNode == null) {
			switch (axisIndex) {
				case 0:
					axisUnitNodeMap.put(axisIndex, unitNode=AcquisitionOffsetContext.createAxisUnitNode(getTrajectoryNode().getFirstAxisNode(),getPreferencesNode().getDistanceUnitNode()));
					break;
				case 1:
					axisUnitNodeMap.put(axisIndex, unitNode=AcquisitionOffsetContext.createAxisUnitNode(getTrajectoryNode().getSecondAxisNode(),getPreferencesNode().getDistanceUnitNode()));
					break;
				default:
					// The default is not stored in the map, so each later call for that index
					// takes this branch again and gets the same shared node.
					unitNode = defaultAxisUnitNode;
			}
		}
		return unitNode;
	}

	private final INode<EnumUnit> defaultAxisUnitNode = NodeFactory.getInstance().createExternalNode(EnumUnit.NONE);

	private RafaleNode currentRafaleNode;

	/**
	 * Built once, as a node that follows the global current rafale index over the calibration
	 * rafale list.
	 */
	public RafaleNode getCurrentRafaleNode() {
		if(currentRafaleNode == null) {
			currentRafaleNode = (RafaleNode) NodeFactory.getInstance().createPropertyNode(
					getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode(),
					DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty(),
					Rafale.class);
		}
		return currentRafaleNode;
	}

	public DoublePropertyNode getTimeDelayNode() {
		// The time delay is the analysis wedge delay of whichever rafale is current at the moment
		// of the call.
		return getCurrentRafaleNode().getAnalysisWedgeDelayNode();
	}

	@Override
	public void undo() {
		// After the base undo, the clone's value is pushed into the original, and the offset
		// trigger from RelectureViewProvider is marked invalid.
		super.undo();
		((INode) getOriginalNode()).setValue(getCloneNode().cloneValue());
		RelectureViewProvider.getSingleton().getUtilities().getOffsetTrigger().invalidate();
	}

	/**
	 * The original holds the edited values here: they are recorded into the clone, which undo()
	 * later restores, and then applied to the calibration.
	 */
	@Override
	public void validate() {
		((INode) getCloneNode()).setValue(getOriginalNode().getValue());
		applyOffset();
	}

	private AnalysisOffsetNode getAnalysisOffsetNode() {
		return (AnalysisOffsetNode) getOriginalNode();
	}

	@Override
	public PieceParametriqueNode getPieceParametriqueNode()
	{
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	public ListPropertyNode<Transducer> getTransducerListNode() {
		// This is the global transducer list, without the ALL entry. Both applyOffset() and
		// reference() walk this list.
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
	}

	public SpecimenReferenceNode getSpecimenReferenceNode() {
		return getReferencesNode().getSpecimenReferenceNode();
	}

	public GroupReferenceNode getGroupReferenceNode() {
		return getAnalysisOffsetNode().getGroupReferenceNode();
	}

	public MapAnalysisTransducerReferenceNode getMapTransducerReferenceNode() {
		return getAnalysisOffsetNode().getMapTransducerReferenceNode();
	}

	public MapTransducerPositionningNode getMapTransducerPositionningNode() {
		return getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode();
	}

	public AnalysisTransducerReferenceNode getCurrentTransducerReferenceNode() {
		// Looks up the reference of the current rafale's emission transducer in the analysis
		// offset map.
		return getTransducerReferenceNode(getCurrentRafaleNode().getTransducerEmissionNode());
	}

	public AnalysisTransducerReferenceNode getTransducerReferenceNode(final TransducerNode node) {
		return getMapTransducerReferenceNode().getElementNode(node);
	}

	public GeometrieNode getGeometrieNode()
	{
		return getPieceParametriqueNode().getGeometrieNode();
	}

	public WeldSTSNode getWeldNode()
	{
		return getPieceParametriqueNode().getWeldNode().getWeldSTSNode();
	}

	public CodeurNode getCodeurNode()
	{
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode();
	}

	public CodeurMecaNode getCodeurMecaNode()
	{
		return getCodeurNode().getCodeurMecaNode();
	}

	private MotionReferencesNode getReferencesNode() {
		return motionNode.getReferencesNode();
	}

	public MotionTrajectoryNode getTrajectoryNode() {
		return trajectoryNode;
	}

	/**
	 * For each global transducer, the positioning offset is set to the group index offset plus
	 * that transducer's index offset, and the orientation is copied from the reference. For
	 * example, a group offset of 5.0 and a transducer offset of -1.5 give 3.5. Scan offsets are
	 * not used here. Last, the rafales orientation is set from the trajectory orientation.
	 */
	public void applyOffset() {
		final GroupReferenceNode groupReferenceNode = getGroupReferenceNode();
		ForEachProcedures.forEachNodes(Transducer.class, getTransducerListNode(), new ForEachProcedures.IForEachProcess<TransducerNode>() {
			@Override
			public ForEachProcedures.IForEachProcess.ProcessState processItem(final TransducerNode node) {
				final AnalysisTransducerReferenceNode referenceNode = getMapTransducerReferenceNode().getElementNode(node);
				final TransducerPositionningNode positionningNode = getMapTransducerPositionningNode().getElementNode(node);
				positionningNode.getOffsetNode(). setValue(groupReferenceNode.getIndexOffsetNode().getValue() + referenceNode.getIndexOffsetNode().getValue());
				positionningNode.getOrientationNode().setValue(referenceNode.getOrientationNode().getValue());
				// CONTINUE is returned for every item, so no transducer is skipped.
				return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
			}
		});
		getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode().setValue(getTrajectoryNode().getOrientationNode().getValue());
	}

	/**
	 * Adds the current transducer's scan and index offsets to the group and subtracts them from
	 * every transducer, so each group-plus-transducer sum stays the same and the current
	 * transducer ends at 0. For example, a group scan of 2, a current scan of 3 and another scan
	 * of 5 become 5, 0 and 2, and the sums 5 and 7 are unchanged.
	 */
	public void reference() {
		// Both offsets are read before any write, because the loop below also updates the current
		// transducer's own reference.
		final double scanOffset = getCurrentTransducerReferenceNode().getScanOffsetNode().getValue();
		final double indexOffset = getCurrentTransducerReferenceNode().getIndexOffsetNode().getValue();
		getGroupReferenceNode().getScanOffsetNode().setValue(getGroupReferenceNode().getScanOffsetNode().getValue() + scanOffset);
		getGroupReferenceNode().getIndexOffsetNode().setValue(getGroupReferenceNode().getIndexOffsetNode().getValue() + indexOffset);
		final int size = getTransducerListNode().getSizeNode().getValue();
		for (int i = 0; i < size; ++i) {
			final AnalysisTransducerReferenceNode elementNode = getMapTransducerReferenceNode().getElementNode((TransducerNode) getTransducerListNode().getNodeAt(Transducer.class, i));
			elementNode.getScanOffsetNode().setValue(elementNode.getScanOffsetNode().getValue() - scanOffset);
			elementNode.getIndexOffsetNode().setValue(elementNode.getIndexOffsetNode().getValue() - indexOffset);
		}
	}

	public ContextCursor getCurrentTransducerIndexProperty() {
		return DefaultContext.getGlobalContext().getCurrentTransducerIndexProperty();
	}

	private INode<Integer> localTransducerIndexNode;

	public INode<Integer> getLocalTransducerIndexNode() {
		// The local selection starts at 0, which is ALL when the list holds it.
		if (localTransducerIndexNode == null)
			localTransducerIndexNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(0));
		return localTransducerIndexNode;
	}

	private TransducersNode localTransducersNode;

	public TransducersNode getLocalTransducersNode() {
		if (localTransducersNode == null)
			localTransducersNode = new TransducersNode(null, null, Transducers.class);
		return localTransducersNode;
	}

	public TransducerNode getLocalFirstTransducerNode() {
		// Element 0 of the local list, which is TRANSDUCER_ALL whenever entry() added it.
		return (TransducerNode) getLocalTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, 0);
	}

	private TransducerNode localCurrentTransducerNode;

	public TransducerNode getLocalCurrentTransducerNode() {
		if(localCurrentTransducerNode == null) {
			// Built once, as a node that follows the local selection index over the local list.
			localCurrentTransducerNode = (TransducerNode) NodeFactory.getInstance().createPropertyNode(
					getLocalTransducersNode().getListTransducerNode(),
					getLocalTransducerIndexNode(),
					Transducer.class);
		}
		return localCurrentTransducerNode;
	}

	private IRONode<Boolean> isTransducerAllNode;

	public IRONode<Boolean> getIsTransducerAllNode() {
		if(isTransducerAllNode == null) {
			final TransducerNode transducerNode = getLocalCurrentTransducerNode();
			isTransducerAllNode = new AComputeNode<Boolean>(Boolean.class, transducerNode) {
				@Override
				public Boolean computePropertyValue() {
					// True only when the selected entry is the very TRANSDUCER_ALL instance that
					// entry() put into the local list. The node is recomputed when the selected
					// transducer node changes.
					return transducerNode.getValue() == MotionContext.TRANSDUCER_ALL;
				}
			};
		}
		return isTransducerAllNode;
	}

	private IRONode<Boolean> isMultiTransducerNode;

	public IRONode<Boolean> getIsMultiTransducerNode() {
		if(isMultiTransducerNode == null) {
			// Built over the local list, which includes the ALL entry when it is present.
			isMultiTransducerNode = MotionContext.buildIsMultiTransducerNode(getLocalTransducersNode().getListTransducerNode());
		}
		return isMultiTransducerNode;
	}

	public AnalysisTransducerReferenceNode getLocalCurrentTransducerReferenceNode() {
		return getMapTransducerReferenceNode().getElementNode(getLocalCurrentTransducerNode());
	}

}
