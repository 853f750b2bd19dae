/*
 * Supplies the zoom node context for the balancing (equilibrage) view. It exposes a single salvo
 * (0) and a single gate, the A-scan display gate. The signal form comes from the global context
 * and the shot count from the owning presenter. Start and end time lists are built from the
 * current transducer's balancing start and depth nodes, and are cached per salvo/gate pair so
 * repeated calls return the same node.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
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

public class EquilibrageZoomNodeContext extends AcquisitionZoomNodeContext {

    private final IGlobalContext context;
    private final UiEquilibragePr presenter;

    public EquilibrageZoomNodeContext(UiEquilibragePr presenter, IGlobalContext context) {
        super(context.getImpactNode());
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public Set<Integer> getSalvoIds() {
        // Only salvo 0 exists in this context, whatever the acquisition setup.
        return Collections.singleton(0);
    }

    @Override
    public Set<Integer> getGateIds(int salvoId) {
        // The salvo id is ignored: every salvo reports only the A-scan display gate.
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
    }

    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(int salvoId) {
        // le signal form global
        return context.getPrepVerifSignalFormNode();
    }

    @Override
    public IRONode<Integer> getShotCountNode(int salvoId, int gateId) {
        // Shot count comes from the presenter, for any salvo or gate.
        return presenter.getShotCountNode();
    }

    // START : valeur globale, copiée pour chaque tir
    private final Map<MapKey2<Integer,Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();
    @Override
    public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId) {
        // computeIfAbsent builds the list once per (salvo, gate) key; later calls reuse it, so the
        // underlying start node is not wrapped again.
        return startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId,gateId),key -> {
            DoublePropertyNode startNode = context.getCurrentTransducerNode().getEquilibrageNode().getDepartNode();
            // The list length follows the presenter's shot count node, and every entry carries the
            // single start value.
            return new NCopyListRONode<Double>(startNode, getShotCountNode(salvoId, gateId)) {
                {
                    addToInternal(startNode);
                }
            };
        });
    }

    // END : valeur calculée, copiée pour chaque tir

    private final Map<MapKey2<Integer,Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();
    @Override
    public IListRONode<Double> getEndTimeListNode(int salvoId, int gateId) {
        return endTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId,gateId),key -> {
            // End is derived by EndDoubleNode from the balancing start and depth nodes, then
            // repeated for each shot like the start list.
            EndDoubleNode endNode = new EndDoubleNode(context.getCurrentTransducerNode().getEquilibrageNode().getDepartNode(), context.getCurrentTransducerNode().getEquilibrageNode().getProfondeurNode()) ;
            return new NCopyListRONode<Double>(endNode, getShotCountNode(salvoId, gateId)) {
                {
                    addToInternal(endNode);
                }
            };
        });
    }
}
