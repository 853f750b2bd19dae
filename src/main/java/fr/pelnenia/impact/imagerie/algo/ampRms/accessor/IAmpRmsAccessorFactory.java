/*
 * Factory type whose create returns an IAmpRmsAccessor; it adds nothing to IAccessorFactory.
 */
package fr.pelnenia.impact.imagerie.algo.ampRms.accessor;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface IAmpRmsAccessorFactory extends IAccessorFactory<IAmpRmsAccessor> {

}
