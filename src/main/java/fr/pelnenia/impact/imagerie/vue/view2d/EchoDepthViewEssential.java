/*
 * Configures a 2D view for echo-depth data by forwarding its context, accessor factory, cursor and
 * zoom managers, palette node, salvo and gate ids, view type and flag to
 * AImpactView2DViewEssential. It supplies AlgoEchoDepth as the algorithm the base class builds.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.AlgoEchoDepth;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;

public class EchoDepthViewEssential extends AImpactView2DViewEssential<AlgoEchoDepth, IEchoDepthAccessor> {

    public EchoDepthViewEssential(	IIbstViewContext ibstMainContext,
                                    IAccessorFactory<IEchoDepthAccessor> accessorFactory,
                                    CursorGrObjNodeManager cursorNodeManager,
                                    ZoomNodeManager zoomManager,
                                    INode<Boolean> paletteShowedNode,
                                    int salvoId, 
                                    int gateId, 
                                    ViewType viewType, 
                                    boolean viewIsUselessBeforeFirstSalvo) {
        // The two arguments after accessorFactory are passed as null, and the one after
        // paletteShowedNode is the factory's constant false node; the remaining arguments are
        // forwarded unchanged.
        super(ibstMainContext, accessorFactory, null, null, cursorNodeManager, zoomManager, paletteShowedNode, NodeFactory.getInstance().getFalseConstNode(), salvoId, gateId, viewType, viewIsUselessBeforeFirstSalvo);
    }

    @Override
    public AlgoEchoDepth buildAlgo(int controllerId, IAccessorFactory<IEchoDepthAccessor> accessorFactory, boolean viewIsUselessBeforeFirstSalvo ) {
        // Each call returns a new AlgoEchoDepth built from the controller id, accessor factory and
        // flag it is given.
        return new AlgoEchoDepth( controllerId, accessorFactory, viewIsUselessBeforeFirstSalvo);
    }

}
