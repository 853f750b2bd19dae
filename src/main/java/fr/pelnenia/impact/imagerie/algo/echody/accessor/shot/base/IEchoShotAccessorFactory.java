/*
 * Factory type whose create returns an IEchoShotAccessor; it adds nothing else.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface IEchoShotAccessorFactory extends IAccessorFactory<IEchoShotAccessor> {

}
