/*
 * Plugs a progressive top-echo image into the shared 2D view base. buildAlgo creates a
 * ProgressiveTopEchoAlgo from the salvo id, accessor factory and enabled flag. buildView wraps
 * that algorithm in an ImpactView2DProgressive. The constructor takes no colour scale, specimen
 * section or TOFD inputs and fills those base slots itself.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveTopEchoAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.ProgressiveTopEchoAlgo;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;

public class ProgressiveTopEchoViewEssential  extends AImpactView2DViewEssential<ProgressiveTopEchoAlgo, IProgressiveTopEchoAccessor> {

	public ProgressiveTopEchoViewEssential(IIbstViewContext viewContext, IAccessorFactory<IProgressiveTopEchoAccessor> accessorFactory, CursorGrObjNodeManager cursorNodeManager, ZoomNodeManager zoomNodeManager,
			INode<Boolean> paletteShowedNode, int salvoId, int gateId, ViewType viewType, boolean enabled) {
		// Same filling as the side-echo view: null colour scale and specimen section providers,
		// and the factory's constant false node for TOFD.
		super(viewContext, accessorFactory, null, null, cursorNodeManager, zoomNodeManager, paletteShowedNode, NodeFactory.getInstance().getFalseConstNode(), salvoId, gateId, viewType, enabled);
	}

	@Override
	public ImpactView2D<ImageResult, ProgressiveTopEchoAlgo> buildView(ProgressiveTopEchoAlgo algo, IViewZoomManager viewZoomManager, IRONode<Boolean> isTofdNode,
			INode<Boolean> paletteShowedNode, boolean enabled) {
		// Uses the progressive view variant with the base's idName and a new external node created
		// with the argument true.
		return new ImpactView2DProgressive<>(idName, this, algo, viewZoomManager, isTofdNode, paletteShowedNode, enabled,
				NodeFactory.getInstance().createExternalNode(true));
	}

	@Override
	public ProgressiveTopEchoAlgo buildAlgo(int salvoId, IAccessorFactory<IProgressiveTopEchoAccessor> accessorFactory, boolean enabled) {
		return new ProgressiveTopEchoAlgo(salvoId, accessorFactory, enabled);
	}

}
