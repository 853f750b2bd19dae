/*
 * Accessor factory narrowed to build rectangle accessors; it adds no methods.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface IRectangleAccessorFactory extends IAccessorFactory<IRectangleAccessor> {

}
