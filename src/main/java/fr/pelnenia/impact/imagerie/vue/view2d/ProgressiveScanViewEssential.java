/*
 * Plugs a progressive scan into the shared 2D view base through two factory methods. buildAlgo
 * creates a ProgressiveScanAlgo for the salvo from the accessor factory and enabled flag.
 * buildView wraps that algorithm in an ImpactView2DProgressive rather than the plain ImpactView2D.
 * The constructor forwards its arguments to the base unchanged, except for the specimen section
 * provider, which it does not accept.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.progressive.ProgressiveScanAlgo;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;

public class ProgressiveScanViewEssential  extends AImpactView2DViewEssential<ProgressiveScanAlgo, IProgressiveScanAccessor> {

	public ProgressiveScanViewEssential(IIbstViewContext viewContext, IAccessorFactory<IProgressiveScanAccessor> accessorFactory, IColorScaleGrObjNodeProvider colorScaleProvider, CursorGrObjNodeManager cursorNodeManager, ZoomNodeManager zoomNodeManager,
			INode<Boolean> paletteShowedNode, IRONode<Boolean> isTofdNode, int salvoId, int gateId, ViewType viewType, boolean enabled) {
		// No specimen section provider is taken, so the base receives null in that slot, while the
		// colour scale provider and TOFD node are still passed through.
		super(viewContext, accessorFactory, colorScaleProvider, null, cursorNodeManager, zoomNodeManager, paletteShowedNode, isTofdNode, salvoId, gateId, viewType, enabled);
	}

	@Override
	public ImpactView2D<ImageResult, ProgressiveScanAlgo> buildView(ProgressiveScanAlgo algo, IViewZoomManager viewZoomManager, IRONode<Boolean> isTofdNode, INode<Boolean> paletteShowedNode, boolean enabled) {
		// Reads the base's idName field directly and creates a new external node with the argument
		// true on every build.
		return new ImpactView2DProgressive<>(idName, this, algo, viewZoomManager, isTofdNode, paletteShowedNode, enabled,
				NodeFactory.getInstance().createExternalNode(true));
	}

	@Override
	public ProgressiveScanAlgo buildAlgo(int salvoId, IAccessorFactory<IProgressiveScanAccessor> accessorFactory, boolean enabled) {
		return new ProgressiveScanAlgo(salvoId, accessorFactory, enabled);
	}

}
