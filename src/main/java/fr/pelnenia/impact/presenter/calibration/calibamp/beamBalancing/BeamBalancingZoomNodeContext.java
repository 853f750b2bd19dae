/*
 * Zoom context of beam balancing, built on the impact node of the default global context. Salvos
 * are reduced to the global current salvo index and gates to the A-scan display gate. The skew id
 * is the plane given at construction, and the signal form is read from the balancing context's
 * current salvo. Start and end time list nodes come from the ImpactView2DTools beam balancing
 * helpers, fed with the balancing context, its current salvo node, the linearize flag node and the
 * shot count node. They are cached per salvo and gate pair.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.context.BeamBalancingContext;
import fr.pelnenia.impact.core.DefaultContext;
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
 * Zoom context of the beam balancing: the current salvo, the A-scan display gate and the given
 * plane (skew); the time window comes from the beam balancing settings, relative to the synchro
 * gate when linearised.
 */
public class BeamBalancingZoomNodeContext extends AcquisitionZoomNodeContext {

    private final BeamBalancingContext context;
    /**
     * Fixed for the object's life; showing another plane takes a new instance.
     */
    private final int plan;
    private final IRONode<Boolean> linearizeNode;

    public BeamBalancingZoomNodeContext(BeamBalancingContext context, int plan, IRONode<Boolean> linearizeNode) {
        super(DefaultContext.getGlobalContext().getImpactNode());
        this.context = context;
        this.plan = plan;
        this.linearizeNode = linearizeNode;
    }

    @Override
    public Set<Integer> getSalvoIds() {
        // Read at each call, so the set follows the global salvo selection.
        return Collections.singleton(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue());
    }

    @Override
    public Set<Integer> getGateIds(int salvoId) {
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
    }

    @Override
    public int getSkewId() {
        return plan;
    }

    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(int index) {
        // Every index gets the current salvo's node of the balancing context, not the global one.
        return context.getCurrentRafaleNode().getEnumSignalFormNode();
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

    @Override
    public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId) {
        // The builder reads the current salvo node of the balancing context, so salvoId only picks
        // the cache key and the shot count node. Later calls with the same pair return the cached
        // node.
        return startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId),
                key -> ImpactView2DTools.createBeamBalancingStartTimeListNode(context, context.getCurrentRafaleNode(),
                linearizeNode, getShotCountNode(salvoId, gateId)));
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

    @Override
    public IListRONode<Double> getEndTimeListNode(int salvoId, int gateId) {
        // Built and cached the same way as the start list, with the end time helper.
        return endTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId),
                key -> ImpactView2DTools.createBeamBalancingEndTimeListNode(context, context.getCurrentRafaleNode(),
                linearizeNode, getShotCountNode(salvoId, gateId)));
    }
}
