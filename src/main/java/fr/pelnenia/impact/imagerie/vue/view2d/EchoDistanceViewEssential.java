/*
 * Configures a 2D view whose algorithm is an AlgoEchoDistance built on amplitude data. Apart from
 * the data type passed in buildAlgo, it matches EchoDistanceAtfmProfilViewEssential line for line:
 * the constructor forwards to AImpactView2DViewEssential and buildAlgo creates the algorithm.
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

public class EchoDistanceViewEssential extends AImpactView2DViewEssential<AlgoEchoDistance, IEchoDistanceAccessor> {

    public EchoDistanceViewEssential(IIbstViewContext vtkctx, IAccessorFactory<IEchoDistanceAccessor> accessorFactory,
            CursorGrObjNodeManager grObjNodeManager,
            ZoomNodeManager zoomNodeManager,
            INode<Boolean> cursorNode,
            int min,
            int max,
            ViewType vt,
            boolean releaseResources   ) {
        // Nulls go in the third and fourth base slots and NodeFactory's false constant node in the
        // eighth, while min, max, vt and releaseResources pass through unchanged.
        super(vtkctx, accessorFactory, null, null, grObjNodeManager, zoomNodeManager, cursorNode, NodeFactory.getInstance().getFalseConstNode(), min, max, vt, releaseResources);
    }

    @Override
    public AlgoEchoDistance buildAlgo(int pcapId, IAccessorFactory<IEchoDistanceAccessor> accessorFactory,
            boolean releaseResources) {
        // Each call returns a new instance, and nothing is cached here.
        return new AlgoEchoDistance(pcapId, EnumDataType.AMPLITUDE, accessorFactory, releaseResources);
    }
}
