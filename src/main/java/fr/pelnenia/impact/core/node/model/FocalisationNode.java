/*
 * Property node for a Focalisation value that gives typed access to its three focalisation
 * variants: by depth, by UT path and by distance.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Focalisation;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;

public class FocalisationNode extends APropertyNode<Focalisation>
{
	public FocalisationNode(final IRONode<?> parent, final IRONode<?> root, final Class<Focalisation> clazz) 
	{
		super(parent, root, clazz);
	}

	public final FocalisationProfondeurNode getFocalisationProfondeurNode()
	{
		// Each of the three getters looks its child up by value class alone, without a property
		// name, and casts the result to the matching node class.
		return (FocalisationProfondeurNode) getChildNode(FocalisationProfondeur.class);
	}

	public final FocalisationParcoursUTNode getFocalisationParcoursUTNode()
	{
		return (FocalisationParcoursUTNode) getChildNode(FocalisationParcoursUT.class);
	}

	public final FocalisationDistanceNode getFocalisationDistanceNode()
	{
		return (FocalisationDistanceNode) getChildNode(FocalisationDistance.class);
	}
}
