package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

/**
 * Noeud de définition de l'éditabilité de la porte.
 * Une seule porte est éditable dans la vue hybride des portes.
 */
public class GateEditabilityNode extends AComputeNode<Boolean>
{
	/**
	 * Id of the gate currently being edited.
	 */
	private final IRONode<Integer> currentGateIdNode;
	private final int gateId;
	
	//==============================================================================================
	/**
	 * Constructeur.
	 */
	public GateEditabilityNode(IRONode<Integer> currentGateIdNode, int gateId)
	{
		// Depends on the selected id only, because the gate id is fixed at construction.
		super(Boolean.class, currentGateIdNode);
		
		this.currentGateIdNode = currentGateIdNode;
		this.gateId = gateId;
	}
	
	//==============================================================================================
	@Override
	public Boolean computePropertyValue()
	{
		// The Integer is unboxed for the comparison, so a null current id is not supported. Only
		// one gate at a time compares equal.
		return currentGateIdNode.getValue() == gateId;
	}
}
