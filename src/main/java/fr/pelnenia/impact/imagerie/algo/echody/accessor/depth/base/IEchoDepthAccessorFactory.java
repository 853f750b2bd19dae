/*
 * Factory type whose create returns an IEchoDepthAccessor; it adds nothing else.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface IEchoDepthAccessorFactory extends IAccessorFactory<IEchoDepthAccessor> {

}
