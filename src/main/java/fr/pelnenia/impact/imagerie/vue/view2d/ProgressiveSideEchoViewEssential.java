/*
 * Plugs a progressive side-echo image into the shared 2D view base. buildAlgo creates a
 * ProgressiveSideEchoAlgo for the salvo from the accessor factory and enabled flag. buildView
 * wraps that algorithm in an ImpactView2DProgressive. The constructor has no colour scale,
 * specimen section or TOFD parameters and supplies fixed values for them to the base.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveSideEchoAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.ProgressiveSideEchoAlgo;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;

public class ProgressiveSideEchoViewEssential  extends AImpactView2DViewEssential<ProgressiveSideEchoAlgo, IProgressiveSideEchoAccessor> {

	public ProgressiveSideEchoViewEssential(IIbstViewContext viewContext, IAccessorFactory<IProgressiveSideEchoAccessor> accessorFactory, CursorGrObjNodeManager cursorNodeManager, ZoomNodeManager zoomNodeManager,
			INode<Boolean> paletteShowedNode, int salvoId, int gateId, ViewType viewType, boolean enabled) {
		// The colour scale and specimen section providers both reach the base as null, and the
		// TOFD flag is the factory's constant false node rather than a caller-supplied one.
		super(viewContext, accessorFactory, null, null, cursorNodeManager, zoomNodeManager, paletteShowedNode, NodeFactory.getInstance().getFalseConstNode(), salvoId, gateId, viewType, enabled);
	}

	@Override
	public ImpactView2D<ImageResult, ProgressiveSideEchoAlgo> buildView(ProgressiveSideEchoAlgo algo, IViewZoomManager viewZoomManager, IRONode<Boolean> isTofdNode,
			INode<Boolean> paletteShowedNode, boolean enabled) {
		// Builds the progressive view variant with the base's idName and a fresh external node
		// created with the argument true.
		return new ImpactView2DProgressive<>(idName, this, algo, viewZoomManager, isTofdNode, paletteShowedNode, enabled,
				NodeFactory.getInstance().createExternalNode(true));
	}

	@Override
	public ProgressiveSideEchoAlgo buildAlgo(int salvoId, IAccessorFactory<IProgressiveSideEchoAccessor> accessorFactory, boolean enabled) {
		return new ProgressiveSideEchoAlgo(salvoId, accessorFactory, enabled);
	}

}
