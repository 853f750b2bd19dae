/*
 * Zoom node context for the speed verification view: it declares a single salvo, 0, and a single
 * ASCAN_DISPLAY gate, and takes the signal form from the global context and the shot count from
 * the presenter. Start and end time lists are created once for each salvo/gate pair and then
 * served from two maps. The end node here comes from the static
 * UiVerifSpeedPr.getVerificationSabotVitesseNode rather than through the presenter's current
 * transducer.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.presenter.controle.acquisition.AcquisitionZoomNodeContext;
import fr.pelnenia.impact.presenter.tools.navigation.node.EndDoubleNode;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VerifSpeedZoomNodeContext extends AcquisitionZoomNodeContext{
    private final IGlobalContext context;
    private final UiVerifSpeedPr presenter;

    public VerifSpeedZoomNodeContext(UiVerifSpeedPr presenter, IGlobalContext context) {
        super(context.getImpactNode());
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public Set<Integer> getSalvoIds() {
        return Collections.singleton(0);
    }

    @Override
    public Set<Integer> getGateIds(int salvoId) {
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
    }

    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(int salvoId) {
        return context.getPrepVerifSignalFormNode();
    }

    @Override
    public IRONode<Integer> getShotCountNode(int salvoId, int gateId) {
        return presenter.getShotCountNode();
    }

    /**
     * Cache of start list nodes per (salvoId, gateId); computeIfAbsent builds one on the first
     * request for a pair and returns that same node afterwards.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

    @SuppressWarnings({ "unchecked", "rawtypes", "serial", "unused" })
    @Override
    public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId) {
        return startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), key -> {
            INode startNode = presenter.getStartNode();
            // startNode is declared as INode, so it is cast to raw IRONode to be registered
            // through addToInternal in the initializer.
            return new NCopyListRONode<Double>(startNode, getShotCountNode(salvoId, gateId)) {
                {addToInternal((IRONode) startNode);} // Injection nécessaire.
            };
        });
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

    @SuppressWarnings({ "unchecked", "rawtypes", "serial" })
    @Override
    public IListRONode<Double> getEndTimeListNode(int salvoId, int gateId) {
        return endTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), key -> {
            // Depart and Profondeur are read from the static accessor only when a pair is first
            // requested; the resulting end node then stays fixed in the cache for that pair.
            EndDoubleNode endNode = new EndDoubleNode(UiVerifSpeedPr.getVerificationSabotVitesseNode().getDepartNode(),
                    UiVerifSpeedPr.getVerificationSabotVitesseNode().getProfondeurNode());
            return new NCopyListRONode<Double>(endNode, getShotCountNode(salvoId, gateId)) {
                {addToInternal((IRONode) endNode);} // Injection nécessaire.
            };
        });
    }
}
