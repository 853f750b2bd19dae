/*
 * Supplies the transducer for an AOuvertureBuilder subclass, taking it from the CalibrationTemps
 * node that encloses the validated node; a single instance is created lazily.
 */
package fr.pelnenia.impact.core.node.validator.builders.calibrationTemps;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CalibrationTempsNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.AOuvertureBuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

public class OuvertureFromTransducerTempsBuilder extends AOuvertureBuilder {

	private static OuvertureFromTransducerTempsBuilder singleton;

	public static OuvertureFromTransducerTempsBuilder getSingleton() {

		if (singleton == null) {
			singleton = new OuvertureFromTransducerTempsBuilder();
		}
		return singleton;

	}

	/**
	 * Prevent instanciation.
	 */
	private OuvertureFromTransducerTempsBuilder() {
	}

  @Override
	public TransducerNode getTransducerNode(IRONode<Integer> node) {
	  // Resolves the CalibrationTemps root of the given node, rather than a Rafale node as in the
	  // sectoriel builders, and returns its transducer.
	  return RootNodeUtilities.getRootNode(node, CalibrationTempsNode.class).getTransducerNode();
	}

}
