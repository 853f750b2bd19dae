/*
 * Zoom context of the AVG calibration screen, built on the impact node of the given global
 * context. The salvo set is reduced to the global current salvo index, and the gate set to the
 * A-scan display gate. The signal form comes from the presenter. Start and end time list nodes
 * come from the ImpactView2DTools calibration helpers, fed with the current salvo node, the piece
 * node and the shot count node, and are cached per salvo and gate pair so repeated calls return
 * the same node.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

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
 * Zoom context of the AVG calibration: the current salvo and the A-scan display gate.
 */
public class AvgZoomNodeContext extends AcquisitionZoomNodeContext {

    private final UiAvgPr presenter;
    private final IGlobalContext context;

    public AvgZoomNodeContext(UiAvgPr presenter, IGlobalContext context) {
        super(context.getImpactNode());
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public Set<Integer> getSalvoIds() {
        // Reads the global current salvo index at each call, so the one-element set follows the
        // selection instead of being fixed at construction.
        return Collections.singleton(context.getCurrentRafaleIndexProperty().getValue());
    }

    @Override
    public Set<Integer> getGateIds(int salvoId) {
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
    }

    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(int index) {
        // Every index gets the same presenter node.
        return presenter.getEnumSignalFormNode();
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

    @Override
    public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId) {
        // computeIfAbsent builds the node once per (salvoId, gateId) key. The builder reads the
        // context's current salvo node, not the salvo of salvoId, so salvoId only picks the cache
        // entry and the shot count node.
        return startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId),
                key -> ImpactView2DTools.createCalibrationStartTimeListNode(context.getCurrentRafaleNode(), getPieceNode(),
                gateId, getShotCountNode(salvoId, gateId)));
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

    @Override
    public IListRONode<Double> getEndTimeListNode(int salvoId, int gateId) {
        // Built and cached the same way as the start time list, with the end time helper.
        return endTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId),
                key -> ImpactView2DTools.createCalibrationEndTimeListNode(context.getCurrentRafaleNode(), getPieceNode(),
                gateId, getShotCountNode(salvoId, gateId)));
    }
}
