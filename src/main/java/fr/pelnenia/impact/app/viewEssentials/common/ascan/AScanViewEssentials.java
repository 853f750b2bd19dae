/*
 * Describes an A-scan view over a model and a ready-made accessor factory, and builds it in
 * createView. That method first creates the scan algorithm, using 1 in relecture mode and 2
 * otherwise. It then picks the amplitude unit node by model mode: a fresh percent node in
 * BartServer mode, the global TOFD unit node for TOFD models, and the global unit node in all
 * other cases. In BartServer and the three Bart calibration modes, it pushes the unit into the
 * view context right away. It also builds a listener that repeats this, and passes it to the view.
 */
package fr.pelnenia.impact.app.viewEssentials.common.ascan;

import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.AlgoAScan;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.old_view2d.ViewIndexedScan;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public class AScanViewEssentials extends CommonViewEssentials {

	private final IModelImpact modelImpact;
	private final IAScanAccessorFactory accessorFactory;
	private final boolean relecture;

	public AScanViewEssentials(IModelImpact modelImpact, IAScanAccessorFactory accessorFactory, IIbstViewContextImpact viewContext, boolean relecture)
	{
		// No frame reader manager is kept, so getFrameReaderManager returns null for this
		// descriptor; the accessor factory supplies the data instead.
		super(viewContext, null);
		this.modelImpact = modelImpact;
		this.relecture = relecture;
		this.accessorFactory = accessorFactory;
	}

	@Override
	public IViewType getViewType()
	{
		return ViewType.AScan;
	}

	@Override
	public IView createView()
	{
		final AlgoAScan algo;
		if (relecture) {
			algo = new AlgoAScan( 1, accessorFactory, relecture );
		}
		else {
			algo = new AlgoAScan( 2, accessorFactory, relecture );
		}

		final IRONode<EnumUnit> ampUnitNode;
		final IImmutableModelImpact value = modelImpact.getImmutableModelImpactNode().getValue();
		boolean listenUnit = false;
		if (value.getMode()==ModelMode.BartServer) {
			ampUnitNode = NodeFactory.getInstance().createExternalNode( EnumUnit.PERCENT );
			listenUnit=true;
		}
		else {
			if (modelImpact.isTOFDModel()) {
				ampUnitNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitTOFDNode();
			}
			else {
				ampUnitNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitNode();				
				if (value.getMode()==ModelMode.Calibration_Bart_PA || value.getMode()==ModelMode.Calibration_Bart_Conv
					|| value.getMode() == ModelMode.Calibration_Bart_ExRy) {
					listenUnit=true;
				}
			}
		}

		InvalidationListener listener = null;
		if (listenUnit) {
			// The view context is synced once now, because the listener only reacts to later
			// invalidations. A node holding a unit other than percent or decibel makes this throw.
			updateViewContextAmpUnit( ampUnitNode.getValue() );

			listener = new InvalidationListener() {
				@Override
				public void invalidated( Observable observable )
				{
					updateViewContextAmpUnit( ampUnitNode.getValue() );
				}
			};
		}

		// getIdName is called twice, but the cached name means the view and its panel share one
		// identifier and the counter advances only once.
		final IView view = new ViewIndexedScan<>( EIbstTypeView.Ascan, getIdName(), this, algo, ampUnitNode, listener );
		view.getPanelContainer().setName( getIdName() );
		return view;
	}

}
