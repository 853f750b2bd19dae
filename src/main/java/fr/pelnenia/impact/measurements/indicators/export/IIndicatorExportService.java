package fr.pelnenia.impact.measurements.indicators.export;

public interface IIndicatorExportService {

	/**
	 * Must accept a null path, which the default overloads pass to mean the default place.
	 */
	long exportCurrentIndicators(String path);

	long exportAllIndicators(String path);

	/** Exports the indicators shown to the default place. */
	default long exportCurrentIndicators() {
		return exportCurrentIndicators(null);
	}

	/** Exports every indicator to the default place. */
	default long exportAllIndicators() {
		return exportAllIndicators(null);
	}

}
