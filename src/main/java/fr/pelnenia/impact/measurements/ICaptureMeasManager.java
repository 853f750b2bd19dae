/*
 * Holds measures of type T whose contexts are of type C. It lists the measures and finds one by
 * identity as an Optional, which is empty when no measure matches. It filters identities by
 * application or by category, and it returns the applications, the categories and the general
 * context.
 */
package fr.pelnenia.impact.measurements;

import java.util.List;
import java.util.Optional;

public interface ICaptureMeasManager<T extends ICaptureMeas, C extends ICaptureMeasContext> {

	List<T> getMeasures();

	List<CaptureMeasIdentite> getFilteredMeasures(CaptureMeasApplication captureMeasApplication);

	List<CaptureMeasIdentite> getFilteredMeasures(CaptureMeasCategory captureMeasCategory);

	Optional<T> getMeasure(CaptureMeasIdentite captureMeasIdentite);

	List<CaptureMeasApplication> getApplications();

	List<CaptureMeasCategory> getCategories();

	ICaptureMeasGeneralContext<C> getMeasGeneralContext();

}
