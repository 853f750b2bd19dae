/*
 * Zoom-node context for velocity calibration that narrows the acquisition zoom model to one salvo
 * (id 0), one gate (the ASCAN display gate) and one shot. The SpecimenSpeedContext passed in
 * supplies the signal form, the start time and the end time. The start list repeats the depart
 * node, and the end list repeats an EndDoubleNode built from the depart and profondeur nodes.
 * Start and end list nodes are cached per salvo/gate pair in two maps, so later calls for the same
 * pair return the same instance.
 */
package fr.pelnenia.impact.presenter.prepverif.cale;

import fr.pelnenia.impact.context.SpecimenSpeedContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.presenter.controle.acquisition.AcquisitionZoomNodeContext;
import fr.pelnenia.impact.presenter.tools.navigation.node.EndDoubleNode;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CalibrationTempsZoomNodeContext extends AcquisitionZoomNodeContext {

	/**
	 * Public and final; supplies the depart, profondeur and signal-form nodes that the overrides
	 * below read.
	 */
	public final SpecimenSpeedContext context;

	public CalibrationTempsZoomNodeContext(final SpecimenSpeedContext context) {

		super(context.getImpactNode());

		this.context = context;
	}

	@Override
	public Set<Integer> getSalvoIds() {

		// Only salvo 0 is offered, and getGateIds and getSignalFormNode ignore their salvoIndex
		// argument.
		return Collections.singleton(0);
	}

	@Override
	public Set<Integer> getGateIds(final int salvoIndex) {

		return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
	}

	@Override
	public IRONode<EnumSignalForm> getSignalFormNode(final int salvoIndex) {

		return context.getPrepVerifEnumSignalFormNode();
	}

	@Override
	public IRONode<Integer> getShotCountNode(final int salvoIndex, final int gateIndex) {

		// A new external node holding 1 is created on each call; the list builders below pass it
		// as the count node of their NCopyListRONode.
		return NodeFactory.getInstance().createExternalNode(Integer.valueOf(1));
	}

	/**
	 * Cache of start-time lists keyed by (salvo, gate); computeIfAbsent builds a list only the
	 * first time a key is requested.
	 */
	private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

	@Override
	public IListRONode<Double> getStartTimeListNode(final int salvoIndex, final int gateIndex) {

		return startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoIndex, gateIndex), key2 -> {

			final DoublePropertyNode startNode = context.getDepartNode();

			return new NCopyListRONode<Double>(startNode, getShotCountNode(salvoIndex, gateIndex)) {
				{
					// The instance initialiser also registers the start node through
					// addToInternal, besides passing it to the constructor.
					addToInternal(startNode);
				}
			};
		});
	}

	private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

	@Override
	public IListRONode<Double> getEndTimeListNode(final int salvoIndex, final int gateIndex) {

		return endTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoIndex, gateIndex), key2 -> {

			// The EndDoubleNode is built once per key from the depart and profondeur nodes;
			// because the list is cached, later calls reuse the same end node.
			final EndDoubleNode endNode = new EndDoubleNode(context.getDepartNode(), context.getProfondeurNode());

			return new NCopyListRONode<Double>(endNode, getShotCountNode(salvoIndex, gateIndex)) {
				{
					addToInternal(endNode);
				}
			};
		});
	}

}
