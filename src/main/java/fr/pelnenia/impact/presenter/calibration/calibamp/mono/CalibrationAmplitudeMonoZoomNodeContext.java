/*
 * Narrows the acquisition zoom node context to what the calibration view shows. It uses one salvo
 * (the current index from the global context), one gate (the A-scan display gate), a shot count of
 * 1, and the signal form of the current rafale node. Start and end time list nodes are built on
 * first request for each (salvo, gate) pair from the current rafale node, the piece node and that
 * shot count. They are then cached, so later calls with the same pair return the same node.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.mono;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.presenter.controle.acquisition.AcquisitionZoomNodeContext;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manages calibration view node (inner panels!)
 */
public class CalibrationAmplitudeMonoZoomNodeContext extends AcquisitionZoomNodeContext
{
	private final IGlobalContext context;


	public CalibrationAmplitudeMonoZoomNodeContext(IGlobalContext context)
	{
		super(context.getImpactNode());
		this.context = context;
	}

	@Override
	public Set<Integer> getSalvoIds()
	{
		// Reads the current index at call time, so the returned one-element set does not follow
		// later changes of the current salvo.
		return Collections.singleton(context.getCurrentRafaleIndexProperty().getValue());
	}

	@Override
	public Set<Integer> getGateIds(int salvoIndex)
	{
		// The gate set ignores salvoIndex and always holds only the A-scan display gate id.
		return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
	}

	@Override
	public IRONode<EnumSignalForm> getSignalFormNode(int rafaleIndex)
	{
		return context.getCurrentRafaleNode().getEnumSignalFormNode();
	}

	@Override
	public IRONode<Integer> getShotCountNode(int salvoIndex, int noPorte)
	{
		// The shot count is fixed at 1 for every salvo and gate, and a new node is created on each
		// call rather than cached.
		return NodeFactory.getInstance().createExternalNode(1);
	}

	private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

	@Override
	public IListRONode<Double> getStartTimeListNode(int salvoIndex, int gateIndex)
	{
		// computeIfAbsent builds the node only for the first (salvo, gate) pair seen, so for (0,
		// 5) it is created once and later calls with (0, 5) reuse it.
		return startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoIndex, gateIndex),
				key -> ImpactView2DTools.createCalibrationStartTimeListNode(context.getCurrentRafaleNode(), getPieceNode(), gateIndex, getShotCountNode(salvoIndex, gateIndex)));
	}

	private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

	@Override
	public IListRONode<Double> getEndTimeListNode(int salvoIndex, int gateIndex)
	{
		return endTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoIndex, gateIndex),
				key -> ImpactView2DTools.createCalibrationEndTimeListNode(context.getCurrentRafaleNode(), getPieceNode(), gateIndex, getShotCountNode(salvoIndex, gateIndex)));
	}

}
