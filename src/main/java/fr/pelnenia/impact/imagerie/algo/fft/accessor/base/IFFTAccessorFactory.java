/*
 * Factory type whose create returns an IFFTAccessor; it adds nothing else.
 */
package fr.pelnenia.impact.imagerie.algo.fft.accessor.base;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface IFFTAccessorFactory extends IAccessorFactory<IFFTAccessor> {

}
