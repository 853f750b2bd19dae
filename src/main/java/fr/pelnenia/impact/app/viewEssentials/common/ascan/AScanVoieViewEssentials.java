/*
 * Describes an A-scan view for one channel selection and builds it in createView. Unlike
 * AScanViewEssentials, it creates its own accessor factory from the model, the view context,
 * platform tools, the frame reader manager, the channel index node, a constant false node, the
 * signal form node, and the inherited rafale and porte numbers. The amplitude unit node comes from
 * the global context: a fresh percent node when the global impact node is empty, otherwise the
 * TOFD or general unit node. The view context unit is synced, with a listener, only in the three
 * Bart calibration modes. The algorithm always uses 2 with relecture off.
 */
package fr.pelnenia.impact.app.viewEssentials.common.ascan;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.AlgoAScan;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.old_view2d.ViewIndexedScan;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public class AScanVoieViewEssentials extends AScanBaseViewEssentials {

	private final IModelImpact modeleImpact;
	private final IRONode<Integer> channelIndexNode;

	private final IRONode<EnumSignalForm> signalFormNode;

	public AScanVoieViewEssentials(IIbstViewContextImpact viewContext, IModelImpact modeleImpact, FrameReaderManager frameReaderManager,
			IRONode<Integer> channelIndexNode, int numRafale, int numPorte, IRONode<EnumSignalForm> signalFormNode)
	{
		super(viewContext, frameReaderManager, numRafale, numPorte);
		this.modeleImpact = modeleImpact;
		this.channelIndexNode = channelIndexNode;
		this.signalFormNode = signalFormNode;
	}

	@Override
	public IViewType getViewType()
	{
		return ViewType.AScanVoie;
	}

	@Override
	public IView createView()
	{
		// The constructor only accepts an IIbstViewContextImpact, so this cast holds for contexts
		// passed through it.
		final IIbstViewContextImpact impactViewContext = (IIbstViewContextImpact) getViewContext();

		final AScanAccessorFactory accessorFactory = new AScanAccessorFactory(modeleImpact, impactViewContext,
				GekkoUtil.getApplication().getHAL().getPlatformTools(), getFrameReaderManager(), channelIndexNode,
				NodeFactory.getInstance().getFalseConstNode(), signalFormNode, getNumRafale(), getNumPorte());

		InvalidationListener listener = null;
		final IRONode<EnumUnit> ampUnitNode;
		// Without a global impact value, the global layout nodes cannot be reached. A percent node
		// is used instead, with no listener, so the view context unit is left as it is.
		if (DefaultContext.getGlobalContext().getImpactNode().getValue() == null) {
			ampUnitNode = NodeFactory.getInstance().createExternalNode(EnumUnit.PERCENT);
		}
		else {
			if (modeleImpact.isTOFDModel()) {
				ampUnitNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitTOFDNode();
			}
			else {
				ampUnitNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitNode();
				final IImmutableModelImpact immutableModelImpact = modeleImpact.getImmutableModelImpactNode().getValue();
				if (immutableModelImpact.getMode()==ModelMode.Calibration_Bart_PA
						|| immutableModelImpact.getMode()==ModelMode.Calibration_Bart_Conv
						|| immutableModelImpact.getMode() == ModelMode.Calibration_Bart_ExRy) {
					// The initial push is needed because the listener created next only fires on
					// later changes to the node.
					updateViewContextAmpUnit(ampUnitNode.getValue());
					listener = new InvalidationListener()
					{
						@Override
						public void invalidated(Observable observable)
						{
							updateViewContextAmpUnit(ampUnitNode.getValue());
						}
					};
				}

			}
		}

		// The listener may be null here, which is the case outside the three calibration modes and
		// in the TOFD and empty-context branches.
		final IView view = new ViewIndexedScan<>(EIbstTypeView.AVoiesScan, getIdName(), this, new AlgoAScan( 2, accessorFactory, false ), ampUnitNode, listener);
		view.getPanelContainer().setName(getIdName());
		return view;
	}

}
