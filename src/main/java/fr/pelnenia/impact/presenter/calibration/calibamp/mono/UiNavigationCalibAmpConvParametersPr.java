/*
 * Presenter for the amplitude calibration conversion-table parameters, binding its widget to nodes
 * of the current rafale. On install it adds the base bindings, links "gainRefEnabled" to the
 * enabled-gain node of the mono amplitude calibration presenter, and forces "configVisibility" to
 * true. It also enables the delay and depth fields only while gain is enabled. The linearized and
 * synchro-length nodes are built on first request and kept in fields. Gate, gate-count and
 * synchro-gate accessors read the current rafale's gates node again on each call.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.mono;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibamp.mono.UiNavigationCalibAmpConvParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationCalibrationConvParametersPr;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.Porte;

import java.util.Optional;

/**
 * Calibration: Conversion table parameters
 */
public class UiNavigationCalibAmpConvParametersPr
	extends UiNavigationCalibrationConvParametersPr<UiNavigationCalibAmpConvParameters>
{
	private IRONode<Boolean> linearizedNode;
	private IRONode<Double> synchroLengthNode;

	public UiNavigationCalibAmpConvParametersPr(IGlobalContext context, UiNavigationCalibAmpConvParameters currentFacilityWidget)
	{
		super(context, currentFacilityWidget);
	}

	
	@Override
	public void install()
	{
		super.install();

		addSynchro(getEnabledGainNode().createUniSynchro(getComponent(), "gainRefEnabled"));
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "configVisibility"));

		installWidgetConstraints();
	}

	@Override
	public IActivity getActivity()
	{
		return getUiPresenter(getApplication().getFrame().getUiCalibration().getUiCalibrationAmplitudeMono(), UiCalibrationAmplitudeMonoPr.class);
	}
	
	@Override
	public ModelMode getCurrentMode()
	{
		return ModelMode.Calibration_AmplitudeMono;
	}
	
	private void installWidgetConstraints()
	{
		UiFactory.getField(getComponent().getDelayField()).addConstraintPropertyNode("enabled", getEnabledGainNode());
		UiFactory.getField(getComponent().getDepthField()).addConstraintPropertyNode("enabled", getEnabledGainNode());
	}

	private IRONode<Boolean> getEnabledGainNode()
	{
		// The calibration presenter is looked up again on every call, so each caller gets the
		// enabled-gain node that presenter's support holds at that moment.
		return getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibrationAmplitudeMono(), UiCalibrationAmplitudeMonoPr.class).getSupport().getEnabledGainNode();
	}

	@Override
	public IRONode<Boolean> getLinearizedNode()
	{
		if (linearizedNode == null)
		{
			PortesNode portesNode = getContext().getCurrentRafaleNode().getPortesNode();
			// The node recomputes when the linearize node changes, and maps a null linearize value
			// to false. portesNode is captured from the rafale that is current at the first call.
			linearizedNode = new AComputeNode<Boolean>(Boolean.class, portesNode.getLinearizeNode())
			{
				
				@Override
				public Boolean computePropertyValue()
				{
					return Optional.ofNullable(portesNode.getLinearizeNode().getValue()).orElse(false);
				}
			};
		}

		return linearizedNode;
	}
	
	@Override
	public IRONode<Double> getSynchroStartNode()
	{
		return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode();
	}

	public IRONode<Double> getSynchroEndNode()
	{
		return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();
	}

	@Override
	public IRONode<Double> getSynchroLengthNode()
	{
		if (synchroLengthNode == null)
		{
			// The node depends on the activity and on the synchro gate's soundpath start and end
			// nodes. Its initializer registers it for activity updates and runs one update at
			// once, so it holds a value as soon as it is created.
			synchroLengthNode = new AComputeNode<Double>(Double.class, getActivity(), getSynchroStartNode(), getSynchroEndNode())
			{
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}

				@Override
				public Double computePropertyValue()
				{
					// The length is end minus start, or null if either bound is missing; for
					// example, start 10.0 and end 35.0 give 25.0.
					return getSynchroEndNode().getValue() != null && getSynchroStartNode().getValue() != null
							? getSynchroEndNode().getValue() - getSynchroStartNode().getValue()
							: null;
				}
			};
		}

		return synchroLengthNode;
	}

	@Override
	public IRONode<Integer> getGateCountNode()
	{
		return getCurrentRafaleNode().getPortesNode().getListPorteNode().getSizeNode();
	}

	@Override
	public PorteNode getGateNode(int noPorte)
	{
		// noPorte is used as the position in the gate list, and the gate is read as a Porte.
		return getCurrentRafaleNode().getPortesNode().getListPorteNode().getNodeAt(Porte.class, noPorte);
	}

	@Override
	public PorteNode getSynchroGateNode()
	{
		return getCurrentRafaleNode().getPortesNode().getPorteSynchroNode();
	}
}
