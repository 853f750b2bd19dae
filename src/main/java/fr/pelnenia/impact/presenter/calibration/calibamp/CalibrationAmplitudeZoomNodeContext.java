/*
 * Narrows the acquisition zoom context to one salvo and one gate for amplitude calibration. The
 * salvo is the current rafale index, read at each call. The gate is the A-scan display gate, the
 * signal form comes from the presenter, and the skew id is fixed at construction. Start and end
 * time list nodes are built on first request for each (salvo, gate) pair and cached in two maps.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp;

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

public class CalibrationAmplitudeZoomNodeContext extends AcquisitionZoomNodeContext {
    private final UiCalibrationAmplitudePr presenter;
    private final IGlobalContext context;
    private final int skewId;

    public CalibrationAmplitudeZoomNodeContext(UiCalibrationAmplitudePr presenter, IGlobalContext context, int skewId) {
        super(context.getImpactNode());
        this.context = context;
        this.presenter = presenter;
        this.skewId = skewId;
    }

    @Override
    public Set<Integer> getSalvoIds() {
        // The set holds the index property's value at call time, so it follows later changes of
        // the current rafale.
        return Collections.singleton(context.getCurrentRafaleIndexProperty().getValue());
    }

    @Override
    public Set<Integer> getGateIds(int salvoId) {
        // salvoId is ignored, and every salvo gets the same single gate.
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
    }

    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(int index) {
        // The index is ignored; every index returns the presenter's single signal form node.
        return presenter.getEnumSignalFormNode();
    }

    @Override
    public int getSkewId() {
        return skewId;
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

    @Override
    public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId) {
        // The node is built from the current rafale node; salvoId only feeds the cache key and the
        // shot count node. For example, two calls with (2, 5) return the same node, while (2, 6)
        // builds a new one.
        return startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId),
                key -> ImpactView2DTools.createCalibrationStartTimeListNode(context.getCurrentRafaleNode(), getPieceNode(),
                gateId, getShotCountNode(salvoId, gateId)));
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

    @Override
    public IListRONode<Double> getEndTimeListNode(int salvoId, int gateId) {
        // Same caching as the start-time map, with a separate map so start and end nodes for one
        // pair never collide.
        return endTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId),
                key -> ImpactView2DTools.createCalibrationEndTimeListNode(context.getCurrentRafaleNode(), getPieceNode(),
                gateId, getShotCountNode(salvoId, gateId)));
    }

}
