/*
 * Supplies the zoom view of the gate screen with one salvo, the current rafale index, and one
 * gate, the A-scan display gate, for a skew id fixed at construction. The signal form comes from
 * the presenter. Gate start and end time list nodes are built from the current rafale node, the
 * linearization node and the shot count node, and are cached per salvo and gate pair.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.presenter.controle.acquisition.AcquisitionZoomNodeContext;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implémentation de {@link ZoomNodeContext}.
 */
public class PortesZoomNodeContext extends AcquisitionZoomNodeContext
{
	private final UiPortesPr presenter;

	private final IGlobalContext context;
	/**
	 * Fixed for the lifetime of the context and returned unchanged by getSkewId.
	 */
	private final int skewId;
	private final IRONode<Boolean> linearizeNode;

    //==============================================================================================
	/**
	 * Constructeur.
	 */
	public PortesZoomNodeContext(UiPortesPr presenter, IGlobalContext context, int skewId, IRONode<Boolean> linearizeNode)
	{
		// The superclass receives the impact node from the global context.
		super(context.getImpactNode());

		this.presenter = presenter;

		this.context = context;
		this.skewId = skewId;

		this.linearizeNode = linearizeNode;
	}

    //==============================================================================================
	@Override
	public Set<Integer> getSalvoIds()
	{
		// A one-element set read at call time, so a set returned earlier does not reflect a later
		// rafale change.
		return Collections.singleton(context.getCurrentRafaleIndexProperty().getValue());
	}

    //==============================================================================================
	@Override
	public Set<Integer> getGateIds(int salvoId)
	{
		// Only the A-scan display gate, for any salvo.
		return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
	}

    //==============================================================================================
	@Override
	public int getSkewId()
	{
		return skewId;
	}

    //==============================================================================================
	@Override
	public IRONode<EnumSignalForm> getSignalFormNode(int salvoId)
	{
		// Every salvo uses the presenter's signal form node.
		return presenter.getEnumSignalFormNode();
	}

    //==============================================================================================
	private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

	@Override
	public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId)
	{
		// This class does not override getShotCountNode, so the shot count node comes from the
		// superclass. Each list is built once per salvo and gate key, and the builder reads the
		// current rafale node, not the salvo id.
		return startTimeListNodeMap.computeIfAbsent(
			new MapKey2<>(salvoId, gateId),
			key -> ImpactView2DTools.createGatesStartTimeListNode(
				context.getCurrentRafaleNode(),
				linearizeNode,
				getShotCountNode(salvoId, gateId)
				)
			);
	}

    //==============================================================================================
	private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

	@Override
	public IListRONode<Double> getEndTimeListNode(int salvoId, int gateId)
	{
		// Follows the same scheme as the start time cache, in a separate map.
		return endTimeListNodeMap.computeIfAbsent(
			new MapKey2<>(salvoId, gateId),
			key -> ImpactView2DTools.createGatesEndTimeListNode(
				context.getCurrentRafaleNode(),
				linearizeNode,
				getShotCountNode(salvoId, gateId)
				)
			);
	}
}
