/*
 * Property node for a FocalisationParcoursUT value exposing only the path depth, looked up under
 * profondeurTrajet and cast to DoublePropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;

public class FocalisationParcoursUTNode extends APropertyNode<FocalisationParcoursUT>
{
	public FocalisationParcoursUTNode(final IRONode<?> parent, final IRONode<?> root, final Class<FocalisationParcoursUT> clazz)
	{
		super(parent, root, clazz);
	}

	public final DoublePropertyNode getProfondeurTrajetNode()
	{
		return (DoublePropertyNode)getDoubleNode("profondeurTrajet");
	}
}
