package fr.pelnenia.impact.measurements.indicators.relecture;

public class CaptureRelIndicatorResult {

}
