/*
 * Navigation-parameters presenter specialised for the beam balancing activity. It feeds the shared
 * UiNavigationParametersPrEx base with nodes from the beam balancing presenter's context and
 * support, and with gate, synchro-gate and linearize nodes of the current rafale. Install binds
 * the config, gain and delay/depth enable flags and hides gain adjustment. The derived nodes for
 * the linearize flag and the synchro length are built lazily as compute nodes.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.context.BeamBalancingContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing.UiBeamBalancingNavigationParameters;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigationParametersPrExContext;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPrEx;
import fr.pelnenia.impact.uimodel.Porte;

import java.util.Optional;

public class UiBeamBalancingNavigationParametersPr extends UiNavigationParametersPrEx<UiBeamBalancingNavigationParameters, IUiNavigationParametersPrExContext>
{
    private IRONode<Boolean> linearizedNode;
	private IRONode<Double> synchroLengthNode;

	public UiBeamBalancingNavigationParametersPr(final UiBeamBalancingNavigationParameters c)
	{
		// getUiBeamBalancingPr is static, so it can supply the context inside the super call.
		super(c, getUiBeamBalancingPr().getContext());
	}
		
	@Override
	public void install()
	{
		super.install();

		// The config section is always visible because it is bound to the true constant node.
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "configVisibility"));
		addSynchro(getUiBeamBalancingPr().getSupport().getConfigEnabledNode().createUniSynchro(getComponent(), "configEnabled"));
		addSynchro(getUiBeamBalancingPr().getSupport().getGainEnabledNode().createUniSynchro(getComponent(), "gainRefEnabled"));
		// Delay-Depth is specifically handled for BeamBalancing Activity
		addSynchro(getUiBeamBalancingPr().getSupport().getDelayDepthEnabledNode().createUniSynchro(getComponent().getDelayField(), "enabled"));
		addSynchro(getUiBeamBalancingPr().getSupport().getDelayDepthEnabledNode().createUniSynchro(getComponent().getDepthField(), "enabled"));

		// Two-way binding, so edits in the gain reference field write back to the gain reference
		// node.
		addSynchro(getGainRefNode().createSynchro(getComponent().getGainRefField(), "value"));

		getComponent().setGainAdjVisibility(false);
	}


	/*-------------*/
	/* Providers   */
	/*-------------*/
	@Override
	public IActivity getActivity() {
		return getUiBeamBalancingPr();
	}

    /*--------*/
    /* Getter */
    /*--------*/

    private static UiBeamBalancingPr getUiBeamBalancingPr()
    {
        return APresenter.getUiPresenterEx(getApplication().getFrame().getUiCalibration().getUiBeamBalancing(), UiBeamBalancingPr.class);
    }

	/**
	 * @return the samplingFrequencyNode
	 */
	@Override
	public IRONode<Double> getSamplingFrequencyNode()
	{
		// The cast assumes the parent presenter's context is a BeamBalancingContext.
		return ((BeamBalancingContext)getUiBeamBalancingPr().getContext()).getSamplingFrequencyNode();
	}


	/**
	 * @return the linearizedNode
	 */
	@Override
	public IRONode<Boolean> getLinearizedNode()
	{
		if (linearizedNode == null)
		{
			final PortesNode onlyNode = DefaultContext.getGlobalContext().getCurrentRafaleNode().getPortesNode();
			linearizedNode = new AComputeNode<Boolean>(Boolean.class, onlyNode.getLinearizeNode()) {
				@Override
				public Boolean computePropertyValue()
				{
					// A null linearize value is reported as false rather than null.
					return Optional.ofNullable(onlyNode.getLinearizeNode().getValue()).orElse(Boolean.FALSE);
				}
			};
		}
		return linearizedNode;
	}

	@Override
	public IRONode<Double> buildTimeStartMinNode()
	{
		final BalayageNode balayageNode = getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
		// The minimum start time is the max time offset of the native trajectory of the
		// calibration scan.
		final IRONode<Double> timeStartMinNode = balayageNode.getNativeTrajetNode().getMaxTimeOffsetNode();

		return timeStartMinNode;
	}

	@Override
	public ModelMode getCurrentMode()
	{
		return ModelMode.Calibration_BeamBalancing;
	}

	@Override
	public IRONode<Double> getSynchroStartNode() {
		return DefaultContext.getGlobalContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode();
	}

	@SuppressWarnings("unchecked")
	public IRONode<Double> getSynchroEndNode() {
		return DefaultContext.getGlobalContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();
	}

	@Override
	public IRONode<Double> getSynchroLengthNode()
	{
		if (synchroLengthNode == null)
		{
			// Recomputed when the synchro start or end changes and on activity updates; the
			// instance initializer runs a first update immediately.
			synchroLengthNode = new AComputeNode<Double>(Double.class, getActivity(), getSynchroStartNode(), getSynchroEndNode())
			{
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}

				@Override
				public Double computePropertyValue()
				{
					Double length = null;
					if (getSynchroEndNode().getValue() != null &&
							getSynchroStartNode().getValue() != null)
					{
						// Length is end minus start; for example, a start of 10 and an end of 35
						// give 25. If either value is null, the length is null.
						length = getSynchroEndNode().getValue() - getSynchroStartNode().getValue();
					}
					return length;
				}
			};
		}
		return synchroLengthNode;
	}


	@Override
	public IRONode<Integer> getGateCountNode()
	{
		// Gate count and gate nodes come from the global context's current rafale, while
		// getSynchroGateNode reads this presenter's context.
		return DefaultContext.getGlobalContext().getCurrentRafaleNode().getPortesNode().getListPorteNode().getSizeNode();
	}

	@Override
	public PorteNode getGateNode(final int i)
	{
		return (PorteNode)DefaultContext.getGlobalContext().getCurrentRafaleNode().getPortesNode().getListPorteNode().getNodeAt(Porte.class, i);
	}

	@Override
	public PorteNode getSynchroGateNode()
	{
		return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode();
	}

}
