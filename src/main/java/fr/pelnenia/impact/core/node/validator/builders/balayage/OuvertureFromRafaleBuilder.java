/*
 * Gives AOuvertureBuilder its transducer, the emission transducer of the nearest RafaleNode
 * ancestor, so every range check comes from the inherited create.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.AOuvertureBuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

/**
 * Builder pour un attribut => AttributeNode<Integer>
 * qui gere le verrouillage sur l'ouverture de sonde
 */

public class OuvertureFromRafaleBuilder extends AOuvertureBuilder
{

	private static OuvertureFromRafaleBuilder singleton;

	/**
	 * One instance is created on the first request and shared by every map that registers it.
	 */
	public static OuvertureFromRafaleBuilder getSingleton()
	{
		if(singleton == null)
			singleton = new OuvertureFromRafaleBuilder();

		return singleton;
	}

	private OuvertureFromRafaleBuilder()
	{
	}

	@Override
	public TransducerNode getTransducerNode(IRONode<Integer> node)
	{
		// If no RafaleNode lies above node, getRafaleNode returns null and this call throws
		// NullPointerException.
		return RootNodeUtilities.getRafaleNode(node).getTransducerEmissionNode();
	}

	
}
