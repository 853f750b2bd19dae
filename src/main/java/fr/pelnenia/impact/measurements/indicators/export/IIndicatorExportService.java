package fr.pelnenia.impact.measurements.indicators.export;

public interface IIndicatorExportService {

}
