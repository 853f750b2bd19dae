/*
 * Bounds the PFS value of a transducer, but only when ImpactTools.isPitchCatch reports a
 * pitch-catch transducer; otherwise, or for a null value, anything passes. The lower bound is
 * fixed at -5.0. The upper bound and resolution come from the default validator of the
 * transducer's PCS node, which is found through the global context's positioning map. The
 * pitch-catch configuration and PCS nodes are registered as dependencies because the test and the
 * bounds read them.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.ImpactTools;

public class PFSValidatorNode extends BoundedNumberFieldValidatorNode<Double>
{
	public TransducerNode transducerNode;
	public TransducerPositionningNode transducerPositionningNode;

	public PFSValidatorNode(IRONode<Double> IROnode, TransducerNode transducerNode, IActivity activity)
	{
		super(IROnode, activity, null);
		this.transducerNode = transducerNode;
		// This node is looked up once, keyed by the transducer node. The maximum and the
		// resolution below both read from it.
		this.transducerPositionningNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode);
		addDependency(transducerNode.getSondeNode().getConfigurationSondeNode().getConfigSondePitchCatchNode());
		addDependency(transducerPositionningNode.getPcsNode());
	}

	@Override
	public boolean verify(Double value)
	{
		boolean result = true;
		if(value!=null && ImpactTools.isPitchCatch(transducerNode.getValue()))
		{
			// Example: with a PCS maximum of 20.0, -5.0 and 20.0 pass while -5.5 fails.
			result = value>= getMinValue() && value<=getMaxValue();
		}
		return result;
	}

	@Override
	public Double getMinValue()
	{
		return -5.0;
	}

	@Override
	public Double getMaxValue()
	{
		return (Double) transducerPositionningNode.getPcsNode().getDefaultValidator().getMaxValue();
	}

	@Override
	public Double getResolution()
	{
		return (Double) transducerPositionningNode.getPcsNode().getDefaultValidator().getResolution();
	}

	@Override
	public Double formatValue(Number value)
	{
		return (Double)value;
	}

	@Override
	public Class<? extends Double> getClassType()
	{
		return Double.class;
	}
}
