/*
 * Filters lists of measure identities, either with no other criterion or restricted by an
 * application or by a category; each variant takes the input list and returns a list.
 */
package fr.pelnenia.impact.measurements;

import java.util.List;

public interface ICaptureMeasFilter {

	List<CaptureMeasIdentite> filter(List<CaptureMeasIdentite> inputList);

	List<CaptureMeasIdentite> filter(List<CaptureMeasIdentite> inputList, CaptureMeasApplication measApplication);

	List<CaptureMeasIdentite> filter(List<CaptureMeasIdentite> inputList, CaptureMeasCategory measCategory);

}
