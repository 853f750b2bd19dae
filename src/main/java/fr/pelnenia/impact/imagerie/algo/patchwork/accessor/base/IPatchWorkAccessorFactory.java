/*
 * Factory type whose create returns an IPatchWorkAccessor; it adds nothing else.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface IPatchWorkAccessorFactory extends IAccessorFactory<IPatchWorkAccessor> {

}
