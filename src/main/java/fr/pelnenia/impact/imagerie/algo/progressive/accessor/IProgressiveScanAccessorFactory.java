/*
 * Accessor factory narrowed to build progressive scan accessors; it adds no methods.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface IProgressiveScanAccessorFactory extends IAccessorFactory<IProgressiveScanAccessor> {

}
