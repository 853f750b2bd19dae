package fr.pelnenia.impact.measurements.table;

public interface ICaptureTableMeasureGeneralContext {

}
