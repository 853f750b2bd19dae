/*
 * Contract for reading the two scan-axis position indexers and the first-axis, second-axis and
 * skew position extractors of one data grid.
 */
package fr.pelnenia.impact.model.data.frame.info.grid.base;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;

public interface IGridInfoAccessor {
    IAxisPositionIndexer getFirstAxisPositionIndexer();

    IAxisPositionIndexer getSecondAxisPositionIndexer();

    IPositionExtractor getFirstAxisPositionExtractor();

    IPositionExtractor getSecondAxisPositionExtractor();

    IPositionExtractor getSkewPositionExtractor();
}
