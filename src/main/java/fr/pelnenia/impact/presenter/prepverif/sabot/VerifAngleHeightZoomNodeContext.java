/*
 * Zoom node context for the angle/height verification view: it exposes one salvo, 0, and one gate,
 * the ASCAN_DISPLAY soft id, and takes the signal form from the global context and the shot count
 * from the presenter. Start and end time lists are built lazily for each salvo/gate pair and
 * cached. The start list comes from the presenter's start node; the end list comes from the Depart
 * and Profondeur nodes of the current transducer's angle/height verification node.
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

public class VerifAngleHeightZoomNodeContext extends AcquisitionZoomNodeContext {
    private final IGlobalContext context;
    private final UiVerifAngleHeightPr presenter;

    public VerifAngleHeightZoomNodeContext(UiVerifAngleHeightPr presenter, IGlobalContext context) {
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
     * Keyed by (salvoId, gateId); each pair gets one list node that is reused on every later call,
     * so two calls with (0, g) return the same instance.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();
    
    @SuppressWarnings({ "unchecked", "rawtypes", "serial" })
    @Override
    public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId) {
        return startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), key -> {
            INode startNode = presenter.getStartNode();
            // The start node is typed INode, hence the raw IRONode cast for addToInternal; the
            // initializer runs after the list node's constructor has already received the same
            // node.
            return new NCopyListRONode<Double>(startNode, getShotCountNode(salvoId, gateId)) {{
                addToInternal((IRONode) startNode); // Injection nécessaire.
            }};
        });
    }
    
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();
    
    @SuppressWarnings({ "unchecked", "rawtypes", "serial" })
    @Override
    public IListRONode<Double> getEndTimeListNode(int salvoId, int gateId) {
        return endTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), key -> {
            // The EndDoubleNode is built from the transducer current at the first request for this
            // pair, and the cached list keeps using it even if the current transducer changes
            // later.
            EndDoubleNode endNode = new EndDoubleNode(  presenter.getCurrentTransducerNode().getVerificationSabotAngleHauteurNode().getDepartNode(),
                                                        presenter.getCurrentTransducerNode().getVerificationSabotAngleHauteurNode().getProfondeurNode()
            );
            return new NCopyListRONode<Double>(endNode, getShotCountNode(salvoId, gateId)) {{
                addToInternal((IRONode) endNode); // Injection nécessaire.
            }};
        });
    }
}
