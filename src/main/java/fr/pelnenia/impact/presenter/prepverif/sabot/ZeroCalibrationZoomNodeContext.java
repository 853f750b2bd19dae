/*
 * Zoom node context for the zero calibration view: it declares one salvo, 0, and one gate, the
 * ASCAN_DISPLAY soft id, and takes the signal form from the global context and the shot count from
 * the presenter. Start and end time lists are built on the first request for each salvo/gate pair
 * and kept in two maps. The end time uses the Depart and Profondeur nodes of the current
 * transducer's zero calibration node.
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

public class ZeroCalibrationZoomNodeContext extends  AcquisitionZoomNodeContext {
    private final IGlobalContext context;
    private final UiZeroCalibrationPr presenter;

    public ZeroCalibrationZoomNodeContext(UiZeroCalibrationPr presenter, IGlobalContext context) {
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

    /**
     * Every salvo/gate pair shares the presenter's single shot-count node, which is also the count
     * each time list node is built with.
     */
    @Override
    public IRONode<Integer> getShotCountNode(int salvoId, int gateId) {
        return presenter.getShotCountNode();
    }

    /**
     * One start list node per (salvoId, gateId), created by computeIfAbsent and reused on later
     * calls.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

    @SuppressWarnings({ "unchecked", "rawtypes", "serial" })
    @Override
    public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId) {
        return startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), key -> {
            INode startNode = presenter.getStartNode();
            // The raw IRONode cast is needed because startNode is typed only as INode when it is
            // handed to addToInternal.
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
            // The zero calibration node is looked up from the transducer current at the first
            // request for this pair; the cached list keeps that end node afterwards.
            EndDoubleNode endNode = new EndDoubleNode(  presenter.getCurrentTransducerNode().getZeroCalibrationNode().getDepartNode(),
                    presenter.getCurrentTransducerNode().getZeroCalibrationNode().getProfondeurNode());
            return new NCopyListRONode<Double>(endNode, getShotCountNode(salvoId, gateId)) {
                {addToInternal((IRONode) endNode);} // Injection nécessaire.
            };
        });
    }
}
