/*
 * Supplies the impact model, either without an argument or for a given numRafale index.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.impact.model.data.IModelImpact;

public interface IModelImpactProducer {

	IModelImpact getModelImpact();

	IModelImpact getModelImpact(int numRafale);

}
