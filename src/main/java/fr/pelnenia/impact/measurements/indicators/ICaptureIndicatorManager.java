/*
 * Measure manager for indicators with context type C. It adds an export service, a validation
 * call, and a lookup by data type that returns an Optional, which is empty when no indicator
 * matches.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.measurements.ICaptureMeasManager;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;
import fr.pelnenia.impact.measurements.indicators.export.IIndicatorExportService;
import fr.pelnenia.impact.uimodel.EnumDataType;
import java.util.Optional;

public interface ICaptureIndicatorManager<C extends ICaptureIndicatorContext> extends ICaptureMeasManager<ICaptureIndicator, C> {

	IIndicatorExportService getIndicatorExportService();

	void validateManager();

	Optional<ICaptureIndicator> getMeasure(EnumDataType dataType);

}
