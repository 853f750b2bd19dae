/*
 * Property node for a FocalisationProfondeur value exposing the start and end depth as double
 * nodes. They are looked up under profondeurDebut and profondeurFin and cast to
 * DoublePropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;

public class FocalisationProfondeurNode extends APropertyNode<FocalisationProfondeur>
{
	public FocalisationProfondeurNode(final IRONode<?> parent, final IRONode<?> root, final Class<FocalisationProfondeur> clazz)
	{
		super(parent, root, clazz);
	}

	public final DoublePropertyNode getProfondeurDebutNode()
	{
		return (DoublePropertyNode)getDoubleNode("profondeurDebut");
	}
	
	public final DoublePropertyNode getProfondeurFinNode()
	{
		return (DoublePropertyNode)getDoubleNode("profondeurFin");
	}
}
