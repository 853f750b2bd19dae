/*
 * Settings node for the ATFM water zone profile. It repeats the material zone's interpolation and
 * distribution properties, under the same names, and adds profiler settings: polynomial order,
 * polynomial range and amplitude threshold. Each value is fetched by property name from the
 * wrapped model.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.OptionsATFMZoneProfile;

public class OptionsATFMZoneProfileNode extends APropertyNode<OptionsATFMZoneProfile> 
{
	public OptionsATFMZoneProfileNode(IRONode<?> rParent, IRONode<?> rContext, Class<OptionsATFMZoneProfile> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}

	public IntegerPropertyNode getInterpolationXNode()
	{
		return getIntegerNode("interpolationX");
	}
	
	public IntegerPropertyNode getInterpolationZNode()
	{
		return getIntegerNode("interpolationZ");
	}

	/**
	 * Reads the "distribution" property, the same name the material zone node uses.
	 */
	public DoublePropertyNode getDistributionXZNode()
	{
		return getDoubleNode("distribution");
	}
	
	/**
	 * The profiler properties that follow are specific to the profile zone and have no counterpart
	 * in the material zone node.
	 */
	public IntegerPropertyNode getProfilerPolynomOrderNode()
	{
		return getIntegerNode("profilerPolynomOrder");
	}
	
	public IntegerPropertyNode getProfilerPolynomRangeNode()
	{
		return getIntegerNode("profilerPolynomRange");
	}
	
	public DoublePropertyNode getProfilerAmplitudeThresholdNode()
	{
		return getDoubleNode("profilerAmplitudeThreshold");
	}

}
