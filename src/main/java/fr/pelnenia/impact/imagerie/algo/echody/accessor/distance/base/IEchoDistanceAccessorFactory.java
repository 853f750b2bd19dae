/*
 * Factory type whose create returns an IEchoDistanceAccessor; it adds nothing else.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface IEchoDistanceAccessorFactory extends IAccessorFactory<IEchoDistanceAccessor> {

}
