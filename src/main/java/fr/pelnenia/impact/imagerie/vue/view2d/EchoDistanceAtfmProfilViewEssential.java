/*
 * Configures a 2D view whose algorithm is an AlgoEchoDistance built on depth data. The constructor
 * forwards its arguments to AImpactView2DViewEssential, and buildAlgo supplies the algorithm from
 * an id, the accessor factory and the release flag.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.AlgoEchoDistance;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.uimodel.EnumDataType;

public class EchoDistanceAtfmProfilViewEssential extends AImpactView2DViewEssential<AlgoEchoDistance, IEchoDistanceAccessor> {

    public EchoDistanceAtfmProfilViewEssential(IIbstViewContext vtkctx, IAccessorFactory<IEchoDistanceAccessor> accessorFactory,
            CursorGrObjNodeManager grObjNodeManager,
            ZoomNodeManager zoomNodeManager,
            INode<Boolean> cursorNode,
            int min,
            int max,
            ViewType vt,
            boolean releaseResources   ) {
        // The two null arguments and the shared false constant node from NodeFactory fill
        // base-class slots that this view does not feed from its own parameters; the other
        // arguments pass through in the order received.
        super(vtkctx, accessorFactory, null, null, grObjNodeManager, zoomNodeManager, cursorNode, NodeFactory.getInstance().getFalseConstNode(), min, max, vt, releaseResources);
    }

    @Override
    public AlgoEchoDistance buildAlgo(int pcapId, IAccessorFactory<IEchoDistanceAccessor> accessorFactory,
            boolean releaseResources) {
        // DEPTH is what sets this class apart from EchoDistanceViewEssential, which builds the
        // same algorithm with AMPLITUDE.
        return new AlgoEchoDistance(pcapId, EnumDataType.DEPTH, accessorFactory, releaseResources);
    }
}
