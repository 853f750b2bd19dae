package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.IGateNode;

/**
 * Noeud donnant la visibilité de la porte : dès qu'elle est renseignée, elle est visible.
 */
public class GateVisibilityNode extends AComputeNode<Boolean>
{
	/**
	 * Gate whose presence decides visibility.
	 */
	private final IGateNode<?> gateNode;
	
	//==============================================================================================
	/**
	 * Constructeur.
	 */
	public GateVisibilityNode(IGateNode<?> gateNode)
	{
		// Depends on the gate node itself, so setting or clearing the gate toggles visibility.
		super(Boolean.class, gateNode);
		
		this.gateNode = gateNode;
	}
	
	//==============================================================================================
	@Override
	public Boolean computePropertyValue()
	{
		// Visible as soon as the gate has any value, whatever its content.
		return gateNode.getValue() != null;
	}
}
