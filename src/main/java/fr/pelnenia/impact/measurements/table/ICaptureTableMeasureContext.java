package fr.pelnenia.impact.measurements.table;

public interface ICaptureTableMeasureContext {

}
