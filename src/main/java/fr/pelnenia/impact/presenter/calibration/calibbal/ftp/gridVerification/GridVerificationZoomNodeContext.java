/*
 * Narrows the acquisition zoom context it extends to one salvo, the current one, and one gate, the
 * A-scan display gate. The signal form comes from the grid verification presenter passed in. Start
 * and end time list nodes are built through ImpactView2DTools on the first request for a salvo and
 * gate pair. They are cached in two maps, so later calls return the same node instance.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp.gridVerification;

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

public class GridVerificationZoomNodeContext extends AcquisitionZoomNodeContext {

    private final UiGridVerificationPr presenter;
    private final IGlobalContext context;

    public GridVerificationZoomNodeContext(UiGridVerificationPr presenter, IGlobalContext context) {
        super(context.getImpactNode());
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public Set<Integer> getSalvoIds() {
        // Read at each call, so the set follows the current salvo index.
        return Collections.singleton(context.getCurrentRafaleIndexProperty().getValue());
    }

    @Override
    public Set<Integer> getGateIds(int salvoIndex) {
        // The salvo index is ignored, and every salvo gets the same gate.
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
    }

    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(int salvoIndex) {
        return presenter.getEnumSignalFormNode();
    }

    /**
     * Keyed by (salvo index, gate index). A node is built once per key and never removed.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap =
            new HashMap<MapKey2<Integer, Integer>, IListRONode<Double>>();
    @Override
    public IListRONode<Double> getStartTimeListNode(int salvoIndex, int gateIndex) {
        // The factory receives the current salvo node returned at the first request for this key.
        // Later calls reuse the cached node built then, even if the current salvo changes. The
        // salvo index only selects the shot count node.
        return startTimeListNodeMap.computeIfAbsent(new MapKey2<Integer, Integer>(salvoIndex, gateIndex),
                key -> ImpactView2DTools.createCalibrationStartTimeListNode(context.getCurrentRafaleNode(),getPieceNode(), gateIndex, getShotCountNode(salvoIndex, gateIndex)));
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap =
            new HashMap<MapKey2<Integer, Integer>, IListRONode<Double>>();
    @Override
    public IListRONode<Double> getEndTimeListNode(int salvoIndex, int gateIndex) {
        // Same caching as the start list, but with the end time list factory.
        return endTimeListNodeMap.computeIfAbsent(new MapKey2<Integer, Integer>(salvoIndex, gateIndex),
               key -> ImpactView2DTools.createCalibrationEndTimeListNode(context.getCurrentRafaleNode(), getPieceNode(), gateIndex, getShotCountNode(salvoIndex, gateIndex)));
    }

}
