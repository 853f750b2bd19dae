package fr.pelnenia.impact.measurements.table;

public interface ICaptureTableMeasureManager {

}
