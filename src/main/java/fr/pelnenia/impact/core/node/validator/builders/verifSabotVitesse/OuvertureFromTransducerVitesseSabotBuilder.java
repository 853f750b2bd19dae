/*
 * Supplies AOuvertureBuilder with the transducer node to use for a given node. It takes that node
 * from the VerificationSabotVitesseNode that RootNodeUtilities finds for the node, and
 * getSingleton hands out one shared instance.
 */
package fr.pelnenia.impact.core.node.validator.builders.verifSabotVitesse;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.VerificationSabotVitesseNode;
import fr.pelnenia.impact.core.node.validator.builders.AOuvertureBuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

public class OuvertureFromTransducerVitesseSabotBuilder extends AOuvertureBuilder {

	private static OuvertureFromTransducerVitesseSabotBuilder singleton;
	
	public static OuvertureFromTransducerVitesseSabotBuilder getSingleton() {
		// Created on the first call and returned unchanged on every later call; the private
		// constructor leaves this as the only way to get an instance.
		if (singleton == null) singleton = new OuvertureFromTransducerVitesseSabotBuilder();
		return singleton;
	}
	
	private OuvertureFromTransducerVitesseSabotBuilder() {}
	
	@Override
	public TransducerNode getTransducerNode(IRONode<Integer> node) {
		// If the lookup returns null, the next line throws NullPointerException.
		VerificationSabotVitesseNode parentNode = RootNodeUtilities.getRootNode(node, VerificationSabotVitesseNode.class);
		return parentNode.getTransducerNode();
	}

}
