/*
 * Plugs a rectangle scan into the shared 2D view base by supplying two factory methods the base
 * declares. buildAlgo creates a RectangleScanAlgo for the salvo from the accessor factory and
 * enabled flag. buildView wraps that algorithm in a plain ImpactView2D. The constructor accepts
 * both the colour scale and specimen section providers and forwards every argument to the base
 * unchanged.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.rectangle.RectangleScanAlgo;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.IRectangleAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.tools.graphic.specific.specimen.provider.ISpecimenSectionGrObjNodeProvider;

public class RectangleScanViewEssential extends AImpactView2DViewEssential<RectangleScanAlgo, IRectangleAccessor> {

	public RectangleScanViewEssential(IIbstViewContext viewContext, IAccessorFactory<IRectangleAccessor> accessorFactory, IColorScaleGrObjNodeProvider colorScaleProvider, ISpecimenSectionGrObjNodeProvider specimenSectionProvider, CursorGrObjNodeManager cursorNodeManager, ZoomNodeManager zoomNodeManager, INode<Boolean> paletteShowedNode, IRONode<Boolean> isTofdNode, int salvoId, int gateId, ViewType viewType, boolean enabled) {
		// Every argument, including the caller-supplied TOFD node, is passed through as given, in
		// the same order as the patchwork view.
		super(viewContext, accessorFactory, colorScaleProvider, specimenSectionProvider, cursorNodeManager, zoomNodeManager,  paletteShowedNode, isTofdNode, salvoId, gateId, viewType, enabled);
	}

	@Override
	public RectangleScanAlgo buildAlgo(int salvoId, IAccessorFactory<IRectangleAccessor> accessorFactory, boolean enabled) {
		// The gate id is not passed here; only the salvo id, accessor factory and enabled flag
		// reach the algorithm.
		return new RectangleScanAlgo(salvoId, accessorFactory, enabled);
	}

	@Override
	public ImpactView2D<ImageResult, RectangleScanAlgo> buildView(RectangleScanAlgo algo, IViewZoomManager viewZoomManager,
			IRONode<Boolean> isTofdNode, INode<Boolean> paletteShowedNode, boolean enabled) {
		// The view identifier comes from getIdName() on the base, and a new external node created
		// with the argument true fills the last parameter on each build.
		return new ImpactView2D<>(super.getIdName(), this, algo, viewZoomManager, isTofdNode, paletteShowedNode, enabled,
				NodeFactory.getInstance().createExternalNode(true));
	}

}
