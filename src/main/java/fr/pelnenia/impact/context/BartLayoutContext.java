/*
 * Gives access to a CalibrationBart value being edited, exposing its PA, Conv and ExRy test nodes.
 * Each getter reads through getCloneNode(), so edits go through the clone that the base context
 * manages.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.CalibrationBartNode;
import fr.pelnenia.impact.core.node.model.TestConvNode;
import fr.pelnenia.impact.core.node.model.TestExRyNode;
import fr.pelnenia.impact.core.node.model.TestPANode;
import fr.pelnenia.impact.uimodel.CalibrationBart;

public class BartLayoutContext extends AImpactContext<CalibrationBart>
{
	public BartLayoutContext(final CalibrationBartNode node)
	{
		super(node, CalibrationBart.class);
	}

	public CalibrationBartNode getCalibrationBartNode()
	{
		return (CalibrationBartNode) getCloneNode();
	}

	public TestPANode getTestPANode()
	{
		return getCalibrationBartNode().getTestPANode();
	}

	public TestConvNode getTestConvNode()
	{
		return getCalibrationBartNode().getTestConvNode();
	}

	public TestExRyNode getTestExRyNode()
	{
		return getCalibrationBartNode().getTestExRyNode();
	}



}
