/*
 * Supplies the position extractors, at least three, one per trajectory axis.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;

public interface IPositionExtractorProvider {
	IPositionExtractor[] buildPositionExtractors();
}
