/*
 * Turns a gate's integer colour into a java.awt.Color, recomputed whenever the gate's colour node
 * changes.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.IGateNode;

import java.awt.Color;

/**
 * Noeud de couleur d'une porte.
 */
public class GateColorNode extends AComputeNode<Color>
{
	private final IRONode<Integer> colorNode;
	
	//==============================================================================================
	/**
	 * Constructeur.
	 */
	public GateColorNode(IGateNode<?> gateNode)
	{
		super(Color.class, gateNode.getColorNode());
		
		this.colorNode = gateNode.getColorNode();
	}
	
	//==============================================================================================
	@Override
	public Color computePropertyValue()
	{
		// The integer is read as packed RGB with full opacity, so 0xFF0000 gives red; a null
		// colour falls back to white.
		if(colorNode.getValue() != null)
			return new Color(colorNode.getValue());
		else
			return Color.WHITE;
	}
}
