/*
 * Exposes a double source node converted by the speed meter-inch converter, using the global
 * preferences' resolution node, with conversion always active.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;

public class SpeedMeterInchNode extends ConvertedDoubleNode {

	public SpeedMeterInchNode(INumberNode<Double> srcNode) {
		super(srcNode, DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(), NodeFactory.getInstance().createExternalNode(SpeedMeterInchConverter.get()), TrueActivity.get());
	}
}
