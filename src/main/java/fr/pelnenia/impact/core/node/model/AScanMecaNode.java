/*
 * Adds to the generic scan node a boolean property, dataLossEnabled, specific to mechanical scans;
 * every other scan child comes from AScanNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ScanMeca;

/**
 * Class du noeud scan mécanique
 *
 * @param <T> La class scan
 */

public abstract class AScanMecaNode<T extends ScanMeca> extends AScanNode<T>
{
	public AScanMecaNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<T> dataClass)
	{
		super(parentNode, nextNode, dataClass);
	}

	public BooleanPropertyNode getDataLossEnabledNode(){
		return getBooleanNode("dataLossEnabled");
	}
}
