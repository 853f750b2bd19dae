/*
 * Impact algorithm over an accessor type that can also be asked to rebuild its result.
 */
package fr.pelnenia.impact.imagerie.algo.progressive;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

public interface IProgressiveAlgo<A extends IAccessor, R> extends IAlgoImpact<A, R> {

	void requestRebuild();

}
