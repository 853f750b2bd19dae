package fr.pelnenia.impact.measurements.indicators.relecture;

public interface ICaptureRelIndicatorManager {

}
