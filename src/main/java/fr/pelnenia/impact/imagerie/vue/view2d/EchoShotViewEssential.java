/*
 * Configures a 2D view driven by an AlgoEchoShot over amplitude data, using an IEchoShotAccessor
 * factory. The constructor forwards its arguments to AImpactView2DViewEssential, and buildAlgo
 * creates the algorithm from the pcapId, the factory and the release flag.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.AlgoEchoShot;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.uimodel.EnumDataType;

public class EchoShotViewEssential extends AImpactView2DViewEssential<AlgoEchoShot, IEchoShotAccessor> {

    public EchoShotViewEssential(IIbstViewContext vtkctx, IAccessorFactory<IEchoShotAccessor> accessorFactory,
            CursorGrObjNodeManager grObjNodeManager,
            ZoomNodeManager zoomNodeManager,
            INode<Boolean> cursorNode,
            int min,
            int max,
            ViewType vt,
            boolean releaseResources   ) {
        // This uses the same argument layout as the echo-distance views: nulls in the third and
        // fourth slots and the false constant node from NodeFactory in the eighth.
        super(vtkctx, accessorFactory, null, null, grObjNodeManager, zoomNodeManager, cursorNode, NodeFactory.getInstance().getFalseConstNode(), min, max, vt, releaseResources);
    }

    @Override
    public AlgoEchoShot buildAlgo(int pcapId, IAccessorFactory<IEchoShotAccessor> accessorFactory,
            boolean releaseResources) {
        // Each call returns a fresh AlgoEchoShot, fixed to AMPLITUDE.
        return new AlgoEchoShot(pcapId, EnumDataType.AMPLITUDE, accessorFactory, releaseResources);
    }
}
