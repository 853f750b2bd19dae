package fr.pelnenia.impact.measurements.indicators.export;

public interface IIndicatorExportService {

	long exportCurrentIndicators(String path);

	long exportAllIndicators(String path);

}
