/*
 * Specializes the 2D view assembly for A-scan saturation: the algorithm is an
 * AlgoSaturationStatusBar fed by A-scan accessors, and the view is a persistence-cache variant.
 * Passing null color-map and specimen providers means createView adds neither a color scale nor a
 * specimen section, and isometry is fixed to a constant-false node.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.saturation.AlgoSaturationStatusBar;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;

public class AScanSaturationViewEssential extends
AImpactView2DViewEssential<AlgoSaturationStatusBar, IAScanAccessor> {
	
	public AScanSaturationViewEssential(IIbstViewContext context, IAccessorFactory<IAScanAccessor> accessorFactory,
			CursorGrObjNodeManager cursorNodeManager, ZoomNodeManager zoomManager,
			INode<Boolean> persistanceAllowedNode, int salvoId, int gateId, ViewType viewType, boolean isRelecture) {
		super(context, accessorFactory, null, null, cursorNodeManager, zoomManager,
				 persistanceAllowedNode, NodeFactory.getInstance().getFalseConstNode(), salvoId, gateId,
				viewType, isRelecture); 
							
	}
	@Override
	public AlgoSaturationStatusBar buildAlgo(int typeScanNode,
			IAccessorFactory<IAScanAccessor> accFactory, boolean isRelecture) { 
		// The scan-type code is the 1 or 2 that createView picks from the relecture flag.
		return new  AlgoSaturationStatusBar(typeScanNode, accFactory, isRelecture);
	}

	@Override
	public ImpactView2D<ImageResult, AlgoSaturationStatusBar>  buildView(
			AlgoSaturationStatusBar algo,
			IViewZoomManager izmgr, IRONode<Boolean> isometryNode,
			INode<Boolean> showedNode, boolean isAnScanCurve) {

		// The showedNode argument is not forwarded; the cached view gets the id, zoom manager,
		// isometry node and curve flag, plus a new external node holding true.
		return new ImpactView2DPersistenceCache<>(super.getIdName(), this, algo, izmgr, 
				isometryNode, 
				isAnScanCurve, 
				NodeFactory.getInstance().createExternalNode(Boolean.valueOf(true)));

		
	}

	

	
	
}
