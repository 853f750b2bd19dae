/*
 * Factory type whose create returns an ITrajetScan3DAccessor; it adds nothing else.
 */
package fr.pelnenia.impact.imagerie.algo.bscan.accessor;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface ITrajetScan3DAccessorFactory extends IAccessorFactory<ITrajetScan3DAccessor> {

}
